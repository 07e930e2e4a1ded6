package com.zentaro.mncp.core.version0_0;

import com.zentaro.mncp.core.MNCPFramePayload;

public class FramePayload implements MNCPFramePayload {

	private byte[] payload = new byte[0];

	/**
	 * Copies the array so later changes by the caller do not reach the payload.
	 */
	public FramePayload(byte[] payload) {
		this.payload = payload.clone();
	}

	@Override
	public byte[] GeneratePayloadFrame() {
		return payload.clone();
	}

	@Override
	public byte[] GeneratePayloadFrame(int offset, int length) {
		// offset and length are ignored; the whole payload is always returned.
		return payload.clone();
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
		payload = newPayload.GetRawPayload();
		return true;
	}

	@Override
	public boolean SetPayload(byte[] payload) {
		this.payload = payload.clone();
		return true;
	}

}
