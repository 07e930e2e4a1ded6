/*
 * Codes 0x00 to 0x0E that select which target information to request, readable as a signed byte or
 * an unsigned int.
 */
package com.zentaro.mncp.control.enums;

public enum TargetInformationType {

	FULL(0x00), STATUS(0x01), GROUPS(0x02), ROTARY_GROUP(0x03), SCENES(0x04), EAN(0x05), SERIAL(0x06), VERSION(0x07),
	FADE_RATE_TIME(0x08), MINIMUM_LEVEL(0x09), MAXIMUM_LEVEL(0x0A), LEVEL(0x0B), DEVICE_TYPE(0x0C),
	SYSTEM_FAIL_LEVEL(0x0D), POWER_ON_LEVEL(0x0E);

	private int value;

	private TargetInformationType(int value) {
		this.value = value;
	}

	public final byte GetValue() {
		return (byte) this.value;
	}

	/**
	 * Masks after the byte cast so the result always lies in 0..255.
	 */
	public final int GetValueInt() {
		return 0x000000FF & ((byte) this.value);
	}
}
