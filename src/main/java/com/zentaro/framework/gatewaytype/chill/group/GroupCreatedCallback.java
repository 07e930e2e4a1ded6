/*
 * Turns the completion of the query that follows group creation into a CreateGroupCallback result,
 * always passing the GroupItem given at construction. The response is forwarded unchanged whatever
 * its code, and the database status is dropped.
 */
package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.CreateGroupCallback;
import com.zentaro.framework.group.interfaces.QueryGroupCallback;
import com.zentaro.framework.transport.IOResponse;

final class GroupCreatedCallback implements QueryGroupCallback {
    private final CreateGroupCallback callback;
    private final GroupItem group;

    public GroupCreatedCallback(CreateGroupCallback callback, GroupItem group) {
        this.callback = callback;
        this.group = group;
    }

    @Override
    public final void MethodToCallback(IOResponse response, DatabaseStatus gateway_status) {
        // Return result even if failed
        this.callback.MethodToCallback(response, this.group);
    }
}
