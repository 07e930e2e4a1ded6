/*
 * Callback delivering an I/O response, an array of changed scene items and a database status.
 * Scene's list, status-change and settings-change queries accept it.
 */
package com.zentaro.framework.scene.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.transport.IOResponse;

public interface QuerySceneSettingsChangeCallback
{
	void MethodToCallback(IOResponse response, SceneItem[] changed_scene,
			DatabaseStatus status);
}
