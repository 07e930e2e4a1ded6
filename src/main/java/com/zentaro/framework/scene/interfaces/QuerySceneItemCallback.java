/*
 * Callback that takes an I/O response and a database status; SceneItem.QueryScene accepts it.
 */
package com.zentaro.framework.scene.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;

public interface QuerySceneItemCallback
{
	void MethodToCallback(IOResponse response,
			DatabaseStatus status);
}
