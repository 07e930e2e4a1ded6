/*
 * TimerTask that sends one control command when the timer fires; PollControlPoller uses it to
 * place its 2000 ms gap between polls.
 */
package com.zentaro.framework.gatewaytype.chill.control;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.control.ControlCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadCommand;

import java.util.TimerTask;

public final class DelayedControlTask extends TimerTask
{
    private final Control control;
    private final ControlPayloadCommand command;
    private final ControlCallback callback;

    @Override
    public final void run()
    {
        // When ControlCommand returns false, the callback receives UNKNOWN_ERROR with a null
        // payload, so the poller takes its transport-failure path and counts a retry without
        // reading the payload.
        if (!this.control.ControlCommand(this.command, this.callback))
        {
            this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
        }
    }

    public DelayedControlTask(Control control, ControlPayloadCommand command, ControlCallback callback)
    {
        this.control = control;
        this.command = command;
        this.callback = callback;
    }
}
