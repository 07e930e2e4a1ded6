/*
 * Writes a scene level into each device in turn, then refreshes the group's settings and reports
 * to a SceneItemCallback. sendNextLevel takes one device and level from the shared iterator. It
 * sends an UPDATE_SCENE START command to that device's DALI address, with a
 * RemoveSceneResponseHandler holding the matching POLL command and this object. Each successful
 * response passed to MethodToCallback advances the iterator by one entry. The chain ends when a
 * step fails or the iterator runs out, and it must be started by an outside call to sendNextLevel.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.QueryGroupSettingsChangeCallback;
import com.zentaro.framework.scene.interfaces.SceneItemCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadCommand;
import com.zentaro.mncp.control.ControlPayloadValidateTarget;
import com.zentaro.mncp.control.enums.CommandType;
import com.zentaro.mncp.control.enums.OperationType;
import com.zentaro.mncp.control.enums.ResponseCodeType;
import com.zentaro.mncp.control.enums.TargetType;

import java.util.Iterator;
import java.util.Map.Entry;

final class SceneLevelUpdateCallback implements SceneItemCallback
{
	/**
	 * The iterator is consumed as levels are sent and is never reset, so an instance covers a
	 * single pass over the device levels.
	 */
	public SceneLevelUpdateCallback(Iterator<Entry<DeviceItem, Integer>> levelIterator, SceneItemCallback callback, Control control, int sceneID, Group group)
	{
		this.levelIterator = levelIterator;
		this.callback = callback;
		this.control = control;
		this.sceneID = sceneID;
		this.group = group;
	}
	
	@Override
	public void MethodToCallback(IOResponse response)
	{
		// A failed step stops the chain, and any devices still left in the iterator are not
		// updated.
		if(response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
			callback.MethodToCallback(response);
		else
		{
			// False means the next command or the final group refresh could not be started, so no
			// further callback will report.
			if(sendNextLevel() == false)
				callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
		}
	}
	
	// Sends the next device's scene level; once all are sent, refreshes the group settings.
	public boolean sendNextLevel()
	{
		boolean sent = false;
		
		if(this.levelIterator.hasNext() == true)
		{
			Entry<DeviceItem, Integer> entry = this.levelIterator.next();
			// The START command carries the scene ID and the device's level, and targets the
			// single address taken from the device ID.
			ControlPayloadCommand command = new ControlPayloadCommand(OperationType.START, CommandType.UPDATE_SCENE, new ControlPayloadValidateTarget(TargetType.SINGLE_DALI_ADDRESS, entry.getKey().GetID()), this.sceneID, entry.getValue());
			// The POLL command repeats the same target, scene and level, and is handed to the
			// handler for the follow-up stage.
			ControlPayloadCommand secondaryCommand = new ControlPayloadCommand(OperationType.POLL, CommandType.UPDATE_SCENE, new ControlPayloadValidateTarget(TargetType.SINGLE_DALI_ADDRESS, entry.getKey().GetID()), this.sceneID, entry.getValue());
			RemoveSceneResponseHandler handler = new RemoveSceneResponseHandler(secondaryCommand, ResponseCodeType.SUCCESS, ResponseCodeType.IN_PROGRESS, ResponseCodeType.COMPLETED, this, this.control);
			sent = this.control.ControlCommand(command, handler);
		}
		else
		{
			// Reached when no entries remain. With two devices, call 1 sends A, a success sends B,
			// and the next success lands here. An empty map skips straight to this refresh.
			sent = this.group.QuerySettingsChange(new QueryGroupSettingsChangeCallback()
			{
				@Override
				public void MethodToCallback(IOResponse response, GroupItem[] items, DatabaseStatus status)
				{
					callback.MethodToCallback(response);
				}
			});
		}	
		
		return sent;
	}
	
	private final Iterator<Entry<DeviceItem, Integer>> levelIterator;
	final SceneItemCallback callback;
	private final Control control;
	private final int sceneID;
	private final Group group;
}
