/*
 * Callback that takes an I/O response and a database status; Scene.QuerySceneStatus accepts it.
 */
package com.zentaro.framework.scene.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;

public interface QuerySceneCallback
{
	void MethodToCallback(IOResponse response,
			DatabaseStatus status);
}
