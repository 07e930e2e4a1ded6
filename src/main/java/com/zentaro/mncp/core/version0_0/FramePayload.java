/*
 * Holds the payload bytes, cloning them on construction, in SetPayload and on every read, so
 * callers never keep a reference to the internal array.
 */
package com.zentaro.mncp.core.version0_0;

import com.zentaro.mncp.core.MNCPFramePayload;

import java.util.Arrays;

public class FramePayload implements MNCPFramePayload {

	private byte[] payload = new byte[0];

	public FramePayload(byte[] payload) {
		this.payload = payload.clone();
	}

	@Override
	public byte[] GeneratePayloadFrame() {
		return payload.clone();
	}

	@Override
	public byte[] GeneratePayloadFrame(int offset, int length) {
		// Returns up to length bytes starting at offset, stopping at the end of the payload.
		return Arrays.copyOfRange(payload, offset, Math.min(payload.length, offset + length));
	}

	@Override
	public int GetLength() {
		return payload.length;
	}

	@Override
	public byte[] GetRawPayload() {
		return payload.clone();
	}

	@Override
	public boolean MergePayload(MNCPFramePayload newPayload) {
		// Replaces the payload rather than appending to it. The array from GetRawPayload is stored
		// without a further clone.
		payload = newPayload.GetRawPayload();
		return true;
	}

	@Override
	public boolean SetPayload(byte[] payload) {
		this.payload = payload.clone();
		return true;
	}

}
