package com.zentaro.mncp.bootloader.enums;

/**
 * Bootload command error codes.
 */
public enum BootloaderErrorCodes {
	// The source of this command did not recognise the destination command.
	UNKNOWN_COMMAND(0),

	// One or more fields in the packet contained invalid data.
	BAD_DATA(1),

	// Bootload currently in progress - commands rejected.
	IN_PROGRESS(2),

	// Supplied password was incorrect.
	BAD_PASSWORD(4),

	// A problem accessing the file was encountered.
	FILE_ERROR(5), ;

	/**
	 * Get the value of the property corresponding to this enumerations.
	 * 
	 * @return The value of the property corresponding to this enumerations.
	 */
	public final int GetValue() {
		// The wire value, not ordinal(). The codes have a gap, with no constant for 3, so
		// ordinal() would give the wrong value from BAD_PASSWORD onward.
		return value;
	}

	/**
	 * Constructor for the enumerations.
	 * 
	 * @param value
	 *            Value of the property corresponding to this enumerations.
	 */
	private BootloaderErrorCodes(int value) {
		this.value = value;
	}

	private final int value;
}
