/*
 * Keeps a device map in step with the gateway after a settings query. The constructor snapshots
 * every known device, and when the remote reply arrives the callback checks the fetched ID list
 * and each device's current values against those snapshots. New devices are added, devices whose
 * values changed are collected, and devices missing from the fetched list are deleted from their
 * cache and dropped from the map. The caller's map is changed in place, and every path ends in one
 * call to the settings-change callback.
 */
package com.zentaro.framework.gatewaytype.chill.device;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.database.LocalDatabaseHandler;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.device.interfaces.QuerySettingsChangeCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class DeviceCacheSync implements RemoteDatabaseCommandCallback {
    private final Communication communication;
    /**
     * The caller's own map: a sync adds entries to it and removes entries from it.
     */
    private final HashMap<Integer, DeviceItem> deviceItems;
    /**
     * Per-ID snapshots taken once, at construction.
     */
    private final HashMap<Integer, DeviceSnapshot> cachedEntries = new HashMap<>();
    private final QuerySettingsChangeCallback callback;
    private final int gatewayId;
    /**
     * Devices to report. The second and third passes check contains first, so no device is listed
     * twice.
     */
    private ArrayList<DeviceItem> changedDevices = new ArrayList<>();

    public DeviceCacheSync(HashMap<Integer, DeviceItem> deviceItems, QuerySettingsChangeCallback callback, Communication communication, int gatewayId) {
        this.deviceItems = deviceItems;
        this.callback = callback;
        this.communication = communication;
        this.gatewayId = gatewayId;
        // The snapshot has to be taken before the query is sent, or the comparison would only ever
        // see the updated values.
        loadCache();
    }

    private void loadCache() {
        for (DeviceItem item : deviceItems.values()) {
            DeviceSnapshot snapshot = new DeviceSnapshot();
            snapshot.label = item.GetDeviceLabel();
            snapshot.location_label = item.GetLocationLabel();
            snapshot.product_name = item.GetProductName();
            snapshot.device_type = item.DALI().GetDeviceType();
            snapshot.fade_settings = item.DALI().GetFadeSettings();
            snapshot.max_level = item.DALI().GetMaxLevel();
            snapshot.min_level = item.DALI().GetMinLevel();
            snapshot.serial_number = item.DALI().GetSerialNumber();
            snapshot.firmware_version = item.GetFirmwareVersion();

            cachedEntries.put(item.GetID(), snapshot);
        }
    }

    @Override
    public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> results, DatabaseStatus status) {
        // Each guard reports an empty device array. A failed command passes its own response
        // through, an unparseable packet becomes FAILED_TO_PARSE_RESULT, and any status other than
        // SYNCHRONISED becomes UNKNOWN_ERROR.
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            callback.MethodToCallback(response, new DeviceItem[0], status);
            return;
        }

        if (!results.IsValidPacket()) {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), new DeviceItem[0], status);
            return;
        }

        if (status != DatabaseStatus.SYNCHRONISED) {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), new DeviceItem[0], status);
            return;
        }

        LocalDatabaseHandler handler = this.communication.Database().GetLocalDatabaseHandler();
        // All three passes run inside one local transaction, and the finally block completes it
        // even if a pass throws.
        int transaction = handler.StartTransaction();
        try {
            ArrayList<Integer> fetchedIds = ChillDevice.GetDeviceIDs(this.communication.Database());
            // An ID the gateway lists but the map lacks gets a new ChillDeviceItem and counts as
            // changed.
            for (Integer deviceId : fetchedIds) {
                if (!deviceItems.containsKey(deviceId)) {
                    deviceItems.put(deviceId, new ChillDeviceItem(deviceId, communication, gatewayId));
                    changedDevices.add(deviceItems.get(deviceId));
                }
            }

            for (Map.Entry<Integer, DeviceSnapshot> entry : cachedEntries.entrySet()) {
                if (DeviceSnapshot.matches(entry.getValue(), deviceItems.get(entry.getKey()))) {
                    continue;
                }
                if (changedDevices.contains(deviceItems.get(entry.getKey()))) {
                    continue;
                }
                changedDevices.add(deviceItems.get(entry.getKey()));
            }
            // Removing through the iterator lets entries leave the map while it is being walked;
            // removing from the map directly here would throw ConcurrentModificationException.
            Iterator<Integer> cachedIterator = deviceItems.keySet().iterator();
            while (cachedIterator.hasNext()) {
                Integer cachedId = cachedIterator.next();
                if (fetchedIds.contains(cachedId)) {
                    continue;
                }
                if (!changedDevices.contains(deviceItems.get(cachedId))) {
                    changedDevices.add(deviceItems.get(cachedId));
                }
                // An ID not in the fetched list is reported as changed and deleted from its cache
                // before it leaves the map.
                deviceItems.get(cachedId).DeleteFromCache();
                cachedIterator.remove();
            }
        } finally {
            handler.CompleteTransaction(transaction);
        }

        callback.MethodToCallback(new IOResponse(), changedDevices.toArray(new DeviceItem[changedDevices.size()]), status);
    }
}
