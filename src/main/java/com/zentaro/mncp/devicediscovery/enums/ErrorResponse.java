package com.zentaro.mncp.devicediscovery.enums;

/**
 * A collection of errors that this payload may throw.
 * 
 *
 */
public enum ErrorResponse {
	/** The error thrown if the command was not recognized by the MNCP server. */
	COMMAND_NOT_RECOGNISED(1),
	/** The error thrown if the payload type was not recognized by the MNCP server. */
	PAYLOAD_TYPE_NOT_SUPPORTED(2),
	/** The error thrown if the payload attempts to access EEPROM larger than a specified max range.
	 */
	EXCEEDED_VALID_EEPROM_RANGE(3);

	private int value;

	ErrorResponse(int i) {
		this.value = i;
	}

	/**
	 * Returns the byte value corresponding to the particular error code.
	 * 
	 * @return a byte value
	 */
	public final byte GetError() {
		return (byte) value;
	}
}
