package com.zentaro.framework.device.exceptions;

/**
 * The class of exception thrown when a device does not support querying that
 * label.
 * 
 */
public class GetLocationLabelNotSupported extends RuntimeException {

    /** The serial version ID */
    private static final long serialVersionUID = -9148209839638618164L;

    /**
     * Empty constructor.
     */
    public GetLocationLabelNotSupported() {
    };

    /**
     * Constructor taking a string.
     * 
     * @param message
     */
    public GetLocationLabelNotSupported(String message) {
        // This exception is unchecked and needs no throws clause. The message is returned by
        // getMessage().
        super(message);
    }

}
