/*
 * Finishes creating a group once the extra devices have been added, by asking the group collection
 * to refresh its settings before the new group is reported.
 */
package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.group.Group;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.CreateGroupCallback;
import com.zentaro.framework.group.interfaces.GroupItemCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

final class CreateGroupResultCallback implements GroupItemCallback
{
    private final CreateGroupCallback callback;
    private final Group group;
    private final GroupItem groupItem;

    public CreateGroupResultCallback(final CreateGroupCallback callback, final Group group, final GroupItem groupItem) {
        this.callback = callback;
        this.group = group;
        this.groupItem = groupItem;
    }

    @Override
    public final void MethodToCallback(final IOResponse ior) {
        // A failed add still hands the partly built group item to the caller along with the error.
        if (ior.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
        {
            callback.MethodToCallback(ior, groupItem);
        }
        else
        {
            // On success, GroupCreatedCallback reports the refreshed settings; if the query is
            // refused, the result is UNKNOWN_ERROR.
            if (!group.QuerySettings(new GroupCreatedCallback(callback, groupItem)))
            {
                callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), groupItem);
            }
        }
    }
}
