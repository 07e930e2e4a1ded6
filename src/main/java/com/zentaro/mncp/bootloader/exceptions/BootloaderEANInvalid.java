/*
 * Unchecked exception with only the implicit no-argument constructor, so it carries no message.
 */
package com.zentaro.mncp.bootloader.exceptions;

/**
 * EAN is invalid.
 */
public class BootloaderEANInvalid extends RuntimeException {
	private static final long serialVersionUID = 7887070982195700795L;
}
