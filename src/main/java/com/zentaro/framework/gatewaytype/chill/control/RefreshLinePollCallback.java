/*
 * Polls the refresh command every 2000 ms through RefreshPollTask and maps gateway progress into 0
 * to 90 of pollResponse. On COMPLETED it sets index 90, switches to REFRESHING_FROM_DATABASE and
 * calls line.QuerySettingschange. RefreshCompletionCallback then turns that query's result into
 * 100 or ERROR. It reports only through pollResponse and has no caller callback of its own.
 */
package com.zentaro.framework.gatewaytype.chill.control;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.control.ControlCallback;
import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gateway.enums.PollResponseCodes;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.RefreshLine;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadResponse;
import com.zentaro.mncp.control.enums.ResponseCodeType;

import java.util.Timer;

final class RefreshLinePollCallback implements ControlCallback
{
    private int retryCount = 0;
    private Timer timer;
    private PollResponse pollResponse;
    private Control control;
    private RefreshLine line;

    @Override
    public final void MethodToCallback(IOResponse io_response, ControlPayloadResponse payload_response)
    {
        // Up to three consecutive transport failures reschedule the poll; the fourth sets ERROR
        // and stops polling.
        if (io_response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
        {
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
            }

            return;
        }

        if (!payload_response.valid_packet)
        {
            this.pollResponse.SetResponseCode(PollResponseCodes.ERROR);
            return;
        }

        // Calculate the progress
        int total = payload_response.GetCurrentCommandTotal();
        // Progress is updated before the response code is checked, so any valid reply with a
        // positive total can raise the index.
        if (total > 0)
        {
            // A reading of 3 of 4 gives 300/4 = 75, then 75*90/100 = 67; the index only moves
            // forward, so a lower reading never lowers the progress shown.
            int value = (payload_response.GetCurrentCommandIndex() * 100) / total;
            value = (value * 90) / 100;
            if (value > this.pollResponse.GetCurrentIndex())
            {
                this.pollResponse.SetCurrentIndex(value);
            }
        }

        if (payload_response.GetResponseCode() == ResponseCodeType.COMPLETED.GetValue())
        {
            this.pollResponse.SetResponseCode(PollResponseCodes.REFRESHING_FROM_DATABASE);
            // Index 90 marks the end of the line phase; the remaining 10 is filled by
            // RefreshCompletionCallback after the database query.
            this.pollResponse.SetCurrentIndex(90);

            this.line.QuerySettingschange(new RefreshCompletionCallback(this.pollResponse));
        }
        else if (payload_response.GetResponseCode() == ResponseCodeType.IN_PROGRESS.GetValue())
        {
            this.pollResponse.SetResponseCode(PollResponseCodes.REFRESHING_FROM_LINE);
            this.retryCount = 0;
            this.schedulePoll();
        }
        else
        {
            this.pollResponse.SetResponseCode(PollResponseCodes.ERROR);
        }
    }

    public RefreshLinePollCallback(Timer timer, PollResponse pollResponse, Control control, RefreshLine line)
    {
        this.timer = timer;
        this.pollResponse = pollResponse;
        this.control = control;
        this.line = line;
    }

    /**
     * Each call queues one RefreshPollTask 2000 ms ahead that reports back to this instance.
     */
    public final void schedulePoll()
    {
        this.timer.schedule(new RefreshPollTask(this.control, this), 2000L);
    }
}
