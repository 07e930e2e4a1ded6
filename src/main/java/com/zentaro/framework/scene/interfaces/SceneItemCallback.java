/*
 * Response-only callback accepted by SceneItem.AddDevices and SceneItem.RemoveDevices.
 */
package com.zentaro.framework.scene.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface SceneItemCallback
{
	void MethodToCallback(IOResponse response);
}
