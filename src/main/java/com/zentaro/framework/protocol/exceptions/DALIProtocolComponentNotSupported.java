/*
 * Unchecked exception that Protocol.DALI() throws when no component is stored under the DALI
 * version key.
 */
package com.zentaro.framework.protocol.exceptions;

public class DALIProtocolComponentNotSupported extends RuntimeException
{

    private static final long serialVersionUID = -3841142427183278007L;
    
    public DALIProtocolComponentNotSupported() {}
    
    public DALIProtocolComponentNotSupported(String message)
    {
        super(message);
    }

}
