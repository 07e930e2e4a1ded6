/*
 * Unchecked exception with only the implicit no-argument constructor, so it carries no message.
 */
package com.zentaro.mncp.bootloader.exceptions;

/**
 * Extended range is invalid.
 */
public class BootloaderExtendedRangeInvalid extends RuntimeException {
	private static final long serialVersionUID = -4105725362611634760L;
}
