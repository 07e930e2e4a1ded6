/*
 * Keeps a per-line cache of groups backed by the local database, and launches group queries and
 * control commands through the shared Communication. The constructor fills the inherited
 * group_items map from the group status rows, attaching to each group the devices whose group bits
 * include it. Most operations start a database query or control command and hand group_items,
 * device and line_id to a handler object that deals with the answer. Settings queries record a UTC
 * timestamp in the local Timestamps table, which LastUpdate reads back. Line refreshes and poll
 * answers both go through one RefreshFromLine built on the control channel.
 */
package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.database.Database;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.Device;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.gatewaytype.chill.control.RefreshFromLine;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.RefreshFromLineCallback;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.RefreshLine;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.CreateGroupCallback;
import com.zentaro.framework.group.interfaces.GroupCallback;
import com.zentaro.framework.group.interfaces.PollRefreshFromLineCallback;
import com.zentaro.framework.group.interfaces.QueryGroupCallback;
import com.zentaro.framework.group.interfaces.QueryGroupLevelsCallback;
import com.zentaro.framework.group.interfaces.QueryGroupSettingsChangeCallback;
import com.zentaro.framework.group.interfaces.QueryGroupStatusChangeCallback;
import com.zentaro.framework.group.interfaces.RefreshLineCallback;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.scene.Scene;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.mncp.control.ControlPayloadCommand;
import com.zentaro.mncp.control.ControlPayloadValidateTarget;
import com.zentaro.mncp.control.enums.CommandType;
import com.zentaro.mncp.control.enums.OperationType;
import com.zentaro.mncp.control.enums.SceneRemoval;
import com.zentaro.mncp.control.enums.TargetType;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.Local.LocalSchema;
import com.zentaro.mncp.database.enums.schema.Local.tables.Timestamps;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * ChillGroup implementation 
 */
public class ChillGroup extends Group 
{
    /**
     * Number of group addresses that GetGroupIDs scans, 0 to 15; the bit mask in
     * getDeviceItemsInGroup is laid out for this same range.
     */
    protected static final int TOTAL_GROUP_ADDRESSES = 16;
    /**
     * Device collection used to work out group membership; it is also handed to the group items
     * and the query handlers.
     */
    private final Device device;
    /**
     * Shared by RefreshFromLine and PollRefreshFromLine; both use this one instance, created on
     * the control channel.
     */
    private final RefreshFromLine lineRefresher;
    
    public ChillGroup(Communication communication, int lineId, Device device)
    {
        super(communication, lineId);
        
        //Store references 
        this.device = device;
        this.lineRefresher = new RefreshFromLine(communication.Control());
        
        //Retrieve stored group data 
        group_items.clear();
        // The inherited map is cleared first so that only groups enabled in the database remain.
        // device must be assigned before this loop, because getDeviceItemsInGroup iterates it for
        // each group.
        for (Integer groupId : GetGroupIDs(this.communication.Database()))
        {
            // Each group item gets its own device list, built by reading every device's Groups
            // column once for each group.
            group_items.put(groupId, new ChillGroupItem(this.communication, line_id, getDeviceItemsInGroup(groupId), this.device, groupId));
        } 
    }
    
    /**
     * Returns a list of group IDs in the database 
     * @param database  The database to read from
     * @return          The list of group IDs
     */
    protected static ArrayList<Integer> GetGroupIDs(Database database)
    {
        ArrayList<Integer> retArr = null; 
        
        //Start database transaction 
        int transactionID = database.GetLocalDatabaseHandler().StartTransaction();
        // The finally block completes the transaction even if a read throws, so a failed lookup
        // does not leave it open; the exception still propagates.
        try
        {
            //Build return array from db result 
            retArr = new ArrayList<Integer>();
            
            //Retrieve result 
            com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Group status =
                com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Group.ColumnStatus;
            // Each address from 0 to 15 is read on its own; addresses with no row or no status
            // column are skipped.
            for (int i = 0; i < ChillGroup.TOTAL_GROUP_ADDRESSES; i++)
            {
                //Retrieve result 
                Map<Integer, Map<String, String>> dbRes = database.GetLocalIntIndex(ChillGatewaySchema.Group, status, i); 
                
                //Sanity check result 
                if (dbRes.containsKey(i) && dbRes.get(i).containsKey(status.name()))
                {
                   // A status that does not parse gives null, and the group is skipped.
                   Long res = MacoStringHandler.StringToLong(dbRes.get(i).get(status.name()));
                   // Bit 0 of the status marks the group enabled: a status of 3 counts as enabled,
                   // while 2 does not.
                   if ((res != null) && ((res & 0x01) != 0))
                   {
                       //Group item is enabled 
                       retArr.add(i);
                   }
                }
            }
        }
        finally
        {
            database.GetLocalDatabaseHandler().CompleteTransaction(transactionID); 
        }
        
        //Return array
        return retArr;
    }
    
    /**
     * Update the group timestamp
     */
    private void updateTimestamp()
    {
        //Update timestamp 
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // Minute precision with a numeric zone offset; with the zone set to UTC, the offset is
        // written as +0000.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
        // Without this the formatter would use the default time zone, and both the time and the
        // offset would depend on the host.
        df.setTimeZone(tz);
        // Stored under the line ID in the Group column of the local Timestamps table, the same
        // cell LastUpdate reads.
        communication.Database().SetLocal(LocalSchema.Timestamps, Timestamps.Group, line_id, df.format(new Date())); 
    }
    
    /**
     * Internal method used to query group items from database 
     * @param callback  The callback to notify upon completion
     * @return          True if query was launched (callback will be notified), false otherwise 
     */
    private boolean queryGroupSettingsFromDb(QueryGroupSettingsChangeCallback callback)
    {
        //Query database for group data 
        return communication.Database().DatabaseCommand(
            new DatabasePayloadClient<ChillGatewaySchema, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Group>().Select(ChillGatewaySchema.Group,
                com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Group.AllColumns, 0xFFFF), 
            new GroupSettingsQueryCallback(callback, communication, line_id, group_items, device));
    }
    
    /**
     * Internal method to get the list of device items in a particular group 
     * @param groupID   The ID of the group 
     * @return          The device items in the group 
     */
    private DeviceItem[] getDeviceItemsInGroup(int groupID)
    {
        // Starts as null but is always replaced, so callers get an array that is empty when no
        // device is in the group.
        DeviceItem[] retArr = null; 
        
        //Column holding the group bits of each device 
        com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device devices =
            com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device.Groups;
        
        //Devices belonging to the group 
        ArrayList<DeviceItem> deviceItems = new ArrayList<DeviceItem>();
        
        //Retrieve group list for each device 
        for (DeviceItem item : device)
        {
            //Query database for lamp data
            Map<Integer, Map<String, String>> deviceData =
                communication.Database().GetLocalIntIndex(ChillGatewaySchema.Device, devices, item.GetID());
            // Devices with no row or no Groups value are left out of every group.
            if (deviceData.containsKey(item.GetID()) && deviceData.get(item.GetID()).containsKey(devices.name()))
            {
                String rawGroupList = deviceData.get(item.GetID()).get(devices.name());
                
                //Parse group bits 
                Integer groupList = MacoStringHandler.StringToInt(rawGroupList);
                
                //Check if group bit is set 
                int mask = (1 << (((1 - (groupID/8)) << 3) + (groupID % 8)));
                // The mask puts groups 0 to 7 in bits 8 to 15 and groups 8 to 15 in bits 0 to 7.
                // For group 3, ((1-0)<<3)+3 = 11, giving mask 0x800; for group 10, ((1-1)<<3)+2 =
                // 2, giving mask 0x4. An unparseable Groups value is null and matches no group.
                if ((groupList != null) && ((groupList & mask) != 0))
                {
                    // The item is looked up again by its ID through device.ByID rather than added
                    // directly from the loop.
                    deviceItems.add(device.ByID(item.GetID())); 
                }
            }
        }
        
        //Copy array to return array 
        retArr = deviceItems.toArray(new DeviceItem[deviceItems.size()]);
        
        return retArr;
    }
    
    /**
     * Returns every cached group whose label exactly equals the given one, case included, in the
     * map's iteration order. A null label gives an empty array, and groups with a null label never
     * match.
     */
    public GroupItem[] ByLabel(String label)
	{
        GroupItem[] retArr;
        List<GroupItem> labelGroups = new ArrayList<GroupItem>();
        
        if (label == null)
        {
            retArr = labelGroups.toArray(new GroupItem[labelGroups.size()]);
        }
        else
        {
            for (GroupItem group : group_items.values())
            {
                if (label.equals(group.GetLabel()))
                {
                    labelGroups.add(group);
                }
            }

            //Return label group array 
            retArr = labelGroups.toArray(new GroupItem[labelGroups.size()]);
        }
        
        return retArr;
    }
    
    /**
     * Starts a CREATE_GROUP command aimed at the first device's address, with 255 as its last
     * argument. The whole array goes to CreateGroupControlCallback together with this object and
     * line_id. A null or empty array sends nothing and returns false.
     */
    public boolean CreateGroup(DeviceItem[] deviceArr, CreateGroupCallback callback)
    {
        boolean retVal = false;
        if (deviceArr != null && deviceArr.length > 0)
        {
            retVal = communication.Control().ControlCommand(
                new ControlPayloadCommand(OperationType.START, CommandType.CREATE_GROUP, 
                new ControlPayloadValidateTarget(TargetType.SINGLE_DALI_ADDRESS, deviceArr[0].GetID()), 255),
                new CreateGroupControlCallback(deviceArr, callback, communication, group_items, device, this, line_id)); 
        }
        return retVal;
    }
    
    /**
     * Reads back the timestamp that updateTimestamp wrote for this line. When no row or column is
     * stored, it returns an empty string rather than null.
     */
    public String LastUpdate()
	{
		String retStr = ""; 
        
        //Query database for group timestamp
        Timestamps columns = Timestamps.Group;
        Map<Integer, Map<String, String>> timestamp = 
            communication.Database().GetLocalIntIndex(LocalSchema.Timestamps, columns, line_id); 
        
        //Sanity check result
        if (!timestamp.containsKey(line_id) || 
            !timestamp.get(line_id).containsKey(columns.name()))
        {
            retStr = ""; 
        }
        else
        {
            String res = timestamp.get(line_id).get(columns.name()); 
            
            retStr = res; 
        }
        
        return retStr; 
	}
    
    /**
     * Counts only the cached groups, with no database read.
     */
    public int Length()
    {
        return group_items.size();
    }
    
    /**
     * Answers synchronously: the callback runs before this method returns, with a new IOResponse
     * and the refresher's current poll response, and the result is always true.
     */
    public boolean PollRefreshFromLine(PollRefreshFromLineCallback callback)
    {
        callback.MethodToCallback(new IOResponse(), lineRefresher.GetPollResponse());
        
        return true;
    }
    
    /**
     * Selects the Status column of the Device table, passing 0xFFFF as the select's last argument
     * as the other selects here do; GroupLevelsDatabaseCallback receives the rows.
     */
    public boolean QueryGroupLevels(QueryGroupLevelsCallback callback)
    {
        //Query database for group data
        return communication.Database().DatabaseCommand(
            new DatabasePayloadClient<ChillGatewaySchema, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device>().Select(ChillGatewaySchema.Device,
                com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device.Status, 0xFFFF), 
                new GroupLevelsDatabaseCallback(callback));
    }
    
    /**
     * Runs the same full group select as QuerySettings, only adapting the callback to drop the
     * item array, and it does not update the timestamp.
     */
    public boolean QueryGroupList(QueryGroupCallback callback)
    {
        return queryGroupSettingsFromDb(new QueryGroupSettingsChangeCallback()
        {
           @Override
           public final void MethodToCallback(IOResponse response, GroupItem[] items, DatabaseStatus status)
           {
              callback.MethodToCallback(response, status);
           } 
        });
    }
    
    /**
     * Reuses the level query, with a GroupStatusChangeDetector that is given the cached
     * group_items and the caller's callback.
     */
    public boolean QueryGroupStatusChange(QueryGroupStatusChangeCallback callback)
    {
        //Launch group status change detector
        return QueryGroupLevels(new GroupStatusChangeDetector(this.group_items, callback));
    }
    
    /**
     * Same query as QueryGroupList, except that a successful launch also records a new timestamp.
     */
    public boolean QuerySettings(QueryGroupCallback callback)
    {
        //Launch settings querier 
        boolean retVal = queryGroupSettingsFromDb(new QueryGroupSettingsChangeCallback()
        {
            @Override
            public final void MethodToCallback(IOResponse response, GroupItem[] items, DatabaseStatus status)
            {
               callback.MethodToCallback(response, status);
            } 
        });
        
        // The timestamp is written when the query is launched, before its result arrives, and not
        // at all if the launch fails.
        if (retVal)
        {
            updateTimestamp();
        }
        
        return retVal;
    }
    
    /**
     * Asks for the Group table's status with a TableStatus request instead of a full select.
     * GroupTableQueryHandler gets the cache, the devices and the line ID to handle the answer.
     */
    public boolean QuerySettingsChange(QueryGroupSettingsChangeCallback callback)
    {
        //Query database 
        boolean retVal = communication.Database().DatabaseCommand(
            new DatabasePayloadClient<ChillGatewaySchema, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Group>().TableStatus(ChillGatewaySchema.Group, 0),
            new GroupTableQueryHandler(callback, communication, line_id, group_items, device));
        
        // As in QuerySettings, the timestamp marks the launch, not the arrival of the answer.
        if (retVal)
        {
            updateTimestamp();
        }
        
        return retVal;
    }
    
    /**
     * Hands the refresher two callbacks. The first runs QuerySettingsChange and relays its
     * response without the items; the second forwards the final refresh response to the caller.
     */
    public boolean RefreshFromLine(RefreshLineCallback callback)
    {
        //Launch line refresher 
        return lineRefresher.StartRefresh(
            new RefreshLine()
            {
                @Override
                public final void QuerySettingschange(final RefreshFromLineCallback refreshCallback)
                {
                    //Launch group settings change query
                    QuerySettingsChange(new QueryGroupSettingsChangeCallback()
                    {
                       @Override
                       public final void MethodToCallback(IOResponse response, GroupItem[] items, DatabaseStatus status)
                       {
                            refreshCallback.MethodToCallback(response);
                       } 
                    }); 
                }
            }, 
            new RefreshFromLineCallback()
            {
               @Override
               public final void MethodToCallback(IOResponse response)
               {
                  callback.MethodToCallback(response);
               } 
            });
    }
    
    /**
     * Sends REMOVE_GROUP to the group's address with REMOVE_ALL_OWNED_SCENES, and
     * GroupControlCallback gets the group ID, this object and the control channel. A null group
     * returns false without sending anything.
     */
    public boolean RemoveGroup(GroupItem group, int timeout, GroupCallback callback)
    {
        //Sanity check group exists 
        if (group == null)
        {
            return false; 
        }
        
        //Send remove group command
        return communication.Control().ControlCommand(
            new ControlPayloadCommand(OperationType.START, CommandType.REMOVE_GROUP, 
            new ControlPayloadValidateTarget(TargetType.SINGLE_DALI_GROUP, group.GetID()), SceneRemoval.REMOVE_ALL_OWNED_SCENES),
            new GroupControlCallback(group.GetID(), this, callback, communication.Control())); 
    }
    
    /**
     * Updates the scenes of every cached group item inside one local database transaction. The
     * transaction is completed in the finally block even if an item throws.
     */
    public void UpdateScenes(Scene scenes)
    {
        int transaction = communication.Database().GetLocalDatabaseHandler().StartTransaction();
        try 
        {
            for (GroupItem groupItem : group_items.values())
            {
                groupItem.UpdateScenes(scenes); 
            }
        }
        finally
        {
            communication.Database().GetLocalDatabaseHandler().CompleteTransaction(transaction);
        }
    }
}
