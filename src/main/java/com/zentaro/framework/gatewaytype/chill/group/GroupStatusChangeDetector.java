package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.QueryGroupLevelsCallback;
import com.zentaro.framework.group.interfaces.QueryGroupStatusChangeCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Snapshots every group's level status when constructed. After the levels query returns, it
 * reports the groups whose status differs from that snapshot.
 */
final class GroupStatusChangeDetector implements QueryGroupLevelsCallback {
    // Storing the last record of group levels for comparison(to detect changes)
    private HashMap<Integer, Integer> initialStatuses = new HashMap<>();
    // Variable to store a list of changed groups
    private List<GroupItem> changedGroups = new ArrayList<>();
    private HashMap<Integer, GroupItem> groups;
    // Changes callback for delegating the result back to end user
    private QueryGroupStatusChangeCallback callback;

    /**
     * Checks status of each group to see if any of them have changed since creation of the detector
     *
     * @param response
     * @param gateway_status
     */
    @Override
    public final void MethodToCallback(IOResponse response, DatabaseStatus gateway_status) {
        // Find if any stored group levels have changed from our recorded levels
        if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            // Groups are compared only on success. On failure nothing is compared and the failure
            // response is passed on.
            for (Map.Entry<Integer, GroupItem> item : this.groups.entrySet()) {
                if (item.getValue().GetCurrentLevel().GetStatus() != this.initialStatuses.get(item.getKey())) {
                    // Add changed group
                    this.changedGroups.add(item.getValue());
                }
            }
        }
        // Send changed groups to client in the end.
        this.callback.MethodToCallback(response, this.changedGroups.toArray(new GroupItem[this.changedGroups.size()]),
                gateway_status);
    }

    /**
     * The map is kept by reference, so the snapshot must be taken now, before the query refreshes
     * the levels.
     */
    public GroupStatusChangeDetector(HashMap<Integer, GroupItem> stored_groups, QueryGroupStatusChangeCallback callback) {
        this.groups = stored_groups;
        this.callback = callback;
        // Record current status when creating the detector
        this.recordInitialStatuses();
    }

    /**
     * Creates the collection of levels to compare with the current levels
     */
    private void recordInitialStatuses() {
        // Only the integer status is stored per group ID, not the level object.
        for (Map.Entry<Integer, GroupItem> item : this.groups.entrySet()) {
            int status = item.getValue().GetCurrentLevel().GetStatus();
            this.initialStatuses.put(item.getKey(), status);
        }
    }
}
