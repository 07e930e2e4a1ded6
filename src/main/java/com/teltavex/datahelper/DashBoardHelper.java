package com.teltavex.datahelper;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.teltavex.interfaces.ControlTypes;
import com.teltavex.interfaces.FitGroupResult;
import com.teltavex.parser.Page;
import com.teltavex.parser.PagesDataWrapper;
import com.teltavex.parser.Switch;
import com.teltavex.util.ChillUtil;
import com.teltavex.util.SwitchStatus;
import com.teltavex.util.TypeObjectPair;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.level.enums.LevelStatusValues;
import com.zentaro.framework.rotarygroup.RotaryGroup;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.scene.Scene;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DashBoardHelper {

    private static final String TAG = DashBoardHelper.class.getSimpleName();

    /**
     * Compared with the first entry of a device's DALI device type array. In the group checks, a
     * device with an empty array does not make the group non-LED. In the per-device checks, the
     * same device is typed RELAY.
     */
    private static final int LED = 6;

    private static final int RELAY = 7;

    public static RotaryGroup getRotaryGroup(Context context) {
        RotaryGroup rotaryGroup = null;
        Gateway gateway = ChillUtil.safeGetGateway(context);
        if (gateway != null) {
            rotaryGroup = gateway.Line().ByID(0).RotaryGroup();
        }
        return rotaryGroup;
    }

    public static Group getGroup(Context context) {
        Group group = null;
        Gateway gateway = ChillUtil.safeGetGateway(context);
        if (gateway != null) {
            group = gateway.Line().ByID(0).Group();
        }
        return group;
    }

    public static Scene getScene(Context context) {
        Scene scene = null;
        Gateway gateway = ChillUtil.safeGetGateway(context);
        if (gateway != null) {
            scene = gateway.Line().ByID(0).Scene();
        }
        return scene;
    }
    /**
     * Returns a list of GroupItems or RotaryGroupItems paired with their control type
     */
    public static List<TypeObjectPair> getSwitchesOnPage(Context context, byte[] fileByteArray, ArrayList<Integer> getSceneGroupId, int pageIndex) {
        boolean pageChanged = false;
        List<Page> pagesList = PagesDataWrapper.getPages(context);
        Scene scene =   getScene(context);
        Page page = null;
        List<TypeObjectPair> mGroupItems = new ArrayList<>();
        // pageIndex must be a valid index into the list from PagesDataWrapper.getPages, or get
        // throws IndexOutOfBoundsException. A page whose AllGroupItems is null gives an empty
        // result.
        Page currentPage = pagesList.get(pageIndex);
        if (currentPage.AllGroupItems != null) {
            // Items that are neither RotaryGroupItem nor GroupItem are skipped. Rotary groups use
            // their own devices, while groups listed in getSceneGroupId may take a scene's devices
            // instead.
            for (Object allGroupItem : currentPage.AllGroupItems) {
                List<DeviceItem> deviceItemsList;
                boolean isLed = true;
                ControlTypes.GroupControlType groupControlType = null;
                if (allGroupItem instanceof RotaryGroupItem) {
                    deviceItemsList = Arrays.asList(((RotaryGroupItem) allGroupItem).GetDeviceList());
                } else if (allGroupItem instanceof GroupItem) {
                    int getId = ((GroupItem) allGroupItem).GetID();
                    byte realValue=-1;
                    boolean isSceneGroup = getSceneGroupId.contains(getId);
                    if (isSceneGroup) {
                        // For scene groups, the first byte of this group's scene list that is not
                        // -1 becomes the scene id. For example, bytes {-1, 4, 2} give scene 4,
                        // whose device-to-level map keys become the device list and whose type
                        // becomes SCENE_SWITCH. A list of all -1 falls back to the group's own
                        // devices with LED or RELAY typing.
                        ByteBuffer getSceneListBuffer = FileItemHelper.getSceneList(getId, fileByteArray);

                        byte[] geSceneListByte = getSceneListBuffer.array();
                        for (int i = 0; i < geSceneListByte.length; i++) {
                            Byte Value = geSceneListByte[i];

                            // Value is a boxed Byte, so it is unboxed and compared numerically
                            // with -1.
                            if (Value != -1)  {
                                realValue = Value;
                                break;
                            }

                        }
                        if (realValue != -1) {
                            deviceItemsList = new ArrayList<>(scene.ByID(realValue).GetDeviceSceneLevel().keySet());
                            groupControlType = ControlTypes.GroupControlType.SCENE_SWITCH;
                        }else {
                            deviceItemsList = Arrays.asList(((GroupItem) allGroupItem).GetDeviceList());
                        }
                    }else{
                        deviceItemsList = Arrays.asList(((GroupItem) allGroupItem).GetDeviceList());
                    }

                } else {
                    continue;
                }
                // Check if it's a LED or Relay group
                byte count = 0;
                // count tallies valid devices only until the first non-LED device stops the loop,
                // so it works only as a non-zero check, not a total. For example, valid devices
                // [LED, relay, LED] leave count at 2 and isLed false; invalid devices are neither
                // counted nor typed.
                for (DeviceItem deviceItem : deviceItemsList) {
                    if (!ChillUtil.isValidDevice(deviceItem)) {
                        continue;
                    }
                    count++;
                    if (deviceItem.DALI().GetDeviceType().length > 0 && deviceItem.DALI().GetDeviceType()[0] != LED) {
                        isLed = false;
                        //if group is not having LED device then don't continue loop again and again
                        break;
                    }


                }
                // A scene switch keeps SCENE_SWITCH. Any other item becomes LED only if no counted
                // device had a non-LED first device type.
                if(groupControlType==null)
                groupControlType = isLed ? ControlTypes.GroupControlType.LED : ControlTypes.GroupControlType.RELAY;
                // If there are no devices in the group or rotary group don't show it.
                if (count != 0) {
                    TypeObjectPair rgItemTypePair = new TypeObjectPair<>(groupControlType, allGroupItem);
                    mGroupItems.add(rgItemTypePair);
                    int id = -1;
                    // Because && binds tighter than ||, the scene and LED checks apply only to the
                    // MIXED status. Any listed item, scene or relay included, whose current status
                    // is DIMMING, UNKNOWN, ARC_LEVEL or OFF also has its saved level loaded.
                    if (groupControlType != ControlTypes.GroupControlType.SCENE_SWITCH && isLed && ChillUtil.GetGroupCurrentLevel(allGroupItem).GetStatus() == LevelStatusValues.MIXED.GetStatusValue() || ChillUtil.GetGroupCurrentLevel(allGroupItem).GetStatus() == LevelStatusValues.DIMMING.GetStatusValue() || ChillUtil.GetGroupCurrentLevel(allGroupItem).GetStatus() == LevelStatusValues.UNKNOWN.GetStatusValue() || ChillUtil.GetGroupCurrentLevel(allGroupItem).GetStatus() == LevelStatusValues.ARC_LEVEL.GetStatusValue() || ChillUtil.GetGroupCurrentLevel(allGroupItem).GetStatus() == LevelStatusValues.OFF.GetStatusValue()) {
                        id = ChillUtil.GetGroupId(allGroupItem);
                        // The saved level from PagesDataWrapper is cached in the SwitchStatus
                        // singleton under the id from ChillUtil.GetGroupId, which getProgress
                        // reads later.
                        SwitchStatus.getInstance(context).setSwitch_level(id, PagesDataWrapper.readAllSwitchLevel(context, id));

                    }
                }
            }
        }

        if (pageChanged) {
            sortGroupItems(mGroupItems, new ArrayList<>(page.AllDbDevices.values()));
        }
        return mGroupItems;
    }

    /**
     * Returns a sorted list of DeviceItems;
     *
     * @param deviceItemList List<Group List>
     * @return List<DeviceItem>
     */
    public static List<DeviceItem> sortDeviceItems(List<DeviceItem> deviceItemList, HashMap<Integer, RotaryGroupItem> groupName) {
        // Groups valid devices by the id of their rotary group, looked up in groupName by device
        // id. Every valid device needs an entry, or the GetID call throws NullPointerException;
        // invalid devices are dropped. Buckets come out in ascending rotary group id order, each
        // sorted by device id. For example, devices 9 and 2 in rotary group 5 and device 4 in
        // rotary group 1 give [4, 2, 9].
        ArrayList<DeviceItem> deviceItemSortList = new ArrayList<>();
        TreeMap<Integer, List<DeviceItem>> mapItems = new TreeMap<>(mRotaryGroupNameComparator);
        int totalSize = deviceItemList.size() - 1;
        // Walking backwards affects only the order of items that compare equal, since
        // Collections.sort is stable.
        for (int i = totalSize; i >= 0; i--) {
            DeviceItem item = deviceItemList.get(i);
            if (ChillUtil.isValidDevice(item)) {
                Integer id = groupName.get(item.GetID()).GetID();
                ArrayList<DeviceItem> typeObjectPairsList;
                if (!mapItems.containsKey(id)) {
                    typeObjectPairsList = new ArrayList<>();
                    typeObjectPairsList.add(item);
                } else {
                    typeObjectPairsList = (ArrayList<DeviceItem>) mapItems.get(id);
                    typeObjectPairsList.add(item);
                }
                mapItems.put(id, typeObjectPairsList);
            }

        }
        for (Map.Entry<Integer, List<DeviceItem>> entry : mapItems.entrySet()) {
            ArrayList<DeviceItem> typeObjectPairsList = (ArrayList<DeviceItem>) mapItems.get(entry.getKey());
            sortDeviceItems(typeObjectPairsList);

            deviceItemSortList.addAll(typeObjectPairsList);
        }

        return deviceItemSortList;
    }

    /**
     * This method will sort the main VC list as per custom position of the data.
     */
    private static void sortGroupItems(List<TypeObjectPair> groupItems, List<Switch> switches) {
        // Orders switches by the switch_pos of the Switch whose switch_id equals the item's id.
        // Items with no matching Switch, and objects of neither group kind (unless some switch has
        // id -1), get position 0 and sort among position-0 switches.
        Collections.sort(groupItems, new Comparator<TypeObjectPair>() {
            @Override
            public int compare(TypeObjectPair lhs, TypeObjectPair rhs) {

                Object a = lhs.getObject();
                Object b = rhs.getObject();
                Integer pos1 = -1;
                Integer pos2 = -1;

                if (a instanceof RotaryGroupItem) {
                    pos1 = getIndexOfSwitchId(switches, ((RotaryGroupItem) a) != null ? ((RotaryGroupItem) a).GetID() : -1);
                } else if (a instanceof GroupItem) {
                    pos1 = getIndexOfSwitchId(switches, ((GroupItem) a) != null ? ((GroupItem) a).GetID() : -1);
                } else {
                    pos1 = getIndexOfSwitchId(switches, -1);
                }

                if (b instanceof RotaryGroupItem) {
                    pos2 = getIndexOfSwitchId(switches, ((RotaryGroupItem) b) != null ? ((RotaryGroupItem) b).GetID() : -1);
                } else if (b instanceof GroupItem) {
                    pos2 = getIndexOfSwitchId(switches, ((GroupItem) b) != null ? ((GroupItem) b).GetID() : -1);
                } else {
                    pos2 = getIndexOfSwitchId(switches, -1);
                }

                return pos1.compareTo(pos2);
            }
        });

    }

    /**
     * Linear scan that returns the first match's switch_pos. It returns 0 when nothing matches, so
     * an unmatched id looks the same as a switch stored at position 0.
     */
    private static Integer getIndexOfSwitchId(List<Switch> switches, int switch_id) {
        for (Switch sSwitch : switches) {
            if (sSwitch.switch_id == switch_id) {
                return sSwitch.switch_pos;
            }
        }
        return 0;
    }

    /**
     * Gives ascending rotary group id order for the TreeMap in sortDeviceItems. Returning false
     * from equals is allowed by the Comparator contract and does not affect key ordering.
     */
    private static Comparator mRotaryGroupNameComparator = new Comparator<Integer>() {
        @Override
        public int compare(Integer lhs, Integer rhs) {
            return lhs.compareTo(rhs);
        }

        @Override
        public boolean equals(Object object) {
            return false;
        }
    };

    /**
     * Every pair's secondaryObject must be a RotaryGroupItem or null, or the cast throws
     * ClassCastException. Builds a new list grouped by rotary group id ascending, with the null
     * group last, and sorts each group with sortDeviceItems. For example, devices 8 (rotary group
     * 2), 3 (none) and 5 (rotary group 2) give [5, 8, 3].
     */
    public static List<TypeObjectPair> sortDeviceItemWithGroupName(List<TypeObjectPair> deviceItemTypePairList) {
        ArrayList<TypeObjectPair> deviceItemTypePairSortList = new ArrayList<>();
        // Keyed through mComparator, so pairs bucket by rotary group id, and all pairs without a
        // rotary group share one bucket.
        TreeMap<RotaryGroupItem, List<TypeObjectPair>> mapItems = new TreeMap<>(mComparator);

        int totalSize = deviceItemTypePairList.size() - 1;
        for (int i = totalSize; i >= 0; i--) {
            RotaryGroupItem rotaryGroupItem =
                    (RotaryGroupItem) deviceItemTypePairList.get(i).secondaryObject();
            ArrayList<TypeObjectPair> typeObjectPairsList;
            if (!mapItems.containsKey(rotaryGroupItem)) {
                typeObjectPairsList = new ArrayList<>();
                typeObjectPairsList.add(deviceItemTypePairList.get(i));
            } else {
                typeObjectPairsList = (ArrayList<TypeObjectPair>) mapItems.get(rotaryGroupItem);
                typeObjectPairsList.add(deviceItemTypePairList.get(i));
            }
            mapItems.put(rotaryGroupItem, typeObjectPairsList);
        }
        for (Map.Entry<RotaryGroupItem, List<TypeObjectPair>> entry : mapItems.entrySet()) {
            ArrayList<TypeObjectPair> typeObjectPairsList = (ArrayList<TypeObjectPair>) mapItems.get(entry.getKey());
            sortDeviceItems(typeObjectPairsList);
            deviceItemTypePairSortList.addAll(typeObjectPairsList);
        }
        return deviceItemTypePairSortList;
    }

    /**
     * Custom comparator for comparing to RotaryGroupItem in device list of VC
     */
    private static Comparator mComparator = new Comparator<RotaryGroupItem>() {
        @Override
        public int compare(RotaryGroupItem lhs, RotaryGroupItem rhs) {
            if (lhs == null || rhs == null) {
                // A null rotary group compares greater than any non-null one, so pairs without a
                // rotary group land at the end. Two nulls compare equal.
                return lhs == rhs ? 0 : (lhs == null ? 1 : -1);
            }
            return ((Integer) lhs.GetID()).compareTo(rhs.GetID());
        }

        @Override
        public boolean equals(Object object) {
            return false;
        }
    };

    /**
     * This method will sort array list elements
     */
    public static void sortDeviceItems(List deviceItemTypePairList) {

        // The kind of o1 decides how o2 is read, so a list must not mix bare DeviceItems with
        // pairs. Bare DeviceItems compare by device id. A rotary-group pair compares by its first
        // device's id, which throws if that device list is empty. A device pair compares by device
        // id, after first comparing rotary group labels case-insensitively when the left one is
        // non-null and differs from the right. A pair whose object is neither kind fails the
        // DeviceItem cast, so action entries must be added only after sorting.
        Collections.sort(deviceItemTypePairList, new Comparator() {
            public int compare(Object o1, Object o2) {
                RotaryGroupItem f1 = null;
                RotaryGroupItem f2 = null;
                DeviceItem d1 = null;
                DeviceItem d2 = null;

                if (o1 instanceof TypeObjectPair) {
                    if (((TypeObjectPair) o1).getObject() instanceof RotaryGroupItem) {
                        d1 = ((RotaryGroupItem) ((TypeObjectPair) o1).getObject()).GetDeviceList()[0];
                    } else {
                        f1 = (RotaryGroupItem) ((TypeObjectPair) o1).secondaryObject();
                        d1 = (DeviceItem) ((TypeObjectPair) o1).getObject();
                    }
                    if (((TypeObjectPair) o2).getObject() instanceof RotaryGroupItem) {
                        d2 = ((RotaryGroupItem) ((TypeObjectPair) o2).getObject()).GetDeviceList()[0];
                    } else {
                        f2 = (RotaryGroupItem) ((TypeObjectPair) o2).secondaryObject();
                        d2 = (DeviceItem) ((TypeObjectPair) o2).getObject();
                    }

                } else if (o1 instanceof DeviceItem) {
                    d1 = (DeviceItem) o1;
                    d2 = (DeviceItem) o2;
                }
                // Rotary groups are compared by reference, so two pairs from the same rotary group
                // fall through to the device id comparison.
                if (f1 != null && f1 != f2) {
                    return f1.GetLabel().compareToIgnoreCase(f2.GetLabel());
                }

                return ((Integer) d1.GetID()).compareTo(d2.GetID());
            }
        });
    }


    /**
     * The method will return the devices fetched from switches which are on current view page
     */
    public static HashMap<Integer, List<TypeObjectPair>> getDevicesOnSwitches(Context context, byte[] fileByteArray, ArrayList<Integer> getSceneGroupId, List<TypeObjectPair> switches, Scene scene) {
        // Stores each switch's entry list under its rotary group id, or its group id plus 1000.
        // Switches of neither kind produce no entry. scene must be non-null whenever a scene group
        // resolves to a scene id.
        SwitchStatus mSwitchStatus = SwitchStatus.getInstance(context);
        HashMap<Integer, List<TypeObjectPair>> mDeviceItems = new HashMap<>();
        for (TypeObjectPair item : switches) {
            // Reset for each switch. It stays -1 for rotary groups and plain groups, which the
            // later branches use to tell a resolved scene group apart.
            byte realValue = -1;
            List<DeviceItem> deviceItemsList = null;
            if (item.getObject() instanceof RotaryGroupItem) {
                deviceItemsList = Arrays.asList(((RotaryGroupItem) item.getObject()).GetDeviceList());
            } else if (item.getObject() instanceof GroupItem) {
                int getId = ((GroupItem) item.getObject()).GetID();
                boolean isSceneGroup = getSceneGroupId.contains(getId);
                if (isSceneGroup) {
                    // Same scene lookup as in getSwitchesOnPage: the first byte that is not -1 is
                    // the scene id.
                    ByteBuffer getSceneListBuffer = FileItemHelper.getSceneList(getId, fileByteArray);
                    byte[] geSceneListByte = getSceneListBuffer.array();
                    for (int i = 0; i < geSceneListByte.length; i++) {
                        Byte Value = geSceneListByte[i];
                        if (Value != -1) {
                            realValue = Value;
                            break;
                        }
                    }
                    if (realValue != -1) {
                        deviceItemsList = new ArrayList<>(scene.ByID(realValue).GetDeviceSceneLevel().keySet());
                    }else {
                        deviceItemsList = Arrays.asList(((GroupItem) item.getObject()).GetDeviceList());
                    }
                }else {
                    deviceItemsList = Arrays.asList(((GroupItem) item.getObject()).GetDeviceList());

                }
            }
            List<TypeObjectPair> deviceItemTypePairList = new ArrayList<>();
            TypeObjectPair deviceItemTypePair = null;

            TypeObjectPair functionalOptionTypePair = null;
            ControlTypes.DeviceControlType deviceControlType;
            // Devices are listed only when a rotary group has more than one device in its list. A
            // rotary group with zero or one device gets a list holding just its EDIT_SWITCH entry.
            if (item.getObject() instanceof RotaryGroupItem && deviceItemsList != null && deviceItemsList.size() > 1) {
                for (DeviceItem deviceItem : deviceItemsList) {
                    if (!ChillUtil.isValidDevice(deviceItem)) {
                        continue;
                    }
                    // Find the deviceType of the device. Either LED or Relay
                    deviceControlType = ControlTypes.DeviceControlType.RELAY;
                    if (deviceItem.DALI().GetDeviceType().length > 0 && deviceItem.DALI().GetDeviceType()[0] == LED) {
                        // For an LED device that is currently OFF, its saved status is copied from
                        // PagesDataWrapper into SwitchStatus under the device id.
                        if (deviceItem.GetCurrentLevel().GetStatus() == LevelStatusValues.OFF.GetStatusValue()) {
                            mSwitchStatus.setDevice_level(deviceItem.GetID(), PagesDataWrapper.readDeviceStatus(context, deviceItem.GetID()));

                        }
                        deviceControlType = ControlTypes.DeviceControlType.LED;
                    }
                    deviceItemTypePair = new TypeObjectPair<>(deviceControlType, deviceItem);
                    deviceItemTypePairList.add(deviceItemTypePair);
                }

            }
            if(item.getObject() instanceof RotaryGroupItem){
                // Sorting runs before the EDIT_SWITCH entry is appended, because that entry holds
                // an Integer id the comparator would try to cast to DeviceItem. Appending
                // afterwards also keeps it last.
                sortDeviceItems(deviceItemTypePairList);
                functionalOptionTypePair = new TypeObjectPair<>(ControlTypes.DeviceControlType.EDIT_SWITCH, ((RotaryGroupItem) item.getObject()).GetID());
                deviceItemTypePairList.add(functionalOptionTypePair);
                mDeviceItems.put(((RotaryGroupItem) item.getObject()).GetID(), deviceItemTypePairList);
            }else if (item.getObject() instanceof GroupItem) {

                GroupItem getIdGroupItem = (GroupItem) item.getObject();
                int getId = getIdGroupItem.GetID();
                boolean isSceneGroup = getSceneGroupId.contains(getId);
                FitGroupResult ret= new FitGroupResult();
                // Only plain groups are split: findAllRotaryGroupItems pulls out every rotary
                // group wholly contained in the group and returns the leftover devices. For scene
                // groups, ret stays a fresh FitGroupResult and deviceItemsList is left as resolved
                // above.
                if(!isSceneGroup) {

                     if(realValue == -1){
                         ret = findAllRotaryGroupItems(deviceItemsList, context);
                         deviceItemsList = ret.deviceItemsList;
                     }
                }
                    /*
                    * Loop to add all rotary group items to sub table
                    */
                for (RotaryGroupItem rGrpItem : ret.rGrpItems) {
                    /*
                    * Code to identify the color of the rotarygroup whether it is LED type or relay type
                    */
                    ControlTypes.DeviceControlType rGrpItemControlType;
                    // Types each nested rotary group ROTARYGROUP_LED or ROTARYGROUP_RELAY.
                    // findRotaryGroupControlType returns null when the rotary group is not among
                    // those with valid devices.
                    rGrpItemControlType = findRotaryGroupControlType(context,rGrpItem);
                    /*
                    * Adding rotary group items into the device list
                    */
                    deviceItemTypePair = new TypeObjectPair<>(rGrpItemControlType , rGrpItem);
                    deviceItemTypePairList.add(deviceItemTypePair);

                }

                for (DeviceItem deviceItem : deviceItemsList) {
                    if (!ChillUtil.isValidDevice(deviceItem)) {
                        continue;
                    }
                    // Find the deviceType of the device. Either LED or Relay
                    deviceControlType = ControlTypes.DeviceControlType.RELAY;
                    // As in the rotary branch, a device with an empty device type array is typed
                    // RELAY.
                    if (deviceItem.DALI().GetDeviceType().length > 0 && deviceItem.DALI().GetDeviceType()[0] == LED) {
                        deviceControlType = ControlTypes.DeviceControlType.LED;
                    }

                    if(isSceneGroup && realValue != -1 ){
                        // Devices of a resolved scene carry their rotary group, or null, as the
                        // pair's secondary object, so sortDeviceItemWithGroupName can bucket them.
                        deviceItemTypePair = new TypeObjectPair<>(deviceControlType, deviceItem, getRotaryGroup(deviceItem,context));
                    }else {
                        deviceItemTypePair = new TypeObjectPair<>(deviceControlType, deviceItem);
                    }
                    deviceItemTypePairList.add(deviceItemTypePair);

                }
                if(isSceneGroup && realValue != -1) {
                      // The SCENE_SWITCH entry is inserted at index 0 after sorting, so it stays
                      // first and never reaches the comparators. The final layout is
                      // [SCENE_SWITCH, sorted devices, EDIT_SWITCH].
                      deviceItemTypePairList = sortDeviceItemWithGroupName(deviceItemTypePairList);
                    functionalOptionTypePair = new TypeObjectPair<>(ControlTypes.DeviceControlType.SCENE_SWITCH,((GroupItem) item.getObject()).GetID());
                    deviceItemTypePairList.add(0, functionalOptionTypePair);
                }else {
                    // Nested rotary group pairs and the remaining device pairs are sorted together
                    // by sortDeviceItems before EDIT_SWITCH is appended.
                    sortDeviceItems(deviceItemTypePairList);
                }
                // Group ids are offset by 1000 to keep them apart from rotary group ids in the map
                functionalOptionTypePair = new TypeObjectPair<>(ControlTypes.DeviceControlType.EDIT_SWITCH,((GroupItem) item.getObject()).GetID()+1000);
                deviceItemTypePairList.add(functionalOptionTypePair);
                // For example, group 3 is stored under key 1003 and its EDIT_SWITCH entry holds
                // 1003, while rotary group 3 uses key 3.
                mDeviceItems.put(((GroupItem) item.getObject()).GetID()+1000, deviceItemTypePairList);

            }
        }

        return mDeviceItems;
    }

    /**
     * this method will return RotaryGroup of DeviceItem if it is part of the RotaryGroup
     *
     * @param deviceItem DeviceItem
     * @param context    of DashBoard Activity
     * @return RotaryGroupItem for DeviceItem, null if DeviceItem is not part of RotaryGroup
     */
    public static RotaryGroupItem  getRotaryGroup(DeviceItem deviceItem, Context context) {
        // Linear search through the line-0 rotary groups. It returns the first one whose device
        // list contains the device by equals, so a device in several rotary groups maps to the
        // earliest; it returns null when none does.
        RotaryGroupItem  rotaryGroupItem = null;
        Iterator<RotaryGroupItem> rotary_group_items = getRotaryGroup(context).iterator();
        while (rotary_group_items.hasNext()) {
            rotaryGroupItem = rotary_group_items.next();
            if (Arrays.asList(rotaryGroupItem.GetDeviceList()).contains(deviceItem)) {
                return rotaryGroupItem;
            }
        }
        return null;
    }

    private static FitGroupResult findAllRotaryGroupItems(List<DeviceItem> deviceItems, Context mActivity) {
        // For example, group devices {1,2,3,4} with rotary groups A {1,2}, B {2,3} and C {5}: A
        // and B both match against the original list, the copy shrinks to [4], and C does not
        // match.
        FitGroupResult ret = new FitGroupResult();
        ret.deviceItemsList = new ArrayList<>(deviceItems);
        Iterator<RotaryGroupItem> rotary_group_items = getRotaryGroup(mActivity).iterator();
        while (rotary_group_items.hasNext()) {
            RotaryGroupItem rotaryGroupItem = rotary_group_items.next();
            // containsAll is checked against the original list, not the shrinking copy, so rotary
            // groups that share devices can all match. A rotary group with no devices never
            // matches.
            if (rotaryGroupItem.GetDeviceList().length > 0 && deviceItems.containsAll(Arrays.asList(rotaryGroupItem.GetDeviceList()))) {
                ret.rGrpItems.add(rotaryGroupItem);
                List<DeviceItem> toBeRemoved = Arrays.asList(rotaryGroupItem.GetDeviceList());
                ret.deviceItemsList.removeAll(toBeRemoved);
            }
        }
        return ret;
    }

    private static ControlTypes.DeviceControlType findRotaryGroupControlType(Context activity , RotaryGroupItem rGrpItem){
        // Rebuilds the classification of every rotary group on each call, then matches rGrpItem by
        // reference (==), not by id. It returns null if nothing matches, for example for a rotary
        // group with no valid devices.
        List<TypeObjectPair> rotaryGroupItems = findAllRotaryGroupTypeObjectPairs(activity);
        for (TypeObjectPair typeObjectPair : rotaryGroupItems) {
            if (typeObjectPair.getObject() == rGrpItem) {
                ControlTypes.GroupControlType rGrpControlType = (ControlTypes.GroupControlType) typeObjectPair.getType();
                return rGrpControlType == ControlTypes.GroupControlType.LED ?
                        ControlTypes.DeviceControlType.ROTARYGROUP_LED : ControlTypes.DeviceControlType.ROTARYGROUP_RELAY;
            }
        }
        return null;
    }
    private static List<TypeObjectPair> findAllRotaryGroupTypeObjectPairs(Context activity){
        List<TypeObjectPair> rotaryGroupItems = new ArrayList<>();
        // Walks every line-0 rotary group using the application context. The rule matches
        // getSwitchesOnPage: LED unless a valid device has a non-LED first device type, and rotary
        // groups with no valid devices are left out.
        Iterator<RotaryGroupItem> rotary_group_items = ChillUtil.safeGetGateway(activity.getApplicationContext()).Line().ByID(0).RotaryGroup().iterator();
        while (rotary_group_items.hasNext()) {
            RotaryGroupItem rotaryGroupItem = rotary_group_items.next();
            List<DeviceItem> deviceItemsList;
            boolean isLed = true;
            if (rotaryGroupItem.GetCurrentLevel().GetStatus() == LevelStatusValues.OFF.GetStatusValue()) {
            }
            deviceItemsList = Arrays.asList(rotaryGroupItem.GetDeviceList());
            byte count = 0;
            for (DeviceItem deviceItem : deviceItemsList) {
                if (!ChillUtil.isValidDevice(deviceItem)) {
                    continue;
                }
                count++;
                if (deviceItem.DALI().GetDeviceType().length > 0 && deviceItem.DALI().GetDeviceType()[0] != LED) {
                    isLed = false;
                    //if group is not having LED device then don't continue loop again and again
                    break;

                }
            }
            if (count != 0) {
                ControlTypes.GroupControlType type = isLed ? ControlTypes.GroupControlType.LED : ControlTypes.GroupControlType.RELAY;
                TypeObjectPair rgItemTypePair = new TypeObjectPair<>(type, rotaryGroupItem);
                rotaryGroupItems.add(rgItemTypePair);
            }
        }
        return rotaryGroupItems;
    }

    public static int getProgress(Context context, Object ledRotaryGroupItem){
        // Reads the level cached under the group id, for example by getSwitchesOnPage, and
        // converts it to a slider position with ChillUtil.getLagrathmicValueForSlider.
        int arcValue = ChillUtil.getLagrathmicValueForSlider(SwitchStatus.getInstance(context).getSwitch_level(ChillUtil.GetGroupId(ledRotaryGroupItem)));
        return arcValue;

    }

    public static int getDeviceProgress(int level){
        // Same slider conversion, applied to a level the caller already has.
        int arcValue = ChillUtil.getLagrathmicValueForSlider(level);
        return arcValue;
    }


    /**
     * Update the pageid for particular switches
     */
    public static void moveSwitchesToPage(Context context, SparseBooleanArray selected, int currentPage, int id) {
        // Nothing moves unless the page list exists and id is at most its size; with 3 pages, id 3
        // passes and id 4 does nothing. After that, only keys whose value is true are updated, so
        // {4:true, 7:false} moves switch 4 alone.
        List<Page> realmPage = PagesDataWrapper.from(context);
        if (realmPage != null && id <= realmPage.size()) {
            Integer count = 0;
            for (int i = 0; i < selected.size(); i++) {
                Integer key = selected.keyAt(i);
                Boolean value = selected.get(key);
                if (value) {
                    PagesDataWrapper.updatePageIdforSwitch(context, key, currentPage, id);
                }
            }
        }

    }



}
