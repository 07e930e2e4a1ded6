package com.zentaro.mncp.kernel;

import com.zentaro.mncp.kernel.enums.KernelResponses;

/**
 * This class is used to parse a payload given by a server based off of the kernel responses. It
 * looks for the kernel response in the received payload.
 * 
 *
 */
public class KernelPayloadServer {
	
	/**
	 * The response that is gathered from the server, should be one of the values in
	 * {@link KernelResponses}. Kernel responses will be outlined in the table below
	 * <table>
	 * <tr>
	 * <td>Response Code</td>
	 * <td>Response Code (Hex)</td>
	 * <td>Response Length</td>
	 * </tr>
	 * <tr>
	 * <td>Success</td>
	 * <td>{@code 0x00}</td>
	 * <td>0</td>
	 * </tr>
	 * <tr>
	 * <td>Unrecognized Command</td>
	 * <td>{@code 0x01}</td>
	 * <td>0</td>
	 * </tr>
	 * <tr>
	 * <td>Error</td>
	 * <td>{@code 0x02}</td>
	 * <td>0</td>
	 * </tr>
	 * <tr>
	 * <td>Incorrect Password</td>
	 * <td>{@code 0x03}</td>
	 * <td>0</td>
	 * </tr>
	 * <tr>
	 * <td>Invalid Password Length</td>
	 * <td>{@code 0x04}</td>
	 * <td>0</td>
	 * </tr>
	 * <tr>
	 * <td>Couldn't talk to chip</td>
	 * <td>{@code 0xF0}</td>
	 * <td>0</td>
	 * </tr>
	 * <tr>
	 * <td>Couldn't open file</td>
	 * <td>{@code 0xF1}</td>
	 * <td>0</td>
	 * </tr>
	 * <tr>
	 * <td>Couldn't validate file</td>
	 * <td>{@code 0xF2}</td>
	 * <td>0</td>
	 * </tr>
	 * <tr>
	 * <td>Product Mismatch</td>
	 * <td>{@code 0xF3}</td>
	 * <td>0</td>
	 * </tr>
	 * <tr>
	 * <td>Version Match</td>
	 * <td>{@code 0xF4}</td>
	 * <td>0</td>
	 * </tr>
	 * <tr>
	 * <td>Bad OTA param</td>
	 * <td>{@code 0xF5}</td>
	 * <td>0</td>
	 * </tr>
	 * <tr>
	 * <td>Ota No Internet</td>
	 * <td>{@code 0xF6}</td>
	 * <td>0</td>
	 * </tr>
	 * <tr>
	 * <td>OTA Failed</td>
	 * <td>{@code 0xF7}</td>
	 * <td>0</td>
	 * </tr>
	 * <tr>
	 * <td>Trial Run Failed</td>
	 * <td>{@code 0xF8 } </td>
	 * <td>0</td>
	 * </tr>
	 * <tr>
	 * <td>Flash Failed</td>
	 * <td>{@code 0xF9}</td>
	 * <td>0</td>
	 * </tr>
	 * <tr>
	 * <td>Flash Success</td>
	 * <td>{@code 0xFA}</td>
	 * </tr>
	 * <tr>
	 * <td>Possible EEPROM Corruption</td>
	 * <td>{@code 0xFE}</td>
	 * </tr>
	 * <tr>
	 * <td>Skipped Bootload</td>
	 * <td>{@code 0xFF}<td>
	 * </tr>
	 * </table>
	 */
	private KernelResponses response;

	/** The provided packet should be checked for consistency with the created protocol. */
	private boolean valid = false;

	/**
	 * Sets up this payload for the server to parse the response from the client. The response will
	 * only contain one byte of data. The valid field that this method populates will be set to be
	 * false if the array does not match the size of the response (the size of the array is not
	 * equal to 1), or if the response is not found.
	 * 
	 * @param payload
	 *            a byte array constructed from the DatagramPacket data field from the client
	 */
	public KernelPayloadServer(byte[] payload) {
		ParseResponse(payload);
	}

	/**
	 * Returns the kernel response that was contained within the response. A valid{@code true}
	 * value must be returned by the {@link KernelPayloadServer#ValidPacket()} method before
	 * running this command.
	 * 
	 * @return the enumerated kernel response
	 */
	public KernelResponses GetResponseCode() {
		return response;
	}

	/**
	 * Parse the raw payload that has been found from the client and return whether or not the
	 * parsing was successful.
	 * 
	 * @param payload
	 *            a byte array that should be the direct recreation of what was in the DatagramPacket
	 * @return a {@code true} response if the response was successful, a {@code false} value if the
	 *         array was {@code null}, not the proper length as specified by the protocol, or if the
	 *         response itself was not found
	 */
	public boolean ParseResponse(byte[] payload) {
		if (payload != null) {
			if (payload.length == 1) {
				byte valueFoundFromResponse = payload[0];
				for (KernelResponses value : KernelResponses.values()) {
					if (value.GetResponseValue() == valueFoundFromResponse) {
						this.response = value;
						valid = true;
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns whether or not the packet was found to be valid.
	 * 
	 * @return a {@code true} response if the packet was valid, a {@code false} response if the packet
	 *         was not valid
	 */
	public boolean ValidPacket() {
		return valid;
	}
}
