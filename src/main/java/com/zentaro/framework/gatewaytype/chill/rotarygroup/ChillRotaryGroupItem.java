package com.zentaro.framework.gatewaytype.chill.rotarygroup;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.DALIDevice;
import com.zentaro.framework.device.Device;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.fade.Fade;
import com.zentaro.framework.gatewaytype.chill.common.LevelGenerator;
import com.zentaro.framework.gatewaytype.chill.common.StoreDaliSettingsHandler;
import com.zentaro.framework.gatewaytype.chill.common.interfaces.StoreSettingsCallback;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.level.Level;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.rotarygroup.interfaces.QueryCurrentLevelCallback;
import com.zentaro.framework.rotarygroup.interfaces.RotaryQueryCallback;
import com.zentaro.framework.rotarygroup.interfaces.RotaryStoreCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.mncp.control.enums.TargetInformationType;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.RotaryGroup;

import java.util.Map;

/**
 * A single rotary group. Its label, icon and level are read from the local database on every call,
 * while the store methods send update commands to the gateway database.
 */
public class ChillRotaryGroupItem extends RotaryGroupItem
{
	private Device device;

/******************************************************************************/
/*                                 Construction                               */
/******************************************************************************/
	
	/**
	 * @param group_ID The light groups unique ID within the line to which it 
	 * belongs.
	 * @param communication Manages data concerning an ML Chill's database and 
	 * network transport. 
	 * @param line_ID The unique ID of the light line to which the light group 
	 * belongs.
	 * @param device Is a reference to a collection within an ML Chill line 
	 * that manages device items.
	 */
	public ChillRotaryGroupItem(int group_ID, Communication communication, int line_ID, Device device)
	{
		super(communication, line_ID);
		this.device = device;
		// This constructor creates the group with an empty device map.
		this.group_ID = group_ID;
	}
	
	/**
	 * @param group_ID The light groups unique ID within the line to which it 
	 * belongs.
	 * @param communication Manages data concerning an ML Chill's database and 
	 * network transport. 
	 * @param line_ID The unique ID of the light line to which the light group 
	 * belongs.
	 * @param device Is a reference to a collection within an ML Chill line 
	 * that manages device items.
	 * @param devices An array of devices to construct the group with. These
	 * devices will be of a device item type.
	 */
	public ChillRotaryGroupItem(int group_ID, Communication communication, int line_ID, Device device, DeviceItem devices[])
	{
		super(communication, line_ID);
		this.device = device;
		this.group_ID = group_ID;
		// Devices are keyed by ID, so a duplicate ID keeps the last entry. A null array gives an
		// empty group, but a null element throws.
		if(devices != null) for(int device_count = 0; device_count < devices.length; device_count++) device_items.put(devices[device_count].GetID(), devices[device_count]);
	}
	
/******************************************************************************/
/*                                Public methods                              */
/******************************************************************************/
	
	@Override
	public void DeleteFromCache()
	{
		// Removes only this group's row from the local cache and sends nothing to the gateway.
		communication.Database().GetLocalDatabaseHandler().Delete(ChillGatewaySchema.RotaryGroup.name(), group_ID);
	}
	
	/**
	 * Computed locally from the current device list, with no gateway query.
	 */
	@Override
	public Level GetCurrentLevel() {return LevelGenerator.GetLevel(GetDeviceList(), communication.Database());}
	
	/**
	 * Returns -1 when the row is missing, the column is missing, or the value does not parse as an
	 * integer.
	 */
	@Override
	public int GetIconID()
	{
		ChillGatewaySchema schema = ChillGatewaySchema.RotaryGroup;
		RotaryGroup iconColumn = RotaryGroup.IconID;
		
		Map<Integer, Map<String, String>> results = communication.Database().GetLocalIntIndex(schema, iconColumn, GetID());
		if(!results.containsKey(GetID())) return -1;
		Map<String, String> valueSet = results.get(GetID());
		if(!valueSet.containsKey(iconColumn.name())) return -1;
		
    	Integer value = MacoStringHandler.StringToInt(valueSet.get(iconColumn.name()));
    	if(value == null) return -1;
    	return value.intValue();
	}

	/**
	 * Falls back to "Group N", for example "Group 7", when the row, the column or a non-empty
	 * value is missing.
	 */
	@Override
	public String GetLabel()
	{
		ChillGatewaySchema schema = ChillGatewaySchema.RotaryGroup;
		RotaryGroup labelColumn = RotaryGroup.Label;
		
		Map<Integer, Map<String, String>> results = communication.Database().GetLocalIntIndex(schema, labelColumn, GetID());
		if(!results.containsKey(GetID())) return "Group " + String.valueOf(GetID());
		Map<String, String> valueSet = results.get(GetID());
		if(!valueSet.containsKey(labelColumn.name())) return "Group " + String.valueOf(GetID());
		else if(valueSet.get(labelColumn.name()).equals("")) return "Group " + String.valueOf(GetID());
		else return valueSet.get(labelColumn.name());
	}
	
	@Override
	public int GetLineID() {return line_ID;}
	
	/**
	 * Selects device status at index 65535. Once the reply arrives, the handler computes this
	 * group's level from local data.
	 */
	@Override
	public boolean QueryCurrentLevel(QueryCurrentLevelCallback callback)
	{
		ChillRotaryGroupItem rotary_group = this;
		// Construct a command to query the status of each light. The light
		// levels are calculated inside the handler
		return communication.Database().DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device>().Select(ChillGatewaySchema.Device, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device.Status, 65535), 
																					new CurrentLevelQueryHandler(callback, rotary_group));
	}
	
	/**
	 * Selects only this group's row. The handler receives this group's device_items and the line's
	 * device list.
	 */
	@Override
	public boolean QuerySettings(RotaryQueryCallback callback)
	{
		// Construct a command to query all columns of this rotary group's row
		// and pass the result into the handler.
		return communication.Database().DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, RotaryGroup>().Select(ChillGatewaySchema.RotaryGroup, RotaryGroup.AllColumns, GetID()), 
				   						 							new RotaryGroupDevicesQuery(this, callback, communication, device_items, device)); 
	}
	
	/**
	 * Returns false without attempting anything when the group has no devices. Otherwise it
	 * returns true as soon as the store starts, whatever the outcome, and the result arrives
	 * through callback. The fade is converted by DALIDevice.GetFadeRateTime and sent as the Device
	 * FadeRateTime column with FADE_RATE_TIME target information.
	 */
	@Override
	public boolean StoreFadeSettings(Fade fadeSettings, RotaryStoreCallback callback)
	{
		// If the devices list is empty, there is no point in trying to store the fade  
		// settings, report that nothing was attempted
		if(device_items.isEmpty()) return false;
		else
		{
			new StoreDaliSettingsHandler(communication, 
									     this, 
									     DALIDevice.GetFadeRateTime(fadeSettings),
									     com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device.FadeRateTime, 
									     TargetInformationType.FADE_RATE_TIME,
									     new StoreSettingsCallback()
										 {
											@Override
											public final void MethodToCallback(IOResponse ioresponse,
																			   DatabaseStatus databasestatus) {callback.MethodToCallback(ioresponse, databasestatus);}									   
										}).StoreSettings();
			
			return true;
		}
	}

	/**
	 * Icon IDs outside 0 to 255 are rejected without sending a command. For example, -1 or 256
	 * return false, and the callback is never called.
	 */
	@Override
	public boolean StoreIconID(int iconID, RotaryStoreCallback callback)
	{
		boolean attempted = false;
		
		// Only icon IDs in the range 0 to 255 are accepted
		if(iconID >= 0 && iconID <= 255)
		{
			ChillGatewaySchema schema = ChillGatewaySchema.RotaryGroup;
			RotaryGroup iconIDColumn = RotaryGroup.IconID;
			// Send an update command to set the icon ID in the database
			attempted = communication.Database().DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, RotaryGroup>().Update(schema, iconIDColumn, GetID(), iconID),
														 		 new RotaryStoreResultCallback(callback));							
		}
		
		return attempted;
	}
	
	/**
	 * A null or empty label stores the default "Group N", which matches GetLabel's fallback, so a
	 * cleared label reads back the same way.
	 */
	@Override
	public boolean StoreLabel(String label, RotaryStoreCallback callback)
	{
		ChillGatewaySchema schema = ChillGatewaySchema.RotaryGroup;
		RotaryGroup labelColumn = RotaryGroup.Label;
		
		// If the string passed in is null or empty, use the default group label.
		if(label == null || label.equals("")) label = "Group " + String.valueOf(GetID());
		
		// Send an update command to set the label in the database
		return communication.Database().DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, RotaryGroup>().Update(schema, labelColumn, GetID(), label),
													 	new RotaryStoreResultCallback(callback));							
	}
}
