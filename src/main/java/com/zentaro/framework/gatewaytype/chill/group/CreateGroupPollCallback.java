/*
 * Handles each poll acknowledgement for a group command and decides whether to report an outcome,
 * start the follow-up step or poll again. A failed transport code or an unparsable payload goes
 * straight to the GroupCallback. COMPLETED hands over to the group record's runQuery. IN_PROGRESS
 * schedules a RemoveGroupTask on the shared Timer, and that task sends another poll with this same
 * instance as its callback, so the loop repeats until another code arrives.
 */
package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.control.ControlCallback;
import com.zentaro.framework.group.interfaces.GroupCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadResponse;
import com.zentaro.mncp.control.enums.ResponseCodeType;

import java.util.Timer;

final class CreateGroupPollCallback implements ControlCallback {
    private final int groupId;
    private final GroupCallback groupCallback;
    /**
     * Record whose runQuery starts the step that follows a COMPLETED poll.
     */
    private final GroupControlCallback groupRecord;
    private final Control control;
    private final Timer timer;

    public CreateGroupPollCallback(int groupId, GroupCallback groupCallback, GroupControlCallback groupRecord,
                                   Control control, Timer timer) {
        this.groupId = groupId;
        this.groupCallback = groupCallback;
        this.groupRecord = groupRecord;
        this.control = control;
        this.timer = timer;
    }

    /**
     * The checks run in order, so poll_ack is only examined once the transport response code is
     * successful.
     */
    @Override
    public final void MethodToCallback(IOResponse response, ControlPayloadResponse poll_ack) {
        if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            // Report fails
            this.groupCallback.MethodToCallback(response);
        } else if (!poll_ack.IsValidPacket()) {
            // Return if failed to parse the payload.
            this.groupCallback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT));
        } else if (poll_ack.GetResponseCode() == ResponseCodeType.COMPLETED.GetValue()) {
            // Continue with the follow-up step once the poll has completed.
            if (!this.groupRecord.runQuery()) {
                // A false return means the follow-up step could not be started, so the caller gets
                // UNKNOWN_ERROR; on true nothing is reported from here.
                this.groupCallback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
            }
        } else if (poll_ack.GetResponseCode() == ResponseCodeType.IN_PROGRESS.GetValue()) {
            // Take a time period before poll for next time.
            scheduleNextPoll();
        } else {
            // Report error if comes to here.
            this.groupCallback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
        }
    }

    /**
     * Each call adds one one-shot task with a 200 ms delay and cancels nothing, so each
     * IN_PROGRESS reply leads to one further poll.
     */
    public final void scheduleNextPoll() {
        this.timer.schedule(new RemoveGroupTask(this.groupId, this, this.control), /*delay*/200);
    }
}
