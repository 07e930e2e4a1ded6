package com.zentaro.mncp.sci;

/**
 * Class for parsing a DALI response payload into its mode, channel, identifier and data fields.
 * 
 *
 */
public class DALIPayloadResponse {
	/**
	 * Byte field that describes the mode information, which is constructed from the lower 3 bits of
	 * the first received byte.
	 */
	private byte mode;

	/**
	 * Byte field that describes the channel, which is constructed from bit 3 of the first received
	 * byte.
	 */
	private byte channel;

	/**
	 * Byte field of the identification from the returned packet, which is constructed from the upper
	 * 4 bits of the first received byte.
	 */
	private byte identifier;

	/**
	 * The 3 data bytes following the first received byte.
	 */
	private byte[] data = new byte[0];

	/**
	 * Validation check on whether or not the mode field has been set.
	 */
	private boolean modeIsSet = false;

	/**
	 * Validation check on whether or not the channel field has been set.
	 */
	private boolean channelIsSet = false;

	/**
	 * Validation check on whether or not the identifier field has been set.
	 */
	private boolean identifierIsSet = false;

	/**
	 * Validation check on whether or not the data field has been set.
	 */
	private boolean dataIsSet = false;

	/** <p> Parse the received class field, then return a boolean value assuming that it is correct for
	 * whether the response array cannot be validated and {@code true} if it can be validated. The
	 * response packet is parsed based off of the following data fields. </p>
	 * 
	 * <table> <th> <tr> <td>Start Byte Position</td> <td>Data Range</td> </tr> </th><br>
	 * <tr> <td>Mode</td> <td>{@code 0x00} - {@code 0x07}</td> </tr> <tr> <td>Data</td>
	 * <td>{@code 0x00} - {@code 0xFF}</td> </tr> <tr> <td>Channel</td> <td>{@code 0x00} -
	 * {@code 0x01}</td> </tr> <tr> <td>Identifier</td> <td>{@code 0x00} -{@code 0x0F}</td> </tr>
	 * </table>
	 * 
	 * <p> Note that if the given byte array does not have a received data field size of 5, this method
	 * will return a {@code false} value. Also note that if the checksum in the last byte does not
	 * match, this method will return a {@code false} value. </p>
	 * 
	 * @param receivedData
	 *      	a byte array that is 5 bytes in size
	 * @return a {@code true} if the data is received correctly and parsed correctly into its
	 *      	respective fields, {@code false} if the data cannot be parsed correctly or the received
	 *      	data is not proper
	 */
	public boolean SetResponsePayload(byte[] receivedData) {
		if (receivedData.length == 5) {
			// Calculate the check sum
			byte checksum = 0;
			for (int i = 0; i < receivedData.length - 1; i++) {
				checksum = (byte) (checksum ^ receivedData[i]);
			}

			// If the received checksum is not the same as the calculated checksum, we have a problem
			if (checksum != receivedData[4]) {
				return false;
			}

			this.mode = (byte) (receivedData[0] & (0b00000111));
			modeIsSet = true;

			this.channel = (byte) ((receivedData[0] & (0b00001000)) >> 3);
			channelIsSet = true;

			this.identifier = (byte) ((receivedData[0] & (0b11110000)) >> 4);
			identifierIsSet = true;

			this.data = new byte[3];
			System.arraycopy(receivedData, 1, this.data, 0, 3);
			dataIsSet = true;
			return true;
		} else {
			return false;
		}
	}

	// Getters

	/**
	 * @return Returns the channel information in a byte form.
	 */
	public byte GetChannel() {
		return channel;
	}

	/**
	 * Returns a clone of the data byte array.
	 * 
	 * @return A byte array.
	 */
	public byte[] GetData() {
		byte[] data_cpy = new byte[this.data.length];

		System.arraycopy(this.data, 0, data_cpy, 0, this.data.length);
		return data_cpy;
	}

	/**
	 * Returns the identifier information of the given return packet in byte level.
	 * 
	 * @return a byte-level value which points to the identifier information
	 */
	public byte GetIdentifier() {
		return identifier;
	}

	/**
	 * Returns integer mode of the return packet.
	 * 
	 * @return Mode byte.
	 */
	public byte GetMode() {
		return mode;
	}

	/**
	 * @return Returns whether or not the channel information has been set
	 */
	public boolean ChannelIsSet() {
		return channelIsSet;
	}

	/**
	 * @return Returns whether or not the data field information has been set
	 */
	public boolean DataIsSet() {
		return dataIsSet;
	}

	/**
	 * @return Returns whether or not the identifier field has been set
	 */
	public boolean IdentifierIsSet() {
		return identifierIsSet;
	}

	/**
	 * @return Returns whether or not the mode field has been set
	 */
	public boolean ModeIsSet() {
		return modeIsSet;
	}
}
