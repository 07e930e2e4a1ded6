package com.zentaro.framework.device.exceptions;

/**
 * The class of exception thrown when a device does not support storing that
 * label
 * 
 */
public class StoreLocationLabelNotSupported extends RuntimeException {

    /** The serial version ID */
    private static final long serialVersionUID = -3113973994067363968L;

    /**
     * Empty constructor.
     */
    public StoreLocationLabelNotSupported() {
    };

    /**
     * Constructor taking a string.
     * 
     * @param message
     */
    public StoreLocationLabelNotSupported(String message) {
        // This exception is unchecked and needs no throws clause. The message is returned by
        // getMessage().
        super(message);
    }

}
