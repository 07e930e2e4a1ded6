/*
 * Assigns each STR header state a one-byte code, 0 to 6, held in value.
 */
package com.zentaro.mncp.core.enums;

public enum MNCPSTRValues
{
	NORMAL((byte) 0),
	START((byte) 1),
	STOP((byte) 2),
	DATA_REQUEST((byte) 3),
	DATA_WAITING((byte) 4),
	ABORT((byte) 5),
	ERROR((byte) 6);

	public byte value;

	MNCPSTRValues(byte value) {
		this.value = (byte)value;
	}
}
