/*
 * Sends one POLL bootloader request and turns the reply into a PollResponse for the caller.
 * sendPoll passes this object as the transport callback, so the reply arrives through
 * MethodToCallback. Errors are reported with an empty PollResponse. Success is reported with the
 * stage code, a percentage from getPercent and a total of 100.
 */
package com.zentaro.framework.bootloader;

import com.zentaro.framework.bootloader.interfaces.PollBootloaderCallback;
import com.zentaro.framework.line.PollResponse;
import com.zentaro.framework.mncp.PayloadResponse;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.Transport;
import com.zentaro.framework.transport.TransportCallback;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.bootloader.BootloaderRequest;
import com.zentaro.mncp.bootloader.BootloaderResponse;
import com.zentaro.mncp.bootloader.enums.BootloaderOperation;
import com.zentaro.mncp.bootloader.enums.BootloaderResponseCodes;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadSpecifier;
import com.zentaro.mncp.devicediscovery.enums.PayloadType;

final class BootloaderPoller implements TransportCallback {
    private final Transport transport;
    private final PollBootloaderCallback callback;

    public BootloaderPoller(Transport transport, PollBootloaderCallback callback) {
        this.transport = transport;
        this.callback = callback;
    }

    @Override
    public final void MethodToCallback(IOResponse ackmeResponse, PayloadResponse payloadResponse) {
        // With no payload there is nothing to parse, so UNKNOWN_ERROR is reported with an empty
        // PollResponse.
        if (payloadResponse == null) {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), new PollResponse());
            return;
        }
        byte[] payload = payloadResponse.data;
        // The payload is parsed before the transport code is checked, but the parsed result is
        // used only once that check passes.
        BootloaderResponse bootloaderResponse = new BootloaderResponse(payload);
        if (ackmeResponse.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            callback.MethodToCallback(ackmeResponse, new PollResponse());
            return;
        }
        // A successful transfer whose payload fails validation becomes FAILED_TO_PARSE_RESULT.
        if (!bootloaderResponse.IsValid()) {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), new PollResponse());
            return;
        }
        callback.MethodToCallback(
                new IOResponse(), new PollResponse(
                        bootloaderResponse.GetResponseCode(),
                        getPercent(bootloaderResponse),
                        100
                )
        );
    }

    // Maps the current bootloader stage to a progress percentage.
    private int getPercent(BootloaderResponse response) {
        // Setup stages report 0, transmission maps block progress into the 2 to 95 range, the two
        // closing stages report 95, and any other code reports 100.
        BootloaderResponseCodes code = response.GetResponseCode();
        switch (code) {
            case REQUEST_COMMENCEMENT:
            case READY_TO_BEGIN_DALI:
            case SENDING_DEVICE_INTO_BOOTLOAD:
            case CHECKING_EANS:
                return 0;
            case TRANSMITTING_FIRMWARE:
                // Uses integer arithmetic, multiplying before dividing. For example, block 5 of 10
                // gives 5*93/10 = 46, plus 2 = 48, and block 10 of 10 gives 95.
                return (response.GetBlockIndex() * 93 / response.GetTotalBlocks()) + 2;
            case EXITING_BOOTLOAD_AND_VERIFYING:
            case RUNNING_POST_BOOTLOAD_SCAN:
                return 95;
            default:
                return 100;
        }
    }

    /**
     * Returns whether Send accepted the request; the poll result itself arrives later through
     * MethodToCallback.
     */
    public final boolean sendPoll() {
        BootloaderRequest request = new BootloaderRequest(BootloaderOperation.POLL);
        return transport.MNCP()
                .ByID(0)
                .Send(
                        request.GeneratePayload(),
                        this,
                        new DeviceDiscoveryPayloadSpecifier(
                                PayloadType.BOOTLOADER,
                                (byte) 1,
                                (byte) 0
                        ),
                        true
                );

    }
}
