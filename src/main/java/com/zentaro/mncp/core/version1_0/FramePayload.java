package com.zentaro.mncp.core.version1_0;

import com.zentaro.mncp.core.MNCPFramePayload;

/**
 * This class delivers the object that handles the Payload of the MNCP Version
 * 1.0 Frames. The content of the Payload is the data that you want send. You
 * can put everything here since the MNCPFrameHeader carries a version, Payload
 * Type and Payload Length Field.
 */
public class FramePayload implements MNCPFramePayload {

	protected byte[] payload = new byte[0];

	@Override
	public byte[] GeneratePayloadFrame() {
		byte[] ret = new byte[payload.length];
		System.arraycopy(payload, 0, ret, 0, ret.length);
		return ret;
	}

	@Override
	public byte[] GeneratePayloadFrame(int offset, int maxLength) {
		// Returns at most maxLength bytes from offset, e.g. 10 bytes, offset 8, max 4 gives 2. An
		// offset past the end gives a negative size and throws.
		byte[] ret = new byte[((payload.length - offset) < maxLength ? payload.length - offset : maxLength)];
		System.arraycopy(payload, offset, ret, 0, ret.length);
		return ret;
	}

	@Override
	public int GetLength() {
		return payload.length;
	}

	@Override
	public byte[] GetRawPayload() {
		byte[] ret = new byte[payload.length];
		System.arraycopy(payload, 0, ret, 0, ret.length);
		return ret;
	}

	@Override
	public boolean MergePayload(MNCPFramePayload newPayload) {
		byte[] rawPayload = newPayload.GetRawPayload();
		this.payload = rawPayload;
		return true;
	}

	@Override
	public boolean SetPayload(byte[] payload) {
		// Cloned so the caller cannot change the stored payload afterwards.
		this.payload = payload.clone();
		return true;
	}

}
