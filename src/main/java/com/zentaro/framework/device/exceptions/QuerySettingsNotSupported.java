package com.zentaro.framework.device.exceptions;

/**
 * The exception that is thrown when a QuerySettings is not supported by the
 * DALI device.
 * 
 * 
 */
public class QuerySettingsNotSupported extends RuntimeException {

    /** The serial version ID */
    private static final long serialVersionUID = 7254830038755533619L;

    /**
     * Empty constructor.
     */
    public QuerySettingsNotSupported() {
    };

    /**
     * Constructor taking a string.
     * 
     * @param message
     */
    public QuerySettingsNotSupported(String message) {
        // This exception is unchecked and needs no throws clause. The message is returned by
        // getMessage().
        super(message);
    }
}
