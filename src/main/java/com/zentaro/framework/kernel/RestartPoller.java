package com.zentaro.framework.kernel;

import com.zentaro.framework.kernel.interfaces.KernelRestartCallback;
import com.zentaro.framework.mncp.MNCPItemCallback;
import com.zentaro.framework.mncp.PayloadResponse;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.Transport;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadResponse;
import com.zentaro.mncp.control.enums.ResponseCodeType;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls after a reboot until a reply arrives without BLOCKED_BY_STARTUP, the deadline passes, or
 * finish has cleared the timer.
 */
final class RestartPoller implements MNCPItemCallback
{
    private final KernelRestartCallback callback;
    private Transport transport;
    private Timer timer;
    private long deadlineMillis;

    public final void retry()
    {
        // Strict comparison, so a poll is still scheduled at exactly the deadline.
        if (!(new Date().getTime() > deadlineMillis))
        {
            if (timer != null)
            {
                final TimerTask timerTask = new PollTask(this, transport);

                // A one-shot task 500 ms later; the next poll is scheduled only after a reply
                // arrives.
                timer.schedule(timerTask, 500);
            }
            else
            {
                // timer is null only after finish, so a later retry reports COMMAND_CANCELLED
                // instead of polling again.
                finish(new IOResponse(IOResponseCodes.COMMAND_CANCELLED));
            }
        }
        else
        {
            finish(new IOResponse(IOResponseCodes.COMMAND_TIMEOUT));
        }
    }

    private void finish(final IOResponse kernelResult)
    {
        if (timer != null)
        {
            // Cancelling stops the Timer's background thread. Nulling it marks this poller as
            // finished for retry.
            timer.cancel();
        }

        timer = null;
        callback.MethodToCallback(kernelResult);
    }

    /**
     * Constructs a fully prepared device poller which will poll the
     * device at 500ms intervals until either the poll is successful or
     * the deadline has passed.
     *
     * @param callback      The callback to be invoked when the poll
     *                      eventually succeeds.
     * @param transport     The transport used to poll the device for availability.
     * @param timeoutMillis The timeout period measured in milliseconds
     */
    public RestartPoller(final KernelRestartCallback callback, final Transport transport, final int timeoutMillis)
    {
        this.callback = callback;
        this.transport = transport;
        this.timer = new Timer();
        // With 30000 ms the deadline is 29999 ms from now. A timeout of 0 makes the first retry
        // report COMMAND_TIMEOUT.
        this.deadlineMillis = new Date().getTime() + (timeoutMillis - 1);
    }

    @Override
    public final void MethodToCallback(IOResponse response, PayloadResponse payload_response)
    {
        // Check to see if the poll was successful
        if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
        {
            // Reached only on success. A failed send from PollTask arrives with a null
            // payload_response and takes the else branch.
            final ControlPayloadResponse payloadToTest = new ControlPayloadResponse(payload_response.data);

            if (!payloadToTest.IsValidLength())
            {
                retry();
            }
            else if (payloadToTest.GetResponseCode() == ResponseCodeType.BLOCKED_BY_STARTUP.GetValue())
            {
                retry();
            }
            else
            {
                // A default IOResponse is passed as the success result.
                finish(new IOResponse());
            }
        }
        else
        {
            retry();
        }
    }
}
