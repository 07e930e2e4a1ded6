/*
 * Unchecked exception whose only constructor takes a message, so each instance carries explanatory
 * text.
 */
package com.zentaro.mncp.bootloader.exceptions;

/**
 * Address range is invalid.
 */
public class BootloaderAddressInvalid extends RuntimeException {
	public BootloaderAddressInvalid(String s) {
		super(s);
	}

	private static final long serialVersionUID = -6353083585853506983L;
}
