/*
 * Unchecked exception for an unsupported protocol component, created with or without a detail
 * message.
 */
package com.zentaro.framework.protocol.exceptions;

public class ProtocolComponentNotSupported extends RuntimeException {
    private static final long serialVersionUID = -6818933624560067844L;

    public ProtocolComponentNotSupported() {
    }
    
    public ProtocolComponentNotSupported(String message)
    {
        super(message);
    }
}
