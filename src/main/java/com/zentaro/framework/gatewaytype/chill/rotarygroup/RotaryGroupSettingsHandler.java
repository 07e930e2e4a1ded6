/*
 * Handles the reply to the full RotaryGroup select that RotaryGroupQueryHandler sends when the
 * local table is behind. Its constructor snapshots every known group through buildSnapshots. On a
 * valid reply whose status is not OUT_OF_SYNC, it starts a device settings-change query whose
 * RotaryGroupSyncCallback compares the rebuilt groups against that snapshot. Every failure is
 * reported to the callback with an empty group array.
 */
package com.zentaro.framework.gatewaytype.chill.rotarygroup;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.database.LocalDatabaseHandler;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.device.Device;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.rotarygroup.interfaces.QueryChangedRotaryGroupsCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

import java.util.Collection;
import java.util.HashMap;

final class RotaryGroupSettingsHandler implements RemoteDatabaseCommandCallback
{
	private final QueryChangedRotaryGroupsCallback callback;
	private final Communication communication;
	private final int gatewayId;
	private final HashMap<Integer, RotaryGroupItem> groupsById;
	private final Device devices;
	private final HashMap<Integer, RotaryGroupMatcher> snapshots;

	public RotaryGroupSettingsHandler(QueryChangedRotaryGroupsCallback callback, Communication communication, int gatewayId, HashMap<Integer, RotaryGroupItem> groupsById, Device devices)
	{
		this.callback = callback;
		this.communication = communication;
		this.gatewayId = gatewayId;
		this.groupsById = groupsById;
		this.devices = devices;
		// The snapshot is taken in the constructor, which runs before the select is sent, so it
		// holds the group values from before the reload.
		snapshots = buildSnapshots(this.groupsById.values(), this.communication.Database().GetLocalDatabaseHandler());
	}

	@Override
	public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(com.zentaro.framework.transport.IOResponse response, com.zentaro.mncp.database.DatabasePayloadServer<T> setupPacket, DatabaseStatus status)
	{
		if(response.response_code != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			this.callback.MethodToCallback(response, new RotaryGroupItem[0], status);
		}
		else if(!setupPacket.IsValidPacket())
		{
			this.callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), new RotaryGroupItem[0], status);
		}
		else if(status == DatabaseStatus.OUT_OF_SYNC)
		{
			// An OUT_OF_SYNC status is reported as UNKNOWN_ERROR even when the response code was
			// successful.
			this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), new RotaryGroupItem[0], status);
		}
		else
		{
			// GetGroupIDs is read from the local database when the reply is handled, and it gives
			// the set of group IDs the sync callback keeps.
			if(!this.devices.QuerySettingsChange(new RotaryGroupSyncCallback(this.callback, this.communication, this.gatewayId, this.groupsById, this.devices, this.snapshots, ChillRotaryGroup.GetGroupIDs(this.communication.Database()))))
			{
				this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), new RotaryGroupItem[0], status);
			}
		}
	}

	/**
	 * Copies the label, current level, ID, device list and icon ID of each item into a
	 * RotaryGroupMatcher keyed by group ID, with all getters called inside one local database
	 * transaction. CompleteTransaction runs in finally, so the transaction is closed even if a
	 * getter throws. An empty collection yields an empty map, and items sharing an ID leave only
	 * the last one.
	 */
	protected static HashMap<Integer, RotaryGroupMatcher> buildSnapshots(Collection<RotaryGroupItem> itemCollection, LocalDatabaseHandler databaseHandler)
	{
		HashMap<Integer, RotaryGroupMatcher> snapshots;
		int iTransaction = databaseHandler.StartTransaction();

		try
		{
			snapshots = new HashMap<Integer, RotaryGroupMatcher>();

			for(RotaryGroupItem item : itemCollection)
			{
				RotaryGroupMatcher matcher = new RotaryGroupMatcher();
				matcher.label = item.GetLabel();
				matcher.level = item.GetCurrentLevel();
				matcher.groupID = item.GetID();
				matcher.devices = item.GetDeviceList();
				matcher.iconID = item.GetIconID();

				snapshots.put(item.GetID(), matcher);
			}
		}
		finally
		{
			databaseHandler.CompleteTransaction(iTransaction);
		}

		return snapshots;
	}
}
