/*
 * Polls the gateway for the state of one device's add or remove command and moves the
 * DeviceMembershipOperation on when it finishes. schedulePoll queues a MembershipPollTask 200
 * milliseconds later, and the task sends a POLL command with this object as its reply handler. A
 * COMPLETED reply calls processNextDevice, IN_PROGRESS polls again, and any other reply ends the
 * operation through the callback.
 */
package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.control.ControlCallback;
import com.zentaro.framework.group.interfaces.GroupItemCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadResponse;
import com.zentaro.mncp.control.enums.GroupOperation;
import com.zentaro.mncp.control.enums.ResponseCodeType;

import java.util.Timer;

final class MembershipPollCallback implements ControlCallback
{
    private final int deviceId;
    private final int groupId;
    private final GroupItemCallback callback;
    private final GroupOperation operation;
    private final DeviceMembershipOperation membershipOperation;
    private final Control control;
    /**
     * A new Timer is created for each device by DeviceMembershipOperation, and each poll adds a
     * one-shot task to it.
     */
    private final Timer timer;

    public MembershipPollCallback(final int deviceId, final int groupId, final GroupItemCallback callback, final GroupOperation operation, final DeviceMembershipOperation membershipOperation, final Control control, final Timer timer) {
        this.deviceId = deviceId;
        this.groupId = groupId;
        this.callback = callback;
        this.operation = operation;
        this.membershipOperation = membershipOperation;
        this.control = control;
        this.timer = timer;
    }

    @Override
    public final void MethodToCallback(final IOResponse ior, final ControlPayloadResponse packet) {
        // Failures end the whole membership operation, and devices not yet processed are left as
        // they are.
        if (ior.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
        {
            callback.MethodToCallback(ior);
        }
        else if (!packet.IsValidPacket())
        {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT));
        }
        else if (packet.GetResponseCode() == ResponseCodeType.COMPLETED.GetValue())
        {
            // Operation completed successfully.
            // Just call processNextDevice and be done with it.
            if (!membershipOperation.processNextDevice()) {
                // A false result from processNextDevice means the next command or the final
                // settings query was refused.
                callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
            }
        }
        else if (packet.GetResponseCode() == ResponseCodeType.IN_PROGRESS.GetValue())
        {
            // the operation isn't completed yet.
            // Poll again after a short interval.
            schedulePoll();
        }
        else
        {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
        }
    }

    public final void schedulePoll() {
        // The delay is 200 milliseconds, and every poll sends the same deviceId, groupId and
        // operation.
        timer.schedule(
            new MembershipPollTask(
                    deviceId,
                    groupId,
                    operation,
                    this,
                    control
            ),
            200L
        );
    }
}
