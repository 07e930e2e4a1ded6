package com.zentaro.mncp.bootloader.enums;

/**
 * Bootload completed with error type.
 */
public enum CompletedWithErrorCodes {
	// Controller main code has returned, ending bootload.
	MAIN_CODE_RETURN(0),

	// Unknown error occurred causing controller to enter bootloader.
	ENTER_BOOTLOADER(1),

	// Too many validation blocks failed for at least one device.
	TOO_MANY_BLOCK_FAILS(2),

	// Wi-Fi panic.
	WIFI_PANIC(3),

	// Devices disappeared from the network during update.
	DEVICES_MISSING(4),

	// No devices found.
	NO_DEVICES_FOUND(5),

	// A short was detected on the bus.
	BUS_SHORT_DETECTED(6),

	// One or more devices that should be present are not.
	DEVICE_DISAPPEARANCE(7), ;

	/**
	 * Get the offset value for the completed with error types.
	 * 
	 * @return The offset value for the completed with error types.
	 */
	public final int GetOffset() {
		// Offsets run 0 to 7 without gaps and currently equal ordinal(). Use this value, not
		// ordinal(), so reordering the constants does not change what is reported.
		return offset;
	}

	/**
	 * Constructor for the completed with error types.
	 * 
	 * @param offset
	 *            Offset value for the completed with error type.
	 */
	private CompletedWithErrorCodes(int offset) {
		this.offset = offset;
	}

	/**
	 * The offset value the completed with error type.
	 */
	private final int offset;
}
