/*
 * Public entry point for bootloading devices behind a gateway and for polling progress. A bootload
 * first reads the gateway's host from the local database. BootloaderDownloader then serves the
 * firmware file, and once the WiFi download reports back, the flow chains into a START request via
 * BootloadStartRequester or BootloadStartWithIndexes. Polling is separate: it sends one POLL
 * request through BootloaderPoller.
 */
package com.zentaro.framework.bootloader;

import com.zentaro.framework.bootloader.interfaces.PollBootloaderCallback;
import com.zentaro.framework.bootloader.interfaces.StartBootloaderCallback;
import com.zentaro.framework.core.FirmwareItem;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.gatewaytype.chill.core.ChillFirmwareItem;
import com.zentaro.mncp.database.enums.schema.Local.LocalSchema;
import com.zentaro.mncp.database.enums.schema.Local.tables.LocalGateways;
import com.zentaro.mncp.devicediscovery.enums.PayloadType;

import java.util.Map;

public class Bootloader {
    private final Gateway gateway;

    /**
     * Reads the Host column of LocalGateways for this gateway's ID. Returns null when the row for
     * the ID or the Host entry in it is absent.
     */
    private String getHost() {
        LocalGateways hostColumn = LocalGateways.Host;
        Long ID = gateway.GetID();
        Map<Long, Map<String, String>> data = gateway.Database().GetLocalLongIndex(LocalSchema.LocalGateways, hostColumn, ID);
        if (!data.containsKey(ID))
            return null;
        if (!data.get(ID).containsKey(hostColumn.name()))
            return null;
        return data.get(ID).get(hostColumn.name());
    }

    public Bootloader(Gateway gateway) {
        this.gateway = gateway;
        // Registers the bootloader payload handler on the MNCP layer under the BOOTLOADER type
        // value as soon as the object is built.
        this.gateway.Transport().MNCP()
                .RegisterPayload(PayloadType.BOOTLOADER.value, new com.zentaro.mncp.bootloader.Bootloader());
    }

    /**
     * Returns false with no side effects when no host is known or the firmware is not a
     * ChillFirmwareItem. Otherwise it returns the result of the downloader's start, and the
     * callback fires later from the download thread's chain.
     */
    public boolean BootloadDevices(FirmwareItem firmware, StartBootloaderCallback callback) {
        String host = getHost();
        if (host == null)
            return false;
        if (!(firmware instanceof ChillFirmwareItem))
            return false;
        return new BootloaderDownloader(
                firmware,
                this.gateway.WiFi(),
                host,
                new BootloadStartRequester(
                        this.gateway.Transport(),
                        "chill_device.bin",
                        ((ChillFirmwareItem) firmware).GetBaseEAN(),
                        firmware.GetVersion(),
                        callback
                )).start();
    }

    /**
     * Same checks and flow as the other overload, but the START request also carries the given
     * device indexes.
     */
    public boolean BootloadDevices(int[] indexes, FirmwareItem firmware, StartBootloaderCallback callback) {
        String host = getHost();
        if (host == null)
            return false;
        if (!(firmware instanceof ChillFirmwareItem))
            return false;
        return new BootloaderDownloader(
                firmware,
                this.gateway.WiFi(),
                host,
                new BootloadStartWithIndexes(
                        this.gateway.Transport(),
                        "chill_device.bin",
                        ((ChillFirmwareItem) firmware).GetBaseEAN(),
                        firmware.GetVersion(),
                        indexes,
                        callback
                )).start();
    }

    /**
     * Each call builds a fresh poller, and the return value only says whether the POLL request was
     * sent.
     */
    public boolean PollBootloadStatus(PollBootloaderCallback callback) {
        return new BootloaderPoller(this.gateway.Transport(), callback).sendPoll();
    }
}
