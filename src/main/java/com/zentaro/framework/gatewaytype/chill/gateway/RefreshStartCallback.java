/*
 * Handles the reply to starting a refresh from line. On success it marks the shared progress as
 * REFRESHING_FROM_LINE and starts a RefreshPollCallback on a new daemon timer, whose first poll
 * runs after 500 ms. Any other reply sets ERROR and nothing is polled.
 */
package com.zentaro.framework.gatewaytype.chill.gateway;

import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gateway.enums.PollResponseCodes;
import com.zentaro.framework.gateway.interfaces.GatewayCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Timer;

final class RefreshStartCallback implements GatewayCallback {

    private Gateway      gateway;
    private PollResponse response;

    public RefreshStartCallback(Gateway gateway, PollResponse response)
    {
        this.gateway = gateway;
        this.response = response;
    }

    @Override
    public final void MethodToCallback(IOResponse ioResponse)
    {
        if (ioResponse.GetResponseCode()
            == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {

            // Set before polling starts; each successful poll later overwrites it with the
            // refresh's own code.
            response.SetResponseCode(PollResponseCodes.REFRESHING_FROM_LINE);

            new RefreshPollCallback(new Timer(true),
                                    gateway,
                                    response)
            .scheduleNextPoll();
        }
        else response.SetResponseCode(PollResponseCodes.ERROR);
    }
}
