/*
 * Turns a remote database reply into a settings query result, which carries only a response and a
 * status.
 */
package com.zentaro.framework.gatewaytype.chill.device;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.device.interfaces.QuerySettingsCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

final class SettingsQueryCallbackAdapter implements RemoteDatabaseCommandCallback {
    private QuerySettingsCallback callback;

    public SettingsQueryCallbackAdapter(QuerySettingsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> results, DatabaseStatus status) {
        // Only a successful command with an unparseable packet is rewritten as
        // FAILED_TO_PARSE_RESULT. Every other reply, failures included, is forwarded as received,
        // and the packet is not examined when the command failed.
        if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue() && !results.IsValidPacket()) {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), status);
        } else {
            callback.MethodToCallback(response, status);
        }
    }
}
