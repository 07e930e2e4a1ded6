/*
 * Drives the preset slots of one scene group on a gateway: it creates the device group, creates a
 * scene per slot, stores each slot's device levels, recalls scenes, removes deselected devices
 * from the group, and renames or deletes the group. The PresetTab constants hold per-slot state
 * and call back into the owning ZoneScenePresetItems, whose constructor binds all four constants
 * to itself. Outcomes are posted to mHandler as a Message whose what is a result code, arg1 a slot
 * position and arg2 the gateway response code, with -2 when a request could not be issued and -3
 * on timeout. A static flag and monitor let startWaitTimer block a caller until a completion path
 * clears the flag and notifies, or until a two-minute timer reports a timeout. Saving existing
 * scenes runs as a chain: updateScene picks the highest dirty slot at or below a start index,
 * updateDevice stores its levels and on success resumes updateScene one slot lower, and
 * removeDeviceFromGroup runs when no dirty slot is left.
 */
package com.teltavex.pojo;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.teltavex.ChillApplication;
import com.teltavex.R;
import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.adapters.ZoneSceneDeviceListAdapter;
import com.teltavex.datahelper.DashBoardHelper;
import com.teltavex.datahelper.FileItemHelper;
import com.teltavex.fragment.SceneSelectionLightFragment;
import com.teltavex.fragment.VirtualSwitchGroupFragment;
import com.teltavex.parser.ChillIconClass;
import com.teltavex.util.ChillUtil;
import com.teltavex.util.SwitchStatus;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.CreateGroupCallback;
import com.zentaro.framework.group.interfaces.GroupCallback;
import com.zentaro.framework.group.interfaces.GroupItemCallback;
import com.zentaro.framework.group.interfaces.StoreGroupItemCallback;
import com.zentaro.framework.level.Level;
import com.zentaro.framework.level.enums.LevelStatusValues;
import com.zentaro.framework.scene.Scene;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.scene.interfaces.SceneCallback;
import com.zentaro.framework.scene.interfaces.SceneItemCallback;
import com.zentaro.framework.scene.interfaces.StoreSceneItemCallback;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ZoneScenePresetItems
{
    private final String TAG = getClass().getName();
    private Scene mScene;
    private Group mGroup;
    private Handler mHandler;
    private Gateway mGateway;
    /**
     * Group ID this instance works on; -1 means no group yet, which isSceneGroupExist reports and
     * which makes createScene go through CreateGroup. It is set by the group-item constructor or
     * by a successful CreateGroup, and reset to -1 after deleteScene removes the group.
     */
    private int sceneGroupId = -1;
    /**
     * Scene ID per slot, indexed by PresetTab select position, with -1 marking a slot without a
     * scene. init clears all four entries, edit fills them from the stored scene list, and a
     * successful scene creation writes the new ID; the (byte) casts keep only the low eight bits
     * of each ID.
     */
    private byte[] sceneByteArray = new byte[4];
    private SceneSelectionLightFragment mSceneSelectionLightFragment;
    /**
     * Slot treated as selected; 3 is the rightmost slot, which the constructor gives the first
     * scene icon. edit resets it to 3, CreateGroup uses it to pick the slot that gets the first
     * scene, and updateDevice compares against it to decide which slot takes live levels.
     */
    private int selectedPresetPosition = 3;
    /**
     * Devices forming the group; getDeviceLevel, CreateGroup, updateScene and
     * removeDeviceFromGroup all read this list, and setSelectedDeviceItems replaces the reference
     * rather than copying the list.
     */
    private List<DeviceItem> selected_device_items = new ArrayList<DeviceItem>();
    private ZoneSceneDeviceListAdapter mDeviceListAdapter;
    private Timer timer = new Timer();
    /**
     * Progress text for the pending scene save. The -25 branch of the five-argument addDevice sets
     * it to null, and createScene returns false without doing anything when handed a null message.
     */
    private String dialogMessage;
    /**
     * Static, so this monitor and the flag below are shared by every ZoneScenePresetItems instance
     * and by all PresetTab constants.
     */
    private static Object myMonitorObject = new Object();
    /**
     * True while a request is outstanding, and startWaitTimer keeps waiting while it is. Paths
     * that test it before clearing it report once: whichever of the gateway callback, the
     * immediate-failure branch or the timeout task gets there first clears it and notifies, and
     * the later ones find it false and stay silent.
     */
    private static volatile boolean callback = false;
    private ChillBaseActivity activity;
    /**
     * Retry counter shared by updateDevice and removeDeviceFromGroup; updateScene resets it to 0
     * before each slot save and before removal. updateDevice retries while it is below 2, giving
     * at most three attempts per slot; removeDeviceFromGroup follows the same count except that
     * responses -1 and -39 are retried whatever the count.
     */
    private int updateFailureCount;
    
    /**
     * One constant per slot. Enum constants exist once per process, so their scene items, icons
     * and dirty flags are shared, and mZoneScenePresetItems points at whichever owner last ran an
     * init overload that takes one; the constructor does so for all four.
     */
    public enum PresetTab
    {
        /**
         * The constructor argument becomes selectPosition, which equals each constant's ordinal,
         * indexes sceneByteArray, appears in scene labels and is sent as arg1 of most messages.
         */
        preset0(0),preset1(1),preset2(2),preset3(3);
        
        private int imgResID;
        private int selImgResID;
        private SceneItem mSceneItem;
        private boolean isDirty, isEmpty, addPresetTab;
        private int selectPosition;
        private int iconId = 0;
        private ZoneScenePresetItems mZoneScenePresetItems;
        
        private PresetTab(int selectposition)
        {
            selectPosition = selectposition;
        }
        
        /**
         * Changes only the icon: -2 keeps the current icon and resources, any other value looks
         * both page-dialog icons up in ChillIconClass.zoneSceneIcon. Scene item, owner and flags
         * stay as they are.
         */
        public void init(int iconId)
        {
            if (iconId != -2)
            {
                this.iconId = iconId;
                imgResID = ChillIconClass.zoneSceneIcon.get(iconId).mUnSelectedPageDialogIcon;
                selImgResID = ChillIconClass.zoneSceneIcon.get(iconId).mSelectedPageDialogIcon;
            }
        }
        
        /**
         * Marks the slot as a plain empty slot with no icons and no add tab. The scene item is not
         * cleared here; callers set it to null separately.
         */
        public void init(ZoneScenePresetItems zoneScenePresetItems, boolean isEmpty)
        {
            this.mZoneScenePresetItems = zoneScenePresetItems;
            this.isEmpty = isEmpty;
            addPresetTab = false;
            imgResID = 0;
            selImgResID = 0;
        }
        
        /**
         * Sets a slot to show the given icons; addPresetTab true makes it the plus tab, for which
         * callers pass the plus drawable and icon ID 50. isEmpty is always cleared.
         */
        public void init(ZoneScenePresetItems zoneScenePresetItems, int imgResID, int selImgResID, boolean addPresetTab, int iconId)
        {
            this.mZoneScenePresetItems = zoneScenePresetItems;
            this.imgResID = imgResID;
            this.selImgResID = selImgResID;
            this.addPresetTab = addPresetTab;
            this.iconId = iconId;
            isEmpty = false;
            
        }
        
        public SceneItem getmSceneItem()
        {
            return mSceneItem;
        }
        
        public void setmSceneItem(SceneItem mSceneItem)
        {
            this.mSceneItem = mSceneItem;
        }
        
        public int getSelectPosition()
        {
            return selectPosition;
        }
        
        public int getImgResID()
        {
            return imgResID;
        }
        
        public int getIconID()
        {
            return iconId;
        }
        
        public void setIconID(int iconId)
        {
            this.iconId = iconId;
        }

        public boolean isEmpty()
        {
            return isEmpty;
        }
        
        public boolean isAddPresetTab()
        {
            return addPresetTab;
        }
        
        public int getSelImgResID()
        {
            return selImgResID;
        }
        
        /**
         * Only writes the stored flag. updateScene reads that field directly to pick slots to
         * save, while the isDirty() method below does not read it and compares levels instead.
         */
        public void setDirty(boolean isProgressChanged)
        {
            this.isDirty = isProgressChanged;
        }
        
        /**
         * Needs a scene item set. Walks the levels stored in the scene and returns true at the
         * first valid device that is live DIMMING or whose stored level, mapped by
         * getLagrathmicValueForSlider, differs from its live level mapped the same way; live OFF
         * or UNKNOWN counts as 0. Example: stored 50 with the device now OFF compares the mapped
         * 50 with 0, so the slot is dirty unless that mapping gives 0. An empty level map gives
         * false.
         */
        public boolean isDirty()
        {
            Map<DeviceItem, Level> mDeviceLevel = getmSceneItem().GetDeviceSceneLevel();
            SwitchStatus switchStatus = mZoneScenePresetItems.mSceneSelectionLightFragment.getSwitchStatus();
            Iterator<Map.Entry<DeviceItem, Level>> it = mDeviceLevel.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<DeviceItem, Level> pair = it.next();
                int level = pair.getValue().GetLevel();
                DeviceItem deviceItem = pair.getKey();
                int id = deviceItem.GetID();
                int status = switchStatus.getDevice_state(id);
                if (ChillUtil.isValidDevice(deviceItem) && (status == LevelStatusValues.DIMMING.GetStatusValue() || ChillUtil.getLagrathmicValueForSlider(level) != ((status == LevelStatusValues.OFF.GetStatusValue() || status == LevelStatusValues.UNKNOWN.GetStatusValue()) ? 0 : ChillUtil.getLagrathmicValueForSlider(switchStatus.getDevice_level(id).intValue())) ))
                    return true;
            }
            return false;
        }
        
        /**
         * Stores levels into this slot's scene, passing 0 as the second argument, and reports:
         * success clears the dirty flag and sends 24, response -25 sends 23, anything else 10,
         * each with arg1 selectPosition and followed by a notify.
         */
        public void addDevice(final Handler handler, HashMap<DeviceItem, Integer> selectedLevel)
        {
            callback = true;
            if(!getmSceneItem().AddDevices(selectedLevel, 0, new SceneItemCallback()
            {
                @Override
                public void MethodToCallback(final IOResponse ioResponse)
                {
                    // The result is handled inside a runnable posted to the handler, so the flag
                    // test, the message and the notify all run on that handler's looper thread.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (callback)
                            {
                                callback = false;
                                if (ioResponse.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
                                {
                                    setDirty(false);
                                    handler.sendMessage(Message.obtain(handler, 24, selectPosition, ioResponse.GetResponseCode()));
                                    synchronized (myMonitorObject)
                                    {
                                        myMonitorObject.notify();
                                    }
                                }
                                else if (ioResponse.GetResponseCode() == -25)
                                {
                                    handler.sendMessage(Message.obtain(handler, 23, selectPosition, ioResponse.GetResponseCode()));
                                    synchronized (myMonitorObject)
                                    {
                                        myMonitorObject.notify();
                                    }
                                }
                                else
                                {
                                    handler.sendMessage(Message.obtain(handler, 10, selectPosition, ioResponse.GetResponseCode()));
                                    synchronized (myMonitorObject)
                                    {
                                        myMonitorObject.notify();
                                    }
                                }
                            }
                        }
                    });
                }
            }))
            {
                // When AddDevices returns false the failure is reported here as message 10 with
                // arg2 -2, guarded by the same flag as the callback.
                if (callback)
                {
                    callback = false;
                    handler.sendMessage(Message.obtain(handler, 10, selectPosition, -2));
                    synchronized (myMonitorObject)
                    {
                        myMonitorObject.notify();
                    }
                }
            }
            
        }
        
        /**
         * Variant used for scene saving, handled on the callback's own thread. With hideProgress
         * false, arg1 is -1 instead of the slot position. On success with goToScene it recalls the
         * scene instead of notifying, so a waiter stays blocked until goToScene reports.
         */
        public void addDevice(final Handler handler,final HashMap<DeviceItem, Integer> selectedLevel, final SceneSelectionLightFragment sceneSelectionLightFragment, final boolean hideProgress, final boolean goToScene)
        {
            callback = true;
            if(!getmSceneItem().AddDevices(selectedLevel, 0, new SceneItemCallback()
            {
                @Override
                public void MethodToCallback(final IOResponse ioResponse)
                {
                    if (callback)
                    {
                        callback = false;
                        if (ioResponse.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
                        {
                            setDirty(false);
                            // goToScene sets the flag again and notifies once the recall answers;
                            // it runs on a new thread rather than inside this callback.
                            if (goToScene)
                            {
                                new Thread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        goToScene(handler, sceneSelectionLightFragment);
                                    }
                                }).start();
                            }
                            else
                            {
                                handler.sendMessage(Message.obtain(handler, 1, hideProgress ? selectPosition : -1, ioResponse.GetResponseCode()));
                                synchronized (myMonitorObject)
                                {
                                    myMonitorObject.notify();
                                }
                            }
                        }
                        else if (ioResponse.GetResponseCode() == -25)
                        {
                            // Clearing the shared message makes any later createScene call handed
                            // this field return false; in selectScene that skips the selected slot
                            // when saving the previous slot got -25. Here the waiter is released
                            // before message 27 is sent.
                            mZoneScenePresetItems.dialogMessage = null;
                            synchronized (myMonitorObject)
                            {
                                myMonitorObject.notify();
                            }
                            handler.sendMessage(Message.obtain(handler, 27, selectPosition, ioResponse.GetResponseCode()));
                        }
                        else
                        {
                            handler.sendMessage(Message.obtain(handler, 10, hideProgress ? selectPosition : -1, ioResponse.GetResponseCode()));
                            synchronized (myMonitorObject)
                            {
                                myMonitorObject.notify();
                            }
                        }
                    }
                }
            }))
            {
                // Request not issued: message 10 with arg2 -2, arg1 chosen by hideProgress as
                // above.
                if (callback)
                {
                    callback = false;
                    handler.sendMessage(Message.obtain(handler, 10, hideProgress ? selectPosition : -1, -2));
                    synchronized (myMonitorObject)
                    {
                        myMonitorObject.notify();
                    }
                }
            }
        }
        
        /**
         * Used by updateDevice for devices that take their live value rather than the level stored
         * in the scene.
         */
        public Integer getDeviceLevel(DeviceItem deviceItem)
        {
            int status = deviceItem.GetCurrentLevel().GetStatus();
            // The state comes from the device's own current level, while the level comes from the
            // switch status. States OFF and UNKNOWN count as level 0.
            int deviceLevel = (status == LevelStatusValues.OFF.GetStatusValue() || status == LevelStatusValues.UNKNOWN.GetStatusValue()) ? 0 : mZoneScenePresetItems.mSceneSelectionLightFragment.getSwitchStatus().getDevice_level(deviceItem.GetID()).intValue();
            return deviceLevel;
        }
        
        /**
         * Saves this slot's scene for the current device selection, then resumes the owner's
         * updateScene one slot lower. setDeviceLevel is the same map for every slot in the chain
         * and is changed in place, so entries written for one slot remain for the next unless
         * overwritten.
         */
        public void updateDevice(final Handler handler, final List<DeviceItem> sceneDeviceItem, final List<DeviceItem> selected_device_items, final HashMap<DeviceItem, Integer> setDeviceLevel)
        {
            int selected_device_Length = selected_device_items.size() - 1;
            Map<DeviceItem, Level> mHashMap = getmSceneItem().GetDeviceSceneLevel();
            for (; selected_device_Length >= 0; selected_device_Length--)
            {
                DeviceItem deviceItem = selected_device_items.get(selected_device_Length);
                // Only devices already in this slot's scene get a new entry. A slot other than the
                // selected one keeps its stored level for devices in the on-entry list; the
                // selected slot, and devices not in that list, take the live level. Example:
                // selected slot 3, saving slot 1, a device stored at 40 there and present on entry
                // gets 40; when slot 3 is saved it gets its live level.
                if (mHashMap.containsKey(deviceItem))
                    setDeviceLevel.put(deviceItem, (mZoneScenePresetItems.getSelectedPresetPosition() != selectPosition && sceneDeviceItem.contains(deviceItem)) ? mHashMap.get(deviceItem).GetLevel() : getDeviceLevel(deviceItem).intValue());
            }
            if (selected_device_items.size() > 0)
            {
                // The request is issued from a new thread; the flag is set there, just before
                // AddDevices.
                new Thread(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        callback = true;
                        if(!getmSceneItem().AddDevices(setDeviceLevel, 0, new SceneItemCallback()
                        {
                            
                            @Override
                            public void MethodToCallback(final IOResponse ioResponse)
                            {
                                if (callback)
                                {
                                    callback = false;
                                    if (ioResponse.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
                                    {
                                        setDirty(false);
                                        synchronized (myMonitorObject)
                                        {
                                            myMonitorObject.notify();
                                        }
                                        // The waiter is notified first, then the next slot is
                                        // processed on the handler's thread with the same map;
                                        // slot 0 passes -1, which makes updateScene go straight to
                                        // device removal.
                                        handler.post(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                mZoneScenePresetItems.updateScene(setDeviceLevel, selectPosition - 1);
                                            }
                                        });
                                    }
                                    else if (ioResponse.GetResponseCode() == -25)
                                    {
                                        handler.sendMessage(Message.obtain(handler, 40, selectPosition, ioResponse.GetResponseCode()));
                                        synchronized (myMonitorObject)
                                        {
                                            myMonitorObject.notify();
                                        }
                                    }
                                    else
                                    {
                                        callback = false;
                                        callback = false;
                                        // Failure: while fewer than two retries are used, the same
                                        // call is posted again with the same lists and map; the
                                        // third failure sends message 10.
                                        if (mZoneScenePresetItems.updateFailureCount < 2)
                                        {
                                            mZoneScenePresetItems.updateFailureCount++;
                                            handler.post(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    updateDevice(handler, sceneDeviceItem, selected_device_items, setDeviceLevel);
                                                }
                                            });
                                        }
                                        else
                                        {
                                            handler.sendMessage(Message.obtain(handler, 10, selectPosition, ioResponse.GetResponseCode()));
                                            synchronized (myMonitorObject)
                                            {
                                                myMonitorObject.notify();
                                            }
                                        }
                                    }
                                }
                            }
                        }))
                        {
                            // A request that could not be issued follows the same retry rule and
                            // reports arg2 -2 once retries are used up.
                            if (callback)
                            {
                                callback = false;
                                if (mZoneScenePresetItems.updateFailureCount < 2)
                                {
                                    mZoneScenePresetItems.updateFailureCount++;
                                    handler.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            updateDevice(handler, sceneDeviceItem, selected_device_items, setDeviceLevel);
                                        }
                                    });
                                }
                                else
                                {
                                    handler.sendMessage(Message.obtain(handler, 10, selectPosition, -2));
                                    synchronized (myMonitorObject)
                                    {
                                        myMonitorObject.notify();
                                    }
                                }
                            }
                        }
                    }
                }).start();
            }
            else
            {
                // Empty selection: nothing goes to the gateway; the slot is marked clean and the
                // chain continues with the next lower slot on the current thread.
                setDirty(false);
                mZoneScenePresetItems.updateScene(setDeviceLevel, selectPosition - 1);
            }
        }
        
        /**
         * Recalls this slot's scene. It sets the flag and shows "Loading..." on the slot; the
         * result runs on the handler's thread, where responses -3, -2 and success all send 13 and
         * anything else sends 8, each followed by a notify.
         */
        public void goToScene(final Handler handler, final SceneSelectionLightFragment sceneSelectionLightFragment)
        {
            callback = true;
            sceneSelectionLightFragment.showProgress(selectPosition, 0, "Loading...");
            if(!getmSceneItem().GoToScene(new CommandCallback()
            {
                @Override
                public void MethodToCallback(final IOResponse ioResponse, byte[] packet)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (callback)
                            {
                                callback = false;
                                if (ioResponse.GetResponseCode() == -3 || ioResponse.GetResponseCode() == -2 || ioResponse.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
                                    handler.sendMessage(Message.obtain(handler, 13, selectPosition, ioResponse.GetResponseCode()));
                                else
                                    handler.sendMessage(Message.obtain(handler, 8, selectPosition, ioResponse.GetResponseCode()));
                                synchronized (myMonitorObject)
                                {
                                    myMonitorObject.notify();
                                }
                            }
                        }
                    });
                }
            }))
            {
                // Recall not issued: message 8 with arg2 -2.
                if (callback)
                {
                    callback = false;
                    handler.sendMessage(Message.obtain(handler, 8, selectPosition, -2));
                    synchronized (myMonitorObject)
                    {
                        myMonitorObject.notify();
                    }
                }
            }
        }
    };
    
    /**
     * Opens an existing group: after the common setup it records the group's ID, so createScene
     * takes the update path instead of creating a group.
     */
    public ZoneScenePresetItems(SceneSelectionLightFragment sceneSelectionLightFragment, Gateway gateway, Group group, GroupItem groupItem, Handler handler)
    {
        this(sceneSelectionLightFragment, gateway, group, handler);
        this.sceneGroupId = groupItem.GetID();
    }
    
    public ZoneSceneDeviceListAdapter getDeviceListAdapter()
    {
        return mDeviceListAdapter;
    }
    
    public Scene getScene()
    {
        return mScene;
    }
    
    public int getSceneGroupID()
    {
        return sceneGroupId;
    }
    
    public byte[] getSceneByteArray()
    {
        return sceneByteArray;
    }
    
    public void setDeviceListAdapter(ZoneSceneDeviceListAdapter mDeviceListAdapter)
    {
        this.mDeviceListAdapter = mDeviceListAdapter;
    }
    
    public ZoneScenePresetItems(final SceneSelectionLightFragment sceneSelectionLightFragment, Gateway gateway, Group group, final Handler handler)
    {
        mGroup = group;
        mGateway = gateway;
        mHandler = handler;
        mSceneSelectionLightFragment = sceneSelectionLightFragment;
        mScene = mGateway.Line().ByID(0).Scene();
        activity = (ChillBaseActivity) mSceneSelectionLightFragment.getActivity();
        PresetTab.preset0.init(this, true);
        PresetTab.preset1.init(this, true);
        PresetTab.preset2.init(this, R.drawable.plus, R.drawable.plus, true, 50);
        PresetTab.preset3.init(this, R.drawable.ic_scene_unselected_0, R.drawable.ic_scene_selected_0, false, 0);
    }
    
    /**
     * Lays out a new group: clears each slot's scene and its ID entry and appends the four slots
     * in order to the given list, which is not emptied first. Icons set by the constructor are
     * kept.
     */
    public void init(List<PresetTab> mZoneScenePresetItemsList)
    {
        for (int i = 0; i < PresetTab.values().length; i++)
        {
            getPresetUI(i).setmSceneItem(null);
            sceneByteArray[i] = -1;
            mZoneScenePresetItemsList.add(getPresetUI(i));
        }
    }
    
    /**
     * Lays out an existing group from the scene IDs stored for it in the application's file bytes.
     * After the ascending sort, -1 entries precede real IDs; the last -1 before a real ID becomes
     * the plus tab, earlier ones become empty slots, and the real IDs fill the remaining slots in
     * reverse order.
     */
    public void edit(List<PresetTab> mZoneScenePresetItemsList)
    {
        int plusIcon = 0;
        selectedPresetPosition = 3;
        byte[] sceneTempByteArray = FileItemHelper.getSceneList(sceneGroupId, ((ChillApplication) activity.getApplicationContext()).mFileByteArray).array();
        Arrays.sort(sceneTempByteArray);
        for (int i = 0, sceneByteArrayLength = sceneTempByteArray.length; i < sceneByteArrayLength; i++)
        {
            PresetTab presetTab = getPresetUI(i);
            if (sceneTempByteArray[i] == -1)
            {
                // plusIcon records the index of the first real ID, which the index formula below
                // needs.
                if (i + 1 < sceneByteArrayLength && sceneTempByteArray[i + 1] != -1)
                {
                    plusIcon = i + 1;
                    presetTab.init(this, R.drawable.plus, R.drawable.plus, true, 50);
                }
                else
                    presetTab.init(this, true);
                presetTab.setmSceneItem(null);
                sceneByteArray[i] = -1;
            }
            else
            {
                // Reverses the real IDs. Example: sorted [-1, -1, 5, 9] gives slot 0 empty, slot 1
                // the plus tab with plusIcon 2, slot 2 reading index 4+2-2-1 = 3 for 9, and slot 3
                // reading index 2 for 5. With no -1 entries plusIcon stays 0, and [3, 4, 7, 8]
                // fills slots 0 to 3 with 8, 7, 4, 3.
                int sceneID = sceneTempByteArray[sceneByteArrayLength + plusIcon - i - 1];
                SceneItem sceneItem = mScene.ByID(sceneID);
                int iconId = sceneItem.GetIconID();
                // A negative stored icon ID falls back to icon 0 before the lookup in
                // zoneSceneIcon.
                if (iconId < 0)
                    iconId = 0;
                presetTab.setmSceneItem(sceneItem);
                sceneByteArray[i] = (byte) sceneID;
                presetTab.init(this, ChillIconClass.zoneSceneIcon.get(iconId).mUnSelectedPageDialogIcon, ChillIconClass.zoneSceneIcon.get(iconId).mSelectedPageDialogIcon, false, iconId);
            }
            mZoneScenePresetItemsList.add(presetTab);
        }
    }
    
    /**
     * Maps positions 0 to 3 to their constants; any other value yields null.
     */
    public PresetTab getPresetUI(int selPosition)
    {
        PresetTab presetTab = null;
        switch (selPosition)
        {
            case 0:
                presetTab = PresetTab.preset0;
                break;
            case 1:
                presetTab = PresetTab.preset1;
                break;
            case 2:
                presetTab = PresetTab.preset2;
                break;
            case 3:
                presetTab = PresetTab.preset3;
                break;
        }
        return presetTab;
    }
    
    /**
     * Saves the slot being left, then saves and recalls the newly selected slot, blocking in
     * startWaitTimer after each. goToScene notifies from a runnable posted to mHandler, so called
     * on that handler's thread the recall would sit out the two-minute timeout.
     */
    public void selectScene(PresetTab previousPreset, final PresetTab selectedPreset, final boolean goToScene)
    {
        boolean isNull = (selectedPreset.getmSceneItem() == null);
        dialogMessage = isNull ? "Creating scene..." : "Updating scene...";
        // Cleared first because some createScene paths start no request: a slot with a scene that
        // is neither dirty nor recalled sets nothing, so startWaitTimer finds the flag false and
        // returns at once instead of waiting for a notify that never comes.
        callback = false;
        mSceneSelectionLightFragment.stopPolling();
        if (createScene(previousPreset, false, false, dialogMessage))
            startWaitTimer(previousPreset.selectPosition, true, false);
        if (createScene(selectedPreset, true, goToScene, dialogMessage))
            startWaitTimer(selectedPreset.selectPosition, true, true);
    }
    
    /**
     * Called only while the monitor is held; wait() releases it. An interrupt is logged and the
     * caller's loop rechecks the flag.
     */
    private void waitForCallback()
    {
        synchronized (myMonitorObject)
        {
            try
            {
                myMonitorObject.wait();
            }
            catch (InterruptedException ie)
            {
                Log.d("SceneTest", "InterruptedException Exception on wait()");
            }
        }
    }
    
    // Blocks until a callback clears the flag or the timeout task fires
    public void startWaitTimer(final int selectPosition, final boolean hideProgress, final boolean goToScene)
    {
        // Each call replaces the timer because a cancelled Timer cannot schedule again.
        stopWaitTimer();
        timer = new Timer();
        // After 120000 ms, two minutes, a still-set flag counts as a timeout: message 8 for a
        // recall or 10 otherwise, arg2 -3, then a notify.
        timer.schedule(new TimerTask()
        {
            
            @Override
            public void run()
            {
                if (callback)
                {
                    callback = false;
                    mHandler.sendMessage(Message.obtain(mHandler, goToScene ? 8 : 10, hideProgress ? selectPosition : -1, -3));
                    synchronized (myMonitorObject)
                    {
                        myMonitorObject.notify();
                    }
                }
            }
        }, 120000);
        // The flag is checked and waited on while holding the monitor, and notifiers take the same
        // monitor, so a notify cannot fall between check and wait; a flag already cleared means no
        // wait at all.
        synchronized (myMonitorObject)
        {
            while (callback)
                waitForCallback();
        }
        // Cancels the pending timeout once the wait ends.
        stopWaitTimer();
    }
    
    public void stopWaitTimer()
    {
        if (timer != null)
        {
            timer.cancel();
            timer.purge();
        }
    }
    
    public List<DeviceItem> getSelectedDeviceItems()
    {
        return selected_device_items;
    }
    
    public void setSelectedDeviceItems(List<DeviceItem> selected_device_items)
    {
        this.selected_device_items = selected_device_items;
    }
    
    /**
     * Saves the current device selection: marks every slot dirty, stops polling, then either
     * creates the group, which creates the selected slot's scene, or starts the update chain with
     * the live levels of the selected devices.
     */
    public void createScene()
    {
        setDirty();
        mSceneSelectionLightFragment.stopPolling();
        if (!isSceneGroupExist())
            CreateGroup();
        else
        {
            mSceneSelectionLightFragment.showProgress(getSelectedPresetPosition(), 0, "Updating scene...");
            // values().length - 1 is 3, so updateScene starts from the rightmost slot and works
            // down.
            updateScene(getDeviceLevel(), PresetTab.values().length - 1);
        }
    }
    
    /**
     * Same as createScene() but first replaces the selected device list, which getDeviceLevel and
     * CreateGroup then read.
     */
    public void createScene(List<DeviceItem> selected_device_items)
    {
        setDirty();
        mSceneSelectionLightFragment.stopPolling();
        setSelectedDeviceItems(selected_device_items);
        if (!isSceneGroupExist())
            CreateGroup();
        else
        {
            mSceneSelectionLightFragment.showProgress(getSelectedPresetPosition(), 0, "Updating scene...");
            updateScene(getDeviceLevel(), PresetTab.values().length - 1);
        }
    }
    
    /**
     * Maps each selected device to its live level from the fragment's switch status; an empty
     * selection gives an empty map. The raw HashMap is passed unchecked to methods taking
     * HashMap<DeviceItem, Integer>.
     */
    public HashMap getDeviceLevel()
    {
        HashMap<DeviceItem, Integer> selectedLevel = new HashMap<DeviceItem, Integer>();
        for (DeviceItem deviceItem : selected_device_items)
        {
            int id = deviceItem.GetID();
            int status = mSceneSelectionLightFragment.getSwitchStatus().getDevice_state(id);
            // States OFF and UNKNOWN are stored as level 0. Other states store the level from the switch
            // status.
            int deviceLevel = (status == LevelStatusValues.OFF.GetStatusValue() || status == LevelStatusValues.UNKNOWN.GetStatusValue()) ? 0 : mSceneSelectionLightFragment.getSwitchStatus().getDevice_level(id).intValue();
            selectedLevel.put(deviceItem, deviceLevel);
        }
        return selectedLevel;
    }
    
    /**
     * Sets the stored dirty flag on all four slots, which is what updateScene checks.
     */
    public void setDirty()
    {
        for (int i = 0; i < PresetTab.values().length; i++)
            getPresetUI(i).setDirty(true);
    }
    
    public boolean isSceneGroupExist()
    {
        return sceneGroupId != -1;
    }
    
    /**
     * Creates the group from the selected devices, with a wait dialog shown on the UI thread. On
     * success it stores the new group ID and, on a new thread, creates the first scene in the slot
     * selected when this method started and waits for it.
     */
    private void CreateGroup()
    {
        
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Show wait dialog
                activity.showWaitDialog(activity.getResources().getString(R.string.str_scene_create_message));
            }
        });
        
        // Captured before the request, so a later change of selectedPresetPosition does not move
        // the first scene to another slot.
        final PresetTab mPresetTab = getPresetUI(selectedPresetPosition);
        if(!mGroup.CreateGroup(selected_device_items.toArray(new DeviceItem[selected_device_items.size()]), new CreateGroupCallback()
        {
            @Override
            public void MethodToCallback(IOResponse response, GroupItem new_group)
            {
                // Password rejection sends 6; the group limit records its code in
                // VirtualSwitchGroupFragment.LastErrorCode and sends 3; a null group without
                // success sends 7; everything else is taken as success.
                if (response.GetResponseCode() == (IOResponseCodes.PASSWORD_INCORRECT.GetValue()))
                {
                    mHandler.sendMessage(Message.obtain(mHandler, 6, selectedPresetPosition, response.GetResponseCode()));
                }
                else if (response.GetResponseCode() == (IOResponseCodes.MAXIMUM_SUPPORTED_GROUPS.GetValue()))
                {
                    VirtualSwitchGroupFragment.LastErrorCode = response.GetResponseCode();
                    mHandler.sendMessage(Message.obtain(mHandler, 3, selectedPresetPosition, response.GetResponseCode()));
                }
                else if (new_group == null && response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
                {
                    mHandler.sendMessage(Message.obtain(mHandler, 7, selectedPresetPosition, response.GetResponseCode()));
                }
                else
                {
                    
                    sceneGroupId = new_group.GetID();
                    new Thread(new Runnable()
                    {
                        
                        @Override
                        public void run()
                        {
                            callback = false;
                            // A gateway query result other than 1 makes FileItemHelper delete its
                            // file. The flag is cleared before createScene sets it again.
                            if (FileItemHelper.queryGateway(activity.getApplicationContext(), 2, sceneGroupId, -1) != 1)
                                FileItemHelper.deleteFile(activity.getApplicationContext());
                            // Assigning the field here also hands createScene a non-null message.
                            if (createScene(mPresetTab, true, false, dialogMessage = "Creating scene..."))
                                startWaitTimer(mPresetTab.selectPosition, true, false);
                        }
                    }).start();
                }
            }
        }))
        {
            // Group request not issued: message 7 with arg2 -2.
            mHandler.sendMessage(Message.obtain(mHandler, 7, selectedPresetPosition, -2));
        }
    }
    
    /**
     * Returns false only for a null slot or null message; true tells the caller to wait with
     * startWaitTimer. A slot without a scene gets one created, then its icon and levels stored; a
     * slot with a scene is recalled, saved when its levels differ, or just has its progress
     * hidden.
     */
    public boolean createScene(final PresetTab presetTab, final boolean hideProgress, final boolean goToScene, final String dialogMessage)
    {
        if (presetTab == null || dialogMessage == null)
            return false;
        if (presetTab.getmSceneItem() == null)
        {
            mSceneSelectionLightFragment.showProgress(presetTab.selectPosition, 0, dialogMessage);
            callback = true;
            
            // The label is the group ID and slot position joined by a space, for example "12 3"
            // for group 12, slot 3; the success branch finds the new scene by this label and takes
            // the first match.
            if(!mScene.CreateScene(sceneGroupId + " " + presetTab.selectPosition, mGroup.ByID(sceneGroupId), new SceneCallback()
            {
                
                @Override
                public void MethodToCallback(final IOResponse ioResponse)
                {
                    if (ioResponse.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
                    {
                        final SceneItem[] sceneItem = mScene.ByLabel(sceneGroupId + " " + presetTab.selectPosition);
                        sceneByteArray[presetTab.selectPosition] = (byte) sceneItem[0].GetID();
                        presetTab.setmSceneItem(sceneItem[0]);
                        new Thread(new Runnable()
                        {
                            
                            @Override
                            public void run()
                            {
                                if (FileItemHelper.queryGateway(activity.getApplicationContext(), 8, sceneGroupId, sceneItem[0].GetID()) != 1)
                                    FileItemHelper.deleteFile(activity.getApplicationContext());
                                // Stores the slot's icon, then saves the levels once that call
                                // answers, or at once if it returns false. addDevice is what
                                // clears the flag, so the waiter stays blocked through the icon
                                // step.
                                if (!sceneItem[0].StoreIconID(presetTab.getIconID(), new StoreSceneItemCallback()
                                {
                                    
                                    @Override
                                    public void MethodToCallback(IOResponse ioResponse, DatabaseStatus databaseStatus)
                                    {
                                        new Thread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                presetTab.addDevice(mHandler, getDeviceLevel(), mSceneSelectionLightFragment, hideProgress, goToScene);
                                            }
                                        }).start();
                                    }
                                }))
                                    presetTab.addDevice(mHandler, getDeviceLevel(), mSceneSelectionLightFragment, hideProgress, goToScene);
                            }
                        }).start();
                    }
                    else if (ioResponse.GetResponseCode() == IOResponseCodes.PASSWORD_INCORRECT.GetValue())
                    {
                        // Password rejection releases the waiter, then sends 27; response -33
                        // sends 11 and any other failure 4, all with arg1 selectedPresetPosition.
                        callback = false;
                        synchronized (myMonitorObject)
                        {
                            myMonitorObject.notify();
                        }
                        mHandler.sendMessage(Message.obtain(mHandler, 27, selectedPresetPosition, ioResponse.GetResponseCode()));
                    }
                    else if (ioResponse.GetResponseCode() == -33)
                    {
                        mHandler.sendMessage(Message.obtain(mHandler, 11, selectedPresetPosition, ioResponse.GetResponseCode()));
                        callback = false;
                        synchronized (myMonitorObject)
                        {
                            myMonitorObject.notify();
                        }
                    }
                    else
                    {
                        mHandler.sendMessage(Message.obtain(mHandler, 4, selectedPresetPosition, ioResponse.GetResponseCode()));
                        callback = false;
                        synchronized (myMonitorObject)
                        {
                            myMonitorObject.notify();
                        }
                    }
                }
            }))
            {
                // Scene request not issued: message 4 with arg2 -2 and arg1 chosen by
                // hideProgress.
                mHandler.sendMessage(Message.obtain(mHandler, 4, hideProgress ? selectedPresetPosition : -1, -2));
                callback = false;
                synchronized (myMonitorObject)
                {
                    myMonitorObject.notify();
                }
            }
            
        }
        else
        {
            // goToScene sets the flag itself; the saving branch relies on addDevice to do so.
            if (goToScene)
                presetTab.goToScene(mHandler, mSceneSelectionLightFragment);
            else if (presetTab.isDirty())
            {
                mSceneSelectionLightFragment.showProgress(presetTab.selectPosition, 0, dialogMessage);
                presetTab.addDevice(mHandler, getDeviceLevel(), mSceneSelectionLightFragment, hideProgress, goToScene);
            }
            else if (hideProgress)
            {
                // Nothing to save: the progress indicator is hidden and the waiter notified,
                // without touching the flag.
                mSceneSelectionLightFragment.showProgress(presetTab.selectPosition, View.GONE, null);
                synchronized (myMonitorObject)
                {
                    myMonitorObject.notify();
                }
            }
        }
        return true;
    }
    
    public int getSelectedPresetPosition()
    {
        return selectedPresetPosition;
    }
    
    /**
     * Returns the new position as well as storing it.
     */
    public int setSelectedPresetPosition(int selectedPosition)
    {
        return selectedPresetPosition = selectedPosition;
    }
    
    public int getSceneList()
    {
        int totalCount = 0;
        for (SceneItem item : mScene)
            totalCount++;
        return totalCount;
    }
    
    /**
     * Renames the group on a background thread; every message uses arg1 21. Without a group
     * nothing is sent.
     */
    public void storeGroupItemLabel(final String label)
    {
        new Thread()
        {
            public void run()
            {
                if (sceneGroupId != -1)
                {
                    String sceneLabel = mGroup.ByID(sceneGroupId).GetLabel().trim();
                    // A name matching the trimmed stored label, ignoring case, skips the request
                    // and reports message 22 with arg2 1; "Kitchen" over a stored "kitchen " sends
                    // nothing. Otherwise success gives 22, password rejection 17, other failures
                    // 19, and a request not issued 19 with arg2 -2.
                    if (!sceneLabel.equalsIgnoreCase(label))
                    {
                        if(!mGroup.ByID(sceneGroupId).StoreLabel(label, new StoreGroupItemCallback()
                        {
                            public void MethodToCallback(IOResponse response, DatabaseStatus databaseStatus)
                            {
                                if (response.GetResponseCode() == (IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()))
                                    mHandler.sendMessage(Message.obtain(mHandler, 22, 21, response.GetResponseCode()));
                                else if (response.GetResponseCode() == (IOResponseCodes.PASSWORD_INCORRECT.GetValue()))
                                    mHandler.sendMessage(Message.obtain(mHandler, 17, 21, response.GetResponseCode()));
                                else
                                    mHandler.sendMessage(Message.obtain(mHandler, 19, 21, response.GetResponseCode()));
                            }
                        }))
                            mHandler.sendMessage(Message.obtain(mHandler, 19, 21, -2));
                    }
                    else
                        mHandler.sendMessage(Message.obtain(mHandler, 22, 21, 1));
                }
            }
        }.start();
    }
    
    /**
     * Removes the group. Without a group it reports success at once as message 5 with arg2 1.
     * Otherwise password rejection sends 16, other failures 2, and a request not issued 2 with
     * arg2 -2.
     */
    public void deleteScene()
    {
        if (sceneGroupId != -1)
        {
            
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Show wait dialog
                    activity.showWaitDialog(activity.getResources().getString(R.string.str_scene_delete_message));
                }
            });
            
            if(!mGroup.RemoveGroup(mGroup.ByID(sceneGroupId), 0, new GroupCallback()
            {
                public void MethodToCallback(final IOResponse response)
                {
                    if (response.GetResponseCode() == (IOResponseCodes.PASSWORD_INCORRECT.GetValue()))
                    {
                        mHandler.sendMessage(Message.obtain(mHandler, 16, selectedPresetPosition, response.GetResponseCode()));
                    }
                    else if (response.GetResponseCode() == (IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()))
                    {
                        new Thread(new Runnable()
                        {
                            
                            @Override
                            public void run()
                            {
                                // The gateway query and possible file deletion run on a new
                                // thread, message 5 is sent, and only then is sceneGroupId reset
                                // to -1.
                                if (FileItemHelper.queryGateway(activity.getApplicationContext(), 3, sceneGroupId, -1) != 1)
                                    FileItemHelper.deleteFile(activity.getApplicationContext());
                                mHandler.sendMessage(Message.obtain(mHandler, 5, selectedPresetPosition, response.GetResponseCode()));
                                sceneGroupId = -1;
                            }
                        }).start();
                    }
                    else
                    {
                        mHandler.sendMessage(Message.obtain(mHandler, 2, selectedPresetPosition, response.GetResponseCode()));
                    }
                }
            }))
            {
                mHandler.sendMessage(Message.obtain(mHandler, 2, selectedPresetPosition, -2));
            }
        }
        else
            mHandler.sendMessage(Message.obtain(mHandler, 5, selectedPresetPosition, 1));
    }
    
    /**
     * Removes from the group every valid device no longer selected, reading the group through
     * DashBoardHelper; this ends the update chain and reports message 1 on success. It sleeps one
     * second before the request, blocking the thread that calls it.
     */
    public void removeDeviceFromGroup(final List<DeviceItem> selected_device_items, final SceneSelectionLightFragment mSceneSelectionLightFragment)
    {
        ArrayList<DeviceItem> removeDeviceItem = new ArrayList<DeviceItem>();
        DeviceItem[] deviceArray = DashBoardHelper.getGroup(activity).ByID(sceneGroupId).GetDeviceList();
        for (int deviceArrayLength = deviceArray.length - 1; deviceArrayLength >= 0; deviceArrayLength--)
        {
            DeviceItem deviceItem = deviceArray[deviceArrayLength];
            if (ChillUtil.isValidDevice(deviceItem) && !selected_device_items.contains(deviceItem))
                removeDeviceItem.add(deviceItem);
        }
        if (removeDeviceItem.size() > 0)
        {
            callback = true;
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            if(!DashBoardHelper.getGroup(activity).ByID(sceneGroupId).RemoveDeviceFromGroup(removeDeviceItem.toArray(new DeviceItem[removeDeviceItem.size()]), new GroupItemCallback()
            {
                public void MethodToCallback(final IOResponse response)
                {
                    if (callback)
                    {
                        callback = false;
                        if (response.GetResponseCode() == (IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()))
                        {
                            synchronized (myMonitorObject)
                            {
                                myMonitorObject.notify();
                            }
                            mHandler.sendMessage(Message.obtain(mHandler, 1, selectedPresetPosition, 1));
                        }
                        else if (response.GetResponseCode() == -25)
                        {
                            mHandler.sendMessage(Message.obtain(mHandler, 40, selectedPresetPosition, response.GetResponseCode()));
                            synchronized (myMonitorObject)
                            {
                                myMonitorObject.notify();
                            }
                        }
                        else
                        {
                            callback = false;
                            // Failure: once two retries are used, report message 10; responses -1
                            // and -39 are retried on a new thread whatever the count.
                            if (updateFailureCount >= 2 && response.GetResponseCode() != -1 && response.GetResponseCode() != -39)
                            {
                                mHandler.sendMessage(Message.obtain(mHandler, 10, selectedPresetPosition, response.GetResponseCode()));
                                synchronized (myMonitorObject)
                                {
                                    myMonitorObject.notify();
                                }
                            }
                            else
                            {
                                updateFailureCount++;
                                new Thread(new Runnable()
                                {
                                    public void run()
                                    {
                                        removeDeviceFromGroup(selected_device_items, mSceneSelectionLightFragment);
                                    }
                                }).start();
                            }
                        }
                    }
                }
            }))
            {
                callback = false;
                // Request not issued: retried while fewer than two retries are used, then message
                // 10 with arg2 -2.
                if (updateFailureCount < 2)
                {
                    updateFailureCount++;
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            removeDeviceFromGroup(selected_device_items, mSceneSelectionLightFragment);
                        }
                    }).start();
                }
                else
                {
                    mHandler.sendMessage(Message.obtain(mHandler, 10, selectedPresetPosition, -2));
                    synchronized (myMonitorObject)
                    {
                        myMonitorObject.notify();
                    }
                }
            }
        }
        else
        {
            // Nothing to remove: notify and report success as message 1 with arg2 1, without
            // contacting the gateway.
            synchronized (myMonitorObject)
            {
                myMonitorObject.notify();
            }
            mHandler.sendMessage(Message.obtain(mHandler, 1, getSelectedPresetPosition(), 1));
        }
    }
    
    /**
     * Synchronized on this instance. Finds the highest slot at or below level that has a scene and
     * whose stored dirty flag is set, resets the retry counter and saves it with updateDevice,
     * which calls back here with the slot below on success. Example: scenes in slots 3 and 1,
     * start 3: slot 3 is saved, slot 2 skipped, slot 1 saved, then level 0 finds nothing and
     * removal runs.
     */
    private synchronized void updateScene(HashMap<DeviceItem, Integer> selectedLevel, int level)
    {
        for (int i = level; i >= 0; i--)
        {
            if (getPresetUI(i).getmSceneItem() != null && getPresetUI(i).isDirty)
            {
                updateFailureCount = 0;
                getPresetUI(i).updateDevice(mHandler, mSceneSelectionLightFragment.getSelected_device_items_when_entered(), selected_device_items, selectedLevel);
                return;
            }
            // Ends the loop at slot 0; a start below 0, as slot 0's save passes, skips the loop
            // and goes straight to removal.
            if(i==0)
                break;
        }
        // Removal runs on a new thread, so its one-second sleep does not block the thread that
        // called updateScene.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                updateFailureCount = 0;
                removeDeviceFromGroup(selected_device_items, mSceneSelectionLightFragment);
            }
        }).start();
    }
}
