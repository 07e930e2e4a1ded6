/*
 * Group operation codes 0 to 2, each returned as its byte value.
 */
package com.zentaro.mncp.control.enums;

public enum GroupOperation {
	REMOVE(0x00), ADD(0x01), ADD_VALIDATE_SCENES(0x02);

	private final int value;

	private GroupOperation(int value) {
		this.value = value;
	}

	public final byte GetValue() {
		return (byte) this.value;
	}
}
