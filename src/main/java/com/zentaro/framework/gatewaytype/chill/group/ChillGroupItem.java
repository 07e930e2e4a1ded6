/*
 * Represents a group by reading its label, icon ID and group type from the local database index
 * and writing changes back through database commands. Membership changes go through
 * DeviceMembershipOperation, which sends control commands one device at a time. Fade settings go
 * through StoreDaliSettingsHandler. The current level is derived from the member devices' stored
 * data, and UpdateScenes keeps the list of scenes that target the group. Results of asynchronous
 * calls arrive through the callbacks passed in; the boolean returns only say whether a request was
 * started.
 */
package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.device.DALIDevice;
import com.zentaro.framework.device.Device;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.fade.Fade;
import com.zentaro.framework.gatewaytype.chill.common.LevelGenerator;
import com.zentaro.framework.gatewaytype.chill.common.StoreDaliSettingsHandler;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.GroupItemCallback;
import com.zentaro.framework.group.interfaces.QueryGroupItemCallback;
import com.zentaro.framework.group.interfaces.QueryGroupLevelCallback;
import com.zentaro.framework.group.interfaces.StoreGroupItemCallback;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.level.Level;
import com.zentaro.framework.scene.Scene;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.mncp.control.enums.GroupOperation;
import com.zentaro.mncp.control.enums.TargetInformationType;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Group;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

import java.util.ArrayList;
import java.util.Map;

public class ChillGroupItem extends GroupItem
{
    /**
     * Returned by GetIconID when the IconID column is missing, empty or cannot be turned into a
     * number.
     */
    public static final int INVALID_ICON_ID = -1;
    /**
     * Returned by GetGroupType when the GroupType column is missing, empty or cannot be turned
     * into a number.
     */
    public static final int INVALID_GROUP_TYPE = -1;

    private final Device device;
    /**
     * Holds the scenes that target this group; UpdateScenes rebuilds it and GetTargetedScenes
     * hands it out as an array.
     */
    protected final ArrayList<SceneItem> scene_items;

    /**
     * GroupID is passed to the superclass, while groupID is stored in group_ID, which
     * DeleteFromCache uses as its row key; the two arguments may differ.
     */
    public ChillGroupItem(Communication communication, int GroupID, DeviceItem[] device_list, Device device, int groupID) {
        super(communication, GroupID, device_list);
        this.device = device;
        this.group_ID = groupID;
        scene_items = new ArrayList<>();
    }

    public ChillGroupItem(Communication communication, int GroupID, DeviceItem[] device_list, Device device, int groupID, ArrayList<SceneItem> scene_items) {
        super(communication, GroupID, device_list);
         this.device = device;
         this.group_ID = groupID;
         // Copies the given list so later changes to the caller's list do not reach this group; a
         // null list becomes an empty one.
         this.scene_items = scene_items == null ? new ArrayList<>() : new ArrayList<>(scene_items);
    }

    @Override
    public boolean AddDeviceToGroup(DeviceItem[] DeviceList, GroupItemCallback CallbackMethod) {
        // Returns false for a null or empty list without calling the callback. Otherwise the
        // result only says whether the first command was accepted, and completion arrives later
        // through CallbackMethod.
        if (DeviceList == null || DeviceList.length <= 0)
            return false;

        return new DeviceMembershipOperation(
            this,
            DeviceList,
            CallbackMethod,
            GroupOperation.ADD,
            communication.Control(),
            device
        ).processNextDevice();
    }

    @Override
    public void DeleteFromCache() {
        communication.Database().GetLocalDatabaseHandler().Delete(ChillGatewaySchema.Group.name(), group_ID);
    }

    @Override
    public Level GetCurrentLevel() {
        // The level is computed from the member devices' data in the database rather than asked
        // for; QueryCurrentLevel is the path that issues a database command.
        return LevelGenerator.GetLevel(GetDeviceList(), communication.Database());
    }

    @Override
    public int GetGroupType() {
        int grouptype = INVALID_GROUP_TYPE;
        // A missing, empty or unconvertible value leaves INVALID_GROUP_TYPE, so "12" gives 12 and
        // an empty string gives -1.
        String group_type = readColumn(Group.GroupType);

        if (group_type != null && !group_type.equals(""))
        {
            Integer i = MacoStringHandler.StringToInt(group_type);

            if (i != null)
                grouptype = i;
        }

        return grouptype;
    }

    @Override
    public int GetIconID() {
        int icon_id = INVALID_ICON_ID;
        // Uses the same rule as GetGroupType, falling back to INVALID_ICON_ID when no number can
        // be read.
        String icon_type = readColumn(Group.IconID);

        if (icon_type != null && !icon_type.equals(""))
        {
            Integer i = MacoStringHandler.StringToInt(icon_type);

            if (i != null)
                icon_id = i;
        }

        return icon_id;
    }

    @Override
    public String GetLabel() {
        String label = readColumn(Group.Label);

        // Falls back to a generated name when no label is stored (ID 5 gives "Group 5"), so this
        // never returns null or an empty string.
        if (label == null || label.equals(""))
            label = "Group " + String.valueOf(GetID());

        return label;
    }

    @Override
    public int GetLineID() {
        return line_id;
    }

    @Override
    public SceneItem[] GetTargetedScenes() {
        // Returns a new array on each call, so callers cannot change the internal list, but the
        // SceneItem objects themselves are shared.
        return scene_items.toArray(new SceneItem[scene_items.size()]);
    }

    @Override
    public boolean QueryCurrentLevel(QueryGroupLevelCallback callback)
    {
        // Reads the Status column of the Device table with the key 65535, and
        // GroupLevelQueryResponder builds this group's level from the rows; the boolean only tells
        // whether the command was issued.
        return communication.Database().DatabaseCommand(
            new DatabasePayloadClient<ChillGatewaySchema, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device>().Select(ChillGatewaySchema.Device, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device.Status, 65535),
            new GroupLevelQueryResponder(callback, this)
        );
    }

    @Override
    public boolean QuerySettings(QueryGroupItemCallback callback) {
        // Fetches every Group column for this group's ID; GroupQueryHandler is given the device
        // and the device list to build its answer.
        return communication.Database().DatabaseCommand(
            new DatabasePayloadClient<ChillGatewaySchema, Group>().Select(ChillGatewaySchema.Group, Group.AllColumns, GetID()),
            new GroupQueryHandler(callback, communication, device, device_list, GetID())
        );
    }

    @Override
    public boolean RemoveDeviceFromGroup(DeviceItem[] DeviceList, GroupItemCallback CallbackMethod) {
        // Uses the same rules as AddDeviceToGroup, but sends the REMOVE operation for each device.
        if (DeviceList == null || DeviceList.length <= 0)
            return false;

        return new DeviceMembershipOperation(
                this,
                DeviceList,
                CallbackMethod,
                GroupOperation.REMOVE,
                communication.Control(),
                device
        ).processNextDevice();
    }

    @Override
    public boolean StoreFadeSettings(Fade fade, StoreGroupItemCallback CallbackMethod) {
        // An empty group has no device to write to, so the call is refused before any handler is
        // created.
        if (device_list.isEmpty())
        {
            return false;
        }

        // The handler gets the fade rate/time value derived from fade, the Device table's
        // FadeRateTime column and the FADE_RATE_TIME target type. True is returned as soon as it
        // starts, and the outcome arrives only through CallbackMethod.
        new StoreDaliSettingsHandler(
            communication,
            this,
            DALIDevice.GetFadeRateTime(fade),
            com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device.FadeRateTime,
            TargetInformationType.FADE_RATE_TIME,
            (ior, ds) -> CallbackMethod.MethodToCallback(ior, ds)
        ).StoreSettings();

        return true;
    }

    @Override
    public boolean StoreGroupType(int GroupType, StoreGroupItemCallback CallbackMethod) {
        // Values outside 0..255, such as -1 or 256, return false at once: no database command is
        // sent and CallbackMethod is never called.
        return GroupType >= 0 && GroupType <= 255 ?
            communication.Database().DatabaseCommand(
                    new DatabasePayloadClient<ChillGatewaySchema, Group>().Update(
                            ChillGatewaySchema.Group,
                            Group.GroupType,
                            GetID(),
                            GroupType
                    ),
                    new GroupStoreCallback(CallbackMethod)
            )
            : false;
    }

    @Override
    public boolean StoreIconID(int IconID, StoreGroupItemCallback CallbackMethod) {
        // Uses the same 0..255 rule as StoreGroupType; out-of-range IDs are refused without a
        // callback.
        return IconID >= 0 && IconID <= 255 ?
            communication.Database().DatabaseCommand(
                new DatabasePayloadClient<ChillGatewaySchema, Group>().Update(
                        ChillGatewaySchema.Group,
                        Group.IconID,
                        GetID(),
                        IconID
                ),
                new GroupStoreCallback(CallbackMethod)
            )
            : false;
    }

    @Override
    public boolean StoreLabel(String Label, StoreGroupItemCallback CallbackMethod) {
        // Unlike the numeric setters, the label is written without any check, so null or empty
        // values are sent too; an empty stored label makes GetLabel show the generated name.
        return communication.Database().DatabaseCommand(
            new DatabasePayloadClient<ChillGatewaySchema, Group>().Update(
                ChillGatewaySchema.Group,
                Group.Label,
                GetID(),
                Label
            ),
            new GroupStoreCallback(CallbackMethod)
        );
    }

    @Override
    public void UpdateScenes(Scene scene) {
        // Clears the list first so scenes that no longer target this group drop out; only items
        // whose target group ID equals GetID() are added back.
        scene_items.clear();
        for (SceneItem i : scene)
            if (i.GetTargetGroupID() == GetID())
                scene_items.add(i);
    }

    private <C extends Enum<C> & com.zentaro.mncp.database.interfaces.TableColumnsEnum> String readColumn( final C column)
    {
        // GetLocalIntIndex yields a map keyed by group ID whose value maps column names to stored
        // values; if either key is missing, the result is null.
        Map result= communication.Database().GetLocalIntIndex(ChillGatewaySchema.Group, column, GetID());

        if (!result.containsKey(GetID()))
            return null;

        if (!((Map) result.get(GetID())).containsKey(column.name()))
            return null;

        // The stored value is cast to String, and callers treat a null result as "not stored".
        return (String) ((Map) result.get(GetID())).get(column.name());
    }
}
