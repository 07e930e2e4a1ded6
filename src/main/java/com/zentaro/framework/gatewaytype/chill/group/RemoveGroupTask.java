/*
 * Timer task that sends one POLL of a REMOVE_GROUP command aimed at a single DALI group, with
 * REMOVE_ALL_OWNED_SCENES, and routes the acknowledgement to the CreateGroupPollCallback that
 * scheduled it. If Control does not queue the command, the handler receives UNKNOWN_ERROR with a
 * null payload, so it reports a failure instead of waiting for a reply.
 */
package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadCommand;
import com.zentaro.mncp.control.ControlPayloadValidateTarget;
import com.zentaro.mncp.control.enums.CommandType;
import com.zentaro.mncp.control.enums.OperationType;
import com.zentaro.mncp.control.enums.SceneRemoval;
import com.zentaro.mncp.control.enums.TargetType;

import java.util.TimerTask;

final class RemoveGroupTask extends TimerTask {
    private final int groupId;
    private final CreateGroupPollCallback handler;
    private final Control control;

    @Override
    public final void run() {
        // Passing the same handler back means its IN_PROGRESS branch can schedule another task
        // like this one, so polling continues until a different code arrives.
        if (!this.control.ControlCommand(
                new ControlPayloadCommand(OperationType.POLL, CommandType.REMOVE_GROUP, new ControlPayloadValidateTarget(
                        TargetType.SINGLE_DALI_GROUP, this.groupId), SceneRemoval.REMOVE_ALL_OWNED_SCENES), this.handler)) {
            // Report error if returns false.
            this.handler.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
        }
    }

    public RemoveGroupTask(int groupId, CreateGroupPollCallback handler, Control control) {
        this.groupId = groupId;
        this.handler = handler;
        this.control = control;
    }
}
