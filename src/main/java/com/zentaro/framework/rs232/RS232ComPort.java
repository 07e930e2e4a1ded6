/*
 * Contract for a serial port: line settings, connecting by name, writing command bytes, and
 * response listeners keyed by character.
 */
package com.zentaro.framework.rs232;

import com.zentaro.framework.rs232.listeners.RS232ResponseListener;

public interface RS232ComPort
{
    void AddRS232ResponseListener(Character c, RS232ResponseListener listener);

    boolean Connect(String portName);

    RS232ResponseListener GetRS232ResponseListener(Character c);

    RS232ResponseListener RemoveRS232ResponseListener(Character c);

    void SetBaud(int baud);

    void SetDataBits(byte data_bits);

    void SetParityBit(boolean parity);

    void SetStopBits(byte stop_bits);

    /**
     * RS232Item treats false as a refused write and reports that command as timed out.
     */
    boolean Write(byte[] command);
}
