/*
 * Timer task that asks a line to poll its addressing progress, delivering the result to the given
 * callback. If the line refuses the request, the callback is called at once with UNKNOWN_ERROR and
 * an empty PollResponse, so its retry handling still runs.
 */
package com.zentaro.framework.gatewaytype.chill.gateway;

import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.line.LineItem;
import com.zentaro.framework.line.interfaces.PollLineCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.TimerTask;

final class PollLineTask extends TimerTask {

    private LineItem line;
    private PollLineCallback callback;

    public PollLineTask(LineItem line, PollLineCallback callback)
    {
        this.line = line;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        if (!line.PollAddressNew(callback)) {
            callback.MethodToCallback(
                    new IOResponse(IOResponseCodes.UNKNOWN_ERROR),
                    new PollResponse());
        }
    }
}
