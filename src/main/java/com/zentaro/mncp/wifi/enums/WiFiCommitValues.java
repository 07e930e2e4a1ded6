package com.zentaro.mncp.wifi.enums;

/**
 * Selects which group of settings a commit applies to. Codes run from 0x00 to 0x08 with no gaps.
 */
public enum WiFiCommitValues
{
    /**
     * SSID, channel, BSSID, LiST_SCAN_RESULT_COUNT .
     */
    WLAN(0x00),
    /**
     * SSID and passphrase
     * ESSID
     * Country Code
     * Control
     */
    SOFT_AP(0x01),
    /**
     * Static IP Address
     * Subnet Mask
     * Gateway
     * DNS
     * DHCP
     * Redirect Port Receives data from a Remote TCP/UDP Connection by redirecting it to the MNPC/RMI interface.
     * Redirect 2 Port Receives data from a Remote TCP/UDP Connection by redirecting it to the UART interface.
     */
    TCP(0x02),
    /**
     * Mode
     * Sleep Duration
     */
    POWER_SAVING(0x03),
    /**
     * Baud Rate
     * Wake Pin
     * Flow Control
     * Interface
     * Board Type
     */
    UART(0x04),
    /**
     * Netmask
     * Gateway
     * IP
     */
    STATIC_NETWORK(0x05),
    /**
     * Credentials
     * Type
     */
    REMOTE_TERMINAL(0x06),
    /**
     * Flow Control
     * Baud Rate
     * Interface
     * Board Type
     */
    BUS(0x07),
    /**
     * NTP Port
     * NTP Initial
     * NTP Delta
     * NTP Interval
     * NTP Shift
     */
    NTP(0x08);

    public int value;

    private WiFiCommitValues(int i)
    {
        this.value = i;
    }

    public final byte GetCommitValue()
    {
        // The cast keeps the low eight bits. All codes fit in one byte, so none turns negative.
        return (byte)value;
    }
}
