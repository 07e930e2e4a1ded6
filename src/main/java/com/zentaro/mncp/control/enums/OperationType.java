/*
 * Start, stop and poll codes, returned as bytes by GetValue.
 */
package com.zentaro.mncp.control.enums;

public enum OperationType {
	START(0), STOP(1), POLL(2);

	private int value;

	private OperationType(int i) {
		this.value = i;
	}

	public final byte GetValue() {
		return (byte) this.value;
	}
}
