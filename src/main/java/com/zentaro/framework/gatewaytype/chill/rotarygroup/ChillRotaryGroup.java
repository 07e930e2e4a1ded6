/*
 * Builds and serves the rotary group collection of one line. The constructor scans the local
 * database for group IDs 0 to 31 whose status bit 0 is set, and for each one it gathers the
 * devices whose RotaryGroups column names that group. ByID, ByLabel and LastUpdate read the map or
 * the local database synchronously. The Query methods send database commands whose handlers answer
 * through the caller's callback. RefreshFromLine works through a shared RefreshFromLine object,
 * whose progress PollRefreshFromLine reports.
 */
package com.zentaro.framework.gatewaytype.chill.rotarygroup;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.control.Control;
import com.zentaro.framework.database.Database;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.Device;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gatewaytype.chill.control.RefreshFromLine;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.RefreshFromLineCallback;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.RefreshLine;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.rotarygroup.RotaryGroup;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.rotarygroup.interfaces.PollRefreshCallback;
import com.zentaro.framework.rotarygroup.interfaces.QueryChangedRotaryGroupsCallback;
import com.zentaro.framework.rotarygroup.interfaces.QueryRotaryGroupLevelsCallback;
import com.zentaro.framework.rotarygroup.interfaces.RotaryGroupCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.Local.LocalSchema;
import com.zentaro.mncp.database.enums.schema.Local.tables.Timestamps;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public class ChillRotaryGroup extends RotaryGroup
{
	private Control 		   control;
	/**
	 * The line's device collection. Each group item is built from the part of it that belongs to
	 * that group.
	 */
	private Device 			   device;
	/**
	 * Shared between RefreshFromLine, which starts a refresh through it, and PollRefreshFromLine,
	 * which reads its poll response.
	 */
	private RefreshFromLine    refreshFromLine;

    /**************************************************************************/
    /*                             Construction                               */
    /**************************************************************************/
	
	/**
	 * @param communication References objects that access a unique client or 
	 * remote database and network transport controller. 
	 * @param lineId The unique ID of the line to which the group  
	 * belongs.
	 * @param device A reference to the device list inside of the line.
	 */
    public ChillRotaryGroup(Communication communication, int lineId, Device device)
    {
    	// Must run first, because communication, line_id and rotary_group_items are inherited from
    	// the base class and are not declared here.
    	super(communication, lineId);
    	
    	this.control = this.communication.Control();
    	// Assigned before the population loop, because getDevicesInGroup iterates this.device for
    	// each group.
    	this.device = device;
    	
    	// Construct the refresh from line object
    	refreshFromLine = new RefreshFromLine(control);
    	    	
    	// Populate the rotary group collection by querying the database for
    	// all group IDs in this line.
    	rotary_group_items.clear();
    	
    	// Runs inside its own local-database transaction. The list comes back in ascending group
    	// ID order.
    	ArrayList<Integer> groupIDs = GetGroupIDs(this.communication.Database());
    	Iterator<Integer> iterator = groupIDs.iterator();
    	while(iterator.hasNext())
    	{
    		int group_ID = iterator.next();
    		
    		// Each entry is keyed by its group ID. getDevicesInGroup does one lookup per device in
    		// the line, so construction costs groups times devices lookups.
    		rotary_group_items.put(group_ID, new ChillRotaryGroupItem(group_ID, this.communication, line_id, this.device, getDevicesInGroup(group_ID)));
    	}
    }
    
    /**************************************************************************/
    /*                        Protected methods                               */
    /**************************************************************************/
    
    protected static ArrayList<Integer> GetGroupIDs(Database database)
    {
    	// The transaction is completed in the finally block, so it is closed even if a lookup
    	// throws.
    	int transactionID = database.GetLocalDatabaseHandler().StartTransaction();
    	try
    	{
    		ArrayList<Integer> groupIDs = new ArrayList<Integer>();
    		
    		ChillGatewaySchema schema = ChillGatewaySchema.RotaryGroup;
    		com.zentaro.mncp.database.enums.schema.ChillGateway.tables.RotaryGroup indexColumn = com.zentaro.mncp.database.enums.schema.ChillGateway.tables.RotaryGroup.ColumnStatus;
    		// Only IDs 0 to 31 are probed, so a group stored under any other ID is never added.
    		for(int group_ID = 0; group_ID < 32; group_ID++)
    		{
    			// Populate the rotary group collection
    			Map<Integer, Map<String, String>> results = database.GetLocalIntIndex(schema, indexColumn, group_ID);
    			// A missing row or a missing status column skips the ID instead of failing.
    			if(results.containsKey(group_ID))
    			{
    				Map<String, String> elementResult = results.get(group_ID);
    				if(elementResult.containsKey(indexColumn.name()))
    				{
    		    		// A null from StringToLong leaves the group out. For example, status 5 has
    		    		// bit 0 set and is kept, while status 4 does not and is dropped.
    		    		Long settings = MacoStringHandler.StringToLong(elementResult.get(indexColumn.name()));
    		    		// Bit 0 of the column status marks an existing group
    		    		if(settings != null && (settings & 1L) != 0) groupIDs.add(Integer.valueOf(group_ID));
    				}
    			}
    		}
    		
    		return groupIDs;
    	}
    	finally {database.GetLocalDatabaseHandler().CompleteTransaction(transactionID);}
    }
    
    /**************************************************************************/
    /*                               Helper methods                           */
    /**************************************************************************/
    
    private void saveTimestamp()
    {
    	// Set the timezone to UTC
		TimeZone gmtTimezone = TimeZone.getTimeZone("UTC");
    	// Set the format to include the timezone
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
    	// Set the formatter to use the UTC timezone
    	formatter.setTimeZone(gmtTimezone);
    	// Because the zone is set to UTC, the pattern gives minute precision with a "+0000" offset
    	// suffix.
    	String timestamp = formatter.format(new Date());
    	
    	// Written to the Timestamps RotaryGroup column of this line's row, which LastUpdate reads
    	// back.
    	communication.Database().SetLocal(LocalSchema.Timestamps, Timestamps.RotaryGroup, line_id, timestamp);
    }
    
    private DeviceItem[] getDevicesInGroup(int groupID)
    {
    	DeviceItem devices[] = null;
    	Iterator<DeviceItem> iterator = null;
    	ArrayList<DeviceItem> deviceList = new ArrayList<DeviceItem>();
    	ChillGatewaySchema schema = ChillGatewaySchema.Device;
    	com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device indexColumn = com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device.RotaryGroups;
    	
    	iterator = device.iterator();
    	while(iterator.hasNext())
    	{
    		DeviceItem deviceItem = iterator.next();
    		// Each device's RotaryGroups value is compared as a single group number, so a device
    		// whose value is 3 joins group 3 only. Values that cannot be parsed give null and
    		// leave the device out.
    		Map<Integer, Map<String, String>> results = communication.Database().GetLocalIntIndex(schema, indexColumn, deviceItem.GetID());
    		if(results.containsKey(deviceItem.GetID()))
    		{
    			Map<String, String> elementResult = results.get(deviceItem.GetID());
    			if(elementResult.containsKey(indexColumn.name()))
    			{
    	    		Integer value = MacoStringHandler.StringToInt(elementResult.get(indexColumn.name()));
    	    		if(value != null && value == groupID) deviceList.add(device.ByID(deviceItem.GetID()));
    			}
    		}
    	}
    	
    	// Assign a reference of the devices list to the devices array
    	devices = deviceList.toArray(new DeviceItem[deviceList.size()]);
    	
		// Never null. A group with no matching devices gets a zero-length array.
		return devices;
    }
    
    /**************************************************************************/
    /*                              Public methods                            */
    /**************************************************************************/
    
    @Override
	public RotaryGroupItem ByID(int group_ID) {return rotary_group_items.get(group_ID);}

	/**
	 * The label must not be null, because equals is called on it. Matching is exact and
	 * case-sensitive, several groups can share a label, and no match gives an empty array.
	 */
	@Override
	public RotaryGroupItem[] ByLabel(String label)
	{
		RotaryGroupItem[] rotarygroups = null;
		ArrayList<RotaryGroupItem> rotaryGroupList = new ArrayList<RotaryGroupItem>();
		Iterator<RotaryGroupItem> iterator = rotary_group_items.values().iterator();
		while(iterator.hasNext())
		{
			RotaryGroupItem item = iterator.next(); 
			if(label.equals(item.GetLabel())) rotaryGroupList.add(item);
		}
		
		// Assign a reference of the list to the group items array
		rotarygroups = rotaryGroupList.toArray(new RotaryGroupItem[rotaryGroupList.size()]);
		
		return rotarygroups;
	}
	
	@Override
	public String LastUpdate()
	{
		Timestamps schema = Timestamps.RotaryGroup;
		Map<Integer, Map<String, String>> results = communication.Database().GetLocalIntIndex(LocalSchema.Timestamps, schema, line_id);
    	// Returns an empty string when nothing has been stored yet for this line.
    	if(!results.containsKey(line_id)) return "";
    	Map<String,String> elementResult = results.get(line_id);
    	if(!elementResult.containsKey(schema.name())) return "";
    	else return elementResult.get(schema.name());
	}
	
	@Override
	public boolean PollRefreshFromLine(PollRefreshCallback callback)
	{
		// The callback runs synchronously with a newly built IOResponse, not a transport result,
		// before this method returns. The method always reports true.
		IOResponse ioresponse = new IOResponse();
		PollResponse pollResponse = refreshFromLine.GetPollResponse(); 
		callback.MethodToCallback(ioresponse, pollResponse);
		
		return true;
	}
	
	/**
	 * The handler is given this object's rotary_group_items map and device collection, together
	 * with the adapter below. The return value is whatever DatabaseCommand reports for accepting
	 * the select.
	 */
	@Override
	public boolean QueryGroupList(RotaryGroupCallback callback)
	{
		// Create a callback to execute after the query command has completed
		QueryChangedRotaryGroupsCallback handler = new QueryChangedRotaryGroupsCallback()
		{
			// Adapts the three-argument result to the caller's one-argument callback, dropping the
			// item array and the database status.
			@Override
			public final void MethodToCallback(IOResponse ioresponse,
											   RotaryGroupItem[] rotarygroupitems,
											   DatabaseStatus databasestatus)
			{
				callback.MethodToCallback(ioresponse);
			}
		};
		
		// Construct a command to query all rotary group settings, pass in the callback
		return communication.Database().DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.RotaryGroup>().Select(ChillGatewaySchema.RotaryGroup, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.RotaryGroup.AllColumns, 65535), 
				  new RotaryGroupSettingsHandler(handler, 
						  					     communication,
						  						 line_id, 
						  						 rotary_group_items,
						  						 device));
	}
	
	@Override
	public boolean QueryGroupSettings(RotaryGroupCallback callback)
	{
		// Walks this collection's groups through RotaryGroupQueryIterator. The result of
		// queryNextGroup decides both the return value and whether a timestamp is saved.
		RotaryGroupQueryIterator rotaryGroupIterator = new RotaryGroupQueryIterator(this.iterator(), callback);
		boolean attempted = rotaryGroupIterator.queryNextGroup();
		
		// Set the timestamp if the process started successfully
		if(attempted) saveTimestamp();
		
		return attempted;
	}
	
	/**
	 * Selects the Status column of the Device table, not a rotary group table. Turning that into
	 * group levels is left to RotaryGroupLevelsHandler.
	 */
	@Override
	public boolean QueryRotaryGroupLevels(QueryRotaryGroupLevelsCallback callback)
	{
		// Construct a command to query the status of all devices, pass in the callback
		return communication.Database().DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device>().Select(ChillGatewaySchema.Device, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device.Status, 65535), 
				  												 	new RotaryGroupLevelsHandler(callback));
	}
	
	@Override
	public boolean QueryRotaryGroupStatusChange(QueryChangedRotaryGroupsCallback callback)
	{
		// Reuses the level query, wrapping the caller's callback and the item map in
		// RotaryGroupChangeDetector so the result passes through it first.
		return QueryRotaryGroupLevels(new RotaryGroupChangeDetector(callback, rotary_group_items));
	}
	
	/**
	 * Asks for the RotaryGroup table status with a zero byte argument. RotaryGroupQueryHandler
	 * gets the item map and devices to act on the reply. The timestamp marks when the command was
	 * accepted, not when the reply arrives.
	 */
	@Override
	public boolean QuerySettingsChange(QueryChangedRotaryGroupsCallback callback)
	{
		// Construct a command to query the changed rotary group table
		boolean attempted = communication.Database().DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.RotaryGroup>().TableStatus(ChillGatewaySchema.RotaryGroup, (byte)0), 
															    	 new RotaryGroupQueryHandler(callback, communication, line_id, rotary_group_items, device));
		
		// Set the timestamp if the process started successfully
		if(attempted) saveTimestamp();
		
		return attempted; 
	}

	/**
	 * The shared refreshFromLine receives a RefreshLine whose only step is this object's
	 * QuerySettingsChange. Its completion reaches the caller as just the IOResponse.
	 */
	@Override
	public boolean RefreshFromLine(final RotaryGroupCallback callback)
	{
		// First, construct a method to query the settings change of each
		// of the line groups
		RefreshLine refreshLine = new RefreshLine()
		{
			@Override
			public final void QuerySettingschange(final RefreshFromLineCallback refreshCallback)
			{
				// Calling QuerySettingsChange means a refresh also saves the timestamp once the
				// command is accepted. Its boolean result is not checked here.
				ChillRotaryGroup.this.QuerySettingsChange(new QueryChangedRotaryGroupsCallback()
				{
					@Override
					public final void MethodToCallback(IOResponse ioresponse,
													   RotaryGroupItem groupitems[], 
													   DatabaseStatus dbStatus) {refreshCallback.MethodToCallback(ioresponse);}							
				});
			}
		};
					
		// Start the refresh from line
		return refreshFromLine.StartRefresh(refreshLine, new RefreshFromLineCallback()
		{
			@Override
			public final void MethodToCallback(IOResponse ioresponse) {callback.MethodToCallback(ioresponse);}
		});
	}
}
