package com.zentaro.mncp.wifi.exceptions;

/**
 * Thrown when the user attempts to set a target on a command which already has one.
 */
public class CannotSetTargetOnWiFiCommandTarget extends RuntimeException
{
    /**
     * Unchecked, so callers need not declare it. It carries no message.
     */
    private static final long serialVersionUID = 8258760569932880634L;
}
