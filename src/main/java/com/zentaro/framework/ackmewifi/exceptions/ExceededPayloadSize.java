/*
 * Unchecked exception type that carries no message or fields of its own.
 */
package com.zentaro.framework.ackmewifi.exceptions;

public class ExceededPayloadSize extends RuntimeException {
    private static final long serialVersionUID = -3408421318728276676L;
}
