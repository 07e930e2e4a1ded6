/*
 * Resends the control command every 2000 ms while the gateway reports IN_PROGRESS, maps progress
 * into pollResponse, and calls completedCallback once the outcome is final. schedulePoll queues a
 * DelayedControlTask whose reply returns to MethodToCallback, which forms the loop. Transport
 * failures are retried up to three times in a row, and any IN_PROGRESS reply resets that count.
 * COMPLETED, STOPPED, parse failures and unknown codes each end the loop with one
 * completedCallback call.
 */
package com.zentaro.framework.gatewaytype.chill.control;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.control.ControlCallback;
import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gateway.enums.PollResponseCodes;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.PollCompletedCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadCommand;
import com.zentaro.mncp.control.ControlPayloadResponse;
import com.zentaro.mncp.control.enums.ResponseCodeType;

import java.util.Timer;

/**
 * After the PollControlHandler has fired, this class is used to handle the subsequent
 * polls to the Gateway. This class will continue to run until the Gateway reports it's result.
 * Each time the Gateway returns "In progress" this poller will send another poll, adding a delay
 * between the individual poll requests.
 */
final class PollControlPoller implements ControlCallback
{
    /**
     * Counts consecutive transport failures and is reset to zero by each IN_PROGRESS reply.
     */
    private int retryCount = 0;
    private final int startIndex;
    private final int endIndex;
    private final Control control;
    private final PollResponse pollResponse;
    private final ControlPayloadCommand command;
    private final PollCompletedCallback completedCallback;
    private final Timer timer;

    @Override
    public final void MethodToCallback(IOResponse io_response, ControlPayloadResponse payload_response)
    {
        if (io_response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
        {
            // With the limit of 3, counts 1, 2 and 3 reschedule the poll; the fourth consecutive
            // failure sets ERROR and passes on the last io_response.
            this.retryCount++;
            boolean retried = false;
            if (this.retryCount <= 3)
            {
                this.schedulePoll();
                retried = true;
            }

            if (!retried)
            {
                this.pollResponse.SetResponseCode(PollResponseCodes.ERROR);
                this.completedCallback.MethodToCallback(io_response);
            }
        }
        else if (!payload_response.IsValidPacket())
        {
            this.pollResponse.SetResponseCode(PollResponseCodes.ERROR);
            this.completedCallback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT));
        }
        else if (payload_response.GetResponseCode() == ResponseCodeType.IN_PROGRESS.GetValue())
        {
            this.retryCount = 0;
            int total = payload_response.GetCurrentCommandTotal();
            // A total of zero skips the progress update, which avoids dividing by zero, but the
            // poll is still rescheduled.
            if (total > 0)
            {
                // The index is first made a percentage and then scaled into startIndex..endIndex,
                // with integer division truncating at each step; for example index 5 of total 20
                // with range 10..50 gives 5*100/20 = 25, then 25*40/100 = 10, then 10+10 = 20.
                int index = (payload_response.GetCurrentCommandIndex() * 100) / total;
                index = (index * (this.endIndex - this.startIndex)) / 100;
                index += this.startIndex;
                this.pollResponse.SetCurrentIndex(index);
            }
            schedulePoll();
        }
        else if (payload_response.GetResponseCode() == ResponseCodeType.COMPLETED.GetValue())
        {
            // COMPLETED moves progress to endIndex but leaves the response code as it was.
            this.pollResponse.SetCurrentIndex(this.endIndex);
            this.completedCallback.MethodToCallback(new IOResponse());
        }
        else if (payload_response.GetResponseCode() == ResponseCodeType.COMMAND_STOPPED.GetValue())
        {
            // STOPPED gets its own poll state, while the caller's IOResponse still reports
            // UNKNOWN_ERROR.
            this.pollResponse.SetResponseCode(PollResponseCodes.STOPPED);
            this.completedCallback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
        }
        else
        {
            this.pollResponse.SetResponseCode(PollResponseCodes.ERROR);
            this.completedCallback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
        }
    }

    public PollControlPoller(int startIndex,
                             int endIndex,
                             Control control,
                             PollResponse pollResponse,
                             ControlPayloadCommand command,
                             PollCompletedCallback completedCallback,
                             Timer timer)
    {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.control = control;
        this.pollResponse = pollResponse;
        this.command = command;
        this.completedCallback = completedCallback;
        this.timer = timer;
    }

    /**
     * Each call queues one task 2000 ms ahead on the shared timer; the task passes this poller as
     * its callback, so the reply comes back into MethodToCallback.
     */
    public final void schedulePoll()
    {
        this.timer.schedule(new DelayedControlTask(this.control,
                this.command,
                this),
                2000L);
    }
}
