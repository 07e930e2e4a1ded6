package com.zentaro.framework.device.exceptions;

/**
 * The exception that is thrown when a UpdateFirmwareComponent is not supported
 * by the DALI device.
 * 
 * 
 */
public class UpdateFirmwareComponentNotSupported extends RuntimeException {

    /** The serial version ID */
    private static final long serialVersionUID = 335493322125183200L;

    /**
     * Empty constructor.
     */
    public UpdateFirmwareComponentNotSupported() {
    };

    /**
     * Constructor taking a string.
     * 
     * @param message
     */
    public UpdateFirmwareComponentNotSupported(String message) {
        // This exception is unchecked, so callers need no throws clause. The message is returned
        // by getMessage().
        super(message);
    }
}
