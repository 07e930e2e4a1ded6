/*
 * Handles the gateway's reply to a create-group command and then finishes creating the group. On
 * success it starts a GroupCreationPollCallback, which polls until the gateway reports completion
 * and then calls handleGroupAddress. That method makes the first device the group's founding
 * member, caches a ChillGroupItem for the address in the shared groups map, and adds the remaining
 * devices through AddDeviceToGroup; CreateGroupResultCallback then finishes the flow. Failures
 * detected in this class reach the caller with a null group.
 */
package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.control.ControlCallback;
import com.zentaro.framework.device.Device;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.CreateGroupCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadResponse;
import com.zentaro.mncp.control.enums.ResponseCodeType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

final class CreateGroupControlCallback implements ControlCallback
{
    private final DeviceItem[] devices;
    private final CreateGroupCallback callback;
    private final Communication communication;
    /**
     * This map is shared with the creator of this callback; handleGroupAddress adds the new group
     * to it so later lookups by address find it.
     */
    private final HashMap<Integer, GroupItem> groups;

    private final Device device;
    private final Group group;
    private final int groupId;

    public final void handleGroupAddress(final int groupAddress) {
        // At least one device is needed, because devices[0] becomes the group's first member.
        if (devices == null || devices.length <= 0)
        {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
            return;
        }

        // An entry that already exists for the address is reused as it is, so its device list is
        // not reset to devices[0].
        if (!groups.containsKey(groupAddress))
            groups.put(
                groupAddress,
                new ChillGroupItem(communication, groupId, new DeviceItem[] { devices[0] }, device, groupAddress)
            );

        GroupItem groupItem = groups.get(groupAddress);

        // This local list shadows the field and holds every device but the first, so devices A, B
        // and C leave B and C to add; subList is a view over the array, not a copy.
        final List<DeviceItem> devices = Arrays.asList(this.devices).subList(1, this.devices.length);

        // A group with only one device is already complete here, so success is reported at once
        // with the new item.
        if (devices.size() <= 0)
        {
            callback.MethodToCallback(new IOResponse(), groupItem);
            return;
        }

        // If the first add command is refused, the caller gets UNKNOWN_ERROR; otherwise
        // CreateGroupResultCallback delivers the final result.
        if (!groupItem.AddDeviceToGroup(
                devices.toArray(new DeviceItem[devices.size()]),
                new CreateGroupResultCallback(callback, group, groupItem)
        )) {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
        }
    }

    public CreateGroupControlCallback(DeviceItem[] devices, CreateGroupCallback callback, Communication communication, HashMap<Integer, GroupItem> groups, final Device device, final Group group, final int groupId) {
        this.devices = devices;
        this.callback = callback;
        this.communication = communication;
        this.groups = groups;
        this.device = device;
        this.group = group;
        this.groupId = groupId;
    }

    @Override
    public final void MethodToCallback(final IOResponse ior, final ControlPayloadResponse packet) {
        // The checks run in order: transport result, packet validity, the group limit, then any
        // other code that is not success.
        if (ior.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            callback.MethodToCallback(ior, null);
        }
        else if (!packet.IsValidPacket()) {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), null);
        }
        else if (packet.GetResponseCode() == ResponseCodeType.MAXIMUM_GROUPS_REACHED.GetValue()){
            // No more groups available.
            callback.MethodToCallback(new IOResponse(IOResponseCodes.MAXIMUM_SUPPORTED_GROUPS), null);
        }
        else if (packet.GetResponseCode() != ResponseCodeType.SUCCESS.GetValue()){
            callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
        }
        else
        {
            // This address is only used for polling; handleGroupAddress receives the address
            // carried by the completed poll reply.
            int groupAddress = packet.GetGroupAddress();
            // Begin repeated poll operation.
            if (devices == null || devices.length <= 0 || devices[0] == null)
                callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
            else
                new GroupCreationPollCallback(
                    groupAddress,
                    devices[0].GetID(),
                    callback,
                    this,
                    communication.Control(),
                    new Timer()
                ).scheduleRetry();
        }
    }
}
