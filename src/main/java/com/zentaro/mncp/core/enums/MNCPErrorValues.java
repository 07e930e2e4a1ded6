package com.zentaro.mncp.core.enums;

/**
 * Error codes 1 to 15 as sent on the wire, read through GetValue. No constant uses 0.
 */
public enum MNCPErrorValues {

	SERIAL_NUMBER_MISMATCH((byte) 1), 					// Serial number is not Server’s
	PAYLOAD_NOT_SUPPORTED ((byte) 2), 					// Selected payload type is not supported
	OPTIONS_NOT_SUPPORTED((byte) 3), 					// Some of options are not supported
	MAXIMUM_STREAMS_REACHED((byte) 4), 					// Number of streams cannot be incremented.
	RESPONSE_TIMEOUT((byte) 5), 						// No response from sender for one of fragments
	MAXIMUM_PENDING_FRAMES_REACHED((byte) 6), 			// Too many outstanding fragments.
	EXCEEDED_FRAME_SIZE((byte) 7), 						// Transfer mode is States Data | 1 while the frame size is larger
														// than 16k for Hi-Speed & 125k for SuperSpeed.
	MISSING_STREAM_IDENTIFIER((byte) 8), 				// Stream Identifier option is missing.
	MISSING_MAC_ADDRESS((byte) 9), 						// MAC Address option is missing.
	MISSING_IPV4_ADDRESS((byte) 10), 					// When Mode's setting is 1, IPv4 Address (destination) is missing.
														// And when Mode's setting is 0, IPv4 Address (source) is missing
	PAYLOAD_TYPE_INCORRECT((byte) 11), 					// Payload Type will not support with selected Mode
	MODE_NOT_SUPPORTED((byte) 12), 						// Mode's setting is not supported for this payload
	STREAM_NOT_FOUND((byte) 13), 						// Stream Identifier is wrong
	PAYLOAD_VERSION_NOT_SUPPORTED((byte) 14), 			// Selected Payload version is not supported
	INVALID_ADMINISTRATOR_PASSWORD((byte) 15);			// Administrator password is wrong				


	// Encapsulate the enum value and retain the state of this enum
	private final byte value;
	
	MNCPErrorValues(byte value) {
		this.value = value;
	}
	
	/**
	 * Returns the wire byte, which here equals ordinal() plus one.
	 */
	public final byte GetValue() {
		return value;
	}
	
}
