/*
 * Tracks the refresh-from-line stage of a device scan by scheduling a PollRunner on its timer
 * every 500 ms. Each successful poll maps the refresh's fraction into the 32 to 160 band of the
 * shared progress and copies its response code. It schedules another poll while the poll response
 * is still in use. A failed poll sets ERROR and schedules nothing more.
 */
package com.zentaro.framework.gatewaytype.chill.gateway;

import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gateway.enums.PollResponseCodes;
import com.zentaro.framework.gateway.interfaces.PollCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Timer;

final class RefreshPollCallback implements PollCallback {

    private Timer        timer;
    private Gateway      gateway;
    private PollResponse response;

    public RefreshPollCallback(Timer        timer,
                               Gateway      gateway,
                               PollResponse response)
    {
        this.timer = timer;
        this.gateway = gateway;
        this.response = response;
    }

    @Override
    public final void MethodToCallback(IOResponse   ioResponse,
                                       PollResponse pollResponse)
    {
        if (ioResponse.GetResponseCode()
            != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            response.SetResponseCode(PollResponseCodes.ERROR);
        }
        else {
            if (!pollResponse.IsNotInUse()) {
                scheduleNextPoll();
            }
            // Example: 50 of 100 gives 64, plus 32 is 96. The index only rises, so a lower reading
            // never moves progress back.
            float progressRemaining = (float) pollResponse.GetCurrentIndex()
                                      / (float) pollResponse.GetTotal()
                                      * 128.0f;
            if ((int) progressRemaining + 32 > response.GetCurrentIndex()) {
                response.SetCurrentIndex((int) progressRemaining + 32);
            }
            response.SetResponseCode(pollResponse.GetResponseCode());
        }
    }

    public final void scheduleNextPoll()
    {
        timer.schedule(new PollRunner(gateway, this), 500);
    }
}
