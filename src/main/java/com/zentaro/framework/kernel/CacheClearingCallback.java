/*
 * Wraps a KernelRestartCallback for the factory-reset command. When the adapted kernel result is
 * COMMAND_SUCCESSFUL, it removes the gateway from the cache. It then forwards every result,
 * success or not, to the wrapped callback.
 */
package com.zentaro.framework.kernel;

import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.kernel.interfaces.KernelCallback;
import com.zentaro.framework.kernel.interfaces.KernelRestartCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.kernel.KernelPayloadServer;

final class CacheClearingCallback implements KernelCallback
{
    private final KernelRestartCallback callback;
    private final Gateway gateway;

    public CacheClearingCallback(final KernelRestartCallback callback, final Gateway gateway)
    {
        this.callback = callback;
        this.gateway = gateway;
    }

    @Override
    public final void MethodToCallback(IOResponse kernel_result, KernelPayloadServer payload)
    {
        if (kernel_result.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
        {
            gateway.RemoveFromCache();
        }

        // The kernel payload is dropped here; only the IOResponse reaches the restart callback.
        callback.MethodToCallback(kernel_result);
    }
}
