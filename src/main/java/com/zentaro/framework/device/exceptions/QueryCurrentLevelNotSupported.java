package com.zentaro.framework.device.exceptions;

/**
 * The exception that is thrown when a QueryCurrentLevel is not supported by the
 * DALI device.
 * 
 * 
 */
public class QueryCurrentLevelNotSupported extends RuntimeException {

    /** The serial version ID */
    private static final long serialVersionUID = -308028600624824453L;

    /**
     * Empty constructor.
     */
    public QueryCurrentLevelNotSupported() {
    };

    /**
     * Constructor taking a string.
     * 
     * @param message
     */
    public QueryCurrentLevelNotSupported(String message) {
        // This exception is unchecked, so callers need no throws clause. The message is returned
        // by getMessage().
        super(message);
    }
}
