package com.zentaro.framework.device.exceptions;

/**
 * The exception that is thrown when a QueryFirmwareVersion is not supported by
 * the DALI device.
 * 
 * 
 */
public class QueryFirmwareVersionNotSupported extends RuntimeException {

    /** The serial version ID */
    private static final long serialVersionUID = 2846950499365571689L;

    /**
     * Empty constructor.
     */
    public QueryFirmwareVersionNotSupported() {
    };

    /**
     * Constructor taking a string.
     * 
     * @param message
     */
    public QueryFirmwareVersionNotSupported(String message) {
        // This exception is unchecked, so callers need no throws clause. The message is returned
        // by getMessage().
        super(message);
    }
}
