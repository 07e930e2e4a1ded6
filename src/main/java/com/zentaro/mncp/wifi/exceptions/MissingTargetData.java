/*
 * Unchecked exception that carries no message or cause of its own.
 */
package com.zentaro.mncp.wifi.exceptions;

public class MissingTargetData extends RuntimeException
{
    private static final long serialVersionUID = 4489037355400121916L;
}
