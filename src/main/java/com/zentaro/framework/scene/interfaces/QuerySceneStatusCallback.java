/*
 * Callback delivering an I/O response, a scene status value and a database status;
 * SceneItem.QuerySceneStatus accepts it.
 */
package com.zentaro.framework.scene.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.scene.enums.SceneStatus;
import com.zentaro.framework.transport.IOResponse;

public interface QuerySceneStatusCallback
{
	void MethodToCallback(IOResponse response, SceneStatus scene_status,
			DatabaseStatus status);
}
