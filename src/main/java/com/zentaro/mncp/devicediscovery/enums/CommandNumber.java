package com.zentaro.mncp.devicediscovery.enums;

/**
 * A set of commands that this payload may receive.
 * 
 *
 */
public enum CommandNumber {
	/** A command that requests the name of the server */
	QUERY_NAME(0),
	/** A command that requests the location of the server */
	QUERY_LOCATION(1),
	/** A command that requests the supported send options of the server */
	QUERY_SUPPORTED_OPTIONS(2),
	/** A command that requests the connection of a client to a server */
	CLIENT_REGISTER(3),
	/** A command that requests the IPv4 address of the server */
	QUERY_IPV4(4),
	/** A command that requests the maximum mtu size of the server */
	QUERY_MAX_FRAME_SIZE(5),
	/** A command that request the time for the stream to timeout */
	QUERY_STREAM_TIMEOUT(6),
	/** A command that queries the supported payload types */
	QUERY_SUPPORTED_PAYLOAD_TYPES(7),
	/** A command that queries the manufacturing article number */
	QUERY_ARTICLE_NUMBER(8),
	/** A command that queries the manufacturing serial number */
	QUERY_SERIAL_NUMBER(9),
	/** A command that queries the stream limit a server has */
	QUERY_MAXIMUM_STREAM_LIMIT(10),
	/** A command that queries the max number of NAKS a server can keep track of */
	QUERY_MAXIMUM_PENDING_LIMIT(11),
	/** A command that queries the firmware version of the server */
	QUERY_FIRMWARE_VERSION(12),
	/** A command that queries the supported MNCP versions */
	QUERY_SUPPORTED_MNCP_VERSIONS(13),
	/** A command that queries the MAC address */
	QUERY_MAC_ADDRESS(15),
	/** A command that queries the retry limit */
	QUERY_RETRY_LIMIT(16),
	/** A command that queries the payload version number */
	QUERY_PAYLOAD_TYPE_VERSION(17),
	/** A command that determines if the client and server can communicate with each other */
	QUERY_CLIENT_SERVER_SUPPORT(18),
	/** A command that queries the amount of time a server will wait before terminating client */
	QUERY_SESSION_TIMEOUT(19),
	/** A command that queries detailed device information */
	QUERY_DEVICE_INFORMATION(20),
	/** It is necessary to note that a response code can be triggered if there is an error on the
	 * request of information */
	ERROR_RESPONSE(0xff);

	/** The byte value of the command response */
	private int value;

	private CommandNumber(final int i) {
		this.value = i;
	}

	/**
	 * Returns the byte value of the command.
	 * 
	 * @return a byte value
	 */
	public final byte GetCommand() {
		return (byte) value;
	}
}
