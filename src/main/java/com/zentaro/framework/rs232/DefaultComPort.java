/*
 * Fallback serial port that supports nothing. Every RS232ComPort method throws the unchecked
 * CommunicationPortNotSupported instead of doing any work or returning a value. RS232Item's
 * no-argument constructor installs this port without calling it, so such an item throws from its
 * first Send. Passing this port to the other RS232Item constructor throws at once, because that
 * constructor calls Connect.
 */
package com.zentaro.framework.rs232;

import com.zentaro.framework.rs232.exceptions.CommunicationPortNotSupported;
import com.zentaro.framework.rs232.listeners.RS232ResponseListener;

public class DefaultComPort implements com.zentaro.framework.rs232.RS232ComPort {

    @Override
    public void AddRS232ResponseListener(Character c, RS232ResponseListener listener) {
        throw new CommunicationPortNotSupported();
    }

    @Override
    public boolean Connect(String portName) {
        throw new CommunicationPortNotSupported();
    }

    @Override
    public RS232ResponseListener GetRS232ResponseListener(Character c) {
        throw new CommunicationPortNotSupported();
    }

    @Override
    public RS232ResponseListener RemoveRS232ResponseListener(Character c) {
        throw new CommunicationPortNotSupported();
    }

    @Override
    public void SetBaud(int baud) {
        throw new CommunicationPortNotSupported();
    }

    @Override
    public void SetDataBits(byte data_bits) {
        throw new CommunicationPortNotSupported();
    }

    @Override
    public void SetParityBit(boolean parity) {
        throw new CommunicationPortNotSupported();
    }

    @Override
    public void SetStopBits(byte stop_bits) {
        throw new CommunicationPortNotSupported();
    }

    /**
     * Throws rather than returning false, so RS232Item's path for a refused write is never taken;
     * the exception reaches the caller of Send.
     */
    @Override
    public boolean Write(byte[] command) {
        throw new CommunicationPortNotSupported();
    }
}
