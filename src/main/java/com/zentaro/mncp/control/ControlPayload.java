package com.zentaro.mncp.control;

import com.zentaro.mncp.version.PayloadFactory;

import java.util.Arrays;

/**
 * Control payload header.
 */
public class ControlPayload implements PayloadFactory {
	/**
	 * Major payload version.
	 */
	public static final byte DEFAULT_MAJOR = 1;

	/**
	 * Minor payload version.
	 */
	public static final byte DEFAULT_MINOR = 0;

	/**
	 * Whether this version of the payload supports specific version number.
	 * 
	 * @param version
	 *            Major and minor payload version.
	 * @return true if this version of the payload supports the specified version
	 *         number; otherwise false.
	 */
	@Override
	public boolean HasVersion(char version) {
		// The high byte of the char is the major version and the low byte the minor, so only
		// 0x0100 (1.0) matches.
		byte[] v = new byte[2];

		v[0] = (byte) ((version >> 8) & 0xFF);
		v[1] = (byte) (version & 0xFF);

		return Arrays.equals(v, new byte[] { DEFAULT_MAJOR, DEFAULT_MINOR });
	}
}
