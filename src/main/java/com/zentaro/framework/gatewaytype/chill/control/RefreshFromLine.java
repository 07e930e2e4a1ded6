/*
 * Starts a refresh of settings from the line. StartRefresh sends a START REFRESH_FROM_TARGET
 * command and passes its reply to RefreshFromDatabaseCallback. From then on the chain of poll
 * callbacks updates the single pollResponse owned here. GetPollResponse builds a new PollResponse
 * from the current code, index and total, so callers get a snapshot rather than the live object.
 */
package com.zentaro.framework.gatewaytype.chill.control;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gateway.enums.PollResponseCodes;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.RefreshFromLineCallback;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.RefreshLine;
import com.zentaro.mncp.control.ControlPayloadCommand;
import com.zentaro.mncp.control.ControlPayloadValidateTarget;
import com.zentaro.mncp.control.enums.CommandType;
import com.zentaro.mncp.control.enums.OperationType;
import com.zentaro.mncp.control.enums.TargetInformationType;
import com.zentaro.mncp.control.enums.TargetType;

public class RefreshFromLine
{
    private Control control;
    private PollResponse pollResponse;

    public RefreshFromLine(Control control)
    {
        this.control = control;
        this.pollResponse = new PollResponse();
    }

    public PollResponse GetPollResponse()
    {
        return new PollResponse(this.pollResponse.GetResponseCode(),
                this.pollResponse.GetCurrentIndex(),
                this.pollResponse.GetTotal());
    }

    public boolean StartRefresh(RefreshLine refreshLine,
                                RefreshFromLineCallback refreshFromLineCallback)
    {
        // If Renew returns false, nothing is sent and false is returned to the caller.
        if (!this.pollResponse.Renew(PollResponseCodes.REFRESHING_FROM_LINE))
        {
            return false;
        }

        // Returns ControlCommand's result; the caller's callback is invoked later from
        // RefreshFromDatabaseCallback, and RefreshPollTask polls with the same target and
        // information type.
        return this.control.ControlCommand(new ControlPayloadCommand(OperationType.START,
                        CommandType.REFRESH_FROM_TARGET,
                        new ControlPayloadValidateTarget(TargetType.ALL_DALI_ADDRESS, 2),
                        TargetInformationType.FULL),
                new RefreshFromDatabaseCallback(this.pollResponse,
                        this.control,
                        refreshLine,
                        refreshFromLineCallback));
    }
}
