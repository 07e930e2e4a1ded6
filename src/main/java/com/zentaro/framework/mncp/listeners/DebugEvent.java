/*
 * Holds one debug notification: a DebugType, a DebugMessage and an optional byte payload that is
 * copied in and out and can be shown as spaced uppercase hex.
 */
package com.zentaro.framework.mncp.listeners;

import com.zentaro.framework.mncp.enums.DebugMessage;
import com.zentaro.framework.mncp.enums.DebugType;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;

public class DebugEvent {
	private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

	/**
	 * The empty default makes the two-argument form give "" from GetBytesAsHex and an empty array
	 * from GetRawFrame.
	 */
	private byte[] payload = new byte[0];

	@SuppressWarnings(value = "URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD", justification = "The value is public and may be used by another class")
	public DebugMessage message;

	@SuppressWarnings(value = "URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD", justification = "The value is public and may be used by another class")
	public DebugType debug_type;

	public DebugEvent(DebugType type, DebugMessage message) {
		this.message = message;
		debug_type = type;
	}

	public DebugEvent(DebugType type, DebugMessage message, byte[] payload) {
		this.message = message;
		// The payload must not be null here; the clone stops later changes to the caller's array
		// from reaching the event.
		this.payload = payload.clone();
		debug_type = type;
	}

	public String GetBytesAsHex() {
		if (payload == null) {
			return "";
		}

		// Each byte takes three chars, two hex digits and a space, so {0x0A, 0xFF} gives "0A FF "
		// with the last space kept.
		char[] hexChars = new char[payload.length * 3];
		int v;
		for (int j = 0; j < payload.length; j++) {
			// The mask turns a negative byte into 0..255 so it can index hexDigits; -1 becomes 255
			// and prints "FF".
			v = payload[j] & 0xFF;
			hexChars[j * 3] = hexDigits[v >>> 4];
			hexChars[j * 3 + 1] = hexDigits[v & 0x0F];
			hexChars[j * 3 + 2] = ' ';
		}
		return new String(hexChars);
	}

	public byte[] GetRawFrame() {
		return payload.clone();
	}
}
