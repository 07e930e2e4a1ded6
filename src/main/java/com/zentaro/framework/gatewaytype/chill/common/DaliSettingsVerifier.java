/*
 * Reads a device's records back from the remote database and checks that every listed address
 * holds the expected integer, then reports the result to the handler. requestSettings sends the
 * select with this object as the callback, and the reply arrives in MethodToCallback. Each path
 * through MethodToCallback ends in one DatabaseVerifyCallback call. That call carries success, a
 * parse failure, a mismatch, or the original transport error. If the command cannot be sent, the
 * handler is told straight away with OUT_OF_SYNC status.
 */
package com.zentaro.framework.gatewaytype.chill.common;

import com.zentaro.framework.database.Database;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

import java.util.LinkedHashMap;
import java.util.Map;

final class DaliSettingsVerifier implements RemoteDatabaseCommandCallback
{
    private final Database database;
    private final Device device;
    /**
     * The integer that every address must hold, compared against the big-endian decoding of the
     * returned bytes.
     */
    private final int expectedValue;
    /**
     * Outer keys that must all be present in the select data; an empty array leaves match true, so
     * the handler is told success.
     */
    private final int[] addresses;
    private final StoreDaliSettingsHandler handler;

    @Override
    public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> databasePayloadServer, DatabaseStatus databaseStatus)
    {
        // A transport-level failure is passed through with its original response code, and the
        // select data is not inspected.
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
        {
            this.handler.DatabaseVerifyCallback(response, databaseStatus);
            return;
        }

        if (databasePayloadServer.IsValidPacket())
        {
            boolean match = true;

            // Outer map keyed by address, inner map keyed by device ID; each entry pairs a
            // Boolean, which must be true for the value to count, with the value bytes.
            LinkedHashMap<Integer, LinkedHashMap<Integer, Map.Entry<Boolean, byte[]>>> select_data = databasePayloadServer.GetSelectData();
            // For each address ensure the read value matches the expected value
            for (int addr : this.addresses)
            {
                // If missing any of the cards or values, flag no match, and break out of the loop
                if (!select_data.containsKey(addr) || !select_data.get(addr).containsKey(this.device.GetID()) || !select_data.get(addr).get(this.device.GetID()).getKey())
                {
                    match = false;
                    break;
                }

                byte[] data = select_data.get(addr).get(this.device.GetID()).getValue();
                int value = 0;
                for (int i = 0; i < data.length; i++)
                {
                    // Bytes are combined most significant first, and & 0xFF stops a negative byte
                    // from sign-extending; for example {0x01, 0x2C} gives 0x012C = 300, and bytes
                    // beyond four shift the earliest ones out of the int.
                    value = (value << 8) | (data[i] & 0xFF);
                }
                if (value != this.expectedValue)
                {
                    match = false;
                    break;
                }
            }
            if (!match)
            {
                // The first missing or differing address stops the loop, and both cases are
                // reported as UNKNOWN_ERROR.
                this.handler.DatabaseVerifyCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), databaseStatus);
                return;
            }

            this.handler.DatabaseVerifyCallback(new IOResponse(), databaseStatus);
        }
        else
        {
            this.handler.DatabaseVerifyCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), databaseStatus);
        }
    }

    public final void requestSettings()
    {
        // If DatabaseCommand returns false, the handler is called at once with UNKNOWN_ERROR and
        // OUT_OF_SYNC status instead of waiting for MethodToCallback.
        if (!this.database.DatabaseCommand(
                new DatabasePayloadClient<ChillGatewaySchema, Device>().
                        Select(ChillGatewaySchema.Device, this.device, 65535),
                this))
        {
            this.handler.DatabaseVerifyCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), DatabaseStatus.OUT_OF_SYNC);
        }
    }

    public DaliSettingsVerifier(Database database, Device device, int expectedValue, int[] addresses, StoreDaliSettingsHandler handler)
    {
        this.database = database;
        this.device = device;
        this.expectedValue = expectedValue;
        this.addresses = addresses;
        this.handler = handler;
    }
}
