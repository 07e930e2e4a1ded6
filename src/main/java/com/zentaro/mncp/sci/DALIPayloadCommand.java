package com.zentaro.mncp.sci;

import com.zentaro.mncp.sci.enums.DALIAddressValues;
import com.zentaro.mncp.sci.enums.DALICommandValues;
import com.zentaro.mncp.sci.enums.DALICommands;
import com.zentaro.mncp.sci.enums.SCI3ExtendedCommandType;
import com.zentaro.mncp.sci.enums.SCIModes;
import com.zentaro.mncp.sci.exceptions.ExtendedSCI3ConfigurationNotSupported;
import com.zentaro.mncp.sci.exceptions.GroupAddressNotSupported;
import com.zentaro.mncp.sci.exceptions.ShortAddressNotSupported;
import com.zentaro.mncp.sci.interfaces.DALICommandSet;

public class DALIPayloadCommand {

	// Control Byte Fields
	// ---------------------------------------------------------------------------------------------
	private byte monitorEnable = 0;
	private byte nDALI = 0;
	private byte echo = 0;
	private byte channel = 0;

	// Auxiliary Control Byte Fields
	// ---------------------------------------------------------------------------------------------
	/** This payload makes an assumption that a direct arc fast command is intended when this value is active (i.e.
	 * {@code 0x01}) */
	private byte fadeFast = 0;
	private byte silenceBus = 0;
	private byte retryOnFailure = 1;
	private byte ignoreSequentialDTR = 1;

	// Data
	// ---------------------------------------------------------------------------------------------
	/** Is this packet a DALI answer packet? */
	private boolean answer = false;

	/** Is this packet a DALI command packet which is not part of the command table? */
	private boolean raw = false;

	/** The destination address of the DALI target */
	private byte address = 0;

	/** Whether the extended (SCI3) packet format is used */
	private boolean useExtendedMode = true;

	/** The data byte of the command (PWM, scene number, store data) */
	private byte data = 0;

	/** The answer (FF for NACK, 00 for NONE, and the answer byte otherwise) */
	private byte answerValue = 0;

	/** The 16 bit raw value (low byte) */
	private byte rawValue = 0;

	/** The 16 bit raw value (high byte) */
	private byte rawAddress = 0;

	private DALICommandSet command;

	/** The address type of the DALI target */
	private DALIAddressValues addressType;

	/**
	 * Generates the command payload with the current settings. If an answer value or data copied
	 * direct to the payload is needed, fill the specific fields first. <em>Setup field values via the
	 * setFeature methods to guarantee valid values.</em> If extended mode is false(!) and the answer
	 * value is set, generates the fixed answer package.
	 * 
	 * @return A payload to be sent to the MNCP server.
	 */
	public byte[] GeneratePayload() {
		byte[] payload;
		if (useExtendedMode) {
			// Set the fade fast flag when a direct arc fast command is used
			if (isDirectArcFast()) {
				fadeFast = 1;
			}

			payload = new byte[11];
			payload[0] = getModeByte();

			byte cmd_byte;
			switch (command.GetCommandType()) {
				case EDALI :
					// Special case for eDALI. Use E2DALI commands for extended eDALI too.
					if (command.GetDataRequirement()) { // Number of Bytes (eDALI-Special SCI commands)
						cmd_byte = SCI3ExtendedCommandType.EDALI_STORE.GetValue();
						ignoreSequentialDTR = 0; // Ignore as this is available here.
					} else { // Normal eDALI PWM command
						cmd_byte = SCI3ExtendedCommandType.EDALI.GetValue();
					}
					break;
				case DALI :
					// Does the payload need (EEPROM)-Data?
					if (command.GetDataRequirement()) {
						cmd_byte = SCI3ExtendedCommandType.DALI_STORE.GetValue();
					} else { // Normal DALI command
						cmd_byte = SCI3ExtendedCommandType.DALI_COMMAND.GetValue();
					}
					break;
				case DEVICE_FAMILY :
					// Data requirement with query response (Query Family EEPROM)?
					if (command.GetDataRequirement() && command.IsQuery()) {
						cmd_byte = SCI3ExtendedCommandType.DEVICE_FAMILY_QUERY.GetValue();
						ignoreSequentialDTR = 0; // Ignore as this is available here.
						// Data requirement without query response (store family EEPROM)?
					} else if (command.GetDataRequirement()) {
						cmd_byte = SCI3ExtendedCommandType.DEVICE_FAMILY_STORE.GetValue();
						ignoreSequentialDTR = 0; // Ignore as this is available here.
					} else {
						if (command.IsQuery()) {
							cmd_byte = SCI3ExtendedCommandType.DEVICE_FAMILY_QUERY.GetValue();
						} else {
							cmd_byte = SCI3ExtendedCommandType.DEVICE_FAMILY_COMMAND.GetValue();
						}
					}
					break;
				case SPECIAL :
					// Special commands are sent as DALI commands.
					cmd_byte = SCI3ExtendedCommandType.DALI_COMMAND.GetValue();
					break;
				case SCI3_CONFIUGRATION :
					// no extended format for these commands
					throw new ExtendedSCI3ConfigurationNotSupported();
				default :
					cmd_byte = 0;
					break;
			}

			// SCITYPE byte
			payload[1] = cmd_byte;

			// SCI3ADR.
			// For special commands, SCI3ADR is the command number.
			payload[2] = (command.GetCommandType() == DALICommandValues.SPECIAL) ? ((byte) command.GetValue()) : this.computeAddress();

			// SCIDATA.
			payload[3] = computeData();

			// CONTROLBYTE.
			payload[4] = (byte) (
				// ENH (determined based on address type)
				((addressType == DALIAddressValues.ENHANCED || addressType == DALIAddressValues.ENHANCED_BROADCAST) ? 1 : 0) << 7 & 0x80
				// Silence BUS
				| silenceBus << 6 & 0x40
				// Retry on Failure
				| retryOnFailure << 5 & 0x20
				// Ignore Sequential DTR. Don't change this for standard behaviour
				| ignoreSequentialDTR << 4 & 0x10
				// Repeat Arc / command twice
				| (command.GetRepeatMode() ? 1 : 0) << 3 & 0x08
				// Fade fast
				| fadeFast << 2 & 0x04);

			// DEVICE FAMILY byte.
			payload[5] = (byte) command.GetDeviceFamily();

			// DATA3LSB -- Start Byte for eDALI.
			payload[6] = (command.GetCommandType() == DALICommandValues.EDALI) ? ((byte) command.GetStartByte())
				: (((command.GetDataRequirement())) ? data : (byte) 0);

			// DATA4MSB - Data for e-DALI stores (number of data).
			payload[7] = (command.GetCommandType() == DALICommandValues.EDALI && command.GetDataRequirement()) ? data : 0;

			payload[10] = checksum(payload);

		} else {
			/*** CREATE DATAGRAM PAYLOADS ***/
			payload = new byte[5];
			payload[0] = getModeByte();

			// Command byte for eDALI and raw commands.
			payload[1] = !answer && (command.GetCommandType() == DALICommandValues.EDALI || raw) ? (byte) command.GetValue() : 0;

			// Use the raw address if set. Special commands put their number here, as in SCI3ADR.
			payload[2] = answer ? 0 : (raw ? rawAddress :
				(command.GetCommandType() == DALICommandValues.SPECIAL ? ((byte) command.GetValue()) : computeAddress()));

			payload[3] = answer ? answerValue :
				(raw ? rawValue :
					( // RAW DALI command
						command.GetCommandType() == DALICommandValues.SPECIAL ? data
							: (command.GetCommandType() == DALICommandValues.EDALI ? data : computeData()))); // eDALI Data

			/* Checksum */
			payload[4] = checksum(payload);
		}

		return payload;
	}

	/**
	 * Computes the data byte depending on the connected command and generated mode.
	 * 
	 * @return Data Byte for the current packet.
	 */
	private byte computeData() {
		return (isDirectArc() || command.GetCommandType() == DALICommandValues.SPECIAL) ? data : (byte) command.GetValue();
	}

	/**
	 * Computes the correct address depending on address type, address and command contained within
	 * this packet.
	 * 
	 * @return The byte address that should be used within this packet (enumerated address byte or the
	 *         address byte)
	 */
	private byte computeAddress() {
		if (command.GetCommandType() == DALICommandValues.SPECIAL) {
			return (byte) command.GetValue();
		} else {
			byte address = this.address;
			switch (addressType) {

				case BROADCAST :
					address = Integer.valueOf(0xFE).byteValue(); // Value 0b1111_1110
					break;
				case SHORT :
				case ENHANCED :
					address = (byte) (address << 1 & 0x7E); // Keep bits 1-6, clear bits 0 and 7
					break;

				case GROUP :
					address = (byte) (address << 1 & 0x1E | 0x80); // Set bit 7, keep bits 1-4
					break;

				case ROTARY_GROUP :
					address = (byte) (address << 1 & 0x1FE | 0x80); // Set bit 7, keep bits 1-6
					break;
				case ENHANCED_BROADCAST :
				case ROTARY_GROUP_BROADCAST :
					address = Integer.valueOf(0xFE).byteValue();
				default :
					break;
			}

			return isDirectArc() ? combineBytes(address, (byte) 0b0) : combineBytes(address, (byte) 0b1);
		}
	}

	/**
	 * Generate the Mode byte depending on the given parameters.
	 * 
	 * @return Mode Byte
	 */
	private byte getModeByte() {
		byte mode = 0;
		if (answer) {
			mode = SCIModes.DALI_ANSWER.GetValue();

		} else if (useExtendedMode) {
			// This MCU supports the SCI3 packet format
			mode = SCIModes.EXTENDED_MODE.GetValue();
		} else {
			switch (command.GetCommandType()) {
				case DALI :
				case DEVICE_FAMILY :
				case SPECIAL :
					mode = SCIModes.DALI_COMMAND.GetValue();
					break;
				case SCI3_CONFIUGRATION :
					mode = SCIModes.SCI3_CONFIGURATION.GetValue();
					break;
				case EDALI :
					mode = SCIModes.EDALI_COMMAND.GetValue();
					break;
				default :
					break;
			}
		}

		// Cut off unwanted bits
		mode &= 0b00000111;

		mode |= (byte) (monitorEnable << 7 & 0x80);
		mode |= (byte) (nDALI << 6 & 0x40);
		mode |= (byte) (echo << 5 & 0x20);
		mode |= (byte) (channel << 3 & 0x08);
		return mode;
	}

	/**
	 * Constructs a generic command.
	 */
	public DALIPayloadCommand() {
		answer = false;
		useExtendedMode = true;
	}

	/**
	 * Constructs a generic answer packet.
	 * 
	 * @param answer Answer value
	 */
	public DALIPayloadCommand(byte answer) {
		this.answerValue = answer;
		this.answer = true;
		this.useExtendedMode = false;
	}

	/**
	 * Constructs a command packet for fixed commands - the command enum implies the address and we
	 * provide the data for the command (PWM, Scene#, Store EEPROM)
	 * 
	 * @param command - Command
	 * @param data - Data Byte (Used for PWM, scene number)
	 */
	public DALIPayloadCommand(final DALICommandSet command, final byte data) {
		this.data = data;
		this.command = command;
	}

	/**
	 * Constructs a command packet for a raw 16 bit command with the given parameters.
	 * 
	 * @param command - Command
	 * @param rawAddress - Raw Address high byte (MSB)
	 * @param rawValue - Raw Data low byte (LSB)
	 */
	public DALIPayloadCommand(final DALICommandSet command, final byte rawAddress, final byte rawValue) {
		raw = true;
		// Raw 16 bit commands exist only in the short packet format.
		this.useExtendedMode = false;
		this.rawAddress = rawAddress;
		this.rawValue = rawValue;
		this.command = command;
	}

	/**
	 * Constructs a command packet for a command with the supplied address.
	 * 
	 * @param command - Command
	 * @param target - Target address
	 */
	public DALIPayloadCommand(final DALICommandSet command, final DALITarget target) {
		validateTarget(target);

		if (target.IsAddressSet()) {
			address = target.GetAddress();
		}
		addressType = target.GetAddressType();
		this.command = command;
	}

	/**
	 * Constructs a command packet for a command with the supplied address and data (PWM, scene etc.)
	 * 
	 * @param command - Command
	 * @param target - Target address
	 * @param data - Data Byte (Used for PWM, scene number)
	 */
	public DALIPayloadCommand(final DALICommandSet command, final DALITarget target, final byte data) {
		validateTarget(target);

		if (target.IsAddressSet()) {
			address = target.GetAddress();
		}

		this.addressType = target.GetAddressType();
		this.data = data;
		this.command = command;
	}

	/**
	 * Combines the first byte with the lowest bit of the second byte, which is set at bit position 0.
	 */
	private static byte combineBytes(Byte lhs, Byte rhs) {
		return (byte) (lhs.byteValue() | rhs.byteValue() & 1);
	}

	/**
	 * Computes the checksum of the bytes of the given byte array (DALI protocol specific checksum).
	 * 
	 * @param array Byte array.
	 * @return Checksum
	 */
	private static byte checksum(byte[] array) {
		byte checksum = 0;
		for (byte b : array) {
			checksum ^= b;
		}
		return checksum;
	}

	private static void validateTarget(DALITarget target) {
		// ADDRESS VALIDITY CHECKS
		// validate the address range for the address type.
		switch (target.address_type) {
			case ENHANCED :
			case SHORT :
				if (target.address > 63 || target.address < 0) {
					throw new ShortAddressNotSupported();
				}

				break;
			case GROUP :
				if (target.address > 15 || target.address < 0) {
					throw new GroupAddressNotSupported();
				}

				break;
			case ROTARY_GROUP :
				if (target.address > 31 || target.address < 0) {
					throw new GroupAddressNotSupported();
				}

				break;
			default :

				break;
		}
	}

	/**
	 * Checks wether a command that is sent, is Direct Arc command, which affect changes on the data
	 * byte.
	 * 
	 * @return true on Direct Arc or false if not.
	 */
	private boolean isDirectArc() {
		return command == DALICommands.Standard.CMD_DIRECT_ARC
			|| command == DALICommands.RotaryGroup.CMD_DIRECT_ARC || isDirectArcFast();
	}

	/**
	 * Checks whether a command that was sent, is Direct Arc Fast command, which affect changes on the
	 * data byte.
	 * 
	 * @return true on Direct Arc Fast or false if not.
	 */
	private boolean isDirectArcFast() {
		return command == DALICommands.Standard.CMD_DIRECT_ARC_FAST
			|| command == DALICommands.RotaryGroup.CMD_DIRECT_ARC_FAST;
	}

	// Setter

	/**
	 * Sets the channel and returns true on success and false on error. Set this value only if you have
	 * to deal with more than 1 bus. See MNCP packet documentation for further information.
	 * 
	 * @param channel Channel to be logged in packet. 0 or 1 are only valid values
	 * @return True on success or false on error.
	 */
	public boolean SetChannel(byte channel) {
		if (channel < 0 || channel > 1) {
			return false;
		} else {
			this.channel = (byte) (channel & ((byte) 0b1));
			return true;
		}
	}

	/**
	 * Sets the echo mode for the payload and returns true on success and false on error.
	 * 
	 * @param echo Echo mode. 0 or 1 are only valid values
	 * @return True on success or false on error.
	 */
	public boolean SetEcho(byte echo) {
		if (echo < 0 || echo > 1) {
			return false;
		} else {
			this.echo = (byte) (echo & ((byte) 0b1));
			return true;
		}
	}

	/**
	 * Sets the fade fast flag, which is only accepted for Direct Arc commands, and returns true on
	 * success and false on error. If a fast fade is wanted, set the fade fast parameter to 1. In both
	 * cases, use the Direct Arc command.
	 * 
	 * @param fadeFast Fade time mode (0 = Slow Fade, 1 = Fast Fade)
	 * @return True on success or false on error.
	 */
	public boolean SetFadeFast(byte fadeFast) {
		if (!isDirectArc() || fadeFast < 0 || fadeFast > 1) {
			return false;
		} else {
			this.fadeFast = (byte) (fadeFast & (0b1));
			return true;
		}
	}

	/**
	 * <p>
	 * Sets the ignore sequential DTR bit of the control byte, which can be utilized to override
	 * sequential DTR commands. Only 0 and 1 are valid values.
	 * </p>
	 * 
	 * @param ignoreSequentialDTROnExecution - the value for whether or not the payload should be
	 *      	executed as sequential DTR commands.
	 * @return a {@code true} value if the set was successful and a {@code false} value if the set was
	 *      	not successful.
	 */
	public boolean SetIgnoreSequentialDTROnExecution(byte ignoreSequentialDTROnExecution) {
		if ((ignoreSequentialDTROnExecution < 0) || (ignoreSequentialDTROnExecution > 1)) {
			return false;
		} else {
			this.ignoreSequentialDTR = ignoreSequentialDTROnExecution;
			return true;
		}
	}

	/**
	 * Sets the monitor enable bit in byte 0 of the packet and returns a {@code true} if successful and
	 * {@code false} if the flag was not successfully set.
	 * 
	 * @param monitorEnable
	 *      	Set to 1 to issue this command to all Monitors of all channels
	 * @return a {@code true} value if the set was successful and a {@code false} value if the set was
	 *      	not successful.
	 */
	public boolean SetMonitorEnable(byte monitorEnable) {
		if ((monitorEnable < 0) || (monitorEnable > 1)) {
			return false;
		} else {
			this.monitorEnable = (byte) (monitorEnable & (0b1));
			return true;
		}
	}

	/**
	 * Sets the nDALI flag in this packet and returns true on success and false if the value is not
	 * 0 or 1.
	 * 
	 * @param nDali
	 *      	This bit forces this packet to be routed over DALI. It doesn't have an influence if
	 *      	NetworkRouting is active. The packet is only routed by generating a second packet
	 *      	to the DALI Master. nDali have to be set to 0 in order to send the packet by RS-485
	 *      	to the DALI Master
	 * @return True on success or false on error.
	 */
	public boolean SetNDALI(byte nDali) {
		if (nDali < 0 || nDali > 1) {
			return false;
		} else {
			this.nDALI = (byte) (nDali & (0b1));
			return true;
		}
	}

	/**
	 * Sets whether or not the packet should retry if it has failed or not. Returns a {@code true} value
	 * if the given setting was successful.
	 * 
	 * @param retryOnFailureOnExecution
	 *      	Set to 0 to avoid re-sending messages after failure of the command.
	 * @return a {@code true} value if the set was successful and a {@code false} value if the set was
	 *      	not successful.
	 */
	public boolean SetRetryOnFailureOnExecution(byte retryOnFailureOnExecution) {
		if (retryOnFailureOnExecution < 0 || retryOnFailureOnExecution > 1) {
			return false;
		} else {
			this.retryOnFailure = retryOnFailureOnExecution;
			return true;
		}
	}

	/**
	 * Sets whether or not the payload should silence the bus from operating.
	 * 
	 * @param silenceBusOnExecution
	 *      	Set to 1 to ensure that no other DALI packet arrives at execution time of this
	 *      	command.
	 * @return a {@code true} value if the set was successful and a {@code false} value if the set was
	 *      	not successful.
	 */
	public boolean SetSilenceBusOnExecution(byte silenceBusOnExecution) {
		if (silenceBusOnExecution < 0 || silenceBusOnExecution > 1) {
			return false;
		} else {
			this.silenceBus = silenceBusOnExecution;
			return true;
		}
	}

	/**
	 * Sets whether or not the packets should utilize the extended mode. If the extended mode is
	 * <b>enabled</b> then the packet will use the extended mode, otherwise the short 5 byte packet
	 * format is generated.
	 * 
	 * @param extendedMode
	 *      	The value for determining whether or not the packet utilize extended mode
	 */
	public void SetUseExtendedMode(boolean extendedMode) {
		this.useExtendedMode = extendedMode;
	}
}
