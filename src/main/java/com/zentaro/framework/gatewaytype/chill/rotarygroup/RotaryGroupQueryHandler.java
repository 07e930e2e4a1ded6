/*
 * Decides how to refresh rotary groups after a table-status reply from the gateway. It compares
 * the gateway's first counter for the RotaryGroup table with the local commit counter. If they
 * differ or the table is absent, it selects all RotaryGroup columns and lets
 * RotaryGroupSettingsHandler continue; otherwise it snapshots the current groups itself and goes
 * straight to a device settings-change query. Both branches end in RotaryGroupSyncCallback, which
 * reports the changed groups, so this handler reports only failures.
 */
package com.zentaro.framework.gatewaytype.chill.rotarygroup;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.device.Device;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.rotarygroup.interfaces.QueryChangedRotaryGroupsCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.RotaryGroup;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

import java.util.HashMap;
import java.util.LinkedHashMap;

final class RotaryGroupQueryHandler implements RemoteDatabaseCommandCallback
{
	private final QueryChangedRotaryGroupsCallback callback;
	private final Communication communication;
	private final int gatewayId;
	private final HashMap<Integer, RotaryGroupItem> groupsById;
	private final Device devices;
	private static final ChillGatewaySchema rotaryGroupSchema = ChillGatewaySchema.RotaryGroup;

	public RotaryGroupQueryHandler(QueryChangedRotaryGroupsCallback callback, Communication communication, int gatewayId, HashMap<Integer, RotaryGroupItem> groupsById, Device devices)
	{
		this.callback = callback;
		this.communication = communication;
		this.gatewayId = gatewayId;
		this.groupsById = groupsById;
		this.devices = devices;
	}

	@Override
	public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(com.zentaro.framework.transport.IOResponse response, DatabasePayloadServer<T> setupPacket, DatabaseStatus status)
	{
		if(response.response_code != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			this.callback.MethodToCallback(response, new RotaryGroupItem[0], status);
		}
		else if(!setupPacket.IsValidPacket())
		{
			this.callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), new RotaryGroupItem[0], status);
		}
		else
		{
			// GetTableStatusData maps a table index to an int array, and only element 0 of that
			// array is compared below.
			LinkedHashMap<Integer, int[]> tableData = setupPacket.GetTableStatusData();

			// The local table is current when its commit counter matches the gateway's
			boolean synchronised = true;

			// A missing entry for the RotaryGroup table counts as out of date and forces a full
			// reload.
			if(!tableData.containsKey(rotaryGroupSchema.GetIndex()))
			{
				synchronised = false;
			}
			else
			{
				int[] rotaryGroupTable = tableData.get(rotaryGroupSchema.GetIndex());
				int[] localCommitCounters = communication.Database().GetCommitCounters(rotaryGroupSchema);

				// Example: a gateway counter of 7 against a local counter of 5 sets synchronised
				// to false and the table is re-read, while equal counters skip the select.
				if(rotaryGroupTable[0] != localCommitCounters[0])
				{
					synchronised = false;
				}
			}

			boolean success = true;

			if(!synchronised)
			{
				// The settings handler is built in this call, so its snapshot of the groups is
				// taken before the select is sent and holds their state prior to the reload.
				DatabasePayloadClient<ChillGatewaySchema, RotaryGroup> selectRotaryGroups = new DatabasePayloadClient<ChillGatewaySchema, RotaryGroup>()
						.Select(rotaryGroupSchema, RotaryGroup.AllColumns, 65535);

				if(!communication.Database().DatabaseCommand(selectRotaryGroups, new RotaryGroupSettingsHandler(this.callback, this.communication, this.gatewayId, this.groupsById, this.devices)))
				{
					success = false;
				}
			}
			else
			{
				// Snapshots are taken before the settings-change query so that
				// RotaryGroupSyncCallback can compare the groups as they were with the items it
				// rebuilds. GetGroupIDs is read from the local database now, not when the reply
				// arrives.
				HashMap<Integer, RotaryGroupMatcher> snapshots = RotaryGroupSettingsHandler.buildSnapshots(this.groupsById.values(), communication.Database().GetLocalDatabaseHandler());

				if(!this.devices.QuerySettingsChange(new RotaryGroupSyncCallback(this.callback, this.communication, this.gatewayId, this.groupsById, this.devices, snapshots, ChillRotaryGroup.GetGroupIDs(this.communication.Database()))))
				{
					success = false;
				}
			}

			// success tracks only whether a command was accepted; results of replies that arrive
			// later are reported by the downstream handlers.
			if(!success)
			{
				this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), new RotaryGroupItem[0], status);
			}
		}
	}
}
