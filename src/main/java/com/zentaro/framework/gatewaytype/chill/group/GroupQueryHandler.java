package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.device.Device;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.group.interfaces.QueryGroupItemCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

import java.util.HashMap;

/**
 * Callback implementation that handles the result of querying devices belonging to a group.
 * <p>
 * This class serves as a two‑step callback: it first receives the IO response from
 * a previously executed database command, validates the response, and then constructs
 * a select command for the device group associations (the Groups column of the Device table).
 * The per‑device filtering is delegated to {@link GroupDeviceFilterCallback}.
 */
final class GroupQueryHandler implements RemoteDatabaseCommandCallback {

    /** Master callback to be invoked with the final results. */
    private QueryGroupItemCallback callback;

    /** Device manager instance used to retrieve device details. */
    private Device device;

    /** Map to be populated with device items belonging to the group. */
    private HashMap<Integer, DeviceItem> deviceItems;

    /** The index of the group in the group bitmask. */
    private int groupIndex;

    /** Communication object for sending further database commands. */
    private Communication communication;

    /**
     * Creates a new callback instance.
     *
     * @param callback      the master callback to invoke with the final results
     * @param communication the communication object used for further database commands
     * @param device        the device manager to retrieve device items
     * @param deviceItems   the map to be populated with device items
     * @param groupIndex    the index of the group to filter devices by
     */
    public GroupQueryHandler(QueryGroupItemCallback callback, Communication communication, Device device, HashMap<Integer, DeviceItem> deviceItems, int groupIndex) {
        // deviceItems is the caller's map; GroupDeviceFilterCallback later clears and refills it.
        this.callback = callback;
        this.communication = communication;
        this.device = device;
        this.deviceItems = deviceItems;
        this.groupIndex = groupIndex;
    }

    /**
     * Called when the initial database query completes. If successful, sends a new
     * select command to the Gateway to obtain the group membership of all devices.
     * The response of this second command is handled by {@link GroupDeviceFilterCallback}.
     *
     * @param response the IO response from the first database command
     * @param server   the decoded payload from the Gateway
     * @param status   the current database status
     * @param <T>      the requested records
     */
    @Override
    public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> server, DatabaseStatus status) {
        // Only the validity of the first payload is checked; its contents are not read, and only
        // its status is carried into the second step.
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            // Original query failed – propagate the error.
            callback.MethodToCallback(response, status);
        } else {
            // Validate the payload before proceeding.
            if (!server.IsValidPacket()) {
                // No second query is sent in this case, so deviceItems is left as it was.
                callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), status);
            } else {
                // Build a request to query the group membership for all devices.
                DatabasePayloadClient<ChillGatewaySchema, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device> groupQuery = new DatabasePayloadClient<ChillGatewaySchema, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device>().Select(ChillGatewaySchema.Device, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device.Groups, 65535);

                // Send the second command; if it cannot be issued, report an error.
                if (!communication.Database().DatabaseCommand(groupQuery, new GroupDeviceFilterCallback(callback, device, deviceItems, groupIndex, status))) {
                    // The master callback is called here only when the command was not sent;
                    // otherwise GroupDeviceFilterCallback reports, so each path yields exactly one
                    // report. Device is written fully qualified above because the imported Device
                    // is the device manager.
                    callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), status);
                }
            }
        }
    }
}
