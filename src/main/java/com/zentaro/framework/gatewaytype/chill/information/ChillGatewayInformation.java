package com.zentaro.framework.gatewaytype.chill.information;

import com.zentaro.framework.chillgatewayinfo.ChillGatewayInfo;
import com.zentaro.framework.chillgatewayinfo.interfaces.QueryFirmwareCallback;
import com.zentaro.framework.chillgatewayinfo.interfaces.UpdateFirmwareCallback;
import com.zentaro.framework.core.FirmwareItem;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.mncp.database.enums.schema.Local.LocalSchema;
import com.zentaro.mncp.database.enums.schema.Local.tables.LocalGateways;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadCommand;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadSpecifier;
import com.zentaro.mncp.devicediscovery.enums.CommandNumber;
import com.zentaro.mncp.devicediscovery.enums.PayloadType;

import java.util.Map;

/**
 * Gateway-specific information provider for CHILL gateways.
 * <p>
 * This class extends {@link ChillGatewayInfo} and implements gateway-specific
 * operations such as firmware queries and firmware updates. A firmware update
 * is only started if the firmware image lists the gateway's article and the
 * gateway's host address is known in the local database.
 */
public class ChillGatewayInformation extends ChillGatewayInfo {

    /** Reference to the parent gateway object. */
    private final Gateway gateway;

    /**
     * Creates a new gateway information instance.
     *
     * @param gateway the gateway object that owns this information
     */
    public ChillGatewayInformation(Gateway gateway) {
        this.gateway = gateway;
    }

    /**
     * Initiates a firmware update on the gateway.
     * <p>
     * The gateway's host address is retrieved from the local database and
     * handed to a {@link WifiFirmwareUpdater} together with the firmware image.
     *
     * @param firmwareItem the firmware image to be flashed
     * @param timeout      value passed on to the updater
     * @param callback     callback to be notified of the result
     * @return {@code true} if the update process was started successfully,
     *         {@code false} if the firmware does not fit the gateway, no host
     *         address is known, or the update could not be started
     */
    @Override
    public boolean UpdateFirmware(FirmwareItem firmwareItem, int timeout, UpdateFirmwareCallback callback) {
        String host = null;
        // Check whether the firmware image is compatible with this gateway.
        boolean supported = false;
        // An image with an empty EAN list is never supported, so the method returns false before
        // the database is touched.
        for (long ean : firmwareItem.GetEAN()) {
            if (ean == gateway.GetGatewayArticle()) {
                supported = true;
                break;
            }
        }
        if (!supported) return false;
        // Retrieve the host address from the local database.
        LocalGateways column = LocalGateways.Host;
        Long index = gateway.GetID();
        // The result is a raw Map keyed by the int row ID; each row is a Map keyed by column name.
        Map data = gateway.Database().GetLocalIntIndex(LocalSchema.LocalGateways, column, index);
        // The lookup uses the int form of the Long gateway ID, to match the map's Integer keys.
        if (data.containsKey(index.intValue())) {
            if (((Map) data.get(index.intValue())).containsKey(column.name())) {
                // The cast expects the Host column to be held as a String.
                host = (String) ((Map) data.get(index.intValue())).get(column.name());
            }
        }
        // A host address is required for the upload.
        if (host == null) return false;
        // Start the firmware update.
        WifiFirmwareUpdater updater = new WifiFirmwareUpdater(firmwareItem, timeout, host, gateway, callback);
        // The return only reports whether the upload started; the update result is delivered
        // through the callback.
        return updater.startWifiDownload();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Sends a firmware version query command to the gateway. The response is
     * delivered to the provided callback via {@link FirmwareQueryResponseCallback}.
     *
     * @param callback callback that will receive the firmware version bytes
     */
    @Override
    public boolean QueryFirmware(QueryFirmwareCallback callback) {
        boolean result = false;
        // Without a gateway nothing is sent and false is returned.
        if (gateway != null) {
            // Prepare a device discovery payload specifier.
            DeviceDiscoveryPayloadSpecifier specifier = new DeviceDiscoveryPayloadSpecifier(PayloadType.DEVICE_DISCOVERY, (byte) 0x01, (byte) 0x00);
            // Query the firmware version.
            DeviceDiscoveryPayloadCommand command = new DeviceDiscoveryPayloadCommand(CommandNumber.QUERY_FIRMWARE_VERSION);
            // The query goes over the MNCP connection with ID 0; the version bytes arrive later
            // through FirmwareQueryResponseCallback.
            result = gateway.Transport().MNCP().ByID(0).Send(command.GeneratePayload(), new FirmwareQueryResponseCallback(callback), specifier, false);
        }
        return result;
    }
}
