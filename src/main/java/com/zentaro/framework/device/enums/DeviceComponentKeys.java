package com.zentaro.framework.device.enums;

/**
 * An enumeration of the possible keys of a device component list.
 * 
 * 
 */
public enum DeviceComponentKeys {
    /** The key for the components used to communicate with DALI devices */
    DALI(0, "DALI");

    /** The value of the enumeration */
    private String value;

    /**
     * Private constructor for creating fixed DeviceComponentKeys.
     * 
     * @param keyID the unique key associated with the enumeration.
     * @param keyValue the string key to pass to the framework.
     */
    private DeviceComponentKeys(int keyID, String keyValue) {
        // keyID is not stored; only the string is kept, so GetValue is the only way to read a key.
        value = keyValue;
    }

    /**
     * Gets the string value of a DeviceComponentKey.
     * 
     * @return a string value.
     */
    public final String GetValue() {
        return value;
    }

}
