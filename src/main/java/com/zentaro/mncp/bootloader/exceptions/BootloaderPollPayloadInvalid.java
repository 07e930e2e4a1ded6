/*
 * Unchecked exception that can be thrown either bare or with a message, through its two
 * constructors.
 */
package com.zentaro.mncp.bootloader.exceptions;

/**
 * Poll payload is invalid.
 */
public class BootloaderPollPayloadInvalid extends RuntimeException {
	/**
	 * Leaves the message null.
	 */
	public BootloaderPollPayloadInvalid() {
		super();
	}

	public BootloaderPollPayloadInvalid(String s) {
		super(s);
	}

	private static final long serialVersionUID = 1535798619997795749L;

}
