/*
 * Response-only callback accepted by Scene's create, refresh and remove operations.
 */
package com.zentaro.framework.scene.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface SceneCallback
{
	void MethodToCallback(IOResponse response);
}
