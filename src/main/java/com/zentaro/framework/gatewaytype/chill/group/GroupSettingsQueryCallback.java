package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.database.LocalDatabaseHandler;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.device.Device;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.QueryGroupSettingsChangeCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

import java.util.Collection;
import java.util.HashMap;

/**
 * Handles the full group table reload, then hands over to a device settings query, which sends the
 * final result. Nothing is sent from here on success.
 */
final class GroupSettingsQueryCallback implements RemoteDatabaseCommandCallback {
    private final QueryGroupSettingsChangeCallback callback;
    private final Communication communication;
    private final int gatewayId;
    private final HashMap<Integer, GroupItem> groupsById;
    private final Device devices;
    private final HashMap<Integer, GroupSnapshot> cachedSettings;

    @Override
    public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> payload,
                                                                                DatabaseStatus gateway_status) {
        // Return failure if database command call was not successful
        if (response.response_code != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            // Every failure ends the chain here with an empty group array.
            this.callback.MethodToCallback(response, new GroupItem[0], gateway_status);
        } else if (!payload.IsValidPacket()) {
            // If database command packet is corrupt
            this.callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), new GroupItem[0], gateway_status);
        } else if (gateway_status == DatabaseStatus.OUT_OF_SYNC) {
            // Return error to client if the database is out of sync.
            this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), new GroupItem[0], gateway_status);
        } else if (!this.devices.QuerySettingsChange(new GroupSettingsChangeHandler(this.callback, this.communication, this.gatewayId,
                this.groupsById, this.devices, this.cachedSettings, ChillGroup.GetGroupIDs(
                this.communication.Database())))) {
            // If the query could not be queued - error to client and return.
            this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), new GroupItem[0], gateway_status);
        } // Nothing to do on success as the subsequent query will fully handle that.
    }

    /**
     * The settings snapshot is taken here, when the reload is queued, so the later comparison sees
     * the groups as they were before the reload.
     */
    public GroupSettingsQueryCallback(QueryGroupSettingsChangeCallback callback, Communication communication, int id,
                                      HashMap<Integer, GroupItem> group_items, Device devices) {
        this.callback = callback;
        this.communication = communication;
        this.gatewayId = id;
        this.groupsById = group_items;
        this.devices = devices;
        // Build a local cache for group settings.
        this.cachedSettings = buildSettingsCache(this.groupsById.values(), this.communication.Database().GetLocalDatabaseHandler());
    }

    /**
     * Creates a set of data to save the current group settings for comparison later
     *
     * @param groups - collection of current groups
     * @param handler - local database handler used for the transaction
     */
    protected static HashMap<Integer, GroupSnapshot> buildSettingsCache(Collection<GroupItem> groups, LocalDatabaseHandler handler) {
        // Read the group settings inside a local database transaction.
        int manager = handler.StartTransaction();
        // The transaction is closed in finally, also when a getter throws.
        try {
            HashMap<Integer, GroupSnapshot> data = new HashMap<>();
            for (GroupItem item : groups) {
                // Insert each item
                GroupSnapshot snapshot = new GroupSnapshot();
                snapshot.label = item.GetLabel();
                snapshot.level = item.GetCurrentLevel();
                snapshot.id = item.GetID();
                snapshot.devices = item.GetDeviceList();
                snapshot.groupType = item.GetGroupType();
                snapshot.iconId = item.GetIconID();
                // Snapshots are keyed by group ID, so a repeated ID keeps only the last item.
                data.put(item.GetID(), snapshot);
            }
            // An empty collection gives an empty map. The later comparison then finds no changed
            // settings, and only added or removed groups are reported.
            return data;
        } finally {
            handler.CompleteTransaction(manager);
        }
    }
}
