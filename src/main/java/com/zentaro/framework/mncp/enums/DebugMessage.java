/*
 * Fixed set of debug message kinds, each pairing a numeric code with a display text that a
 * DebugEvent carries alongside a DebugType. Codes rise from 0 in declaration order, except that
 * the six received-stream kinds all share code 27.
 */
package com.zentaro.framework.mncp.enums;

public enum DebugMessage {
	/**
	 * The texts of SENT_PAYLOAD, RECEIVED_PAYLOAD and EXCEPTION_CAUGHT end with ": ", leaving room
	 * for text added after them.
	 */
	SENT_PAYLOAD(0, "Sent: "),
	RECEIVED_PAYLOAD(1, "Received: "),
	CONNECTION_ESTABLISHED(2, "Connection Established"),
	CONNECTION_CLOSED(3, "Connection Closed"),
	CONNECTION_TIMEOUT(4, "Connection Timeout"),
	INVALID_MESSAGE(5, "Invalid Message"),
	INVALID_MNCP_VERSION(6, "Invalid MNCP Version"),
	INVALID_MNCP_CHECKSUM(7, "Invalid MNCP Checksum"),
	CONNECTION_FAILED(8, "Connection Failed"),
	TERMINATING_CURRENT_COMMANDS(9, "Terminating currently running commands"),
	TERMINATING_ALL_COMMANDS(10, "Terminating all commands"),
	CREATE_WRITE_STREAM(11, "Creating write stream"),
	CREATE_READ_STREAM(12, "Creating read stream"),
	STREAM_QUEUE_FULL(13, "Stream queue is full"),
	STREAM_ABORT(14, "Sending abort stream"),
	TERMINATING_STREAMS(15, "Terminating streams"),
	UNABLE_CREATE_WRITE_STREAM(16, "Unable to create write stream"),
	RETRY_WRITE_STREAM(17, "Retrying write stream"),
	PURGE_RETRANSMIT_TIMERS(18, "Clearing all retransmit timers"),
	RESPONSE_TIMEOUT(19, "Response timed out"),
	RETRY_COMMAND(20, "Retrying command"),
	MAXIMUM_RETRY_ATTEMPTS(21, "Maximum retry attempts reached"),
	INVALID_FRAME(22, "Invalid version payload frame"),
	INCORRECT_MODE(23, "Unexpected mode received"),
	UNKNOWN_SEQUENCE_NUMBER(24, "Unknown sequence number"),
	INCORRECT_MNCP_VERSION(25, "Incorrect MNCP version received"),
	RESET_RECEIVED(26, "Reset received"),

	/**
	 * These six constants all return 27 from GetValue, so only the constants themselves tell them
	 * apart.
	 */
	RECEIVED_ABORT_STREAM(27, "Received stream abort"),
	RECEIVED_STOP_STREAM(27, "Received stream stop"),
	RECEIVED_WAITING_STREAM(27, "Received stream waiting"),
	RECEIVED_REQUEST_STREAM(27, "Received stream request"),
	RECEIVED_ERROR_STREAM(27, "Received stream error"),
	RECEIVED_START_STREAM(27, "Received stream start"),

	FAILED_TO_WRITE(28, "Failed to write, connection closed."),
	MAXIMUM_STREAMS_REACHED(29, "Maximum streams reached."),
	MAXIMUM_PENDING_FRAMES_REACHED(30, "Maximum pending frames reached."),
	PASSWORD_INCORRECT(31, "Administrator password was incorrect."),
	EXCEPTION_CAUGHT(32, "Exception caught: ");

	private String text;
	private int value;

	private DebugMessage(int value, String text) {
		this.text = text;
		this.value = value;
	}

	public final String GetMessage() {
		return text;
	}

	/**
	 * Returns the assigned code, not ordinal(); for example FAILED_TO_WRITE has ordinal 33 but
	 * value 28.
	 */
	public final int GetValue() {
		return value;
	}
}
