/*
 * Polls the gateway until a group creation that has already started finishes. scheduleRetry queues
 * a CreateGroupPollTask, given this object and the control, to run 200 milliseconds later. Each
 * reply reaching MethodToCallback either schedules another poll while the gateway answers
 * IN_PROGRESS or passes the reported group address to handleGroupAddress. Every poll of one
 * creation uses the same Timer.
 */
package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.control.ControlCallback;
import com.zentaro.framework.group.interfaces.CreateGroupCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadResponse;
import com.zentaro.mncp.control.enums.ResponseCodeType;

import java.util.Timer;

final class GroupCreationPollCallback implements ControlCallback
{
    private final int groupAddress;
    private final int deviceId;
    private final CreateGroupCallback callback;
    private final CreateGroupControlCallback createGroupControlCallback;
    private final Control control;
    /**
     * A single Timer serves the whole poll sequence; it is created by CreateGroupControlCallback,
     * and each retry adds a one-shot task to it.
     */
    private final Timer timer;

    public GroupCreationPollCallback(final int groupAddress, final int deviceId, final CreateGroupCallback callback, final CreateGroupControlCallback createGroupControlCallback, final Control control, final Timer timer) {
        this.groupAddress = groupAddress;
        this.deviceId = deviceId;
        this.callback = callback;
        this.createGroupControlCallback = createGroupControlCallback;
        this.control = control;
        this.timer = timer;
    }

    @Override
    public final void MethodToCallback(final IOResponse ior, final ControlPayloadResponse packet) {
        // Any error ends the creation with a null group; only an IN_PROGRESS answer leads to
        // another poll.
        if (ior.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
        {
            callback.MethodToCallback(ior, null);
        }
        else if (!packet.IsValidPacket())
        {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), null);
        }
        else if (packet.GetResponseCode() == ResponseCodeType.COMPLETED.GetValue())
        {
            // Operation completed successfully.
            // Continue with the group address reported by the gateway.
            if (packet.GetGroupAddress() == -1)
            {
                // A completed answer carrying address -1 gives no usable group, so it is reported
                // as UNKNOWN_ERROR.
                callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
            }
            else
            {
                // Uses the address from this final answer, not the one from the reply that started
                // polling.
                createGroupControlCallback.handleGroupAddress(packet.GetGroupAddress());
            }
        }
        else if (packet.GetResponseCode() == ResponseCodeType.IN_PROGRESS.GetValue())
        {
            // the operation isn't completed yet.
            // Poll again after a short interval.
            scheduleRetry();
        }
        else
        {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
        }
    }

    public final void scheduleRetry() {
        // The delay is 200 milliseconds, and polling repeats for as long as the gateway keeps
        // answering IN_PROGRESS.
        timer.schedule(
            new CreateGroupPollTask(
                groupAddress,
                deviceId,
                this,
                control
            ),
            200L
        );
    }
}
