/*
 * Timer task that sends one POLL command for a device's group add or remove operation and routes
 * the reply to MembershipPollCallback.
 */
package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadCommand;
import com.zentaro.mncp.control.ControlPayloadValidateTarget;
import com.zentaro.mncp.control.enums.CommandType;
import com.zentaro.mncp.control.enums.GroupOperation;
import com.zentaro.mncp.control.enums.OperationType;
import com.zentaro.mncp.control.enums.TargetType;

import java.util.TimerTask;

final class MembershipPollTask extends TimerTask
{
    private final int deviceId;
    private final int groupId;
    private final GroupOperation operation;
    private final MembershipPollCallback pollCallback;
    private final Control control;

    public MembershipPollTask(final int deviceId, final int groupId, final GroupOperation operation, final MembershipPollCallback pollCallback, final Control control) {
        this.deviceId = deviceId;
        this.groupId = groupId;
        this.operation = operation;
        this.pollCallback = pollCallback;
        this.control = control;
    }

    @Override
    public final void run() {
        // Integer.valueOf(deviceId).byteValue() keeps only the low 8 bits of the ID, so 200
        // becomes -56 and 300 becomes 44.
        if (!control.ControlCommand(
            new ControlPayloadCommand(
                OperationType.POLL,
                CommandType.ADD_REMOVE_TARGET_TO_FROM_GROUP,
                new ControlPayloadValidateTarget(
                        TargetType.SINGLE_DALI_ADDRESS,
                        Integer.valueOf(deviceId).byteValue()
                ),
                operation,
                groupId
            ),
            pollCallback)
        ) {
            // A refused poll is reported as UNKNOWN_ERROR with a null packet;
            // MembershipPollCallback checks the response code first and reads the packet only on
            // COMMAND_SUCCESSFUL.
            pollCallback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
        }
    }
}
