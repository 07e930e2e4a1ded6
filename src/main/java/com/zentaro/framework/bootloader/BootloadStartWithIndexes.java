/*
 * Plays the same role as BootloadStartRequester, except that the START request also lists device
 * indexes. When the earlier step reports through onResponse, a failed response goes straight to
 * the caller's StartBootloaderCallback. Otherwise a START request is built from the file name,
 * indexes, base EAN and version. It is sent over MNCP, with StartBootloaderHandler handling the
 * reply.
 */
package com.zentaro.framework.bootloader;

import com.zentaro.framework.bootloader.interfaces.StartBootloaderCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.Transport;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.bootloader.BootloaderRequest;
import com.zentaro.mncp.bootloader.enums.BootloaderOperation;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadSpecifier;
import com.zentaro.mncp.devicediscovery.enums.PayloadType;

final class BootloadStartWithIndexes implements BootloadResponseCallback {
    private final Transport transport;
    private final String fileName;
    private final long ean;
    private final int[] version;
    /**
     * The indexes are stored as given and passed into the request with no null or empty check.
     */
    private final int[] indexes;
    private final StartBootloaderCallback callback;

    public BootloadStartWithIndexes(Transport transport, String fileName, long ean, int[] version, int[] indexes, StartBootloaderCallback callback) {
        this.transport = transport;
        this.fileName = fileName;
        this.ean = ean;
        this.version = version;
        this.indexes = indexes;
        this.callback = callback;
    }

    @Override
    public final void onResponse(IOResponse response) {
        // If the earlier step failed, its response is forwarded unchanged and no request is sent.
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            callback.MethodToCallback(response);
            return;
        }
        BootloaderRequest request = new BootloaderRequest(BootloaderOperation.START, fileName, indexes, ean, version);
        if (!transport.MNCP()
                .ByID(0)
                .Send(
                        request.GeneratePayload(),
                        new StartBootloaderHandler(callback),
                        new DeviceDiscoveryPayloadSpecifier(
                                PayloadType.BOOTLOADER,
                                (byte) 1,
                                (byte) 0
                        ),
                        true
                )
        ) {
            // When Send returns false, the caller still gets one callback on this path, carrying
            // UNKNOWN_ERROR.
            callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
        }
    }
}
