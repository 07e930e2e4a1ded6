package com.zentaro.mncp.kernel.enums;

public enum BootloaderModes {
	/** Bootload the MCU over the local UART connection */
	UART (0x00),
	/** Bootload the wireless adapter on the MCU */
	WIFI (0x01),
	/** Bootload the DALI adapter on the MCU */
	DALI (0x02),
	/** Disables the bootloader without rebooting. Requires the server to receive a factory reset in
	 * order to re-enable wired bootload.*/
	DISABLED (0xff);
	
	/** The integer value being changed to a byte value */
	private final int value;
	
	private BootloaderModes(final int value) {
		this.value = value;
	}
	
	/**
	 * Returns the byte value in casted form
	 * @return a byte value that is the casted form of the integer value
	 */
	public final byte GetByteValue() {
		return (byte) value;
	}
}
