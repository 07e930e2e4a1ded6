package com.zentaro.mncp.sci;

import com.zentaro.mncp.version.PayloadFactory;

import java.util.Arrays;

/**
 * Implementation class that utilizes versioning for the DALI Payload, and pulls in the
 * {@link PayloadFactory} class for determining version compatibility. This class provides a generic
 * payload implementation for classes that utilize DALI functions.
 * 
 *
 */
public class DALIPayload implements PayloadFactory {
	/** The major field that describes the version for this payload */
	public static final byte DEFAULT_MAJOR = 1;
	/** The minor field that describes the version for this payload */
	public static final byte DEFAULT_MINOR = 0;

	/**
	 * Determines whether or not the received payload has the version of the DALI payload and
	 * returns the result of that.
	 * 
	 * @param requestVersion
	 *            - the version to be checked
	 * @return a {@code true} response means that the payload has the DALI payload version, a
	 *         {@code false} response means that the payload does not have the DALI payload
	 *         version
	 */
	@Override
	public boolean HasVersion(char requestVersion) {
		byte[] payloadVersion = {(byte) ((requestVersion >> 8) & 0xFF), (byte) ((requestVersion) & 0xFF)};
		final byte[] EXAMPLE_VERSION = {DEFAULT_MAJOR, DEFAULT_MINOR};
		return Arrays.equals(payloadVersion, EXAMPLE_VERSION);
	}
}
