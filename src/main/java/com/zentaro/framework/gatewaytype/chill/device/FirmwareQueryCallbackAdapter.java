/*
 * Turns a remote database reply into a firmware query result for one device. A failed command
 * passes the server's response through with a null version. An unparseable packet becomes
 * FAILED_TO_PARSE_RESULT with a null version. A valid reply reports the device's firmware version.
 */
package com.zentaro.framework.gatewaytype.chill.device;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.device.interfaces.QueryFirmwareCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

final class FirmwareQueryCallbackAdapter implements RemoteDatabaseCommandCallback {
    private QueryFirmwareCallback callback;
    private DeviceItem device;

    public FirmwareQueryCallbackAdapter(QueryFirmwareCallback callback, DeviceItem device) {
        this.callback = callback;
        this.device = device;
    }

    @Override
    public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> results, DatabaseStatus status) {
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            callback.MethodToCallback(response, null, status);
            return;
        }
        if (results.IsValidPacket()) {
            // The version is read from the device item at this moment, not taken from the payload.
            callback.MethodToCallback(response, device.GetFirmwareVersion(), status);
        } else {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), null, status);
        }
    }
}
