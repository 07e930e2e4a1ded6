/*
 * Two file states, each tied to a fixed integer code that GetValue returns.
 */
package com.zentaro.framework.file.enums;

public enum FileStatus {
	
	VALID (0),
	CORRUPTED (1);
	
	private final int value;
	
	private FileStatus(int newValue) {
		this.value = newValue;
	}
	
	public final int GetValue() {
		return this.value;
	}

	
}
