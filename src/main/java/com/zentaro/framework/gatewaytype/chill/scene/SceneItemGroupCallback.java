/*
 * Completes a scene item query once a group settings refresh has answered, and reports to a
 * QuerySceneItemCallback. The database status starts from the constructor value and is merged with
 * the status of the refresh.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.QueryGroupSettingsChangeCallback;
import com.zentaro.framework.scene.interfaces.QuerySceneItemCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

final class SceneItemGroupCallback implements QueryGroupSettingsChangeCallback
{
	public SceneItemGroupCallback(ChillSceneItem sceneItem, QuerySceneItemCallback callback, DatabaseStatus status)
	{
		this.sceneItem = sceneItem;
		this.callback = callback;
		this.status = status;
	}
	
	@Override
	public void MethodToCallback(IOResponse response, GroupItem[] items, DatabaseStatus status)
	{
		// SYNCHRONISED never overwrites the stored status, so an OUT_OF_SYNC given to the
		// constructor survives a synchronised refresh; any other status from the refresh replaces
		// the stored one.
		if(status != DatabaseStatus.SYNCHRONISED)
			this.status = status;
		
		if(response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
			callback.MethodToCallback(response, this.status);
		else
		{
			// After a successful refresh the scene item must still resolve its target group; a
			// null group turns the success into UNKNOWN_ERROR.
			GroupItem group = this.sceneItem.GetTargetGroup();
			
			if(group == null)
				callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), this.status);
			else
				callback.MethodToCallback(new IOResponse(), this.status);
		}	
	}
	
	private final ChillSceneItem sceneItem;
	private final QuerySceneItemCallback callback;
	private DatabaseStatus status;
}
