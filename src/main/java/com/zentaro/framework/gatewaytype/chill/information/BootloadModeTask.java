package com.zentaro.framework.gatewaytype.chill.information;

import com.zentaro.framework.kernel.Kernel;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.kernel.KernelPayloadClient;
import com.zentaro.mncp.kernel.enums.BootloaderModes;

import java.util.TimerTask;

/**
 * Timer task that sends the bootload mode command (mode DISABLED) to the gateway.
 * <p>
 * This task is scheduled by {@link BootloadRetryScheduler} after a delay.
 * If the command cannot be sent, the error is reported to the retry scheduler.
 */
final class BootloadModeTask extends TimerTask {

    /** Kernel interface used to send commands to the gateway. */
    private final Kernel kernel;

    /** Callback to be notified of the result of the bootload mode command. */
    private final BootloadRetryScheduler retryCallback;

    /**
     * Creates a new task for the bootload mode command.
     *
     * @param kernel        the kernel interface
     * @param retryCallback the callback to handle the result of the command
     */
    public BootloadModeTask(Kernel kernel, BootloadRetryScheduler retryCallback) {
        this.kernel = kernel;
        this.retryCallback = retryCallback;
    }

    /**
     * Executes the task: constructs the {@code EnterBootloadMode} payload with
     * the DISABLED option and sends it via the gateway's kernel interface.
     * If the command cannot be sent, the error is reported to the retry callback.
     */
    @Override
    public final void run() {
        KernelPayloadClient client = new KernelPayloadClient();
        // The flag starts true, so a payload that cannot be built is also reported as an error.
        boolean result = true;
        // Build the EnterBootloadMode command with bootloader mode set to DISABLED.
        if (client.EnterBootloadMode(BootloaderModes.DISABLED)) {
            // This is inverted: true means KernelCommand did not accept the command.
            result = !kernel.KernelCommand(client, retryCallback);
        }
        // The null server is never read: the failure code makes BootloadRetryScheduler go to
        // scheduleRetry first, so this keeps the retry loop going rather than ending it.
        if (result) {
            // The command could not be sent – report an unknown error.
            retryCallback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
        }
    }

}
