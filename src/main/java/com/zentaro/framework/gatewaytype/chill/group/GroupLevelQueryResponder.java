/*
 * Turns the reply to a group status database query into a QueryGroupLevelCallback result.
 * Transport failures are forwarded as they are and an invalid packet becomes
 * FAILED_TO_PARSE_RESULT, both with a null level. The device status is passed through in every
 * branch.
 */
package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.QueryGroupLevelCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

final class GroupLevelQueryResponder implements RemoteDatabaseCommandCallback {
    private final QueryGroupLevelCallback callback;
    private final GroupItem group;

    public GroupLevelQueryResponder(QueryGroupLevelCallback callback, GroupItem group) {
        this.callback = callback;
        this.group = group;
    }

    @Override
    public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> payload,
                                                                                DatabaseStatus device_status) {
        // On success the level is not read from the payload but taken from the group item held
        // here, so it is whatever that item holds when the reply arrives.
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            // Database failed to handle our group status query, return error
            this.callback.MethodToCallback(response, null, device_status);
        } else if (!payload.IsValidPacket()) {
            // Packet error returns
            this.callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), null, device_status);
        } else {
            // Return the level of current group.
            this.callback.MethodToCallback(new IOResponse(), this.group.GetCurrentLevel(), device_status);
        }
    }
}
