/*
 * Reports whether a 16-bit version value equals 1.0, reading the high byte as major and the low
 * byte as minor. For example, 0x0100 matches, while 0x0101 (1.1) and 0x0001 (0.1) do not.
 */
package com.zentaro.mncp.bootloader;

import com.zentaro.mncp.version.PayloadFactory;

import java.util.Arrays;

/**
 * Bootloader (1.0).
 * 
 */
public class Bootloader implements PayloadFactory {
	/**
	 * Default major version.
	 */
	public static final byte DEFAULT_MAJOR = 1;

	/**
	 * Default minor version.
	 */
	public static final byte DEFAULT_MINOR = 0;

	@Override
	public boolean HasVersion(final char major_minor) {
		final byte major_msb = (byte) ((major_minor >> 8) & 0xFF);
		final byte minor_lsb = (byte) ((major_minor) & 0xFF);

		final byte[] major_minor_bytes = new byte[] { major_msb, minor_lsb };
		final byte[] actual_major_minor_bytes = new byte[] { DEFAULT_MAJOR, DEFAULT_MINOR };

		return Arrays.equals(major_minor_bytes, actual_major_minor_bytes);
	}
}
