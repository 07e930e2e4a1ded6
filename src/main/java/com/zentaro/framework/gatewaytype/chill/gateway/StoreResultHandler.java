/*
 * Checks the answer to a remote update, insert or delete command and passes the response and
 * status to a StoreCallback. The callback is called on every delivery, and only the response code
 * may change here.
 */
package com.zentaro.framework.gatewaytype.chill.gateway;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.gateway.interfaces.StoreCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

final class StoreResultHandler implements RemoteDatabaseCommandCallback
{
    private final StoreCallback callback;

    public StoreResultHandler(StoreCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> dbPayload, DatabaseStatus status)
    {
        // The payload is parsed only for a successful command; a failure code is passed on
        // untouched.
        if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
        {
            if (!dbPayload.ParseUpdateInsertDeleteError())
            {
                // A successful command whose result does not parse is reported as
                // FAILED_TO_PARSE_RESULT instead of success.
                response.SetResponseCode(IOResponseCodes.FAILED_TO_PARSE_RESULT);
            }
        }

        callback.MethodToCallback(response, status);
    }
}
