package com.zentaro.mncp.kernel.enums;

public enum KernelResponses {
	/** The command was successfully executed */
	SUCCESS (0x00),
	/** A command was attempted to be executed but the command did not have any committed actions
	 * performed within it */
	UNRECOGNIZED_COMMAND (0x01),
	/** The command was unable to execute due to some internal server error. This message is likely
	 * to be transmitted if a server fails to store a password or store an administrator password */
	ERROR (0x02), 
	/** Requesting to make an entry to the kernel but entering in the wrong password */
	INCORRECT_PASSWORD (0x03), 
	/** Sending a password packet with the wrong length size, either 0 or longer than 16 */
	INVALID_PASSWORD_LENGTH (0x04), 
	/** The bootloader wasn't able to communicate with the chip.*/
	COULDNT_TALK_TO_CHIP (0xF0), 
	/** The bootloader has found that a file is not able to be opened */
	COULDNT_OPEN_FILE (0xF1), 
	/** The bootloader found that a file could not be validated */
	COULDNT_VALIDATE_FILE (0xF2), 
	/** The firmware in the chip doesn't match the current firmware, the MCU is locked until it can
	 * get updated */
	PRODUCT_MISMATCH (0xF3), 
	/** The current firmware version matches remote version */
	VERSION_MATCH (0xF4), 
	/** The OTA firmware wasn't provided, could not be looked up, or there was an internal error
	 * with the bootload functions */
	BAD_OTA_PARAM (0xF5), 
	/** No connection to remote update server */
	OTA_NO_INTERNET (0xF6), 
	/** The OTA firmware update failed */
	OTA_FAILED (0xF7), 
	/** The firmware trial file failed validation or pre-run trial */
	TRIAL_RUN_FAILED (0xF8), 
	/** The firmware failed to flash */
	FLASH_FAILED (0xF9), 
	/** The last bootload was successful */
	FLASH_SUCCESS (0xFA), 
	/** There was a critical error within the kernel which may have caused corruption to the flash */
	POSSIBLE_EEPROM_CORRUPTION (0xFE), 
	/** The bootload procedure was skipped */
	SKIPPED_BOOTLOAD (0xFF); 
	
	/** The integer value being changed to a byte value */
	private int value;
	
	private KernelResponses(final int value) {
		this.value = value;
	}
	
	/**
	 * Returns the byte value in casted form
	 * @return a byte value that is the casted form of the integer value
	 */
	public final byte GetResponseValue() {
		return (byte) value;
	}
}
