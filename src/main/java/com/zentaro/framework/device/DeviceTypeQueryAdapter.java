package com.zentaro.framework.device;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.device.interfaces.QueryDeviceTypeCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

/**
 * A class that adapts a RemoteDatabaseCommandCallback for the
 * QueryDeviceTypeCallback interface.
 */
final class DeviceTypeQueryAdapter implements RemoteDatabaseCommandCallback {

    /** The device to query */
    private final DALIDevice device;
    /** The callback to overload */
    private final QueryDeviceTypeCallback callback;

    /**
     * Creates a new instance for the given device and callback.
     * 
     * @param device the device whose type is reported.
     * @param callback the QueryDeviceTypeCallback.
     */
    public DeviceTypeQueryAdapter(DALIDevice device,
            QueryDeviceTypeCallback callback) {
        // The device type comes from this device when the callback runs, not from the reply
        // packet.
        this.device = device;
        this.callback = callback;
    }

    /**
     * Notify the end-user of failed method calls using IOResponse objects
     */
    @Override
    public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(
            IOResponse response, DatabasePayloadServer<T> server,
            DatabaseStatus status) {
        // Only a successful response is checked for packet validity; any other response code
        // passes through unchanged.
        if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL
                .GetValue()) {
            // An invalid packet turns a success into FAILED_TO_PARSE_RESULT by changing the
            // caller's response object in place.
            if (!server.IsValidPacket()) {
                response.SetResponseCode(IOResponseCodes.FAILED_TO_PARSE_RESULT);
            }
        }
        // Now call the callback
        callback.MethodToCallback(response, device.GetDeviceType(), status);
    }

}
