/*
 * Command codes sent as single bytes, each constant holding its wire value.
 */
package com.zentaro.mncp.control.enums;

public enum CommandType {
	CHECK_FOR_NEW(0), ADDRESS_NEW_DEVICES(1), REFRESH_FROM_TARGET(2), IDENTIFY_TARGET(3), RESTORE_TARGET(4),
	DELETE_TARGET(5), DESTROY_TARGET(6), CURRENT_COMMAND(7), MOVE_ADDRESS(8), SWAP_ADDRESS(9),
	CHANGE_ADDRESS_RANGE(10), CREATE_GROUP(11), REMOVE_GROUP(12), ADD_REMOVE_TARGET_TO_FROM_GROUP(13),
	CREATE_SCENE(14), REMOVE_SCENE(15), UPDATE_SCENE(16), NO_COMMAND(255);

	private int value;

	private CommandType(int value) {
		this.value = value;
	}

	/**
	 * The narrowing cast makes NO_COMMAND's 255 come back as byte -1, that is 0xFF.
	 */
	public final byte GetValue() {
		return (byte) this.value;
	}
}
