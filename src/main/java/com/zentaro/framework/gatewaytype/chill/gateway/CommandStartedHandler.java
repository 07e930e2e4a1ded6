/*
 * Reacts to the reply from a request to address new devices on a line. If the command succeeded,
 * it starts a ScanPollCallback on a fresh daemon timer, whose first scheduleRetry queues the first
 * poll. Any other reply marks the shared scan progress as ERROR, and no polling follows.
 */
package com.zentaro.framework.gatewaytype.chill.gateway;

import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gateway.enums.PollResponseCodes;
import com.zentaro.framework.line.LineItem;
import com.zentaro.framework.line.interfaces.CommandStartedCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Timer;

final class CommandStartedHandler implements CommandStartedCallback {

    private LineItem line;
    private PollResponse response;
    private ScanDevicesCallback scanCallback;

    public CommandStartedHandler(LineItem line,
                                 PollResponse response,
                                 ScanDevicesCallback scanCallback)
    {
        this.line = line;
        this.response = response;
        this.scanCallback = scanCallback;
    }

    @Override
    public final void MethodToCallback(IOResponse ioResponse)
    {
        if (ioResponse.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            // A daemon timer thread does not keep the JVM alive on its own.
            new ScanPollCallback(
                    new Timer(true),
                    line,
                    response,
                    scanCallback).scheduleRetry();
        }
        else {
            response.SetResponseCode(PollResponseCodes.ERROR);
        }
    }
}
