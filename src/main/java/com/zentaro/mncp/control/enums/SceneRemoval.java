/*
 * Scene removal modes; each value is narrowed to a byte once, in the constructor, and stored.
 */
package com.zentaro.mncp.control.enums;

public enum SceneRemoval {
	ERROR_ON_SCENE_OWNERSHIP(0x00), REMOVE_ALL_OWNED_SCENES(0x01);

	private final byte value;

	private SceneRemoval(int value) {
		this.value = (byte) value;
	}

	public final byte GetValue() {
		return this.value;
	}
}
