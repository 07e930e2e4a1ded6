package com.zentaro.mncp.wifi.enums;

/**
 * Each constant pairs a one-byte command code with whether an admin password must accompany it.
 * Codes 0x12 and 0x16 are not assigned to any constant.
 */
public enum WiFiCommandValues
{
    /**
     * Turns on the Wireless LAN connection. This is equivalent to a power switch.
     */
    NETWORK_UP(0x01, true),
    /**
     * Turns off the Wireless LAN connection. This is equivalent to a power switch.
     */
    NETWORK_DOWN(0x02, true),
    /**
     * Resets the Wireless LAN connection. The Wireless LAN connection will be turned off and back on.
     */
    NETWORK_RESET(0x03, true),
    /**
     * Searches for and lists all wireless networks that are within range.
     */
    WLAN_SCAN_CHANNEL(0x04, false),
    /**
     * Reboots the BDS, TCP or Wi-Fi.
     */
    REBOOT(0x05, true),
    /**
     * Used to download firmware updates for the BDS, TCP or Wi-Fi.
     */
    OTA(0x06, true),
    /**
     * Resets the Wi-Fi module to its factory defaults.
     */
    FACTORY_RESET(0x07, true),
    /**
     * Retrieves the current connectivity status of the Wireless LAN.
     */
    GET_NETWORK_STATUS(0x08, true),
    /**
     * Initialise scanning for networks. Initiates a scan for wireless networks that are within range.
     */
    WLAN_SCAN_INITIALISE(0x09, false),
    /**
     * Sets the Wi-Fi settings to the values set using the config commands.
     */
    COMMIT_SETTINGS(0x0A, true),
    /**
     * Used to switch between the different Wi-Fi targets and the target specified is set to be the
     * default TCP to communicate with.
     */
    SWITCH_TCPS(0x0B, true),
    /**
     * Saves all TCPs and makes them active when Wi-Fi is rebooted.
     */
    SAVE(0x0C, true),
    /**
     * Retrieves the current status of the last COMMIT command.
     */
    POLL_COMMIT_SETTINGS(0x0D, true),
    /**
     * Retrieve the firmware version number of the WLAN module and Bus DSP.
     */
    QUERY_VERSION(0x0E, false),
    /**
     * Downloads the specified file over HTTP.
     */
    HTTP_DOWNLOAD(0x0F, true),
    /**
     * Checks the download status of the file that has been requested as part of an HTTP_DOWNLOAD command.
     */
    POLL_HTTP_DOWNLOAD(0x10, true),
    /**
     * Retrieve the RSSI average values.
     */
    QUERY_RSSI_AVERAGE(0x11, false),
    /**
     * Used to retrieve the last received non-blocking response to the Bus.
     */
    QUERY_LAST_NON_BLOCKING(0x13, false),
    /**
     * Returns the MAC address (BSSID) of an access point to which the Wi-Fi is currently connected.
     */
    QUERY_BSSID(0x14, false),
    /**
     * Returns the current operating frequency channel.
     */
    QUERY_CHANNEL(0x15, false),
    /**
     * Delete a file.
     */
    DELETE_FILE(0x17, true),
    /**
     * Query which TCP ports are currently open. The ports in the opened connection status will be returned
     */
    QUERY_TCP_STATUS(0x18, false);

    /**
     * Kept as int but sent as one byte. Every code here is below 0x80, so the cast never yields a
     * negative byte.
     */
    private final int commandValue;
    private final boolean adminPasswordRequired;

    /**
     * Parameter i becomes the wire code, and adminPassword is what RequiresAdminPassword reports.
     */
    WiFiCommandValues(int i, boolean adminPassword)
    {
        this.commandValue = i;
        this.adminPasswordRequired = adminPassword;
    }

    /**
     * Retrieves the commands byte value.
     *
     * @return The commands value encoded as a byte.
     */
    public final byte GetCommandValue()
    {
        // The cast keeps only the low eight bits, so a code above 0x7F would come back negative.
        return (byte)commandValue;
    }

    /**
     * Determines whether this command requires administration rights to run.
     */
    public final boolean RequiresAdminPassword()
    {
        // Query and scan commands such as QUERY_VERSION and WLAN_SCAN_CHANNEL return false; all
        // others return true.
        return adminPasswordRequired;
    }
}
