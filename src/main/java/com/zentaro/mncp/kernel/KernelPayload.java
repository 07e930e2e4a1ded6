package com.zentaro.mncp.kernel;

import com.zentaro.mncp.version.PayloadFactory;

import java.util.Arrays;

/**
 * Implementation class that utilizes versioning for the kernel payload, and pulls in the
 * versioning file {@link PayloadFactory} for version operations. This class provides a generic
 * payload implementation for classes that utilize kernel functions.
 * 
 *
 */
public class KernelPayload implements PayloadFactory {
	/** The major number of the current kernel payload */
	public static final byte DEFAULT_MAJOR = 1;
	/** The minor number of the current kernel payload */
	public static final byte DEFAULT_MINOR = 0;

	/**
	 * Determines whether or not the received payload has the version of the Kernel payload and
	 * returns the result.
	 * 
	 * @param requestVersion - the version to be checked
	 * @return a {@code true} response means that the payload has the Kernel Payload version, a
	 *         {@code false} response means that the payload does not have the Kernel Payload
	 *         version
	 */
	@Override
	public boolean HasVersion(char requestVersion) {
		byte[] payloadVersion = {(byte) ((requestVersion >> 8) & 0xFF), (byte) ((requestVersion) & 0xFF)};
		final byte[] EXAMPLE_VERSION = {DEFAULT_MAJOR, DEFAULT_MINOR};
		return Arrays.equals(payloadVersion, EXAMPLE_VERSION);
	}
}
