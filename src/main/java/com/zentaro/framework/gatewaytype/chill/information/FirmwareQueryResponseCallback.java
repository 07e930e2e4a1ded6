package com.zentaro.framework.gatewaytype.chill.information;

import com.zentaro.framework.chillgatewayinfo.interfaces.QueryFirmwareCallback;
import com.zentaro.framework.mncp.PayloadResponse;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.TransportCallback;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadResponse;
import com.zentaro.mncp.devicediscovery.enums.CommandNumber;

/**
 * Callback that processes the response from a firmware version query command.
 * <p>
 * This class is invoked when the gateway returns the result of a
 * {@code QUERY_FIRMWARE_VERSION} command. It extracts the firmware version
 * bytes from the payload and forwards them to the {@link QueryFirmwareCallback}
 * provided by the gateway information request.
 */
final class FirmwareQueryResponseCallback implements TransportCallback {

    /** Callback to be invoked with the retrieved firmware version. */
    private final QueryFirmwareCallback callback;

    /**
     * Creates a new firmware query response callback.
     *
     * @param callback the callback to forward the result to
     */
    public FirmwareQueryResponseCallback(QueryFirmwareCallback callback) {
        // The callback receives exactly one call per response.
        this.callback = callback;
    }

    /**
     * Called when the gateway responds to the firmware version query.
     * <p>
     * The response payload is expected to be a {@link DeviceDiscoveryPayloadResponse}
     * containing the firmware version bytes under the command number
     * {@link CommandNumber#QUERY_FIRMWARE_VERSION}. If valid, these bytes are
     * forwarded to the callback; otherwise, an appropriate error is reported.
     *
     * @param responseCode  the IO response from the gateway communication
     * @param payloadResponse the raw payload response
     */
    @Override
    public final void MethodToCallback(IOResponse responseCode, PayloadResponse payloadResponse) {
        // Parse the payload as a device discovery response.
        DeviceDiscoveryPayloadResponse deviceDiscoveryPayloadResponse = new DeviceDiscoveryPayloadResponse(payloadResponse.data);
        // Failure paths pass an empty array, never null, so the receiver can always read its
        // length.
        if (responseCode.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            // Communication error – forward the error response.
            callback.MethodToCallback(responseCode, new byte[0]);
        } else {
            // With a successful transport but an unparsable payload, the result is
            // FAILED_TO_PARSE_RESULT rather than the transport code.
            if (!deviceDiscoveryPayloadResponse.IsValid()) {
                // Invalid packet – report a protocol error.
                callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), new byte[0]);
            } else {
                // The data map is keyed by CommandNumber; a valid reply without the version entry
                // is also treated as a parse failure.
                if (!deviceDiscoveryPayloadResponse.GetData().containsKey(CommandNumber.QUERY_FIRMWARE_VERSION)) {
                    // Response does not contain the expected firmware version data.
                    callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), new byte[0]);
                } else {
                    // Success – forward the firmware version bytes.
                    callback.MethodToCallback(new IOResponse(), deviceDiscoveryPayloadResponse.GetData().get(CommandNumber.QUERY_FIRMWARE_VERSION));
                }
            }
        }
    }
}
