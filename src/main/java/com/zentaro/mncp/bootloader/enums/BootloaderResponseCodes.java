package com.zentaro.mncp.bootloader.enums;

/**
 * All of the implemented different bootloader responses.
 */
public enum BootloaderResponseCodes {
	// Bootloader is idle.
	IDLE(0, false, true),

	// Controller is asking for confirmation that it is OK to commence
	// bootloading.
	REQUEST_COMMENCEMENT(1, false, true),

	// Controller has completed initialisation - ready to begin bootload.
	READY_TO_BEGIN_DALI(2, false, true),

	// Sending device(s) into bootload mode.
	SENDING_DEVICE_INTO_BOOTLOAD(3, false, true),

	// Checking EANS of all devices and allocating image records.
	CHECKING_EANS(4, false, true),

	// Transmitting firmware to all devices waiting to bootload.
	TRANSMITTING_FIRMWARE(5, false, true),

	// Signalling to all devices that image transfer complete - now verifying.
	EXITING_BOOTLOAD_AND_VERIFYING(6, false, true),

	// Scanning bus for devices to verify firmware versions.
	RUNNING_POST_BOOTLOAD_SCAN(7, false, true),

	// Bootload process completed with no errors.
	COMPLETED_WITH_NO_ERRORS(8, false, true),

	// Bootload process completed with errors.
	COMPLETED_WITH_ERRORS(9, true, false),

	// Bootloader process started.
	STARTED(254, false, false),

	// An error has occurred, stopping the bootload process.
	ERROR(255, true, false), ;

	/**
	 * Get the internal value for the enumerations.
	 * 
	 * @return The internal value for the enumerations.
	 */
	public final byte GetValue() {
		return value;
	}

	/**
	 * Whether this enumerations is an error state.
	 * 
	 * @return true if this enumerations is an error state; otherwise false.
	 */
	public final boolean IsError() {
		// Only COMPLETED_WITH_ERRORS and ERROR are error states. Apart from STARTED, they are also
		// the only non-progress states.
		return error;
	}

	/**
	 * Whether this enumerations is a progress state.
	 * 
	 * @return true if this enumerations is a progress state; otherwise
	 *         false.
	 */
	public final boolean IsProgress() {
		// True for values 0 to 8, which includes IDLE and COMPLETED_WITH_NO_ERRORS. False for
		// STARTED, COMPLETED_WITH_ERRORS and ERROR.
		return progress;
	}

	/**
	 * Constructor for the bootloader response codes enumerations.
	 * 
	 * @param value
	 *            Value for the bootloader response code.
	 * @param error
	 *            Whether this enumerations is considered in an error state.
	 * @param progress
	 *            Whether this enumerations is considered to be a progress
	 *            state.
	 */
	private BootloaderResponseCodes(int value, boolean error, boolean progress) {
		// Narrowing wraps values above 127: STARTED (254) is stored as -2 and ERROR (255) as -1.
		// Compare raw packet bytes with GetValue(), not with the int literals.
		this.value = (byte) value;
		this.error = error;
		this.progress = progress;
	}

	/**
	 * Value of the bootloader response code enumerations.
	 */
	private final byte value;

	/**
	 * Whether this enumerations is an error cases.
	 */
	private final boolean error;

	/**
	 * Whether this enumerations is a progress state.
	 */
	private final boolean progress;
}
