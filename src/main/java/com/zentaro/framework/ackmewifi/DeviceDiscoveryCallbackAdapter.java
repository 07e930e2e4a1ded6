/*
 * Adapts a generic MNCP reply into a DeviceDiscoveryPayloadResponse. A transport failure is passed
 * on unchanged, a payload that fails IsValid becomes FAILED_TO_PARSE_RESULT, and only a valid
 * parse reaches the caller with a payload.
 */
package com.zentaro.framework.ackmewifi;

import com.zentaro.framework.ackmewifi.interfaces.DeviceDiscoveryCallback;
import com.zentaro.framework.mncp.MNCPItemCallback;
import com.zentaro.framework.mncp.PayloadResponse;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadResponse;

final class DeviceDiscoveryCallbackAdapter implements MNCPItemCallback {

    private final DeviceDiscoveryCallback callback;

    public DeviceDiscoveryCallbackAdapter(DeviceDiscoveryCallback callback) {
        this.callback = callback;
    }

    /**
     * Reformat a generic to a device discovery response
     */
    @Override
    public void MethodToCallback(IOResponse iORes, PayloadResponse payload) {
        // Parsing happens before the transport code is checked, so payload must be non-null even
        // when the response reports a failure.
        DeviceDiscoveryPayloadResponse response = new DeviceDiscoveryPayloadResponse(payload.data);
        // The original IOResponse is forwarded so the caller sees the transport's own error code.
        if ( iORes.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue() ) {
            callback.MethodToCallback(iORes, null);
        } else if ( !response.IsValid() ){
            callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), null);
        } else {
            callback.MethodToCallback(new IOResponse(), response);
        }
    }

}
