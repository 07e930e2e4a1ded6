/*
 * Timer task that sends one POLL for a CREATE_GROUP command aimed at a single DALI address with
 * the group ID, routing the acknowledgement to the given callback. If Control does not queue the
 * command, the task calls the callback itself with UNKNOWN_ERROR and a null payload, so the
 * callback hears about a failure in either case.
 */
package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadCommand;
import com.zentaro.mncp.control.ControlPayloadValidateTarget;
import com.zentaro.mncp.control.enums.CommandType;
import com.zentaro.mncp.control.enums.OperationType;
import com.zentaro.mncp.control.enums.TargetType;

import java.util.TimerTask;

final class CreateGroupPollTask extends TimerTask {
    private final int groupId;
    private final int daliAddress;
    private final GroupCreationPollCallback callback;
    private final Control control;

    @Override
    public final void run() {
        // This runs on the Timer's background thread, so the callback may be invoked from that
        // thread rather than from the thread that scheduled the task.
        if (!this.control.ControlCommand(new ControlPayloadCommand(OperationType.POLL,
                CommandType.CREATE_GROUP, new ControlPayloadValidateTarget(TargetType.SINGLE_DALI_ADDRESS, this.daliAddress),
                this.groupId), this.callback)) {
            // Report error if the command could not be queued.
            this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
        }
    }

    public CreateGroupPollTask(int groupId, int daliAddress, GroupCreationPollCallback callback, Control control) {
        this.groupId = groupId;
        this.daliAddress = daliAddress;
        this.callback = callback;
        this.control = control;
    }
}
