/*
 * Reacts to the reboot command's result. On success, timeout or connection failure, it starts a
 * RestartPoller that polls the device until it answers or the deadline passes. Any other code goes
 * straight to the caller.
 */
package com.zentaro.framework.kernel;

import com.zentaro.framework.kernel.interfaces.KernelCallback;
import com.zentaro.framework.kernel.interfaces.KernelRestartCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.Transport;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.kernel.KernelPayloadServer;

final class RebootCallback implements KernelCallback
{
    private final KernelRestartCallback callback;
    private final int timeoutMillis;
    private Transport transport;

    public RebootCallback(final KernelRestartCallback callback, final Transport transport, final int timeoutMillis)
    {
        this.callback = callback;
        this.timeoutMillis = timeoutMillis;
        this.transport = transport;
    }

    @Override
    public final void MethodToCallback(IOResponse kernel_result, KernelPayloadServer payload)
    {
        // A timeout or failed connection is treated like success and the device is polled anyway.
        if (kernel_result.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()
                || kernel_result.GetResponseCode() == IOResponseCodes.COMMAND_TIMEOUT.GetValue()
                || kernel_result.GetResponseCode() == IOResponseCodes.UNABLE_TO_CONNECT.GetValue())
        {
            // The deadline starts when this reply arrives, not when the reboot was sent. For
            // example, a RebootGateway timeout of 30 seconds gives timeoutMillis 30000.
            final RestartPoller restartPoller = new RestartPoller(callback, this.transport, this.timeoutMillis);
            // Schedules the first poll 500 ms ahead; the caller is called back only when polling
            // ends.
            restartPoller.retry();
        }
        else
        {
            callback.MethodToCallback(kernel_result);
        }
    }
}
