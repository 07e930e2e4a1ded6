/*
 * Checks whether a command byte may be sent with a given target type byte. The outcome goes in
 * valid_byte and the command's byte value in validated_command. One constructor first looks the
 * raw command byte up among the CommandType values. The other takes an already built
 * ControlPayloadValidateTarget and checks its type. Both fill the public fields once, and callers
 * read them afterwards.
 */
package com.zentaro.mncp.control;

import com.zentaro.mncp.control.enums.CommandType;
import com.zentaro.mncp.control.enums.TargetType;

public class ControlPayloadValidateCommand {
	public byte validated_command;
	public boolean valid_byte = false;

	/**
	 * Each group of commands allows a fixed set of target types, and any other type clears
	 * valid_byte. For example, MOVE_ADDRESS with SINGLE_DALI_GROUP (0x01) fails because it only
	 * allows SINGLE_DALI_ADDRESS (0x00).
	 */
	private void validateCommand(CommandType cmd, byte targetByte) {
		valid_byte = true;
		switch (cmd) {
			// target must be no_target
			case ADDRESS_NEW_DEVICES:
			case CHECK_FOR_NEW:
			case CURRENT_COMMAND:
				if (targetByte != TargetType.NO_TARGET.GetValue())
					valid_byte = false;
				break;
			// target must not be no_target or broadcast
			case REFRESH_FROM_TARGET:
			case RESTORE_TARGET:
				if (TargetType.BROADCAST.GetValue() == targetByte || TargetType.NO_TARGET.GetValue() == targetByte)
					valid_byte = false;
				break;

			// target must not be no_target
			case DELETE_TARGET:
			case DESTROY_TARGET:
			case IDENTIFY_TARGET:				
				if (targetByte == TargetType.NO_TARGET.GetValue())
					valid_byte = false;
				break;
			case CHANGE_ADDRESS_RANGE:
			case MOVE_ADDRESS:
			case SWAP_ADDRESS:
			case CREATE_GROUP:
			case ADD_REMOVE_TARGET_TO_FROM_GROUP:
				if (targetByte != TargetType.SINGLE_DALI_ADDRESS.GetValue())
					valid_byte = false;
				break;
			case REMOVE_GROUP:
			case CREATE_SCENE:
			case REMOVE_SCENE:			
				if (targetByte != TargetType.SINGLE_DALI_GROUP.GetValue())
					valid_byte = false;
				break;
			case UPDATE_SCENE:
				if (targetByte != TargetType.SINGLE_DALI_GROUP.GetValue()
					&& targetByte != TargetType.SINGLE_DALI_ADDRESS.GetValue())
					valid_byte = false;
				break;
			// NO_COMMAND accepts any target and leaves valid_byte true.
			case NO_COMMAND:
			default:
				break;
		}
		// This is set whether or not the check passed, so callers must test valid_byte before
		// using it.
		validated_command = cmd.GetValue();
	}

	public ControlPayloadValidateCommand(byte commandByte, byte targetByte) {
		valid_byte = false;
		// An unknown command byte matches no constant, so valid_byte stays false and
		// validated_command is never assigned.
		for (CommandType cmd : CommandType.values()) {
			if (commandByte == cmd.GetValue()) {
				valid_byte = true;
				validateCommand(cmd, targetByte);
				break;
			}
		}
	}

	public ControlPayloadValidateCommand(CommandType cmd, ControlPayloadValidateTarget target) {
		validateCommand(cmd, target.target_type.GetValue());
	}
}
