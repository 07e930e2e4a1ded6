package com.zentaro.mncp.control;

import com.zentaro.mncp.control.enums.CommandType;
import com.zentaro.mncp.control.enums.DestinationRange;
import com.zentaro.mncp.control.enums.GroupOperation;
import com.zentaro.mncp.control.enums.OperationType;
import com.zentaro.mncp.control.enums.SceneRemoval;
import com.zentaro.mncp.control.enums.TargetInformationType;
import com.zentaro.mncp.control.enums.TargetType;
import com.zentaro.mncp.control.exceptions.InvalidDestinationAddress;
import com.zentaro.mncp.control.exceptions.InvalidDestinationRange;
import com.zentaro.mncp.control.exceptions.InvalidGroupAddress;
import com.zentaro.mncp.control.exceptions.InvalidGroupOperation;
import com.zentaro.mncp.control.exceptions.InvalidSceneIndex;
import com.zentaro.mncp.control.exceptions.InvalidSceneLevel;
import com.zentaro.mncp.control.exceptions.InvalidSceneRemoval;
import com.zentaro.mncp.control.exceptions.InvalidSourceAddress;
import com.zentaro.mncp.control.exceptions.MissingTargetInformation;
import com.zentaro.mncp.control.exceptions.OperationNotSupported;

import java.util.ArrayList;
import java.util.List;

/**
 * Control payload.
 */
public final class ControlPayloadCommand {
	/**
	 * Generates the command payload for a command.
	 * 
	 * @return The command payload for a command.
	 * @exception OperationNotSupported
	 *                Payload and command is not supported.
	 * @exception MissingTargetInformation
	 *                Target information is missing for the command.
	 * @exception InvalidGroupAddress
	 *                Group address is invalid for the operation and command.
	 * @exception InvalidSceneIndex
	 *                Scene index is invalid for the operation and command.
	 * @exception InvalidDestinationAddress
	 *                Destination address is invalid for the operation and command.
	 * @exception InvalidDestinationRange
	 *                Destination range is invalid for the operation and command.
	 * @exception InvalidSourceAddress
	 *                Source address is invalid for the operation and command.
	 * @exception InvalidGroupOperation
	 *                Group operation is invalid for the operation and command.
	 * @exception InvalidSceneLevel
	 *                Scene level is invalid for the operation and command.
	 * @exception InvalidSceneRemoval
	 *                Scene removal is invalid for the operation and command.
	 *
	 */
	public final byte[] GeneratePayload() {
		// Starts a new list on every call, so repeated calls rebuild from the current fields
		// instead of appending. Layout: byte 0 is the operation, byte 1 the validated command,
		// bytes 2-3 the target, then only the fields the command uses, padded with 0xFF to 8
		// bytes.
		payload = new ArrayList<Byte>();

		payload.add(Byte.valueOf(operation.GetValue()));

		// Whether a command is valid depends on the target as well. An unsupported pair fails
		// here, before any optional field is checked.
		ControlPayloadValidateCommand command_validate = new ControlPayloadValidateCommand(command, target);

		if (!command_validate.valid_byte)
			throw new OperationNotSupported();

		payload.add(command_validate.validated_command);
		// A null target fails here with NullPointerException. No constructor rejects it.
		payload.add(target.GetProccessedTarget()[0]);
		payload.add(target.GetProccessedTarget()[1]);

		// Every optional field below follows the same rule. It is required and range-checked for
		// the commands that use it, and raises OperationNotSupported if set for any other command.
		// The order of these blocks fixes the byte order.
		if (command == CommandType.REFRESH_FROM_TARGET || command == CommandType.RESTORE_TARGET) {
			if (targetInformation == null)
				throw new MissingTargetInformation();

			payload.add(targetInformation.GetValue());
		} else if (targetInformation != null)
			throw new OperationNotSupported();

		// address is reused as destination address, group number or scene index, depending on the
		// command.
		if (command == CommandType.MOVE_ADDRESS || command == CommandType.SWAP_ADDRESS) {
			if (address == null || address < 0 || address > 127)
				throw new InvalidDestinationAddress();

			payload.add(address.byteValue());
		} else if (command == CommandType.CREATE_GROUP) {
			if (address == null)
				throw new InvalidGroupAddress();
			else if ((address < 0 || address > 15) && !(operation == OperationType.START && address == 255))
				throw new InvalidGroupAddress();

			// 255 passes only with START. byteValue() keeps the low 8 bits, so it is sent as 0xFF.
			payload.add(address.byteValue());
		} else if (command == CommandType.ADD_REMOVE_TARGET_TO_FROM_GROUP) {
			if (address == null || address < 0 || address > 15)
				throw new InvalidGroupAddress();

			payload.add(address.byteValue());
		} else if (command == CommandType.CREATE_SCENE) {
			if (address == null)
				throw new InvalidSceneIndex();
			else if ((address < 0 || address > 15) && !(operation == OperationType.START && address == 255))
				throw new InvalidSceneIndex();

			// As for CREATE_GROUP, 255 is accepted only with START and is sent as 0xFF.
			payload.add(address.byteValue());
		} else if (command == CommandType.UPDATE_SCENE || command == CommandType.REMOVE_SCENE) {
			if (address == null || address < 0 || address > 15)
				throw new InvalidSceneIndex();

			payload.add(address.byteValue());
		} else if (address != null)
			throw new OperationNotSupported();

		if (command == CommandType.CHANGE_ADDRESS_RANGE) {
			if (destinationRange == null)
				throw new InvalidDestinationRange();

			payload.add(destinationRange.GetValue());
		} else if (destinationRange != null)
			throw new OperationNotSupported();

		if (command == CommandType.RESTORE_TARGET) {
			// A missing source address is sent as 0xFF, the same byte as an explicit 255.
			if (sourceAddress == null)
				payload.add(Byte.valueOf((byte) 0xFF));
			else {
				if (sourceAddress < 0 || (sourceAddress > 127 && sourceAddress != 255))
					throw new InvalidSourceAddress();

				payload.add(sourceAddress.byteValue());
			}
		} else if (sourceAddress != null)
			throw new OperationNotSupported();

		if (command == CommandType.ADD_REMOVE_TARGET_TO_FROM_GROUP) {
			if (groupOperation == null)
				throw new InvalidGroupOperation();

			payload.add(groupOperation.GetValue());
		} else if (groupOperation != null)
			throw new OperationNotSupported();

		if (command == CommandType.UPDATE_SCENE) {
			if (sceneLevel == null || sceneLevel < 0 || sceneLevel > 255)
				throw new InvalidSceneLevel();

			// Levels above 127 become negative bytes with the same bits, e.g. 200 is sent as -56
			// (0xC8).
			payload.add(sceneLevel.byteValue());
		} else if (sceneLevel != null)
			throw new OperationNotSupported();

		// sceneRemoval is carried by REMOVE_GROUP; no scene command accepts it.
		if (command == CommandType.REMOVE_GROUP) {
			if (sceneRemoval == null)
				throw new InvalidSceneRemoval();

			payload.add(sceneRemoval.GetValue());
		} else if (sceneRemoval != null)
			throw new OperationNotSupported();

		// No command adds more than two optional fields, so at most 6 bytes are used and the
		// result is always exactly 8. Example: a command with no optional field gives 4 bytes plus
		// four 0xFF.
		while (payload.size() < 8)
			payload.add(Byte.valueOf((byte) 0xFF));

		byte[] arr = new byte[payload.size()];

		for (int i = 0; i < arr.length; i++)
			arr[i] = payload.get(i).byteValue();

		return arr;
	}

	/**
	 * Constructs the basic payload for a control command.
	 * 
	 * @param operation
	 *            Operation type.
	 * @param command
	 *            Command type.
	 */
	public ControlPayloadCommand(OperationType operation, CommandType command) {
		// NO_TARGET with 0xFF, and every optional field stays null. Only commands that need none
		// of them will generate a payload.
		this.operation = operation;
		this.command = command;
		this.target = new ControlPayloadValidateTarget(TargetType.NO_TARGET, 0xFF);
	}

	/**
	 * Constructs a payload for a control command.
	 * 
	 * @param operation
	 *            Operation type.
	 * @param command
	 *            Command type.
	 * @param target
	 *            Destination target address.
	 */
	public ControlPayloadCommand(OperationType operation, CommandType command, ControlPayloadValidateTarget target) {
		// No validation happens in any constructor. Bad combinations are reported only when
		// GeneratePayload() runs.
		this.operation = operation;
		this.command = command;
		this.target = target;
	}

	/**
	 * Constructs a payload for a control command.
	 * 
	 * @param operation
	 *            Operation type.
	 * @param command
	 *            Command type.
	 * @param target
	 *            Destination target address.
	 * @param address
	 *            Primary command address.
	 */
	public ControlPayloadCommand(OperationType operation, CommandType command, ControlPayloadValidateTarget target,
			int address) {
		this.operation = operation;
		this.command = command;
		this.target = target;
		// Checked against the command in GeneratePayload(): 0-127 for move or swap, 0-15 for
		// groups and scenes.
		this.address = address;
	}

	/**
	 * Constructs a payload for a control command.
	 * 
	 * @param operation
	 *            Operation type.
	 * @param command
	 *            Command type.
	 * @param target
	 *            Destination target address.
	 * @param address
	 *            Primary command address.
	 * @param scene_level
	 *            Scene level.
	 */
	public ControlPayloadCommand(OperationType operation, CommandType command, ControlPayloadValidateTarget target,
			int address, int scene_level) {
		this.operation = operation;
		this.command = command;
		this.target = target;
		this.address = address;
		// Only UPDATE_SCENE accepts a scene level; there address is the scene index.
		this.sceneLevel = scene_level;
	}

	/**
	 * Constructs a payload for a control command.
	 *
	 * @param operation
	 *            Operation type.
	 * @param command
	 *            Command type.
	 * @param target
	 *            Destination target address.
	 * @param destination_range
	 *            Destination range for changing the target address range.
	 */
	public ControlPayloadCommand(OperationType operation, CommandType command, ControlPayloadValidateTarget target,
			DestinationRange destination_range) {
		this.operation = operation;
		this.command = command;
		this.target = target;
		this.destinationRange = destination_range;
	}

	/**
	 * Constructs a payload for a control command.
	 * 
	 * @param operation
	 *            Operation type.
	 * @param command
	 *            Command type.
	 * @param target
	 *            Destination target address.
	 * @param group_operation
	 *            Group operation.
	 * @param group_number
	 *            Group number.
	 */
	public ControlPayloadCommand(OperationType operation, CommandType command, ControlPayloadValidateTarget target,
			GroupOperation group_operation, int group_number) {
		this.operation = operation;
		this.command = command;
		this.target = target;
		this.groupOperation = group_operation;
		// The group number shares the address field, so it is range-checked and sent as the group
		// address.
		this.address = group_number;
	}

	/**
	 * Constructs a payload for a control command.
	 * 
	 * @param operation
	 *            Operation type.
	 * @param command
	 *            Command type.
	 * @param target
	 *            Destination target address.
	 * @param scene_removal
	 *            Scene removal action.
	 */
	public ControlPayloadCommand(OperationType operation, CommandType command, ControlPayloadValidateTarget target,
			SceneRemoval scene_removal) {
		this.operation = operation;
		this.command = command;
		this.target = target;
		this.sceneRemoval = scene_removal;
	}

	/**
	 * Constructs a payload for a control command.
	 * 
	 * @param operation
	 *            Operation type.
	 * @param command
	 *            Command type.
	 * @param target
	 *            Destination target address.
	 * @param information
	 *            Source target information.
	 */
	public ControlPayloadCommand(OperationType operation, CommandType command, ControlPayloadValidateTarget target,
			TargetInformationType information) {
		this.operation = operation;
		this.command = command;
		this.target = target;
		this.targetInformation = information;
	}

	/**
	 * Constructs a payload for a control command.
	 * 
	 * @param operation
	 *            Operation type.
	 * @param command
	 *            Command type.
	 * @param target
	 *            Destination target address.
	 * @param information
	 *            Source target information.
	 * @param source_address
	 *            Source target address.
	 */
	public ControlPayloadCommand(OperationType operation, CommandType command, ControlPayloadValidateTarget target,
			TargetInformationType information, int source_address) {
		this.operation = operation;
		this.command = command;
		this.target = target;
		// Only RESTORE_TARGET accepts a source address. Without this constructor it is sent as
		// 0xFF.
		this.sourceAddress = source_address;
		this.targetInformation = information;
	}

	/**
	 * Command payload that contains the current command.
	 */
	private List<Byte> payload;

	/**
	 * The command operation.
	 */
	private OperationType operation;

	/**
	 * The command type.
	 */
	private CommandType command;

	/**
	 * Validated target address.
	 */
	private ControlPayloadValidateTarget target;

	/**
	 * Address
	 */
	private Integer address = null;

	/**
	 * Destination address range.
	 */
	private DestinationRange destinationRange;

	/**
	 * Source address.
	 */
	private Integer sourceAddress = null;

	/**
	 * Target information type.
	 */
	private TargetInformationType targetInformation;

	/**
	 * Group operation to perform.
	 */
	private GroupOperation groupOperation;

	/**
	 * Scene removal action.
	 */
	private SceneRemoval sceneRemoval;

	/**
	 * Scene light level (0 - 255).
	 */
	private Integer sceneLevel = null;

	/**
	 * Whether this control payload command requires an admin password to proccess.
	 * 
	 * @return true if this command requires an admin password to proccess;
	 *         otherwise false.
	 */
	public final boolean RequiresAdminPassword() {
		// True only for START or STOP of the commands listed below. Any other operation never
		// needs an admin password.
		boolean result = false;

		if (operation == OperationType.START || operation == OperationType.STOP) {
			switch (command) {
			case RESTORE_TARGET:
			case DELETE_TARGET:
			case CREATE_GROUP:
			case DESTROY_TARGET:
			case MOVE_ADDRESS:
			case SWAP_ADDRESS:
			case CHANGE_ADDRESS_RANGE:
			case REMOVE_GROUP:
			case ADD_REMOVE_TARGET_TO_FROM_GROUP:
			case ADDRESS_NEW_DEVICES:
			case CREATE_SCENE:
			case REMOVE_SCENE:
			case UPDATE_SCENE:
				result = true;
				break;
			default:
				break;
			}
		}

		return result;
	}
}
