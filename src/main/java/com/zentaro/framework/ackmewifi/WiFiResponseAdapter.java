/*
 * Adapts a generic MNCP reply into a WiFiPayloadResponse for a WiFiCallback. A transport error is
 * passed on unchanged and an unparsable packet becomes FAILED_TO_PARSE_RESULT, each with a null
 * payload. BLOCKED_BY_BOOTLOADER becomes LINE_LOCKED, and everything else is delivered with a
 * default IOResponse.
 */
package com.zentaro.framework.ackmewifi;

import com.zentaro.framework.ackmewifi.interfaces.WiFiCallback;
import com.zentaro.framework.mncp.MNCPItemCallback;
import com.zentaro.framework.mncp.PayloadResponse;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.wifi.WiFiPayloadResponse;
import com.zentaro.mncp.wifi.enums.WiFiResponseCodeValues;

final class WiFiResponseAdapter implements MNCPItemCallback {
    private WiFiCallback callback;

    public WiFiResponseAdapter(WiFiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void MethodToCallback(IOResponse ok, PayloadResponse payload) {
        // Parsing happens before the transport code is checked, so payload must be non-null even
        // on failure.
        WiFiPayloadResponse response = new WiFiPayloadResponse(payload.data);

        if (ok.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            callback.MethodToCallback(ok, null);
        } else if (!response.valid_packet) {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), null);
        } else if (response.response_code == WiFiResponseCodeValues.BLOCKED_BY_BOOTLOADER.GetResponseCodeValue()) {
            // The parsed response still accompanies LINE_LOCKED, unlike the other error cases, so
            // callers can inspect it.
            callback.MethodToCallback(new IOResponse(IOResponseCodes.LINE_LOCKED), response);
        } else {
            callback.MethodToCallback(new IOResponse(), response);
        }
    }
}
