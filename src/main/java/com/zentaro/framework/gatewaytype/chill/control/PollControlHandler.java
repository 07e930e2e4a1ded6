/*
 * Handles the reply to the first control command and, on success, hands over to a
 * PollControlPoller that keeps polling until the gateway gives a final result. Each reply causes
 * exactly one startedCallback call, carrying either an error or the successful response. Only on
 * success are a new daemon Timer and poller created. The poller shares pollResponse, so progress
 * and final state land in the same object, and completedCallback is reached only through it. Every
 * error branch marks pollResponse as ERROR before notifying.
 */
package com.zentaro.framework.gatewaytype.chill.control;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.control.ControlCallback;
import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gateway.enums.PollResponseCodes;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.PollCompletedCallback;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.PollStartedCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadCommand;
import com.zentaro.mncp.control.ControlPayloadResponse;
import com.zentaro.mncp.control.enums.ResponseCodeType;

import java.util.Timer;

/**
 * When a command has been sent to the Gateway this class is used to parse the result
 * This will fire any callbacks or commands that are set
 */
public class PollControlHandler implements ControlCallback
{
    /**
     * Start and end of the progress range that the poller maps the gateway's command index into.
     */
    private final int startIndex;
    private final int endIndex;
    private final Control control;
    private final PollResponse pollResponse;
    private final ControlPayloadCommand command;
    private final PollStartedCallback startedCallback;
    private final PollCompletedCallback completedCallback;

    @Override
    public void MethodToCallback(IOResponse io_response, ControlPayloadResponse payload_response)
    {
        // Checks run in order: transport code, then packet validity, then gateway response code;
        // each failure sets ERROR and reports to startedCallback without any polling.
        if (io_response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
        {
            this.pollResponse.SetResponseCode(PollResponseCodes.ERROR);
            this.startedCallback.MethodToCallback(io_response);
            return;
        }
        if (!payload_response.IsValidPacket())
        {
            this.pollResponse.SetResponseCode(PollResponseCodes.ERROR);
            this.startedCallback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT));
            return;
        }
        if (payload_response.GetResponseCode() != ResponseCodeType.SUCCESS.GetValue())
        {
            this.pollResponse.SetResponseCode(PollResponseCodes.ERROR);
            this.startedCallback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
            return;
        }

        // The started callback fires before polling is set up, and the first poll runs on the
        // timer thread 2000 ms later.
        this.startedCallback.MethodToCallback(io_response);
        // Timer(true) runs on a daemon thread, so pending polls do not keep the JVM alive.
        new PollControlPoller(this.startIndex,
                this.endIndex,
                this.control,
                this.pollResponse,
                this.command,
                this.completedCallback,
                new Timer(true)).schedulePoll();
    }

    public PollControlHandler(int startIndex,
                              int endIndex,
                              Control control,
                              PollResponse pollResponse,
                              ControlPayloadCommand command,
                              PollStartedCallback startedCallback,
                              PollCompletedCallback completedCallback)
    {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.control = control;
        this.pollResponse = pollResponse;
        this.command = command;
        this.startedCallback = startedCallback;
        this.completedCallback = completedCallback;
    }
}
