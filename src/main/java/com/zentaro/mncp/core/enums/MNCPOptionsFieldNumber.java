/*
 * Gives each option kind a one-byte field number in value; MNCPFrameOptions keys its option map by
 * these constants.
 */
package com.zentaro.mncp.core.enums;

public enum MNCPOptionsFieldNumber
{	
	OPTIONS_PADDING((byte) 0), 
	DESTINATION_IP_ADDRESS((byte) 1),
	SOURCE_IP_ADDRESS((byte) 2),
	MAC_ADDRESS((byte) 3),
	SIZE_IN_BYTES((byte) 4),
	SERVER_PASSWORD((byte) 5),
	STREAM_IDENTIFIER((byte) 6),
	SERVER_SERIAL_NUMBER((byte) 7),
	ADMINISTATOR_PASSWORD((byte) 8);

	/**
	 * Numbers run 0 to 8 in declaration order, so each equals its constant's ordinal.
	 */
	public byte value;

	MNCPOptionsFieldNumber(byte value) {
		this.value = (byte)value;
	}
}
