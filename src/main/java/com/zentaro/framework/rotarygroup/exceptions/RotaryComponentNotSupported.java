/*
 * Unchecked exception for an unsupported rotary group feature, created with or without a message.
 */
package com.zentaro.framework.rotarygroup.exceptions;

public class RotaryComponentNotSupported extends RuntimeException {

    private static final long serialVersionUID = 7531754104653662527L;

    public RotaryComponentNotSupported() {}

    public RotaryComponentNotSupported(String message) {
        super(message);
    }
}
