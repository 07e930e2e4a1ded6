/*
 * Polls addressing progress every 500 ms through PollLineTask until the line reports COMPLETED. It
 * then sets progress to 32 and hands over to the refresh stage. SCANNING replies map the line's
 * fraction into 0 to 32 and reset the retry count. Any other reply, or a failed poll, only
 * schedules another try.
 */
package com.zentaro.framework.gatewaytype.chill.gateway;

import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gateway.enums.PollResponseCodes;
import com.zentaro.framework.line.LineItem;
import com.zentaro.framework.line.interfaces.PollLineCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Timer;

final class ScanPollCallback implements PollLineCallback {
    private Timer                timer;
    private LineItem             line;
    private PollResponse         response;
    private ScanDevicesCallback  scanCallback;

    /**
     * Counts polls since the last SCANNING reply; scheduleRetry raises it before queuing each
     * poll.
     */
    private int                  retries    = 0;

    public ScanPollCallback(Timer                timer,
                            LineItem             line,
                            PollResponse         response,
                            ScanDevicesCallback  scanCallback)
    {
        this.timer = timer;
        this.line = line;
        this.response = response;
        this.scanCallback = scanCallback;
    }

    @Override
    public final void MethodToCallback(IOResponse  ioResponse,
                                       PollResponse pollResponse)
    {
        if (ioResponse.GetResponseCode()
            == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {

            PollResponseCodes responseCode = pollResponse.GetResponseCode();

            if (responseCode == PollResponseCodes.SCANNING) {
                retries = 0;
                // Example: 40 of 80 gives 16. Progress only moves forward, never below what is
                // already shown.
                float progressRemaining = (float) pollResponse.GetCurrentIndex()
                                                 / (float) pollResponse.GetTotal()
                                                   * 32.0f;
                if ((int) progressRemaining > response.GetCurrentIndex()) {
                    response.SetCurrentIndex((int) progressRemaining);
                }
                scheduleRetry();
            }
            else if (responseCode == PollResponseCodes.COMPLETED) {
                   response.SetCurrentIndex(32);
                   scanCallback.refreshFromLine();
                   return;
               }
            else scheduleRetry();
        }
        else scheduleRetry();
    }

    public final void scheduleRetry()
    {
        // Counted before scheduling, so after a reset it reads 1 once the next poll is queued.
        // Three unproductive replies in a row then take it to 4, which ends the scan with ERROR
        // instead of polling again.
        if (++retries > 3) {
            response.SetResponseCode(PollResponseCodes.ERROR);
        }
        else timer.schedule(new PollLineTask(line, this), 500);
    }
}
