/*
 * Possible scene states, returned by SceneItem.GetSceneStatus and passed to status callbacks.
 */
package com.zentaro.framework.scene.enums;

public enum SceneStatus
{
	ACTIVE, INACTIVE, UNKNOWN;
}
