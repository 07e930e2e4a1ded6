/*
 * Turns the reply to an update, insert or delete into a store result carrying a response and a
 * status.
 */
package com.zentaro.framework.gatewaytype.chill.device;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.device.interfaces.StoreCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

final class StoreCallbackAdapter implements RemoteDatabaseCommandCallback {
    private final StoreCallback callback;

    public StoreCallbackAdapter(StoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> results, DatabaseStatus status) {
        // When a successful command's payload fails ParseUpdateInsertDeleteError, the code of this
        // same response object is overwritten with FAILED_TO_PARSE_RESULT. The store callback then
        // receives that object, not a new one.
        if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue() && !results.ParseUpdateInsertDeleteError()) {
            response.SetResponseCode(IOResponseCodes.FAILED_TO_PARSE_RESULT);
        }
        callback.MethodToCallback(response, status);
    }
}
