package com.zentaro.framework.gatewaytype.chill.information;

import com.zentaro.framework.kernel.interfaces.KernelCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.kernel.KernelPayloadServer;
import com.zentaro.mncp.kernel.enums.KernelResponses;

/**
 * Callback invoked after the result of the flash operation is retrieved.
 * <p>
 * It forwards the outcome to the {@link TimeoutResponseHandler} for final
 * success/failure notification.
 */
final class FlashResultCallback implements KernelCallback {

    /** Handler for reporting success or failure to the user. */
    private final TimeoutResponseHandler retryHandler;

    /**
     * Creates a new flash result callback.
     *
     * @param retryHandler the handler to notify with the final result
     */
    public FlashResultCallback(TimeoutResponseHandler retryHandler) {
        // Every path through MethodToCallback calls this handler exactly once; no retry happens at
        // this step.
        this.retryHandler = retryHandler;
    }

    /**
     * Called when the {@code QueryBootloadResult} kernel command completes.
     * <p>
     * The response from the gateway contains a status code indicating whether
     * the flash was successful. If the code is
     * {@link KernelResponses#FLASH_SUCCESS}, the update is reported as
     * successful; otherwise, an appropriate error is returned.
     *
     * @param response the IO response from the kernel command
     * @param server   the decoded payload from the gateway
     */
    @Override
    public final void MethodToCallback(IOResponse response, KernelPayloadServer server) {
        // The transport error is forwarded as is, not mapped to a new code.
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            // Communication error – pass the response to the handler.
            retryHandler.handleResponse(response);
        } else {
            if (!server.ValidPacket()) {
                // Invalid packet – report a protocol error.
                retryHandler.handleResponse(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT));
            } else {
                // Only FLASH_SUCCESS counts; any other code, even plain SUCCESS, is reported as
                // UNKNOWN_ERROR.
                if (server.GetResponseCode() != KernelResponses.FLASH_SUCCESS) {
                    // Flash did not succeed (or an unknown status was received).
                    retryHandler.handleResponse(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
                } else {
                    // Flash completed successfully.
                    retryHandler.handleResponse(new IOResponse());
                }
            }
        }
    }
}
