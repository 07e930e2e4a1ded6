/*
 * Represents one scene of a Chill gateway line. Label, icon and target group are read from the
 * local copy of the Scene table through GetLocal, keyed by the scene ID. Membership and status
 * come from the devices of the target group, which is resolved by ID through the shared Group.
 * Changes go out as remote database updates, group membership changes, or a DALI go-to-scene
 * command sent to every protocol component.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.level.Level;
import com.zentaro.framework.level.enums.LevelStatusValues;
import com.zentaro.framework.protocol.FieldProtocol;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.scene.enums.SceneStatus;
import com.zentaro.framework.scene.interfaces.QuerySceneItemCallback;
import com.zentaro.framework.scene.interfaces.QuerySceneStatusCallback;
import com.zentaro.framework.scene.interfaces.SceneItemCallback;
import com.zentaro.framework.scene.interfaces.StoreSceneItemCallback;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.visitor.GenericCommand;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Scene;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;
import com.zentaro.mncp.sci.enums.DALIAddressValues;
import com.zentaro.mncp.sci.enums.DALICommands;

import java.util.HashMap;
import java.util.Map;

public class ChillSceneItem extends SceneItem
{
	protected final int line_id;
	
	protected final Group group;
	
	private static final ChillGatewaySchema sceneSchema = ChillGatewaySchema.Scene;
	
	private static final ChillGatewaySchema deviceSchema = ChillGatewaySchema.Device;
	
	public ChillSceneItem(int scene_id, int line_id, Communication communication, Group group)
	{
		super(communication);
		
		this.group = group;
		this.scene_id = scene_id;
		this.line_id = line_id;
	}
	
	@Override
	public boolean AddDevices(Map<DeviceItem, Integer> devices_map, int group_id, SceneItemCallback callback)
	{
		GroupItem target_group = GetTargetGroup();
		// Returns false without sending anything when the map is null or empty or the target group
		// cannot be resolved. Otherwise it returns whatever SceneDeviceAdder.execute reports.
		return devices_map != null && devices_map.size() > 0 && target_group != null ? new SceneDeviceAdder(devices_map, callback, target_group, communication.Control(), scene_id, this.group).execute() : false;
	}
	
	/**
	 * Maps scene IDs 0 to 15 to their DALI go-to-scene commands. Any other ID gives null, which
	 * GoToScene treats as a refusal.
	 */
	public static DALICommands.Standard GetSceneCommand(int scene_id)
	{
		switch(scene_id)
		{
			case 0 : return DALICommands.Standard.GO_TO_SCENE_0;
			case 1 : return DALICommands.Standard.GO_TO_SCENE_1;
			case 2 : return DALICommands.Standard.GO_TO_SCENE_2;
			case 3 : return DALICommands.Standard.GO_TO_SCENE_3;
			case 4 : return DALICommands.Standard.GO_TO_SCENE_4;
			case 5 : return DALICommands.Standard.GO_TO_SCENE_5;
			case 6 : return DALICommands.Standard.GO_TO_SCENE_6;
			case 7 : return DALICommands.Standard.GO_TO_SCENE_7;
			case 8 : return DALICommands.Standard.GO_TO_SCENE_8;
			case 9 : return DALICommands.Standard.GO_TO_SCENE_9;
			case 10 :return DALICommands.Standard.GO_TO_SCENE_10;
			case 11 :return DALICommands.Standard.GO_TO_SCENE_11;
			case 12 :return DALICommands.Standard.GO_TO_SCENE_12;
			case 13 :return DALICommands.Standard.GO_TO_SCENE_13;
			case 14 :return DALICommands.Standard.GO_TO_SCENE_14;
			case 15 :return DALICommands.Standard.GO_TO_SCENE_15;
			default : return null;
		}
	}
	
	@Override
	public Map<DeviceItem, Level> GetDeviceSceneLevel()
	{
		// The map stays empty when the target group cannot be resolved.
		Map<DeviceItem, Level> scene_levels = new HashMap<DeviceItem, Level>();
		
		GroupItem target_group = GetTargetGroup();
		
		if(target_group != null)
		{
			DeviceItem[] device_list = target_group.GetDeviceList();
			
			for(DeviceItem device : device_list)
			{
				int[] levels = device.DALI().GetSceneLevels();
				
				Level result_level;
				
				// A device with no stored scene levels gets 0xFF with UNKNOWN status. Otherwise
				// the entry at this scene's ID is used as an arc level, so levels holding 120 at
				// index 4 give 120 for scene 4.
				if(levels.length <= 0)
					result_level = new Level(0xFF, false, false, LevelStatusValues.UNKNOWN);
				else
					result_level = new Level(levels[GetID()], false, false, LevelStatusValues.ARC_LEVEL);
				
				scene_levels.put(device, result_level);
			}
		}
		
		return scene_levels;
	}
	
	@Override
	public int GetIconID()
	{
		// The value -1 means no icon. It is kept when GetLocal returns an empty string or when the
		// stored value does not parse.
		int icon_id = -1;
		
		String result = this.GetLocal(Scene.IconID);
		
		if(!result.equals(""))
		{
			Integer parse_result = MacoStringHandler.StringToInt(result);
			
			if(parse_result != null)
				icon_id = parse_result;
		}
		
		return icon_id;
	}
	
	@Override
	public int GetLineID()
	{
		return this.line_id;
	}
	
	/**
	 * Looks up this scene's row in the local database copy. It returns an empty string, never
	 * null, when the row or the column is absent, and callers test for that.
	 */
	protected <C extends Enum<C> & TableColumnsEnum> String GetLocal(C column)
	{
		Map<Integer, Map<String, String>> database = communication.Database().GetLocalIntIndex(sceneSchema, column, GetID());
		
		if(!database.containsKey(this.GetID()))
			return "";
		
		if(!database.get(this.GetID()).containsKey(column.name()))
			return "";
		
		return database.get(this.GetID()).get(column.name());
	}
	
	@Override
	public String GetSceneLabel()
	{
		String label = GetLocal(Scene.Label);
		
		// Scene 3 with no stored label is shown as "Scene 3".
		if(label.equals(""))
			label = "Scene " + this.GetID();
		
		return label;
	}
	
	@Override
	public SceneStatus GetSceneStatus()
	{
		GroupItem target_group = GetTargetGroup();
		
		if(target_group != null)
		{
			// The result starts as INACTIVE, so an empty group, or one where every device is
			// skipped, reports INACTIVE.
			SceneStatus result = SceneStatus.INACTIVE;
			
			DeviceItem[] group_devices = target_group.GetDeviceList();
			
			for(DeviceItem device : group_devices)
			{
				Level device_level = device.GetCurrentLevel();
				
				int max_level = device.DALI().GetMaxLevel();
				int min_level = device.DALI().GetMinLevel();
				
				int[] levels = device.DALI().GetSceneLevels();
				
				// Any device with an unknown current level, unknown DALI limits or no scene levels
				// makes the whole scene UNKNOWN and ends the loop, even if earlier devices
				// matched.
				if(device_level.GetStatus() == LevelStatusValues.UNKNOWN.GetStatusValue() || max_level == -1 || min_level == -1 || levels.length <= 0)
				{
					result = SceneStatus.UNKNOWN;
					
					break;
				}
				
				// 0xFF means the device is not part of this scene
				if(levels[GetID()] == 0xFF)
					continue;
				
				// A device matches in three cases: it is at its minimum and the scene level is at
				// or below that minimum; it is at its maximum and the scene level is at or above
				// it; or its level equals the scene level exactly. For example, with a minimum of
				// 10, a device at MIN_LEVEL matches a scene level of 5.
				if(device_level.GetStatus() == LevelStatusValues.MIN_LEVEL.GetStatusValue() && levels[GetID()] <= min_level)
				{
					result = SceneStatus.ACTIVE;
				}
				else if(device_level.GetStatus() == LevelStatusValues.MAX_LEVEL.GetStatusValue() && levels[GetID()] >= max_level)
				{
					result = SceneStatus.ACTIVE;
				}
				else if(device_level.GetLevel() == levels[GetID()])
				{
					result = SceneStatus.ACTIVE;
				}
				else
				{
					// The first device that does not match returns INACTIVE at once.
					return SceneStatus.INACTIVE;
				}
			}
			
			return result;
		}
		
		return SceneStatus.UNKNOWN;
	}
	
	protected GroupItem GetTargetGroup()
	{
		int group_id = this.GetTargetGroupID();
		
		return this.group.ByID(group_id);
	}
	
	@Override
	public int GetTargetGroupID()
	{
		// Falls back to the superclass's target group ID when the stored value is absent or does
		// not parse.
		String result = this.GetLocal(Scene.TargetGroup);
		
		if(result == null)
			return super.GetTargetGroupID();
		
		Integer group_id = MacoStringHandler.StringToInt(result);
		
		if(group_id == null)
			return super.GetTargetGroupID();
		
		return group_id;
	}
	
	@Override
	public boolean GoToScene(CommandCallback callback)
	{
		DALICommands.Standard scene_command = GetSceneCommand(GetID());
		
		GroupItem target_group = GetTargetGroup();
		
		if(scene_command != null && target_group != null)
		{
			GenericCommand command = new GenericCommand(scene_command);
			
			// The group ID and the line ID are narrowed to bytes for the DALI command.
			command.SetAddress((byte)target_group.GetID(), DALIAddressValues.GROUP);
			command.SetLine((byte)line_id);
			
			// The same command and callback are handed to every protocol component. True is
			// returned once they have been handed over, not when a device answers.
			for(FieldProtocol device : communication.Protocol().GetComponentList().values())
			{
				device.Accept(command, callback);
			}
			
			return true;
		}
		else
			return false;
	}
	
	@Override
	public boolean QueryScene(QuerySceneItemCallback callback)
	{
		// Fetches every column of this scene's row; SceneItemStatusCallback receives this item.
		return communication.Database().DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, Scene>().Select(sceneSchema, Scene.AllColumns, GetID()), new SceneDatabaseWriteCallback(new SceneItemStatusCallback(callback, this)));
	}
	
	@Override
	public boolean QuerySceneStatus(final QuerySceneStatusCallback callback)
	{
		final ChillSceneItem sceneItem = this;
		
		return communication.Database().DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, Device>().Select(deviceSchema, Device.Status, 0xFFFF), new SceneDatabaseWriteCallback(new QuerySceneItemCallback() {
			
			@Override
			public final void MethodToCallback(IOResponse result, DatabaseStatus status)
			{
				// Status is computed from the devices when the device status query answers, not
				// when the request is sent.
				callback.MethodToCallback(result, sceneItem.GetSceneStatus(), status);
			}
		}));
	}
	
	@Override
	public boolean RemoveDevices(DeviceItem[] devices, SceneItemCallback callback)
	{
		GroupItem target_group = GetTargetGroup();
		
		// Devices leave a scene by leaving the target group. False is returned without a request
		// when the group is unknown or the array is null or empty.
		return target_group != null && devices != null && devices.length > 0 ? target_group.RemoveDeviceFromGroup(devices, new GroupSettingsCallback(callback, this.group)) : false;
	}
	
	@Override
	public boolean StoreIconID(int icon_id, StoreSceneItemCallback callback)
	{
		// Icon IDs outside 0 to 255 are refused with false, and nothing is sent.
		if(icon_id >= 0 && icon_id <= 0xFF)
			return communication.Database().DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, Scene>().Update(sceneSchema, Scene.IconID, GetID(), icon_id), new SceneStoreCallback(callback));
		else
			return false;
	}
	
	@Override
	public boolean StoreSceneLabel(String label, StoreSceneItemCallback callback)
	{
		return communication.Database().DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, Scene>().Update(sceneSchema, Scene.Label, GetID(), label), new SceneStoreCallback(callback));
	}
}
