/*
 * Two destination range codes, exposed as bytes through GetValue.
 */
package com.zentaro.mncp.control.enums;

public enum DestinationRange {
	STANDARD_ADDRESS(0), ENHANCED_ADDRESS(1);

	private int value;

	private DestinationRange(int i) {
		this.value = i;
	}

	public final byte GetValue() {
		return (byte) this.value;
	}
}
