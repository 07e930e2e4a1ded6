/*
 * Maps each Wi-Fi security mode to the single-byte code sent for it.
 */
package com.zentaro.mncp.wifi.enums;

public enum WiFiSecurityValues
{
	OPEN(0x00),
    WEP(0x01),
    WPA_AES(0x02),
    WPA_TKIP(0x03),
    WPA2_AES(0x04),
    WPA2_MIXED(0x05),
    WPA2_TKIP(0x06),
    AUTO(0x07);

    private int securityValue;

    private WiFiSecurityValues(int securityValue)
    {
        this.securityValue = securityValue;
    }

    /**
     * The cast keeps only the low byte, and every code here fits in it.
     */
    public final byte GetSecurityValue()
    {
        return (byte)securityValue;
    }
}
