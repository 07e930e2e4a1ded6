/*
 * TimerTask that sends one POLL for the REFRESH_FROM_TARGET command, using the same target and
 * information type as the START in RefreshFromLine, and sends the reply to the given callback.
 */
package com.zentaro.framework.gatewaytype.chill.control;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.control.ControlCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadCommand;
import com.zentaro.mncp.control.ControlPayloadValidateTarget;
import com.zentaro.mncp.control.enums.CommandType;
import com.zentaro.mncp.control.enums.OperationType;
import com.zentaro.mncp.control.enums.TargetInformationType;
import com.zentaro.mncp.control.enums.TargetType;

import java.util.TimerTask;

final class RefreshPollTask extends TimerTask
{
    private Control control;

    private ControlCallback callback;

    public RefreshPollTask(Control control, ControlCallback callback)
    {
        this.control = control;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        if (!this.control.ControlCommand(
                new ControlPayloadCommand(OperationType.POLL,
                        CommandType.REFRESH_FROM_TARGET,
                        new ControlPayloadValidateTarget(TargetType.ALL_DALI_ADDRESS, 2),
                        TargetInformationType.FULL),
                this.callback))
        {
            // A send failure is reported as UNKNOWN_ERROR with a null payload;
            // RefreshLinePollCallback treats this as a transport failure, counts it toward its
            // retry limit and does not read the payload.
            this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
        }
    }
}
