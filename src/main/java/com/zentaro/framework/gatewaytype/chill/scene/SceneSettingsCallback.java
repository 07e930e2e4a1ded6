/*
 * Refreshes a scene's settings after a scene item operation succeeds and forwards the refresh
 * response to a SceneCallback. A failed operation response is passed through unchanged. If the
 * refresh cannot be started, UNKNOWN_ERROR is reported.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.scene.Scene;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.scene.interfaces.QuerySceneSettingsChangeCallback;
import com.zentaro.framework.scene.interfaces.SceneCallback;
import com.zentaro.framework.scene.interfaces.SceneItemCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

final class SceneSettingsCallback implements SceneItemCallback
{
	public SceneSettingsCallback(Scene scene, SceneCallback callback)
	{
		this.scene = scene;
		this.callback = callback;
	}
	
	@Override
	public void MethodToCallback(IOResponse response)
	{
		if(response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
			callback.MethodToCallback(response);
		else
		{
			if(scene.QuerySettingsChange(new QuerySceneSettingsChangeCallback()
			{
				@Override
				public void MethodToCallback(IOResponse response, SceneItem[] items, DatabaseStatus status)
				{
					// The refreshed scene items and database status are discarded; only the
					// response reaches the SceneCallback.
					callback.MethodToCallback(response);
				}
			}) == false)
				callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
		}
	}
	
	private final Scene scene;
	final SceneCallback callback;
}
