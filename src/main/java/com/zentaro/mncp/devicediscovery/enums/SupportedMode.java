package com.zentaro.mncp.devicediscovery.enums;

/**
 * A list of modes which the server may support in either a client or server mode.
 * 
 *
 */
public enum SupportedMode {
	/** The server is capable of operating in client mode. */
	CLIENT_MODE((byte) 0),
	/** The server is capable of operating in server mode. */
	SERVER_MODE((byte) 1);

	/** The byte value of the server mode */
	public byte value;

	private SupportedMode(byte value) {
		this.value = value;
	}
}
