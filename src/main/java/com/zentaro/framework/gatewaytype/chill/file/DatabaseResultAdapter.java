/*
 * Turns a remote database reply into a FileOperationCallback result with three outcomes. A failed
 * command passes its response through. A successful command with an unparseable packet becomes
 * FAILED_TO_PARSE_RESULT. Any other reply is replaced by a new default IOResponse.
 */
package com.zentaro.framework.gatewaytype.chill.file;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

final class DatabaseResultAdapter implements RemoteDatabaseCommandCallback {
    private final FileOperationCallback callback;

    public DatabaseResultAdapter(FileOperationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> databasePayloadServer, DatabaseStatus status) {
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            callback.onResult(response, status);
        } else if (!databasePayloadServer.IsValidPacket()) {
            callback.onResult(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), status);
        } else {
            // The payload is not passed on; the file callbacks read values through the file items
            // instead.
            callback.onResult(new IOResponse(), status);
        }
    }
}
