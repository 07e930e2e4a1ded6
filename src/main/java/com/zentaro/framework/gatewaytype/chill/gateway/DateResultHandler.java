/*
 * Turns the answer to a remote database select into a java.util.Date for one cell. It hands that
 * date, with the response and status, to a QueryDateCallback. The column, row key and column type
 * are fixed at construction, so one instance serves one query. The callback is called on every
 * delivery. The date is null whenever the command failed or its result did not parse.
 */
package com.zentaro.framework.gatewaytype.chill.gateway;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.gateway.interfaces.QueryDateCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

import java.util.Date;

final class DateResultHandler<C extends Enum<C> & TableColumnsEnum> implements RemoteDatabaseCommandCallback
{
    private final QueryDateCallback callback;
    private final int rowKey;
    private final C column;
    private final ColumnType columnType;

    public DateResultHandler(C column, int rowKey, ColumnType columnType, QueryDateCallback callback)
    {
        this.callback = callback;
        this.rowKey = rowKey;
        this.column = column;
        this.columnType = columnType;
    }

    @Override
    public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> dbPayload, DatabaseStatus status)
    {
        // Stays null unless the command succeeded and the select parsed, so callers must check for
        // null.
        Date retDate = null;
        if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
        {
            // The cell is read only after ParseSelect returns true for this column and row key.
            if (dbPayload.ParseSelect(column, rowKey))
            {
                // The raw cell bytes are converted to a long according to columnType. The Date
                // constructor then takes that long as milliseconds since the epoch.
                retDate = new Date(
                        DatabasePayloadServer.ByteArrayToLong(
                                dbPayload.GetSelectData().
                                        get(rowKey).
                                        get(column.GetID()).
                                        getValue(),
                                columnType
                        )
                );
            }
            else
            {
                // A successful command with an unparseable result is downgraded in place, so the
                // callback sees FAILED_TO_PARSE_RESULT together with a null date.
                response.SetResponseCode(IOResponseCodes.FAILED_TO_PARSE_RESULT);
            }
        }

        callback.MethodToCallback(response, retDate, status);
    }
}
