package com.zentaro.mncp.bootloader.enums;

/**
 * All of the implemented different bootloader operations.
 */
public enum BootloaderOperation {
	// Start or stops the bootloader process.
	START(0),

	// Polls the controller for the current status of the bootloader process.
	POLL(1), ;

	/**
	 * Get the internal value for the enumerations.
	 * 
	 * @return The internal value for the enumerations.
	 */
	public final byte GetValue() {
		return value;
	}

	/**
	 * Constructor for the operation enumerations.
	 * 
	 * @param value
	 *            Value for the operation.
	 */
	private BootloaderOperation(int value) {
		// Narrowed to a byte for packet use. Send this value, not ordinal(), so reordering the
		// constants cannot change the wire format.
		this.value = (byte) value;
	}

	/**
	 * Value of the operation enumerations.
	 */
	private final byte value;
}
