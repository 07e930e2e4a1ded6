package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.device.Device;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.QueryGroupSettingsChangeCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Group;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Uses the gateway's table status to decide whether the cached group table is current. A stale
 * table is reselected in full before the device check, and a current one goes straight to the
 * device settings check.
 */
final class GroupTableQueryHandler implements RemoteDatabaseCommandCallback {
    private static final ChillGatewaySchema groupSchema = ChillGatewaySchema.Group;
    // Used to send results back to callback.
    private final QueryGroupSettingsChangeCallback callback;
    private final Communication communication;
    private final int gatewayId;
    private final HashMap<Integer, GroupItem> groupsById;
    private final Device devices;

    @Override
    public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> payload,
                                                                                DatabaseStatus gateway_status) {
        // Return failure to user if database command call was not successful
        if (response.response_code != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            // Send the failure to the caller with an empty group list.
            this.callback.MethodToCallback(response, new GroupItem[0], gateway_status);
        } else if (!payload.IsValidPacket()) {
            // if payload is corrupt
            this.callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), new GroupItem[0], gateway_status);
        } else {
            // Check if the group table is out of sync.
            LinkedHashMap<Integer, int[]> table_status = payload.GetTableStatusData();
            boolean table_valid = true;
            // A missing status entry for the group table counts as out of date and forces a full
            // reload.
            if (!table_status.containsKey(groupSchema.GetIndex())) {
                table_valid = false;
            } else {
                int[] status_line = table_status.get(groupSchema.GetIndex());
                // GetCommitCounters will return currently cached commit counter.
                int[] commit_status = this.communication.Database().GetCommitCounters(groupSchema);
                // Only the first commit counter is compared. Equal values mean the local copy
                // matches the gateway.
                if (status_line[0] != commit_status[0]) {
                    table_valid = false;
                }
            }
            if (!table_valid) {
                // Query the full group table if the cached table is out of date.
                if (!this.communication.Database().DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, Group>().Select(groupSchema,
                        Group.AllColumns, 0xFFFF), new GroupSettingsQueryCallback(this.callback, this.communication,
                        this.gatewayId, this.groupsById, this.devices))) {
                    // Return command queueing error if database communication was not successful
                    this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), new GroupItem[0], gateway_status);
                }
            } else {
                // Otherwise query the device settings directly to detect group changes.
                if (!this.devices.QuerySettingsChange(new GroupSettingsChangeHandler(this.callback, this.communication, this.gatewayId,
                        this.groupsById, this.devices, GroupSettingsQueryCallback.buildSettingsCache(this.groupsById.values(),
                        this.communication.Database().GetLocalDatabaseHandler()), ChillGroup.GetGroupIDs(this.communication.Database())))) {
                    // Return command queueing error if the device manager could not queue the query.
                    this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), new GroupItem[0], gateway_status);
                }
            }
        }
    }


    public GroupTableQueryHandler(QueryGroupSettingsChangeCallback callback, Communication communication, int id,
                                  HashMap<Integer, GroupItem> group_items, Device devices) {
        this.callback = callback;
        this.communication = communication;
        this.gatewayId = id;
        this.groupsById = group_items;
        this.devices = devices;
    }
}
