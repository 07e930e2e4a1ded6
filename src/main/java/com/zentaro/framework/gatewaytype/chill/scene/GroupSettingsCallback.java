/*
 * Turns the result of a group item operation into a scene item callback. A failed response is
 * passed straight to the wrapped SceneItemCallback. A successful one starts a refresh of the
 * group's settings, and the refresh's response is forwarded when it arrives. If the refresh cannot
 * be started, an UNKNOWN_ERROR response is reported instead.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.GroupItemCallback;
import com.zentaro.framework.group.interfaces.QueryGroupSettingsChangeCallback;
import com.zentaro.framework.scene.interfaces.SceneItemCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

final class GroupSettingsCallback implements GroupItemCallback
{
	public GroupSettingsCallback(SceneItemCallback callback, Group group)
	{
		this.callback = callback;
		this.group = group;
	}
	
	@Override
	public void MethodToCallback(IOResponse response)
	{
		// Any code other than COMMAND_SUCCESSFUL ends the flow here, and no group refresh is
		// attempted.
		if(response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
			callback.MethodToCallback(response);
		else
		{
			if(group.QuerySettingsChange(new QueryGroupSettingsChangeCallback()
			{
				@Override
				public void MethodToCallback(IOResponse response, GroupItem[] items, DatabaseStatus status)
				{
					// Only the refresh response is passed on; the refreshed items and database
					// status are dropped.
					callback.MethodToCallback(response);
				}
			}) == false)
				callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
		}
	}
	
	final SceneItemCallback callback;
	private final Group group;
}
