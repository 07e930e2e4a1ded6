package com.zentaro.framework.device.exceptions;

/**
 * The exception that is thrown when a GetDeviceLabel is not supported by the
 * DALI device.
 * 
 * 
 */
public class GetDeviceLabelNotSupported extends RuntimeException {

    /** The serial version ID */
    private static final long serialVersionUID = -4369225938687707209L;

    /**
     * Empty constructor.
     */
    public GetDeviceLabelNotSupported() {
    };

    /**
     * Constructor taking a string.
     * 
     * @param message
     */
    public GetDeviceLabelNotSupported(String message) {
        // This exception is unchecked, so it can leave any method. The message is returned by
        // getMessage().
        super(message);
    }
}
