/*
 * Handles the reply to the START refresh command sent by RefreshFromLine. Each reply produces one
 * call to the caller's callback. On SUCCESS it also starts a RefreshLinePollCallback on a new
 * daemon timer and resets pollResponse to index 0 of total 100. Every failure sets ERROR before
 * notifying.
 */
package com.zentaro.framework.gatewaytype.chill.control;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.control.ControlCallback;
import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gateway.enums.PollResponseCodes;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.RefreshFromLineCallback;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.RefreshLine;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadResponse;
import com.zentaro.mncp.control.enums.ResponseCodeType;

import java.util.Timer;

final class RefreshFromDatabaseCallback implements ControlCallback
{
    private PollResponse pollResponse;
    private Control control;
    private RefreshLine line;
    private final RefreshFromLineCallback callback;

    @Override
    public final void MethodToCallback(IOResponse io_response, ControlPayloadResponse payload_response)
    {
        if (io_response.response_code != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
        {
            this.pollResponse.SetResponseCode(PollResponseCodes.ERROR);
            this.callback.MethodToCallback(io_response);
            return;
        }

        if (!payload_response.valid_packet)
        {
            this.pollResponse.SetResponseCode(PollResponseCodes.ERROR);
            this.callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT));
            return;
        }

        if (payload_response.GetResponseCode() == ResponseCodeType.SUCCESS.GetValue())
        {
            // The caller is told success when the gateway accepts the START command, not when the
            // refresh finishes; later progress and the final state appear only in pollResponse.
            this.callback.MethodToCallback(new IOResponse());
            // The first poll runs 2000 ms later on the timer thread, after the index and total
            // below have been reset.
            new RefreshLinePollCallback(new Timer(true), this.pollResponse, this.control, this.line).schedulePoll();
            this.pollResponse.SetCurrentIndex(0);
            this.pollResponse.SetTotal(100);
        }
        else
        {
            this.pollResponse.SetResponseCode(PollResponseCodes.ERROR);
            this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
        }
    }

    public RefreshFromDatabaseCallback(PollResponse pollResponse,
                                       Control control,
                                       RefreshLine line,
                                       RefreshFromLineCallback callback)
    {
        this.pollResponse = pollResponse;
        this.control = control;
        this.line = line;
        this.callback = callback;
    }
}
