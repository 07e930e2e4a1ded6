package com.zentaro.framework.device;

import com.zentaro.framework.database.Database;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.device.interfaces.QueryCallback;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

import java.util.Map;

/**
 * A class that automatically overloads a QueryCallback object when notified
 * with a RemoteDatabaseCommandCallback to the supplied callback.
 * 
 */
final class LocalIndexIntQueryAdapter<C extends Enum<C> & TableColumnsEnum>
        implements RemoteDatabaseCommandCallback {

    /** The column to search for values */
    private final C column;
    /** The index passed to the select parser */
    private final int tableIndex;
    /** The callback to overload */
    private final QueryCallback callback;

    /**
     * Creates a new instance with the given parameters.
     * 
     * @param column the name of the column to search for.
     * @param tableIndex the index passed to the select parser.
     * @param callback the callback to overload.
     * @param database the database to search for the value.
     * @param index the index of the local index database to search.
     */
    public LocalIndexIntQueryAdapter(C column, int tableIndex,
            QueryCallback callback, Database database, int index) {
        // tableIndex goes only to the select parser, while index picks the entry in the local
        // index map; the two are never swapped.
        this.column = column;
        this.tableIndex = tableIndex;
        this.callback = callback;
        this.database = database;
        this.index = index;
    }

    /** The database to search for the value */
    private Database database;
    /** The index of the local index database to search */
    private int index;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback
     * #MethodToCallback(com.zentaro.framework.transport.IOResponse,
     * com.zentaro.mncp.database.DatabasePayloadServer,
     * com.zentaro.framework.database.enums.DatabaseStatus)
     */
    @Override
    public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(
            IOResponse response, DatabasePayloadServer<T> server,
            DatabaseStatus status) {
        /* The value to return */
        String value = "-1";
        // Only a successful response is parsed; any other code reaches the callback with the
        // default of -1.
        if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL
                .GetValue()) {
            // If the result is ok, parse the result
            if (server.ParseSelect(column, tableIndex)) {
                // The local index is read only after ParseSelect returns true; a failed parse
                // skips this lookup.
                final Map<Integer, Map<String, String>> r = database
                        .GetLocalIntIndex(ChillGatewaySchema.Device, column,
                                index);
                // keep "-1" when the index or the column is missing
                if (r.containsKey(index)
                        && r.get(index).containsKey(column.name())) {
                    // The inner map is keyed by the column's enum name, so renaming a constant
                    // changes which entry is read.
                    value = r.get(index).get(column.name());
                }
            } else {
                // If the result can't be parsed, update the
                // response code to reflect this
                response.SetResponseCode(IOResponseCodes.FAILED_TO_PARSE_RESULT);
            }

        }
        // The value "-1" converts to -1, so callers get the same number for a failed query, a
        // failed parse and a missing entry. The Integer is unboxed to int when passed on.
        final Integer result = MacoStringHandler.StringToInt(value);
        callback.MethodToCallback(response, result, status);
    }

}
