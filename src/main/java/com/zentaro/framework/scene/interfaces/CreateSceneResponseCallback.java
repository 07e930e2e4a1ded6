/*
 * Callback that takes an I/O response together with a scene ID.
 */
package com.zentaro.framework.scene.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface CreateSceneResponseCallback
{
	void MethodToCallback(IOResponse response, int scene_id);
}
