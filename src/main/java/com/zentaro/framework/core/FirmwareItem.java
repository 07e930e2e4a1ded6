package com.zentaro.framework.core;

/**
 * Base firmware entry type whose accessors return null or -1 unless overridden.
 */
public class FirmwareItem {

	public long[] GetEAN() {
		return null;
	}

	public int[] GetVersion() {
		return null;
	}
	
	public int GetFirmwareType(){
		return -1;
	}
}
