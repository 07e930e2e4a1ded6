/*
 * Carries no options: generating them gives an empty array, the length is zero, and every set,
 * merge or remove call returns true without storing anything.
 */
package com.zentaro.mncp.core.version0_0;

import com.zentaro.mncp.core.MNCPFrameOptions;
import com.zentaro.mncp.core.enums.MNCPOptionsFieldNumber;

public class FrameOptions extends MNCPFrameOptions {

	@Override
	public byte[] GenerateOptionsFrame() {
		return new byte[0];
	}

	@Override
	public int GetLength() {
		return 0;
	}

	@Override
	public boolean MergeOptions(MNCPFrameOptions newOptions) {
		return true;
	}

	@Override
	public boolean RemoveOption(MNCPOptionsFieldNumber fieldNumber) {
		return true;
	}

	@Override
	public boolean SetOptions(MNCPOptionsFieldNumber fieldNumber,
			byte[] fieldValue) {
		return true;
	}

	@Override
	public boolean SetOptions(byte[] optionRaw) {
		return true;
	}
}
