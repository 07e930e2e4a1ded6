/*
 * Performs the final step of a rotary group refresh, run when the device settings-change query
 * reports back. It reads each device's stored rotary group from the local database, groups device
 * IDs by group, rebuilds a ChillRotaryGroupItem for every ID in groupIds and puts them into the
 * shared groupsById map. Groups that are new, differ from their snapshot, or are no longer listed
 * are collected and passed to the callback; stale groups are also deleted from the cache and
 * removed from the map. This work runs inside one local database transaction and changes the
 * shared map in place.
 */
package com.zentaro.framework.gatewaytype.chill.rotarygroup;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.database.LocalDatabaseHandler;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.device.interfaces.QuerySettingsChangeCallback;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.rotarygroup.interfaces.QueryChangedRotaryGroupsCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class RotaryGroupSyncCallback implements QuerySettingsChangeCallback
{
	private final QueryChangedRotaryGroupsCallback callback;
	private final Communication communication;
	private final int gatewayId;
	private final HashMap<Integer, RotaryGroupItem> groupsById;
	private final com.zentaro.framework.device.Device devices;
	private final HashMap<Integer, RotaryGroupMatcher> snapshots;
	/**
	 * The list of group IDs to keep; any key in groupsById that is not in this list is removed by
	 * removeStaleGroups.
	 */
	private final ArrayList<Integer> groupIds;
	private static final Device rotaryGroupTable = Device.RotaryGroups;
	private ArrayList<RotaryGroupItem> changedGroups = new ArrayList<RotaryGroupItem>();
	/**
	 * Filled during MethodToCallback and read by getDevicesForGroup when the group items are
	 * rebuilt.
	 */
	private HashMap<Integer, ArrayList<Integer>> deviceIdsByGroup = new HashMap<Integer, ArrayList<Integer>>();

	public RotaryGroupSyncCallback(QueryChangedRotaryGroupsCallback callback, Communication communication, int gatewayId, HashMap<Integer, RotaryGroupItem> groupsById, com.zentaro.framework.device.Device devices, HashMap<Integer, RotaryGroupMatcher> snapshots, ArrayList<Integer> groupIds)
	{
		this.callback = callback;
		this.communication = communication;
		this.gatewayId = gatewayId;
		this.groupsById = groupsById;
		this.devices = devices;
		this.snapshots = snapshots;
		this.groupIds = groupIds;
	}

	@Override
	public final void MethodToCallback(IOResponse response, DeviceItem[] itemsChanged, DatabaseStatus status)
	{
		if(response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			callback.MethodToCallback(response, new RotaryGroupItem[0], status);
		}
		else if(status == DatabaseStatus.OUT_OF_SYNC)
		{
			// An OUT_OF_SYNC status is reported as UNKNOWN_ERROR even though the response code was
			// successful.
			callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), new RotaryGroupItem[0], status);
		}
		else
		{
			LocalDatabaseHandler localDatabaseHandler = communication.Database().GetLocalDatabaseHandler();
			int iTransaction = localDatabaseHandler.StartTransaction();

			try
			{
				for(DeviceItem device : devices)
				{
					// Looks up this device's row in the local Device table by its ID; the result
					// is a raw map from device ID to a map of column names to string values.
					Map deviceSettingsMap = communication.Database().GetLocalIntIndex(ChillGatewaySchema.Device, rotaryGroupTable, device.GetID());
					// A missing row or a missing RotaryGroups column becomes an empty string
					// before parsing, and whenever StringToInt returns null the device is skipped.
					Integer currentGroup = MacoStringHandler.StringToInt(
							!deviceSettingsMap.containsKey(device.GetID()) ? "" : 
								!((Map) deviceSettingsMap.get(device.GetID())).containsKey(rotaryGroupTable.name()) ? "" :
									(String) ((Map) deviceSettingsMap.get(device.GetID())).get(rotaryGroupTable.name()));

					if(currentGroup == null)
					{
						continue;
					}

					int groupId = currentGroup;
					int deviceId = device.GetID();

					// Lists are created lazily for each group; for example, devices 4 and 9 stored
					// with group 2 give deviceIdsByGroup {2: [4, 9]}.
					if(!deviceIdsByGroup.containsKey(groupId))
					{
						deviceIdsByGroup.put(groupId, new ArrayList<Integer>());
					}

					deviceIdsByGroup.get(groupId).add(deviceId);
				}
				
				// Runs before the snapshot comparison so that groupsById already holds the rebuilt
				// items the snapshots are checked against.
				updateGroupItems();

				for(Map.Entry<Integer, RotaryGroupMatcher> entry : snapshots.entrySet())
				{
					// Each snapshot is compared with the item now stored under its ID, and the
					// contains check keeps a group from being listed twice.
					if(!RotaryGroupMatcher.matches(entry.getValue(), groupsById.get(entry.getKey())) && !changedGroups.contains(groupsById.get(entry.getKey())))
					{
						changedGroups.add(groupsById.get(entry.getKey()));
					}
				}
				
				// Runs last so that stale groups are reported before being deleted.
				removeStaleGroups();
			}
			finally
			{
				// Completed in finally so the transaction closes even if reading or rebuilding
				// throws; the callback is then made outside the transaction.
				localDatabaseHandler.CompleteTransaction(iTransaction);
			}

			callback.MethodToCallback(new com.zentaro.framework.transport.IOResponse(), changedGroups.toArray(new RotaryGroupItem[changedGroups.size()]), status);
		}
	}

	/**
	 * Builds a fresh ChillRotaryGroupItem for every listed ID, existing ones included, so those
	 * map entries are replaced with new objects; only IDs absent from the map are recorded as
	 * changed here. Example: groupIds [1, 3] with map keys {1, 2} replaces item 1 and adds a new
	 * item 3 to changedGroups.
	 */
	private void updateGroupItems()
	{
		for(Integer newIndex : groupIds)
		{
			ChillRotaryGroupItem group = new ChillRotaryGroupItem(newIndex, communication, gatewayId, devices, getDevicesForGroup(newIndex));

			if (!groupsById.containsKey(newIndex))
			{
				changedGroups.add(group);
			}

			groupsById.put(newIndex, group);
		}
	}

	/**
	 * Resolves stored device IDs to items and drops any ID whose ByID returns null; a group with
	 * no recorded devices gets an empty array.
	 */
	private DeviceItem[] getDevicesForGroup(int groupId)
	{
		DeviceItem[] deviceArray;

		if(!deviceIdsByGroup.containsKey(groupId))
		{
			deviceArray = new DeviceItem[0];
		}
		else
		{
			ArrayList<DeviceItem> groupDeviceList = new ArrayList<DeviceItem>();

			for(int i = 0; i < deviceIdsByGroup.get(groupId).size(); i++)
			{
				int deviceId = deviceIdsByGroup.get(groupId).get(i);
				
				if(devices.ByID(deviceId) != null)
				{
					groupDeviceList.add(devices.ByID(deviceId));
				}
			}
			
			deviceArray = groupDeviceList.toArray(new DeviceItem[groupDeviceList.size()]);
		}

		return deviceArray;
	}

	/**
	 * Uses the key-set iterator's remove so entries can be deleted during iteration without a
	 * ConcurrentModificationException. Example: map keys {1, 2, 3} with groupIds [1, 3] reports
	 * group 2, calls DeleteFromCache on it and removes it.
	 */
	private void removeStaleGroups()
	{
		Iterator<Integer> groupIdIterator = groupsById.keySet().iterator();

		while(groupIdIterator.hasNext())
		{
			Integer groupId = groupIdIterator.next();

			if(!groupIds.contains(groupId))
			{
				if(!changedGroups.contains(groupsById.get(groupId)))
				{
					changedGroups.add(groupsById.get(groupId));
				}

				groupsById.get(groupId).DeleteFromCache();
				groupIdIterator.remove();
			}
		}
	}
}
