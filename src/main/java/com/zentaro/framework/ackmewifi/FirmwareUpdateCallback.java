/*
 * Handles the reply to a firmware update request. Any failure (transport, unparsable packet or
 * non-SUCCESS code) ends at once with false. On success it starts a FirmwareUpdateVerifier, which
 * confirms the update by polling the version until it matches or the deadline passes.
 */
package com.zentaro.framework.ackmewifi;

import com.zentaro.framework.ackmewifi.interfaces.UpdateFirmwareCallback;
import com.zentaro.framework.ackmewifi.interfaces.WiFiCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.wifi.WiFiPayloadResponse;
import com.zentaro.mncp.wifi.enums.WiFiResponseCodeValues;

import java.util.Date;
import java.util.Timer;

/**
 * Class for handling the result of a firmware update request
 */
final class FirmwareUpdateCallback implements WiFiCallback {
    private final AckMeWiFi wifi;
    private final Date deadline;
    private final UpdateFirmwareCallback callback;
    private final int[] expectedVersion;

    public FirmwareUpdateCallback(AckMeWiFi wifi, int timeoutSeconds, int[] expectedVersion, UpdateFirmwareCallback callback) {
        this.wifi = wifi;
        this.deadline = new Date();
        // The deadline is fixed when this object is built; for example, timeoutSeconds 120 adds
        // 120000 ms. The 1000L keeps the multiplication in long arithmetic.
        deadline.setTime(deadline.getTime() + timeoutSeconds * 1000L);
        this.expectedVersion = expectedVersion;
        this.callback = callback;
    }

    @Override
    public void MethodToCallback(IOResponse iORes, WiFiPayloadResponse response) {
        if (iORes.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            callback.MethodToCallback(iORes, false);
        } else if (!response.valid_packet) {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), false);
        } else if (response.response_code != WiFiResponseCodeValues.SUCCESS.GetResponseCodeValue()) {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), false);
        } else {
            // The verifier shares this deadline, so time spent waiting for the update reply counts
            // against it. Each verification gets its own Timer.
            FirmwareUpdateVerifier verifier = new FirmwareUpdateVerifier(wifi, deadline, expectedVersion, new Timer(), callback);
            verifier.scheduleVersionQuery();
        }
    }
}
