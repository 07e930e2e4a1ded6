package com.zentaro.mncp.control;

import com.zentaro.mncp.control.enums.CommandType;
import com.zentaro.mncp.control.enums.DestinationRange;
import com.zentaro.mncp.control.enums.GroupOperation;
import com.zentaro.mncp.control.enums.ResponseCodeType;
import com.zentaro.mncp.control.enums.SceneRemoval;
import com.zentaro.mncp.control.enums.TargetInformationType;

/**
 * Control response payload.
 */
public class ControlPayloadResponse {
	/**
	 * Invalid integer constant.
	 */
	public static final int INVALID_INTEGER = -1;

	/**
	 * Gets the response code.
	 * 
	 * @return The response code.
	 */
	public int GetResponseCode() {
		return response_code;
	}

	/**
	 * Gets the command code.
	 * 
	 * @return The command code.
	 */
	public int GetCommand() {
		return command;
	}

	/**
	 * Gets the current command index.
	 * 
	 * @return The current command index.
	 */
	public int GetCurrentCommandIndex() {
		return index;
	}

	/**
	 * Gets the current command total.
	 * 
	 * @return The current command total.
	 */
	public int GetCurrentCommandTotal() {
		return total;
	}

	/**
	 * Gets the information.
	 * 
	 * @return The information.
	 */
	public int GetInformation() {
		return information;
	}

	/**
	 * Gets the destination address.
	 * 
	 * @return The destination address.
	 */
	public int GetDestinationAddress() {
		return destination_address;
	}

	/**
	 * Gets the destination range.
	 * 
	 * @return The destination range.
	 */
	public int GetDestinationRange() {
		return destination_range;
	}

	/**
	 * Gets the source address.
	 * 
	 * @return The source address.
	 */
	public int GetSourceAddress() {
		return source_address;
	}

	/**
	 * Gets the scene level.
	 * 
	 * @return The scene level.
	 */
	public int GetSceneLevel() {
		return scene_level;
	}

	/**
	 * Gets the group operation.
	 * 
	 * @return The group operation.
	 */
	public int GetGroupOperation() {
		return group_operation;
	}

	/**
	 * Gets the group address.
	 * 
	 * @return The group address.
	 */
	public int GetGroupAddress() {
		return group_address;
	}

	/**
	 * Gets the scene removal.
	 * 
	 * @return The scene removal.
	 */
	public int GetSceneRemoval() {
		return scene_removal;
	}

	/**
	 * Gets the scene index.
	 * 
	 * @return The scene index.
	 */
	public int GetSceneIndex() {
		return scene_index;
	}

	/**
	 * Whether this response payload meets the packet size requirements.
	 * 
	 * @return true if this response payload meets the packet size requirements;
	 *         otherwise false.
	 */
	public boolean IsValidLength() {
		return validLength;
	}

	/**
	 * Whether this response payload is valid.
	 * 
	 * @return true if this response payload is valid; otherwise false.
	 */
	public boolean IsValidPacket() {
		return valid_packet;
	}

	/**
	 * Response code of the command.
	 */
	public int response_code;

	/**
	 * Validated command.
	 */
	public int command;

	/**
	 * Target address that the command is operating on.
	 */
	public ControlPayloadValidateTarget target;

	/**
	 * Current command index.
	 */
	public int index;

	/**
	 * Current command total.
	 */
	public int total;

	/**
	 * Target information type of the response.
	 */
	public int information;

	/**
	 * Destination address for a command.
	 */
	public int destination_address;

	/**
	 * Destination address range.
	 */
	public int destination_range;

	/**
	 * Source address of a device to restore.
	 */
	public int source_address;

	/**
	 * Scene level (0 - 255) for the specified target and scene.
	 */
	public int scene_level;

	/**
	 * Group address associated with a command.
	 */
	public int group_address;

	/**
	 * The group operation to perform.
	 */
	public int group_operation;

	/**
	 * Scene removal action specified by the command.
	 */
	public int scene_removal;

	/**
	 * Scene index.
	 */
	public int scene_index;

	/**
	 * Whether the response payload meets packet size requirements.
	 */
	private boolean validLength;

	/**
	 * Whether the response payload was considered valid.
	 */
	public boolean valid_packet;

	/**
	 * Parses the data in the response payload so it can easily be read.
	 * 
	 * @param w_data
	 *            Data.
	 */
	public ControlPayloadResponse(byte[] w_data) {
		// Parsing does not throw on bad fields. It clears valid_packet and sets the field to
		// INVALID_INTEGER, so callers must check IsValidPacket() before using any value.
		valid_packet = true;
		validLength = true;

		// For short input both flags are false, target stays null and every int field keeps 0, not
		// INVALID_INTEGER. A null array throws NullPointerException here.
		if (w_data.length < 8) {
			valid_packet = false;
			validLength = false;

			return;
		}

		// Must run after valid_packet is set true, because it may clear the flag. An unknown code
		// is replaced by COMMAND_COMPLETED_WITH_ERRORS.
		response_code = validateResponseCode(w_data[0]);

		target = new ControlPayloadValidateTarget(new byte[] { w_data[2], w_data[3] });

		if (!target.valid_packet)
			valid_packet = false;

		// The command is checked against the target type from bytes 2-3, so the target has to be
		// parsed first.
		ControlPayloadValidateCommand cmd = new ControlPayloadValidateCommand(w_data[1], target.target_type.GetValue());

		if (!cmd.valid_byte)
			valid_packet = false;

		// Kept even when invalid, so the field checks below still branch on it.
		command = cmd.validated_command;

		// Read without masking, so a byte of 0x80 or more gives a negative index or total.
		index = w_data[4];
		total = w_data[5];

		// These commands use byte 6, byte 7 or both. Any other command must pad both bytes with
		// 0xFF.
		if (command == CommandType.REFRESH_FROM_TARGET.GetValue() || command == CommandType.MOVE_ADDRESS.GetValue()
				|| command == CommandType.SWAP_ADDRESS.GetValue()
				|| command == CommandType.CHANGE_ADDRESS_RANGE.GetValue()
				|| command == CommandType.REMOVE_GROUP.GetValue() || command == CommandType.RESTORE_TARGET.GetValue()
				|| command == CommandType.CREATE_GROUP.GetValue() || command == CommandType.REMOVE_GROUP.GetValue()
				|| command == CommandType.ADD_REMOVE_TARGET_TO_FROM_GROUP.GetValue()
				|| command == CommandType.CREATE_SCENE.GetValue() || command == CommandType.REMOVE_SCENE.GetValue()
				|| command == CommandType.UPDATE_SCENE.GetValue()) {
			// The three excluded commands fill byte 7 as well, so it is not required to be 0xFF
			// for them.
			if (command != CommandType.ADD_REMOVE_TARGET_TO_FROM_GROUP.GetValue()
					&& command != CommandType.RESTORE_TARGET.GetValue()
					&& command != CommandType.UPDATE_SCENE.GetValue()) {
				if (w_data[7] != (byte) 0xFF)
					valid_packet = false;
			}
		} else if (w_data[6] != (byte) 0xFF || w_data[7] != (byte) 0xFF)
			valid_packet = false;

		// Byte 6 is read as information, destination address, range, group address, scene index or
		// scene removal, depending on the command. Byte 7 is read as source address, group
		// operation or scene level.
		information = parseInformation(w_data);

		// For CHANGE_ADDRESS_RANGE, byte 6 is a destination address only when the response is
		// COMPLETED. Otherwise parseDestinationRange reads it as a range.
		if ((command == CommandType.CHANGE_ADDRESS_RANGE.GetValue()
				&& response_code == ResponseCodeType.COMPLETED.GetValue())
				|| command == CommandType.MOVE_ADDRESS.GetValue() || command == CommandType.SWAP_ADDRESS.GetValue()) {
			// Masked to 0-255, so any value above 127 marks the packet invalid.
			destination_address = w_data[6] & 0xFF;

			if (destination_address < 0 || destination_address > 127) {
				valid_packet = false;
				destination_address = INVALID_INTEGER;
			}
		} else
			destination_address = INVALID_INTEGER;

		destination_range = parseDestinationRange(w_data);

		if (command == CommandType.CREATE_GROUP.GetValue() || command == CommandType.ADD_REMOVE_TARGET_TO_FROM_GROUP.GetValue()) {
			group_address = w_data[6] & 0xFF;

			if (group_address < 0 || group_address > 15) {
				valid_packet = false;
				group_address = INVALID_INTEGER;
			}
		} else
			group_address = INVALID_INTEGER;

		group_operation = parseGroupOperation(w_data);

		if (command == CommandType.RESTORE_TARGET.GetValue()) {
			source_address = w_data[7] & 0xFF;

			// 255 is allowed alongside 0-127, matching the 0xFF sent when no source address is
			// given.
			if ((source_address < 0 || source_address > 127) && source_address != 255) {
				valid_packet = false;
				source_address = INVALID_INTEGER;
			}
		} else
			source_address = INVALID_INTEGER;

		if (command == CommandType.CREATE_SCENE.GetValue() || command == CommandType.REMOVE_SCENE.GetValue()
				|| command == CommandType.UPDATE_SCENE.GetValue()) {
			scene_index = w_data[6] & 0xFF;

			if (scene_index < 0 || scene_index > 15) {
				valid_packet = false;
				scene_index = INVALID_INTEGER;
			}
		} else
			scene_index = INVALID_INTEGER;

		if (command == CommandType.UPDATE_SCENE.GetValue()) {
			// After masking, every byte value 0-255 is a valid level.
			scene_level = w_data[7] & 0xFF;

			if (scene_level < 0 || scene_level > 255) {
				valid_packet = false;
				scene_level = INVALID_INTEGER;
			}
		} else
			scene_level = INVALID_INTEGER;

		scene_removal = parseSceneRemoval(w_data);
	}

	/**
	 * Validates the response code.
	 * 
	 * @param response_data
	 *            Response data.
	 * @return The validated response code.
	 */
	private byte validateResponseCode(byte response_data) {
		byte result = response_data;

		boolean valid = false;

		ResponseCodeType[] codes = ResponseCodeType.values();

		for (ResponseCodeType code : codes) {
			if (response_data == code.GetValue()) {
				valid = true;
				break;
			}
		}

		if (!valid) {
			valid_packet = false;
			result = ResponseCodeType.COMMAND_COMPLETED_WITH_ERRORS.GetValue();
		}

		return result;
	}

	/**
	 * Parses the information.
	 * 
	 * @param information_data
	 *            Information data.
	 * @return The parsed in the information.
	 */
	private int parseInformation(byte[] information_data) {
		int information = INVALID_INTEGER;

		if (command == CommandType.REFRESH_FROM_TARGET.GetValue() || command == CommandType.RESTORE_TARGET.GetValue()) {
			// Not masked, so the byte is compared as a signed value.
			information = information_data[6];

			boolean valid = false;

			TargetInformationType[] values = TargetInformationType.values();

			for (TargetInformationType value : values) {
				if (information == value.GetValueInt()) {
					valid = true;
					break;
				}
			}

			if (!valid) {
				valid_packet = false;
				information = INVALID_INTEGER;
			}
		}

		return information;
	}

	/**
	 * Parses the destination range.
	 * 
	 * @param destination_range_data
	 *            The destination range data.
	 * @return The parsed destination range.
	 */
	private int parseDestinationRange(byte[] destination_range_data) {
		int range = INVALID_INTEGER;

		if (command == CommandType.CHANGE_ADDRESS_RANGE.GetValue()
				&& response_code != ResponseCodeType.COMPLETED.GetValue()) {
			// The signed byte is matched first, and the masked value is returned only if it
			// matches. For example, 0xFF is compared as -1 but returned as 255.
			range = destination_range_data[6];

			boolean valid = false;

			DestinationRange[] values = DestinationRange.values();

			for (DestinationRange value : values) {
				if (range == value.GetValue()) {
					valid = true;
					break;
				}
			}

			if (!valid) {
				valid_packet = false;
				range = INVALID_INTEGER;
			} else
				range = destination_range_data[6] & 0xFF;
		}

		return range;
	}

	/**
	 * Parses the group operation.
	 * 
	 * @param group_operation_data
	 *            The group operation data.
	 * @return The parsed in the group operation.
	 */
	private int parseGroupOperation(byte[] group_operation_data) {
		int operation = INVALID_INTEGER;

		if (command == CommandType.ADD_REMOVE_TARGET_TO_FROM_GROUP.GetValue()) {
			// Same as the range: matched signed, returned masked to 0-255.
			operation = group_operation_data[7];

			boolean valid = false;

			GroupOperation[] values = GroupOperation.values();

			for (GroupOperation value : values) {
				if (operation == value.GetValue()) {
					valid = true;
					break;
				}
			}

			if (!valid) {
				valid_packet = false;
				operation = INVALID_INTEGER;
			} else
				operation = group_operation_data[7] & 0xFF;
		}

		return operation;
	}

	/**
	 * Parses the scene removal.
	 * 
	 * @param scene_removal_data
	 *            The scene removal data.
	 * @return The parsed in the scene removal.
	 */
	private int parseSceneRemoval(byte[] scene_removal_data) {
		int scene_removal = INVALID_INTEGER;

		if (command == CommandType.REMOVE_GROUP.GetValue()) {
			// Masked before matching, so it is compared as a value from 0 to 255.
			scene_removal = scene_removal_data[6] & 0xFF;

			boolean valid = false;

			SceneRemoval[] values = SceneRemoval.values();

			for (SceneRemoval value : values) {
				if (value.GetValue() == scene_removal) {
					valid = true;
					scene_removal = value.GetValue();
					break;
				}
			}

			if (!valid) {
				valid_packet = false;
				scene_removal = INVALID_INTEGER;
			}
		}

		return scene_removal;
	}
}
