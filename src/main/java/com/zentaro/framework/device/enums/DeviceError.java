package com.zentaro.framework.device.enums;

/**
 * An enumeration of reasons why a device may not function properly over DALI.
 * 
 * 
 */
public enum DeviceError {
    /** The device gave us data we couldn't make sense of */
    INVALID_VALUE(-2),
    /** The device did not give us any data */
    NO_VALUE(-1),
    /** The device is in bootloader mode */
    IN_BOOTLOADER(0),
    /** The device is in a trash state */
    TRASH(1),
    /** The device is protecting itself from a short-circuit */
    SHORT_CIRCUIT(2),
    /** The device is starting up */
    IN_STARTUP(3),
    /** The device is reporting communication errors */
    COMMS_ERROR(4),
    /**
     * The device is not of the type requested.
     */
    UNEXPECTED_DEVICE(5),
    /**
     * The device is not supported.
     */
    UNSUPPORTED_DEVICE(6);

    /** The actual status value of this device */
    private int statusValue;

    /**
     * Constructs a new DeviceError object.
     * 
     * @param statusValue the status value of this device error.
     */
    private DeviceError(int statusValue) {
        // Negative values mean no reply or an unreadable one, and values from 0 up name device
        // states. This value differs from ordinal(): INVALID_VALUE has ordinal 0 but value -2.
        this.statusValue = statusValue;
    }

    /**
     * Gets the actual status value associated with this status.
     * 
     * @return an integer representing the status value of the device.
     */
    public final int GetStatusValue() {
        return statusValue;
    }
}
