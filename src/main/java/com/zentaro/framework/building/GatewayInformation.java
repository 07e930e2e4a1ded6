package com.zentaro.framework.building;

import com.zentaro.framework.helper.MacoStringHandler;

/**
 * Object contains information necessary to create a Gateway.
 */
public class GatewayInformation {
	/**
	 * Contains the value used to establish a connection to the Gateway.  Currently, this
	 * value should be a formatted ipv4 or ipv6 network address.
	 */
	public String host = "";

	/**
	 * Port to establish a remote connection to the Gateway.
	 */
	public int port_number = 5110;

	/**
	 * Numerical representation of the name of the Gateway, which is a manufacturing default value.
	 */
	public long article_number = 0;

    /**
     * Unique serial number assigned at manufacturing time.
     */
	public long serial_number = 0;

	/**
     * Password used to communicate with the Gateway.  The server
     * password is required to perform certain operations.
	 */
	private String serverPassword = "";

	/**
	 * Largest amount of data (in bytes) allowed for a frame.
	 */
	public short maximum_frame_size = 64;

	/**
	 * Identifier of the Building the Gateway belongs to.
	 */
	public int building_id = 0;

	/**
	 * Firmware version refers to the specific formation of firmware installed on the Gateway.
	 */
	public byte[] firmware_version = new byte[0];

	/**
	 * Copies host, port and server password from the address. Article number, serial number, frame
	 * size and firmware version keep their defaults.
	 */
	public GatewayInformation(GatewayAddress gateway_address) {
		this.host = gateway_address.host;
		this.port_number = gateway_address.port_number;
		// Copied directly rather than through SetServerPassword, so no length check is repeated
		// here.
		this.serverPassword = gateway_address.GetServerPassword();
	}

	public GatewayInformation(String host) {
		this.host = host;
	}

    /**
     * Gets the server password.
     * @return Gateway server password.
     */
	public String GetServerPassword() {
		return this.serverPassword;
	}

	/**
	 * Sets the Gateway server password.
     * @param serverPassword Optional unique password for the Gateway.
     * @return True if the password has been set, otherwise false
	 */
	public boolean SetServerPassword(String serverPassword) {
		//Server passwords must be empty or 8 to 16 bytes long.
		int password_length = MacoStringHandler.LengthInBytes(serverPassword);

		// Same rule as GatewayAddress: empty, or 8 to 16 bytes. A rejected value keeps the current
		// password.
		if (password_length != 0 && (password_length < 8 || password_length > 16)) {
			return false;
		}

		this.serverPassword = serverPassword;

		return true;
	}
}
