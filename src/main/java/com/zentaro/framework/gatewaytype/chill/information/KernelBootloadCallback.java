package com.zentaro.framework.gatewaytype.chill.information;

import com.zentaro.framework.kernel.Kernel;
import com.zentaro.framework.kernel.interfaces.KernelCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.kernel.KernelPayloadServer;
import com.zentaro.mncp.kernel.enums.KernelResponses;

import java.util.Timer;

/**
 * Callback for a kernel command in the firmware update chain.
 * <p>
 * It checks whether the gateway accepted the command. If so, a new
 * {@link BootloadRetryScheduler} is started, which leaves bootload mode
 * after a delay and then retrieves the flash result.
 */
final class KernelBootloadCallback implements KernelCallback {

    /** Timer used for scheduling retries and tasks. */
    private final Timer timer;

    /** Kernel interface used to send commands to the gateway. */
    private final Kernel kernel;

    /** Handler for errors and timeouts. */
    private final TimeoutResponseHandler retryHandler;

    /**
     * Creates a new callback instance.
     *
     * @param timer        the timer for scheduling tasks
     * @param kernel       the kernel interface to communicate with the gateway
     * @param retryHandler the handler for error and timeout conditions
     */
    public KernelBootloadCallback(Timer timer, Kernel kernel, TimeoutResponseHandler retryHandler) {
        // The same timer is passed down the chain, so every retry runs on one timer thread.
        this.timer = timer;
        this.kernel = kernel;
        this.retryHandler = retryHandler;
    }

    /**
     * Called when the kernel command completes.
     * <p>
     * If the command was successful and no timeout occurred, a
     * {@link BootloadRetryScheduler} is scheduled. Otherwise, the error is
     * passed to the retry handler.
     *
     * @param response the IO response from the kernel command
     * @param server   the decoded payload from the gateway
     */
    @Override
    public final void MethodToCallback(IOResponse response, KernelPayloadServer server) {
        // Every failure below reports once and ends the chain; this step does not retry, unlike
        // BootloadRetryScheduler.
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            // Communication error – pass the response to the handler.
            retryHandler.handleResponse(response);
        } else {
            if (!server.ValidPacket()) {
                // Invalid packet – report a protocol error.
                retryHandler.handleResponse(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT));
            } else {
                if (server.GetResponseCode() != KernelResponses.SUCCESS) {
                    // Gateway rejected the command.
                    retryHandler.handleResponse(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
                } else {
                    // Time is checked only after a successful command, so even an accepted command
                    // aborts the update once the time is up.
                    if (retryHandler.HasTimedOut()) {
                        // Timeout occurred – abort the update.
                        retryHandler.handleResponse(new IOResponse(IOResponseCodes.COMMAND_TIMEOUT));
                    } else {
                        // Continue with leaving bootload mode (retried until success or timeout).
                        new BootloadRetryScheduler(timer, kernel, retryHandler).scheduleRetry();
                    }
                }
            }
        }
    }
}
