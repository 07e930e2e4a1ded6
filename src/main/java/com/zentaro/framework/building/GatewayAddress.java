package com.zentaro.framework.building;

import com.zentaro.framework.helper.MacoStringHandler;

/**
 * Provides the address of a Gateway, as returned when locating Gateways. It also holds
 * the server password needed to communicate with a Gateway when a unique server password is set.
 */
public class GatewayAddress {
	/**
     * Contains the value used to establish a connection to the Gateway.
	 */
	public String host = "";

    /**
     * Contains the value used to establish a connection to the Gateway.
     */
	public int port_number = 5110;

	/**
	 * Caching flag for the Gateway.
	 */
	public boolean cache = false;

    /**
     * Password used to communicate with the Gateway's server.  The server
     * password is required to perform certain operations.
     */
	private String serverPassword = "";

    /**
     * Creates a GatewayAddress object.
     * @param host Unique value used to reference the Gateway
     */
	public GatewayAddress(String host) {
		// The host is stored as given, with no validation.
		this.host = host;
	}

    /**
     * Returns the Server Password of Gateways.
     * @return Gateway Server Password
     */
	public String GetServerPassword() {
		return this.serverPassword;
	}

    /**
     * Sets the Gateway Server Password.
     * @param server_password Optional unique password for the Gateway.
     * @return  The status of the request to set the password.
     */
	public boolean SetServerPassword(String server_password) {
		//Server passwords must be empty or 8 to 16 bytes long.
		int password_length = MacoStringHandler.LengthInBytes(server_password);

		// Length is counted in bytes, not characters. Empty is allowed, 7 bytes is rejected, 8 to
		// 16 bytes is accepted. A rejected value leaves the previous password in place.
		if (password_length != 0 && (password_length < 8 || password_length > 16)) {
			return false;
		}

		this.serverPassword = server_password;

		return true;
	}
}
