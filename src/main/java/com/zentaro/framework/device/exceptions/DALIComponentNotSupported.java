package com.zentaro.framework.device.exceptions;

/**
 * An exception for when the specified DALI device component is not supported.
 * 
 * 
 */
public class DALIComponentNotSupported extends RuntimeException {

    /** The serial version ID for this class */
    private static final long serialVersionUID = 2929313414503609864L;

    /**
     * Default constructor.
     */
    public DALIComponentNotSupported() {
    }

    /**
     * Constructor which takes a string parameter containing the details on why
     * the component is not supported.
     * 
     * @param message
     */
    public DALIComponentNotSupported(String message) {
        // This exception is unchecked, so callers need no throws clause. The message is kept for
        // getMessage().
        super(message);
    }

}
