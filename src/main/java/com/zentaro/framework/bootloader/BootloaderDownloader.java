/*
 * Serves a ChillFirmwareItem's resource through a FileServer and runs a WifiDownloadHandler on a
 * new thread to fetch it. As the WifiDownloadCallback, it stops the server once the download
 * reports back and passes the response to the next BootloadResponseCallback.
 */
package com.zentaro.framework.bootloader;

import com.zentaro.framework.ackmewifi.AckMeWiFi;
import com.zentaro.framework.core.FirmwareItem;
import com.zentaro.framework.gatewaytype.chill.ackmewifi.WifiDownloadHandler;
import com.zentaro.framework.gatewaytype.chill.ackmewifi.interfaces.WifiDownloadCallback;
import com.zentaro.framework.gatewaytype.chill.core.ChillFirmwareItem;
import com.zentaro.framework.gatewaytype.chill.fileserver.FileServer;
import com.zentaro.framework.transport.IOResponse;

final class BootloaderDownloader implements WifiDownloadCallback {
    private final FirmwareItem item;
    private final AckMeWiFi wifi;
    private final String host;
    private final BootloadResponseCallback handler;
    private FileServer fileServer;

    public BootloaderDownloader(FirmwareItem item, AckMeWiFi wifi, String host, BootloadResponseCallback handler) {
        this.item = item;
        this.wifi = wifi;
        this.host = host;
        this.handler = handler;
    }

    @Override
    public final boolean HasTimedOut() {
        // The downloader never declares a timeout itself.
        return false;
    }

    @Override
    public final void WifiCallback(IOResponse ackmeResponse) {
        // The server is stopped before forwarding, whatever the response code is.
        fileServer.StopServer();
        handler.onResponse(ackmeResponse);
    }

    /**
     * Returns false if the item is not a ChillFirmwareItem, the server is already running, or the
     * server fails to start. The server is created once and reused by later calls on the same
     * instance.
     */
    public final boolean start() {
        if (!(this.item instanceof ChillFirmwareItem))
            return false;
        if (fileServer == null) {
            fileServer = new FileServer(this.host, "chill_device.bin", ((ChillFirmwareItem) this.item).GetResource());
        }
        if (fileServer.isAlive()) {
            return false;
        }
        if (!fileServer.StartServer()) {
            return false;
        }
        new Thread(new WifiDownloadHandler(wifi, "chill_device.bin", fileServer, this)).start();
        return true;
    }
}
