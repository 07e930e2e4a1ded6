/*
 * Adds devices to a group or removes them, one device at a time, through control commands.
 * processNextDevice sends a START command for the next device, and MethodToCallback reads the
 * gateway's reply. On success it hands off to MembershipPollCallback, which polls until the
 * gateway reports completion and then calls processNextDevice again. When the device iterator runs
 * out, the device's settings change is queried and that result ends the operation. currentItem
 * links each command to its reply, so the steps must stay sequential.
 */
package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.control.ControlCallback;
import com.zentaro.framework.device.Device;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.GroupItemCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadCommand;
import com.zentaro.mncp.control.ControlPayloadResponse;
import com.zentaro.mncp.control.ControlPayloadValidateTarget;
import com.zentaro.mncp.control.enums.CommandType;
import com.zentaro.mncp.control.enums.GroupOperation;
import com.zentaro.mncp.control.enums.OperationType;
import com.zentaro.mncp.control.enums.ResponseCodeType;
import com.zentaro.mncp.control.enums.TargetType;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Timer;

final class DeviceMembershipOperation implements ControlCallback
{
    private final GroupItem group;
    /**
     * Iterates over a view of the caller's array, taking each device once in array order.
     */
    private final Iterator<DeviceItem> remainingDevices;
    /**
     * Receives the single final result: either the error from the step that failed or the
     * settings-query result after the last device.
     */
    final GroupItemCallback callback;
    private final GroupOperation operation;

    private final Control control;
    private final Device device;
    /**
     * Set by processNextDevice just before each command, so the reply handler knows which device
     * to poll for.
     */
    private DeviceItem currentItem;

    public DeviceMembershipOperation(
        GroupItem group,
        DeviceItem[] DeviceList,
        GroupItemCallback CallbackMethod,
        GroupOperation operation,
        Control control,
        Device device
    ) {
        this.group = group;
        this.remainingDevices = Arrays.asList(DeviceList).iterator();
        this.callback = CallbackMethod;
        this.operation = operation;
        this.control = control;
        this.device = device;
    }

    @Override
    public final void MethodToCallback(final IOResponse ior, final ControlPayloadResponse packet) {
        // A transport failure, an unparsable packet, a last-member refusal or an unknown code
        // stops the operation, and the remaining devices are not processed.
        if (ior.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            callback.MethodToCallback(ior);
        }
        else if (!packet.IsValidPacket()) {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT));
        }
        else if (packet.GetResponseCode() == ResponseCodeType.ALREADY_MEMBER.GetValue()){
            // The device is already a member of the group.
            // Just call processNextDevice and be done with it.
            if (!processNextDevice()) {
                // If the next command or the final settings query cannot be started, the operation
                // ends with UNKNOWN_ERROR.
                callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
            }
        }
        else if (packet.GetResponseCode() == ResponseCodeType.INVALID_MEMBERSHIP.GetValue()){
            // The device is not a member of the group.
            // Just call processNextDevice and be done with it.
            if (!processNextDevice()) {
                callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
            }
        }
        else if (packet.GetResponseCode() == ResponseCodeType.LAST_GROUP_MEMBER.GetValue()){
            // Specialized error case, we are removing the last
            // device from a group.
            callback.MethodToCallback(new IOResponse(IOResponseCodes.LAST_DEVICE_IN_GROUP));
        }
        else if (packet.GetResponseCode() != ResponseCodeType.SUCCESS.GetValue()){
            callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
        }
        else
        {
            // Begin polling operation.
            new MembershipPollCallback(
                currentItem.GetID(),
                group.GetID(),
                callback,
                operation,
                this,
                control,
                new Timer()
            ).schedulePoll();
        }
    }

    /**
     * Returns whether the next step was started; false means the command or settings query was
     * refused, and whoever called it must report the error, as MethodToCallback and
     * MembershipPollCallback do.
     */
    public final boolean processNextDevice() {
        if (remainingDevices.hasNext())
        {
            currentItem = remainingDevices.next();

            // The ADD or REMOVE operation comes from the constructor, and the target is a single
            // DALI address taken from the device's ID.
            return control.ControlCommand(
                new ControlPayloadCommand(
                    OperationType.START,
                    CommandType.ADD_REMOVE_TARGET_TO_FROM_GROUP,
                    new ControlPayloadValidateTarget(
                            TargetType.SINGLE_DALI_ADDRESS,
                            currentItem.GetID()
                    ),
                    operation,
                    group.GetID()
                ),
                this
            );
        }
        else
        {
            // After the last device, the IOResponse from the settings query becomes the
            // operation's final result; the device list and data it also returns are dropped.
            return device.QuerySettingsChange(
                (i, DeviceList, ds) -> callback.MethodToCallback(i)
            );
        }
    }
}
