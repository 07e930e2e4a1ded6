/*
 * Timer task that asks the gateway for a poll refresh from the line each time it runs.
 */
package com.zentaro.framework.gatewaytype.chill.gateway;

import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gateway.interfaces.PollCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.TimerTask;

final class PollRunner extends TimerTask
{
    private PollCallback callback;
    private Gateway gateway;

    public PollRunner(Gateway gateway, PollCallback callback)
    {
        this.gateway = gateway;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        // When the poll cannot be started, the callback still gets an answer for this run:
        // UNKNOWN_ERROR with a newly built PollResponse. When it starts, the gateway is handed the
        // callback to answer.
        if (!gateway.PollRefreshFromLine(callback))
        {
            callback.MethodToCallback(
                    new IOResponse(IOResponseCodes.UNKNOWN_ERROR),
                    new PollResponse());
        }
    }
}
