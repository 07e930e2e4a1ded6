/*
 * Target type codes that go in the first byte of a target segment.
 */
package com.zentaro.mncp.control.enums;

public enum TargetType {
	NO_TARGET(255), SINGLE_DALI_ADDRESS(0x00), SINGLE_DALI_GROUP(0x01), ALL_DALI_GROUP(0x02), SINGLE_ROTARY_GROUP(0x03),
	ALL_ROTARY_GROUP(0x04), ALL_DALI_ADDRESS(0x05), ALL_TRACKED_ADDRESS(0x06), BROADCAST(0x07);

	private int value;

	private TargetType(int value) {
		this.value = value;
	}

	/**
	 * NO_TARGET's 255 narrows to byte -1, which matches a 0xFF byte.
	 */
	public final byte GetValue() {
		return (byte) this.value;
	}
}
