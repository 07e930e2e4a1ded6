package com.zentaro.mncp.wifi.enums;

/**
 * Status codes from the Wi-Fi run from 0x00 to 0x19 without gaps, plus INVALID_STATE at 0xFF.
 */
public enum WiFiResponseCodeValues
{
    /**
     * Command completed without error.
     */
    SUCCESS(0x00),
    /**
     * Unrecognized Command
     */
    UNRECOGNIZED_COMMAND(0x01),
    /**
     * Unrecognized Target
     */
    UNRECOGNIZED_TARGET(0x02),
    /**
     * RSSI Average
     */
    RSSI(0x03),
    /**
     * Blocked
     */
    BLOCKED(0x04),
    /**
     * HTTP Response Code
     */
    HTTP_RESPONSE_CODE(0x05),
    /**
     * No Internet
     */
    NO_INTERNET(0x06),
    /**
     * Wi-Fi Version Number
     */
    WIFI_VERSION(0x07),
    /**
     * Available WLAN
     */
    AVAILABLE_WLAN(0x08),
    /**
     * Error Response
     */
    ERROR(0x09),
    /**
     * Failed to Join
     */
    FAILED_TO_JOIN(0x0A),
    /**
     * Network Connected
     */
    NETWORK_CONNECTED(0x0B),
    /**
     * BSSID
     */
    BSSID(0x0C),
    /**
     * Channel
     */
    CHANNEL(0x0D),
    /**
     * WPA Table Changed
     */
    TABLE_CHANGED(0x0E),
    /**
     * No Password is Set
     */
    NO_PASSWORD_SET(0x0F),
    /**
     * Network Not Found
     */
    NETWORK_NOT_FOUND(0x10),
    /**
     * Join not tried
     */
    JOIN_NOT_TRIED(0x11),
    /**
     * Joining
     */
    JOINING_IN_PROGRESS(0x12),
    /**
     * WLAN Enabled
     */
    WLAN(0x13),
    /**
     * SoftAP Enabled
     */
    SOFTAP(0x14),
    /**
     * The SSID was not set.
     */
    SSID_NOT_SET(0x15),
    /**
     * Security Not Supported
     */
    SECURITY_NOT_SUPPORTED(0x16),
    /**
     * Join Aborted
     */
    JOIN_ABORTED(0x17),
    /**
     * Not Connected
     */
    NOT_CONNECTED(0x18),
    /**
     * Blocked by bootloader
     */
    BLOCKED_BY_BOOTLOADER(0x19),
    /**
     * Invalid State - the Wi-Fi is in an invalid state
     */
    INVALID_STATE(0xFF);

    /**
     * Stored as int so that 0xFF can be written as a constant argument without a cast.
     */
    private int responseCodeValue;

    private WiFiResponseCodeValues(int responseCodeValue)
    {
        this.responseCodeValue = responseCodeValue;
    }

    public final byte GetResponseCodeValue()
    {
        // 0xFF becomes the byte -1, so a received byte must be compared as a byte, or masked with
        // 0xFF before an int comparison.
        return (byte)responseCodeValue;
    }
}
