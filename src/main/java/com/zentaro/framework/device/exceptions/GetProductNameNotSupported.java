package com.zentaro.framework.device.exceptions;

/**
 * The exception that is thrown when a GetProductName is not supported by the
 * DALI device.
 * 
 * 
 */
public class GetProductNameNotSupported extends RuntimeException {

    /** The serial version ID */
    private static final long serialVersionUID = 3387960065833888934L;

    /**
     * Empty constructor.
     */
    public GetProductNameNotSupported() {
    };

    /**
     * Constructor taking a string.
     * 
     * @param message
     */
    public GetProductNameNotSupported(String message) {
        // This exception is unchecked, so no throws clause is needed. The message is returned by
        // getMessage().
        super(message);
    }
}
