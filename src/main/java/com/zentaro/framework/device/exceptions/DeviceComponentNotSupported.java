package com.zentaro.framework.device.exceptions;

/**
 * The exception that is thrown when a certain device component is not supported
 * by the DALI device.
 * 
 * 
 */
public class DeviceComponentNotSupported extends RuntimeException {

    /** The serial version ID */
    private static final long serialVersionUID = -308028600624824453L;

    /**
     * Empty constructor.
     */
    public DeviceComponentNotSupported() {
    };

    /**
     * Constructor taking a string.
     * 
     * @param message
     */
    public DeviceComponentNotSupported(String message) {
        // This exception is unchecked, so no throws clause is needed. The message is returned by
        // getMessage().
        super(message);
    }
}
