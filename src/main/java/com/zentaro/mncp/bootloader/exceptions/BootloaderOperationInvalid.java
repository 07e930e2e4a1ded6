/*
 * Unchecked exception whose single constructor hands the caller's message straight to
 * RuntimeException.
 */
package com.zentaro.mncp.bootloader.exceptions;

/**
 * Operation is invalid.
 */
public class BootloaderOperationInvalid extends RuntimeException {
	public BootloaderOperationInvalid(String s) {
		super(s);
	}

	private static final long serialVersionUID = 5783655841071054518L;
}
