/*
 * Callback that takes an I/O response and a database status, accepted by SceneItem's icon and
 * label store methods.
 */
package com.zentaro.framework.scene.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;

public interface StoreSceneItemCallback
{
	void MethodToCallback(IOResponse response,
			DatabaseStatus status);
}
