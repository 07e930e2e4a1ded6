package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.group.interfaces.QueryGroupItemCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remote database callback for filtering devices by group membership.
 * <p>
 * This callback processes the result of a SELECT query on the Devices table,
 * filtering device IDs based on whether they belong to a specific group (matching
 * a bitmask at the specified index). After filtering, it populates the device
 * items map with matching devices from the device manager.
 */
final class GroupDeviceFilterCallback implements RemoteDatabaseCommandCallback {

    /** Constant representing the "Groups" column attribute in the Devices schema. */
    private static final int groupsTableId = Device.Groups.GetID();

    /** Master callback to be invoked with the filtered results. */
    private final QueryGroupItemCallback callback;

    /** Device manager instance used to retrieve device items after filtering. */
    private final com.zentaro.framework.device.Device device;

    /** Map to be populated with matching device items. */
    private final HashMap<Integer, DeviceItem> deviceItems;

    /** List collecting IDs of devices that match the group membership. */
    private final ArrayList<Integer> matchingIds = new ArrayList<>();

    /** Byte index in the group bitmask (group_index / 8). */
    private final int byteIndex;

    /** Bit mask for the specific group (1 << (group_index % 8)). */
    private final int bitMask;

    /** Current database status. */
    private DatabaseStatus status;

    /**
     * Creates a new callback instance.
     *
     * @param callback   the master callback to invoke back upon completion
     * @param device     the device manager to retrieve device items
     * @param deviceItems map to be populated with matching devices
     * @param groupIndex the index of the group in the bitmask
     * @param status     the current database status to forward
     */
    public GroupDeviceFilterCallback(QueryGroupItemCallback callback, com.zentaro.framework.device.Device device, HashMap<Integer, DeviceItem> deviceItems, int groupIndex, DatabaseStatus status) {
        this.callback = callback;
        this.device = device;
        this.deviceItems = deviceItems;
        this.status = status;
        // Calculate byte index and bit mask for the group bitmask.
        byteIndex = groupIndex / 8;
        // Example: group 11 gives byteIndex 1 and bitMask 1 << 3 = 8, so bit 3 of the second byte
        // is tested.
        bitMask = 1 << (groupIndex % 8);
    }

    /**
     * Called when the select query completes. Filters the returned device IDs
     * to those that belong to the target group, then populates the device items map.
     *
     * @param response the IO response from the database command
     * @param server   the decoded payload from the Gateway (must be a select response)
     * @param status   current database status
     * @param <T>      the requested records
     */
    @Override
    public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> server, DatabaseStatus status) {
        // Any non-success response skips the filtering, leaves deviceItems untouched and is
        // forwarded unchanged at the end.
        if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            if (server.IsValidPacket()) {
                // Update database status if it indicates a change.
                if (status != DatabaseStatus.SYNCHRONISED) {
                    // A SYNCHRONISED result never overwrites the status handed over from the first
                    // query.
                    this.status = status;
                }
                // Iterate over the returned device IDs and their group data.
                for (Map.Entry<Integer, LinkedHashMap<Integer, Map.Entry<Boolean, byte[]>>> query : server.GetSelectData().entrySet()) {
                    if (query.getValue().containsKey(groupsTableId)) {
                        // Only column entries whose Boolean flag is true are read.
                        if (query.getValue().get(groupsTableId).getKey()) {
                            // Check whether the group bitmask has the target bit set.
                            byte[] secondLevel = query.getValue().get(groupsTableId).getValue();
                            // A bitmask shorter than byteIndex + 1 counts as "not a member" and
                            // also prevents an ArrayIndexOutOfBoundsException.
                            boolean result = (secondLevel.length >= byteIndex + 1) && ((secondLevel[byteIndex] & bitMask) == bitMask);
                            if (result) {
                                matchingIds.add(query.getKey());
                            }
                        }
                    }
                }

                // Clear the provided map and populate with matching devices.
                deviceItems.clear();
                // IDs the device manager does not know are dropped, so the map can hold fewer
                // entries than matchingIds.
                for (int id : matchingIds) {
                    if (device.Exists(id)) {
                        // The caller's map ends up holding only the matching devices; with no
                        // match it stays empty.
                        deviceItems.put(id, device.ByID(id));
                    }
                }

            } else {
                // Invalid packet – notify callback with failure.
                callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), this.status);
                // The return keeps the master callback from being called a second time below.
                return;
            }
        }
        // Either success (now filtered) or error – pass response to master callback.
        callback.MethodToCallback(response, this.status);
    }
}
