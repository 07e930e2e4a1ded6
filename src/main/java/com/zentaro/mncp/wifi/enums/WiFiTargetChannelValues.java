/*
 * Lists target channels 1 to 11, and each one carries its own channel number as its byte code.
 */
package com.zentaro.mncp.wifi.enums;

public enum WiFiTargetChannelValues
{
    CHANNEL01(0x01),
    CHANNEL02(0x02),
    CHANNEL03(0x03),
    CHANNEL04(0x04),
    CHANNEL05(0x05),
    CHANNEL06(0x06),
    CHANNEL07(0x07),
    CHANNEL08(0x08),
    CHANNEL09(0x09),
    CHANNEL10(0x0A),
    CHANNEL11(0x0B);
    
    private int channelValue;
    
    private WiFiTargetChannelValues(int channelValue)
    {
        this.channelValue = channelValue;
    }
    
    /**
     * Narrowing to byte loses nothing, since the largest code is 0x0B, which is 11.
     */
    public final byte GetChannelValue()
    {
        return (byte)channelValue;
    }
}
