/*
 * Unchecked exception whose single constructor forwards the given message text directly to
 * RuntimeException.
 */
package com.zentaro.mncp.bootloader.exceptions;

/**
 * Firmware version is invalid.
 */
public class BootloaderFirmwareVersionInvalid extends RuntimeException {
	public BootloaderFirmwareVersionInvalid(String s) {
		super(s);
	}

	private static final long serialVersionUID = 40068016678682648L;
}
