package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.group.interfaces.StoreGroupItemCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

/**
 * Remote database callback used when storing changes related to a group.
 * <p>
 * This callback is passed to database write operations and forwards the result
 * to the master callback provided during construction.
 */
final class GroupStoreCallback implements RemoteDatabaseCommandCallback {

    /** Master callback that will be informed of the store result. */
    private StoreGroupItemCallback callback;

    /**
     * Creates a new callback instance.
     *
     * @param callback the callback to invoke with the result of the store operation
     */
    public GroupStoreCallback(StoreGroupItemCallback callback) {
        // The master callback is kept for the single report per completed store command.
        this.callback = callback;
    }

    /**
     * Called when the database command has completed. Validates the response
     * and forwards the outcome to the master callback.
     *
     * @param response       the IO response from the database command
     * @param server         the decoded payload from the Gateway
     * @param databaseStatus the current database status
     * @param <T>      the requested records
     */
    @Override
    public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> server, DatabaseStatus databaseStatus) {
        // Each completion makes exactly one call. databaseStatus is passed on unchanged on every
        // path, and the payload contents are never read.
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            // Store command failed – report the error.
            callback.MethodToCallback(response, databaseStatus);
        } else if (!server.IsValidPacket()) {
            // Packet could not be parsed – report a parsing error.
            callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), databaseStatus);
        } else {
            // Success – pass a generic success response to the master callback.
            callback.MethodToCallback(new IOResponse(), databaseStatus);
        }
    }
}
