package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.control.ControlCallback;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.group.interfaces.GroupCallback;
import com.zentaro.framework.group.interfaces.QueryGroupCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadResponse;
import com.zentaro.mncp.control.enums.ResponseCodeType;

import java.util.Timer;

/**
 * Callback implementation for control operations on a group.
 * <p>
 * After a control action has been accepted by the gateway, this callback
 * hands over to a {@link CreateGroupPollCallback} that continues the operation.
 */
final class GroupControlCallback implements ControlCallback {

    /** The unique identifier of the group being controlled. */
    private final int groupId;

    /** The group instance used to perform a settings query. */
    private final Group group;

    /** Master callback to be invoked with the result. */
    private final GroupCallback groupCallback;

    /** Control instance passed on to the follow-up step. */
    private final Control control;

    /**
     * Creates a new callback instance.
     *
     * @param groupId        the ID of the group affected by the control command
     * @param group           the group object to query settings from
     * @param groupCallback   the master callback to invoke upon completion
     * @param control         the control interface passed to the follow-up step
     */
    public GroupControlCallback(int groupId, Group group, GroupCallback groupCallback, Control control) {
        this.groupId = groupId;
        this.group = group;
        this.groupCallback = groupCallback;
        // control is not used here; it is only handed on to CreateGroupPollCallback.
        this.control = control;
    }

    /**
     * Called when the control response is received. If successful, the follow-up
     * step is started with a new timer.
     *
     * @param responseCode   response status of the Gateway communication
     * @param controlPayload payload containing the result of the control operation
     */
    @Override
    public final void MethodToCallback(IOResponse responseCode, ControlPayloadResponse controlPayload) {
        // Each failure path reports once and starts no follow-up step.
        if (responseCode.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            // Any communication error cancels the whole operation.
            groupCallback.MethodToCallback(responseCode);
        } else if (!controlPayload.IsValidPacket()) {
            groupCallback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT));
        } else if (controlPayload.GetResponseCode() != ResponseCodeType.SUCCESS.GetValue()) {
            // A gateway-level rejection arrives with a successful transport and is reported as
            // UNKNOWN_ERROR. Every accepted command gets its own Timer for the follow-up step.
            groupCallback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
        } else {
            // The control command has been accepted; continue with the follow-up step.
            new CreateGroupPollCallback(groupId, groupCallback, this, control, new Timer()).scheduleNextPoll();
        }
    }

    /**
     * Queries the group's settings and forwards the response of that query
     * to the master callback.
     *
     * @return {@code true} if the query command was sent successfully, {@code false} otherwise
     */
    public final boolean runQuery() {
        // The anonymous callback reaches groupCallback through self.
        final GroupControlCallback self = this;
        // The return value only says whether the query was sent; its outcome arrives later through
        // the anonymous callback.
        return group.QuerySettings(new QueryGroupCallback() {

            // databaseStatus is dropped, and the settings response is forwarded whatever its code.
            @Override
            public final void MethodToCallback(IOResponse responseCode, DatabaseStatus databaseStatus) {
                // Report the response of the settings query.
                self.groupCallback.MethodToCallback(responseCode);
            }

        });
    }
}
