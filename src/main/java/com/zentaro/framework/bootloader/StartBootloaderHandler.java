/*
 * Interprets the reply to a START bootloader request and reduces it to a single IOResponse for the
 * caller's StartBootloaderCallback. The checks run in order: missing payload, failed transport
 * code, invalid parse, then the bootloader's own response code.
 */
package com.zentaro.framework.bootloader;

import com.zentaro.framework.bootloader.interfaces.StartBootloaderCallback;
import com.zentaro.framework.mncp.PayloadResponse;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.TransportCallback;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.bootloader.BootloaderResponse;
import com.zentaro.mncp.bootloader.enums.BootloaderErrorCodes;
import com.zentaro.mncp.bootloader.enums.BootloaderResponseCodes;

final class StartBootloaderHandler implements TransportCallback {
    private final StartBootloaderCallback callback;

    public StartBootloaderHandler(StartBootloaderCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void MethodToCallback(IOResponse ackmeResponse, PayloadResponse payloadResponse) {
        // Without a payload nothing can be parsed, so this case counts as UNKNOWN_ERROR.
        if (payloadResponse == null) {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
            return;
        }
        BootloaderResponse bootloaderResponse = new BootloaderResponse(payloadResponse.data);
        if (ackmeResponse.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            callback.MethodToCallback(ackmeResponse);
            return;
        }
        if (!bootloaderResponse.IsValid()) {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT));
            return;
        }
        // STARTED is the only success path, and the caller receives the original transport
        // response.
        if (bootloaderResponse.GetResponseCode() == BootloaderResponseCodes.STARTED) {
            callback.MethodToCallback(ackmeResponse);
            return;
        }
        if (bootloaderResponse.GetResponseCode() == BootloaderResponseCodes.ERROR) {
            // An ERROR whose error code is IN_PROGRESS is mapped to LINE_LOCKED.
            if (bootloaderResponse.GetErrorCode() == BootloaderErrorCodes.IN_PROGRESS) {
                callback.MethodToCallback(new IOResponse(IOResponseCodes.LINE_LOCKED));
                return;
            }
        }
        // Every other response code, including ERROR with any other error code, ends as
        // UNKNOWN_ERROR.
        callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
    }
}
