/*
 * Adds devices to a scene in two phases. First the devices, taken from the keys of the
 * device-to-level map, are added to the target group. If that succeeds, SceneLevelUpdateCallback
 * walks the map entries, sending each device's scene level through sendNextLevel.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.GroupItemCallback;
import com.zentaro.framework.scene.interfaces.SceneItemCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Map;
import java.util.Set;

class SceneDeviceAdder
{
	private final Map<DeviceItem, Integer> deviceLevels;
	private final SceneItemCallback callback;
	private final GroupItem targetGroup;
	private final Control control;
	private final int sceneID;
	private final Group group;
	
	public SceneDeviceAdder(final Map<DeviceItem, Integer> deviceLevels, final SceneItemCallback callback, final GroupItem targetGroup, final Control control, final int sceneID, final Group group)
	{
		this.deviceLevels = deviceLevels;
		this.callback = callback;
		this.targetGroup = targetGroup;
		this.control = control;
		this.sceneID = sceneID;
		this.group = group;
	}
	
	public final boolean execute()
	{
		final Set<DeviceItem> deviceSet = this.deviceLevels.keySet();
		final DeviceItem[] deviceList = deviceSet.toArray(new DeviceItem[deviceSet.size()]);
		final SceneDeviceAdder adder = this;
		// The return value is AddDeviceToGroup's result, so it does not cover the level writes,
		// which start from the callback.
		return this.targetGroup.AddDeviceToGroup(deviceList, new GroupItemCallback() {

			@Override
			public final void MethodToCallback(final IOResponse result)
			{
				// A failed group add is reported as it is. If the first level cannot be sent, the
				// caller gets UNKNOWN_ERROR instead.
				if(result.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
					adder.callback.MethodToCallback(result);
				else if(!new SceneLevelUpdateCallback(adder.deviceLevels.entrySet().iterator(), adder.callback, adder.control, adder.sceneID, adder.group).sendNextLevel())
					adder.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
			}
		});
	}
}
