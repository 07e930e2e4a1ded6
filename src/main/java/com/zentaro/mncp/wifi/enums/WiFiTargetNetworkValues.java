package com.zentaro.mncp.wifi.enums;

/**
 * Codes start at 0x01, and no constant uses 0x00.
 */
public enum WiFiTargetNetworkValues
{
    /**
     * Target a Wi-Fi connect to a wireless router.
     */
    WLAN(0x01),
    /**
     * Target a device connecting to a Wi-Fi.
     */
    SOFTAP(0x02);

    private int networkValue;

    private WiFiTargetNetworkValues(int networkValue)
    {
        this.networkValue = networkValue;
    }

    public final byte GetNetworkValue()
    {
        return (byte)networkValue;
    }
}
