package com.zentaro.framework.gatewaytype.chill.information;

import com.zentaro.framework.kernel.Kernel;
import com.zentaro.framework.kernel.interfaces.KernelCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.kernel.KernelPayloadClient;
import com.zentaro.mncp.kernel.KernelPayloadServer;
import com.zentaro.mncp.kernel.enums.KernelResponses;

import java.util.Timer;

/**
 * Handles the retry logic for leaving bootload mode.
 * <p>
 * A {@link BootloadModeTask} sends the bootload mode command with this
 * instance as callback. On failure the task is scheduled again after a
 * delay until the operation times out. On success, the flash result is
 * retrieved via {@link FlashResultCallback}.
 */
final class BootloadRetryScheduler implements KernelCallback {

    /** Timer used for scheduling delayed tasks. */
    private final Timer timer;

    /** Kernel interface for communicating with the gateway. */
    private final Kernel kernel;

    /** Handler for errors, timeouts, and final success/failure reporting. */
    private final TimeoutResponseHandler retryHandler;

    /**
     * Creates a new retry scheduler.
     *
     * @param timer        the timer for scheduling retries
     * @param kernel       the kernel interface
     * @param retryHandler the handler for error and timeout conditions
     */
    public BootloadRetryScheduler(Timer timer, Kernel kernel, TimeoutResponseHandler retryHandler) {
        this.timer = timer;
        this.kernel = kernel;
        this.retryHandler = retryHandler;
    }

    /**
     * Called when the bootload mode command completes.
     * <p>
     * If the command was successful, the result is retrieved via
     * {@link FlashResultCallback}. Otherwise, a retry is scheduled.
     *
     * @param response the IO response from the kernel command
     * @param server   the decoded payload from the gateway
     */
    @Override
    public final void MethodToCallback(IOResponse response, KernelPayloadServer server) {
        // All three failure kinds lead to another attempt; only the timeout check in scheduleRetry
        // ends the loop. server is read only after the response code has passed, so the null
        // server from BootloadModeTask is never dereferenced.
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            // Command failed – schedule a retry.
            scheduleRetry();
        } else {
            if (!server.ValidPacket()) {
                // Invalid packet – schedule a retry.
                scheduleRetry();
            } else {
                if (server.GetResponseCode() != KernelResponses.SUCCESS) {
                    // Gateway did not accept the command – schedule a retry.
                    scheduleRetry();
                } else {
                    // Command accepted – retrieve the flash result.
                    KernelPayloadClient client = new KernelPayloadClient();
                    // The flag starts true, so an error is reported both when the payload cannot
                    // be built and when it cannot be sent.
                    boolean result = true;
                    if (client.QueryBootloadResult()) {
                        // This is inverted: true means the command was not sent.
                        result = !kernel.KernelCommand(client, new FlashResultCallback(retryHandler));
                    }
                    if (result) {
                        // Unable to send result query – report error.
                        retryHandler.handleResponse(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
                    }
                }
            }
        }
    }

    /**
     * Schedules the bootload mode command again after a delay of two seconds,
     * unless the operation has timed out, in which case a timeout error is reported.
     */
    public final void scheduleRetry() {
        // The timeout is checked before each new attempt, and attempts are spaced 2000 ms apart.
        if (retryHandler.HasTimedOut()) {
            // Timeout reached – abort the operation.
            retryHandler.handleResponse(new IOResponse(IOResponseCodes.COMMAND_TIMEOUT));
        } else {
            // A new TimerTask is needed each time, because java.util.Timer rejects a task instance
            // that has already been scheduled.
            timer.schedule(new BootloadModeTask(kernel, this), 2000);
        }
    }
}
