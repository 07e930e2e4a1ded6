/*
 * Unchecked exception whose single constructor hands the caller's message straight to
 * RuntimeException.
 */
package com.zentaro.mncp.bootloader.exceptions;

/**
 * Filename is invalid.
 */
public class BootloaderFilenameInvalid extends RuntimeException {
	public BootloaderFilenameInvalid(String s) {
		super(s);
	}

	private static final long serialVersionUID = -8203010039821382657L;
}
