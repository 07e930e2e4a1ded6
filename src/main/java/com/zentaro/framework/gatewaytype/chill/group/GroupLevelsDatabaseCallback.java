/*
 * Reduces a database command reply to a plain status for a QueryGroupLevelsCallback. A failed
 * response is forwarded unchanged, an invalid packet becomes FAILED_TO_PARSE_RESULT, and otherwise
 * a default IOResponse is sent. The payload contents are never read, so the callback learns only
 * whether the command went through, and the device status is passed on each time.
 */
package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.group.interfaces.QueryGroupLevelsCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

final class GroupLevelsDatabaseCallback implements RemoteDatabaseCommandCallback {
    private final QueryGroupLevelsCallback callback;

    public GroupLevelsDatabaseCallback(QueryGroupLevelsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> payload,
                                                                                DatabaseStatus device_status) {
        // Each of the three branches makes exactly one callback call, so every reply produces one
        // result.
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            // Database command failed
            this.callback.MethodToCallback(response, device_status);
        } else if (!payload.IsValidPacket()) {
            // Returns packet error to the end user
            this.callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), device_status);
        } else {
            // Otherwise return success to the callee
            this.callback.MethodToCallback(new IOResponse(), device_status);
        }
    }
}
