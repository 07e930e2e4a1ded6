/*
 * Stores a new label on one scene after that scene's settings have been refreshed, and reports the
 * outcome to a SceneCallback. A failed refresh is passed straight through. If the scene ID is not
 * found, or the label store cannot be started, UNKNOWN_ERROR is reported. Otherwise the store's
 * own response reaches the callback later.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.scene.Scene;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.scene.interfaces.QuerySceneSettingsChangeCallback;
import com.zentaro.framework.scene.interfaces.SceneCallback;
import com.zentaro.framework.scene.interfaces.StoreSceneItemCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

final class SceneLabelUpdateCallback implements QuerySceneSettingsChangeCallback
{
	public SceneLabelUpdateCallback(int sceneID, String label, Scene scene, SceneCallback callback)
	{
		this.sceneID = sceneID;
		this.label = label;
		this.scene = scene;
		this.callback = callback;
	}

	@Override
	public void MethodToCallback(IOResponse response, SceneItem[] items, DatabaseStatus status)
	{
		if(response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
			callback.MethodToCallback(response);
		else
		{
			// The lookup runs inside the refresh callback, so it sees the scene collection as it
			// stands after the refresh.
			SceneItem item = scene.ByID(this.sceneID);
			boolean success = true;

			if(item == null)
				success = false;
			else
			{
				// A false return means the store was not started, so its callback will not report;
				// the failure is handled below instead.
				if(item.StoreSceneLabel(this.label, new StoreSceneItemCallback()
				{
					@Override
					public void MethodToCallback(IOResponse response, DatabaseStatus status)
					{
						// The store's DatabaseStatus is dropped, because SceneCallback takes only
						// the response.
						callback.MethodToCallback(response);
					}
				}) == false)
					success = false;
			}

			// The success flag merges the missing-item and refused-store cases, so both send the
			// same UNKNOWN_ERROR once.
			if(success == false)
				callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
		}
	}

	private final int sceneID;
	private final String label;
	private final Scene scene;
	final SceneCallback callback;
}
