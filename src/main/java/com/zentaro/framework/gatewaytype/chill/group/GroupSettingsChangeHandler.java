/*
 * Rebuilds the gateway's group items from each device's stored group mask after a device settings
 * query, then reports which groups were added, changed or removed. Inside one local database
 * transaction it reads every device's mask into groupMembers and replaces each group listed in
 * groupIds with a new ChillGroupItem built from those members. It then compares the result with
 * the snapshots taken before the query and drops groups that are no longer listed. groupsById is
 * the caller's map and is modified in place, and changedGroups collects results across these steps
 * before going to the callback.
 */
package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.database.LocalDatabaseHandler;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.device.interfaces.QuerySettingsChangeCallback;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.QueryGroupSettingsChangeCallback;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class GroupSettingsChangeHandler implements QuerySettingsChangeCallback {
    /**
     * Passed as the table argument to GetLocalIntIndex and also used, by name, as the key read
     * from each returned row.
     */
    private static final Device groupsTable = Device.Groups;
    private final QueryGroupSettingsChangeCallback callback;
    private final Communication communication;
    private final int gatewayId;
    private final HashMap<Integer, GroupItem> groupsById;
    private final com.zentaro.framework.device.Device devices;
    /**
     * Snapshots of group settings taken before the query, keyed by group ID, that the rebuilt
     * items are compared against.
     */
    private final HashMap<Integer, GroupSnapshot> cachedSettings;
    private final ArrayList<Integer> groupIds;
    /**
     * Filled by applyGroupChanges, then by the snapshot comparison, then by removeStaleGroups; the
     * last two check contains first, so each group is listed once.
     */
    private ArrayList<GroupItem> changedGroups = new ArrayList<>();
    /**
     * Maps a group ID to the IDs of devices whose mask has that group's bit set; a group with no
     * members has no key.
     */
    private HashMap<Integer, ArrayList<Integer>> groupMembers = new HashMap<>();

    @Override
    public final void MethodToCallback(IOResponse response, DeviceItem[] new_devices, DatabaseStatus gateway_status) {
        // Return failure to client if query request deployment failed.
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            // Every failure path answers with an empty array rather than null.
            this.callback.MethodToCallback(response, new GroupItem[0], gateway_status);
        } else if (gateway_status == DatabaseStatus.OUT_OF_SYNC) {
            this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), new GroupItem[0], gateway_status);
        } else {
            LocalDatabaseHandler handler = this.communication.Database().GetLocalDatabaseHandler();
            // The transaction is completed in the finally block even if reading or rebuilding
            // throws, and the callback runs only after it is completed.
            int manager = handler.StartTransaction();
            try {
                // Collect the group membership of every known device from its stored group mask.
                for (DeviceItem item : this.devices) {
                    Map<Integer, Map<String, String>> database = this.communication.Database().GetLocalIntIndex(
                            ChillGatewaySchema.Device, GroupSettingsChangeHandler.groupsTable, item.GetID());
                    // Resolve group mask
                    Integer mask = MacoStringHandler.StringToInt(database.containsKey(item.GetID()) ? (database.get(
                            item.GetID()).containsKey(GroupSettingsChangeHandler.groupsTable.name()) ? database.get(
                            item.GetID()).get(GroupSettingsChangeHandler.groupsTable.name()) : "") : "");
                    // Move to next item if failed to parse the group mask.
                    if (mask == null) continue;

                    // ByteBuffer writes the int big-endian, so the two kept bytes hold mask bits
                    // 15 to 8 and then bits 7 to 0.
                    byte[] buffers = Arrays.copyOfRange(ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).putInt(mask).array(),
                            2, Integer.SIZE / Byte.SIZE); // Keep the lower two bytes of the mask.
                    int id = item.GetID();
                    for (int index = 0; index < (2 * Byte.SIZE); index++) {
                        int block = index / Byte.SIZE;
                        int byte_mask = 1 << (index % Byte.SIZE); // Bit of the group within its byte.
                        // Each index from 0 to 15 tests bit index%8 of byte index/8. For mask
                        // 0x0102 the buffer is {0x01, 0x02}: index 0 matches bit 0 of the first
                        // byte and index 9 matches bit 1 of the second, so the device joins groups
                        // 0 and 9.
                        if (buffers.length >= (block + 1) && (buffers[block] & byte_mask) == byte_mask) {
                            // The bit index is the group ID.
                            if (!this.groupMembers.containsKey(index)) {
                                this.groupMembers.put(index, new ArrayList<>());
                            }
                            this.groupMembers.get(index).add(id);
                        }
                    }
                }
                // Rebuild the group items from the collected membership.
                applyGroupChanges();
                // Compare the cached group settings with the rebuilt items for changes.
                for (Map.Entry<Integer, GroupSnapshot> entry : this.cachedSettings.entrySet()) {
                    // This runs after applyGroupChanges, so it sees the rebuilt items, and before
                    // removeStaleGroups, so removed groups are still in the map.
                    if (GroupSnapshot.matches(entry.getValue(), this.groupsById.get(entry.getKey())) || this
                            .changedGroups.contains(this.groupsById.get(entry.getKey()))) {
                        continue; // Skip the group if it is unchanged or already noted.
                    }
                    // Add to changed list
                    this.changedGroups.add(this.groupsById.get(entry.getKey()));
                }
                // Remove groups from cache which are no longer on the gateway.
                removeStaleGroups();
            } finally {
                handler.CompleteTransaction(manager);
            }
            // The array keeps the order in which groups were added: new groups first, then changed
            // ones, then removed ones.
            this.callback.MethodToCallback(new IOResponse(), this.changedGroups.toArray(
                    new GroupItem[this.changedGroups.size()]), gateway_status);
        }
    }


    public GroupSettingsChangeHandler(QueryGroupSettingsChangeCallback callback, Communication communication, int id,
                                      HashMap<Integer, GroupItem> group_items, com.zentaro.framework.device.Device devices,
                                      HashMap<Integer, GroupSnapshot> settings, ArrayList<Integer> group_ids) {
        this.callback = callback;
        this.communication = communication;
        this.gatewayId = id;
        this.groupsById = group_items;
        this.devices = devices;
        this.cachedSettings = settings;
        this.groupIds = group_ids;
    }

    /**
     * Every listed group is replaced with a new ChillGroupItem even when nothing changed, so an
     * old object held elsewhere is no longer the one in groupsById. Scene items are carried over
     * only when the previous entry is a ChillGroupItem; new groups, and previous entries of any
     * other type, get null.
     */
    private void applyGroupChanges() {
        for (Integer group : this.groupIds) {
            ArrayList<SceneItem> cached_scenes = null;
            boolean added = false;
            if (!this.groupsById.containsKey(group))
                added = true;
            else if (this.groupsById.get(group) instanceof ChillGroupItem)
                cached_scenes = ((ChillGroupItem) this.groupsById.get(group)).scene_items; // Keep the cached scene items.
            this.groupsById.put(group, new ChillGroupItem(this.communication, this.gatewayId, this.getDevicesForGroup(group),
                    this.devices, group, cached_scenes));
            // Only groups that were absent before this call are added here; changed existing
            // groups are found later by the snapshot comparison.
            if (added)
                this.changedGroups.add(this.groupsById.get(group)); // Add newly added group to changed group list.
        }
    }

    /**
     * IDs that the device manager no longer resolves are dropped, so the result can be shorter
     * than the recorded membership; an unknown group gives an empty array.
     */
    private DeviceItem[] getDevicesForGroup(int id) {
        if (!this.groupMembers.containsKey(id)) {
            return new DeviceItem[0];
        }
        // Return the member devices that the device manager still knows.
        ArrayList<DeviceItem> result = new ArrayList<>();
        for (int index = 0; index < this.groupMembers.get(id).size(); index++) {
            int device = this.groupMembers.get(id).get(index);
            if (this.devices.ByID(device) != null) {
                result.add(this.devices.ByID(device));
            }
        }
        return result.toArray(new DeviceItem[result.size()]);
    }

    private void removeStaleGroups() {
        // Removal goes through the iterator so the key set can shrink while it is walked without a
        // ConcurrentModificationException.
        for (Iterator<Integer> iterator = this.groupsById.keySet().iterator(); iterator.hasNext(); ) {
            Integer id = iterator.next();
            if (!this.groupIds.contains(id)) {
                if (!this.changedGroups.contains(this.groupsById.get(id)))
                    this.changedGroups.add(this.groupsById.get(id));
                // The removed item stays in changedGroups, so the callback still reports it after
                // it leaves the map.
                this.groupsById.get(id).DeleteFromCache();
                iterator.remove();
            }
        }
    }
}
