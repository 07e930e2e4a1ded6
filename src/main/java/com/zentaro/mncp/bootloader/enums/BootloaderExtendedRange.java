package com.zentaro.mncp.bootloader.enums;

/**
 * All of the implemented different bootloader extended ranges.
 */
public enum BootloaderExtendedRange {
	// Enhanced addressing bus range.
	ENHANCED(0),

	// eDALI addressing bus range.
	EDALI(1), ;

	/**
	 * Get the internal value for the enumerations.
	 * 
	 * @return The internal value for the enumerations.
	 */
	public final byte GetValue() {
		return value;
	}

	/**
	 * Constructor for the extended ranges enumerations.
	 * 
	 * @param value
	 *            Value for the extended range.
	 */
	private BootloaderExtendedRange(int value) {
		// Narrowed to a byte so it can go straight into a packet. Both values fit without changing
		// sign.
		this.value = (byte) value;
	}

	/**
	 * Value of the extended range enumerations.
	 */
	private final byte value;
}
