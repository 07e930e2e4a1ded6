/*
 * Reads one cell of a remote select answer as a string and hands it, with the response and status,
 * to a QueryStringCallback. Column and row key are fixed per instance. The callback is always
 * called, and the string is null when the command failed or the select did not parse.
 */
package com.zentaro.framework.gatewaytype.chill.gateway;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.gateway.interfaces.QueryStringCallback;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

final class StringResultHandler<C extends Enum<C> & TableColumnsEnum> implements RemoteDatabaseCommandCallback
{
    private final QueryStringCallback callback;
    private final int rowKey;
    private final C column;

    public StringResultHandler(C column, int rowKey, QueryStringCallback callback)
    {
        this.callback = callback;
        this.rowKey = rowKey;
        this.column = column;
    }

    @Override
    public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> dbPayload, DatabaseStatus status)
    {
        // Null remains the result on every path except a successful command whose select parsed.
        String retString = null;
        if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
        {
            if (dbPayload.ParseSelect(column, rowKey))
            {
                // The cell at rowKey and the column's ID is converted from its raw bytes with
                // MacoStringHandler.ByteArrayToString.
                retString = MacoStringHandler.ByteArrayToString(
                        dbPayload.GetSelectData().
                                get(rowKey).
                                get(column.GetID()).
                                getValue()
                );
            }
            else
            {
                // The response code is rewritten so the callback can tell a parse failure from a
                // command failure; both carry a null string.
                response.SetResponseCode(IOResponseCodes.FAILED_TO_PARSE_RESULT);
            }
        }

        callback.MethodToCallback(response, retString, status);
    }
}
