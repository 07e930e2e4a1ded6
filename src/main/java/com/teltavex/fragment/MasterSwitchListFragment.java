/*
 * Builds a three-tab list of switches (rotary groups, virtual switches and scene switches) from
 * the gateway's first line and keeps it refreshed by status polling. Each load runs PopulateTask,
 * whose background thread queries the gateway and blocks on myMonitorObject until the query
 * callbacks notify it. It then classifies, filters and sorts the items and hands the finished
 * lists to AllSwitchesPagerAdapter on the UI thread. spinnerAdapterSelectedPos is shared by the
 * spinner listener, the sorters and the filters, and it survives recreation through the saved
 * state. Polling stops while a load runs and restarts in onPostExecute, and pollStatus decides
 * whether to keep the timer going or show a dialog.
 */
package com.teltavex.fragment;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.teltavex.ChillApplication;
import com.teltavex.R;
import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.adapters.AllSwitchesPagerAdapter;
import com.teltavex.core.NetworkHandler;
import com.teltavex.datahelper.DashBoardHelper;
import com.teltavex.datahelper.FileItemHelper;
import com.teltavex.interfaces.ControlTypes.DeviceControlType;
import com.teltavex.interfaces.ControlTypes.GroupControlType;
import com.teltavex.interfaces.FitGroupResult;
import com.teltavex.parser.PagesDataWrapper;
import com.teltavex.util.ChillUtil;
import com.teltavex.util.SwitchStatus;
import com.teltavex.util.TypeObjectPair;
import com.teltavex.widget.CustomViewPager;
import com.teltavex.widget.MasterOffSwitchLayout;
import com.teltavex.widget.SlidingTabLayout;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.gateway.interfaces.QueryStringCallback;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.QueryGroupSettingsChangeCallback;
import com.zentaro.framework.level.enums.LevelStatusValues;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.rotarygroup.interfaces.QueryChangedRotaryGroupsCallback;
import com.zentaro.framework.scene.Scene;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.scene.enums.SceneStatus;
import com.zentaro.framework.scene.interfaces.QuerySceneSettingsChangeCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Hosts the switch pager, drives background loading, and reacts to poll results and change
 * notifications. Its onStateChange and updateStatus callbacks are left empty.
 */
public class MasterSwitchListFragment extends ChillBaseFragment implements MasterOffSwitchLayout.MasterSwitchStateChange {

    public ProgressBar progressbar;
    /**
     * This is the most recently started loader; isTaskExecuting checks it before the spinner
     * listener starts another one.
     */
    public PopulateTask populateTask;

    private View rootView;
    public static final String
            TAG = MasterSwitchListFragment.class.getSimpleName(),
            ARG_MENU_INDEX = "menu_item_index";

    /**
     * These are the values of spinnerAdapterSelectedPos. ALPHABETICAL_ORDER sorts by label, and
     * the other two sort by ID and also keep only groups that are on or off.
     */
    public static final int ALPHABETICAL_ORDER = 0, ON_SWITCHES = 1, OFF_SWITCHES = 2;
    /**
     * This is compared with the first entry of a device's DALI type array; a match marks the
     * device as LED, and any other value marks it as a relay.
     */
    private static final int LED = 6;

    private String[] mHeaderList;
    private CustomViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private AllSwitchesPagerAdapter mAdapter;
    private Scene scene;
    /**
     * This holds the group IDs that count as scene switches. It is replaced on each load, either
     * from the scene query or from the stored fallback.
     */
    private ArrayList<Integer> sceneSwitch = new ArrayList<>();

    /**
     * The background loader waits on this lock for gateway callbacks. onDestroyView and
     * onPreExecute call notifyAll on it, so a waiting loader is not left blocked.
     */
    Object myMonitorObject = new Object();
    /** Set under the monitor by the callback that notifies, so a reply before the wait is not lost. */
    private boolean replied;

    /**
     * This holds the filter and sort mode (0, 1 or 2) chosen in the tab spinners. It is saved
     * under FILTER_TYPE and read by every sort and filter step.
     */
    public int spinnerAdapterSelectedPos = 0;
    int switchFilterType = 0;
    List<TypeObjectPair> rotaryGroupItems = new ArrayList<>();
    List<TypeObjectPair> realGroupItems = new ArrayList<>();
    List<TypeObjectPair> sceneGroupItems = new ArrayList<>();

    /**
     * Maps each rotary group ID to the rows shown under it: its valid devices followed by an
     * EDIT_SWITCH entry.
     */
    HashMap<Integer, List<TypeObjectPair>> switchDeviceItems = new HashMap<>();
    /**
     * Keys are group ID + 1000; group 5, for example, is stored under 1005. Each value holds the
     * group's fitted rotary groups, its leftover devices and an EDIT_SWITCH entry carrying the
     * same key.
     */
    HashMap<Integer, List<TypeObjectPair>> vsDeviceItems = new HashMap<>();
    /**
     * Keys are group ID + 1000. Each value starts with a SCENE_SWITCH entry holding the raw group
     * ID, then the scene's devices, and ends with an EDIT_SWITCH entry.
     */
    HashMap<Integer, List<TypeObjectPair>> zsDeviceItems = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three collections come from line ID 0 of the gateway. They must be set before
        // onResume starts the first PopulateTask, which reads them.
        mGateway = ChillUtil.safeGetGateway(mActivity.getApplicationContext());
        mRotaryGroup = mGateway.Line().ByID(0).RotaryGroup();
        mGroup = mGateway.Line().ByID(0).Group();
        scene = ChillUtil.safeGetGateway(mActivity).Line().ByID(0).Scene();
        if (savedInstanceState != null) {
            // Restores the position that onSaveInstanceState saved under FILTER_TYPE, writing it
            // into spinnerAdapterSelectedPos.
            spinnerAdapterSelectedPos = savedInstanceState.getInt("FILTER_TYPE");
        }
    }

    @Override
    public void onPositiveClick(int actionId) {
        // Actions 24 and 31 are the dialog IDs that pollStatus shows. Confirming them retries: the
        // dialog is shown again while there is no network, otherwise polling restarts.
        if (actionId == 24 ||
                actionId == 31) {
            if (!NetworkHandler.IsConnected(getActivity().getApplication())) {
                ((ChillBaseActivity) getActivity()).showDilaog(actionId);
            } else {
                startPolling();
            }
        }

    }

    @Override
    public void onNegativeClick(int actionId) {

    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.master_switches_list_pager, container, false);
        progressbar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        // getArguments must hold ARG_MENU_INDEX as a valid index into menu_item_array. The string
        // at that index becomes the activity title.
        int index = getArguments().getInt(ARG_MENU_INDEX);
        String base = getResources().getStringArray(R.array.menu_item_array)[index];
        getActivity().setTitle(base);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTabsAdapter(0);
    }

    @Override
    protected Drawable getToolBarNavigationIcon() {
        return getResources().getDrawable(R.drawable.ic_menu_drawer);
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.str_view_all_switches);
    }

    @Override
    public void onDestroyView() {
        // This wakes a loader thread still waiting for a gateway reply, so it can finish once the
        // view is torn down.
        synchronized (myMonitorObject) {
            myMonitorObject.notifyAll();
        }
        super.onDestroyView();
    }

    /**
     * Each call creates a new adapter, so any lists filled earlier are dropped until the next
     * PopulateTask fills them again. The index argument picks the tab that opens first.
     */
    private void initTabsAdapter(int index) {
        mViewPager = (CustomViewPager) rootView.findViewById(R.id.master_switch_list_pager);
        // Swiping is off, so pages change only through the tab strip, which is wired to the same
        // pager.
        mViewPager.setPagingEnabled(false);
        mHeaderList = getResources().getStringArray(R.array.master_switch_tabs);
        mAdapter = new AllSwitchesPagerAdapter(getActivity(), this, mHeaderList, mActivity, progressbar);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(index);
        mSlidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.pager_header);
        mSlidingTabLayout.setTabsCount(mAdapter.getCount());
        mSlidingTabLayout.setViewPager(mViewPager);
        // The adapter itself receives page-change events from the tab strip.
        mSlidingTabLayout.setOnPageChangeListener(mAdapter);
        mSlidingTabLayout.setDividerColors(getResources().getColor(R.color.line_gray));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("FILTER_TYPE", spinnerAdapterSelectedPos);
        super.onSaveInstanceState(outState);
    }

    /**
     * EDIT_DEVICE_REQUEST reopens tab 0, EDIT_SCENE_SWITCH_REQUEST reopens tab 2, and any other
     * request code keeps index 0. Each of these then rebuilds the adapter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = 0;
        if (requestCode == ControlFragment.EDIT_DEVICE_REQUEST) {
            index = 0;
        } else if (requestCode == ControlFragment.EDIT_VIRTUAL_SWITCH_REQUEST) {
            // This looks up the fragment registered under TAG. Detaching and attaching it in one
            // transaction destroys and recreates its view, so onCreateView and onViewCreated run
            // again and rebuild the tabs at index 0.
            ChillBaseFragment frg = (ChillBaseFragment) getActivity().getFragmentManager().findFragmentByTag(TAG);
            final FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.detach(frg);
            ft.attach(frg);
            ft.commitAllowingStateLoss();
            // The early return skips super.onActivityResult and the initTabsAdapter call below,
            // because the reattached view builds its own adapter.
            return;
        } else if (requestCode == ControlFragment.EDIT_SCENE_SWITCH_REQUEST) {
            index = 2;
        }
        super.onActivityResult(requestCode, resultCode, data);
        initTabsAdapter(index);
    }

    @Override
    public void onResume() {
        super.onResume();
        progressbar.setVisibility(View.VISIBLE);
        // A new load starts on every resume, whatever the state of the previous task; onPreExecute
        // wakes any earlier loader still waiting.
        populateTask = new PopulateTask();
        populateTask.execute();
    }

    /**
     * Status 3 reschedules the 2000 ms timer only while the fragment is not resumed, and status 1
     * only while it is. Any other status that arrives while resumed runs the connectivity checks
     * below.
     */
    @Override
    public void pollStatus(int deviceStatus) {
        if (deviceStatus == 3 && !isResumed()) {
            rescheduleTimer.reschedule(2000);
        } else if (deviceStatus == 1) {
            {
                if (isResumed()) {
                    rescheduleTimer.reschedule(2000);
                }
            }
        } else {
            if (isResumed()) {
                // Without Wi-Fi, polling stops and dialog 24 is shown; confirming it goes through
                // onPositiveClick.
                if (!ChillUtil.isWifiConnected(getActivity())) {
                    stopPolling();
                    ((ChillBaseActivity) getActivity()).showDilaog(24);
                } else {
                    // A timer already stopped, for example by a load in progress, skips the label
                    // query, so polling is not restarted here.
                    if (!rescheduleTimer.isStop()) {
                        stopPolling();
                        // The label query checks the connection. Response codes 0, 1, 4 and 5
                        // restart polling; any other code shows dialog 31 if the activity is still
                        // alive.
                        boolean status = mGateway.QueryLabel(new QueryStringCallback() {
                            @Override
                            public void MethodToCallback(IOResponse response, String label, DatabaseStatus databaseStatus) {
                                if (response.GetResponseCode() != 0 &&
                                        response.GetResponseCode() != 1 &&
                                        response.GetResponseCode() != 4 &&
                                        response.GetResponseCode() != 5) {
                                    if (mActivity != null && !mActivity.isFinishing()) {
                                        mActivity.showDilaog(31);
                                    }
                                } else {
                                    startPolling();
                                }
                            }
                        });
                        // A false return means the query was not sent, so no callback will come
                        // and dialog 31 is shown at once.
                        if (!status) {
                            mActivity.showDilaog(31);
                        }
                    }
                }
            }
        }
    }


    /**
     * Only a resumed fragment reacts. It pushes the next poll 2000 ms out and refreshes the switch
     * views on the UI thread, because this callback may arrive on another thread.
     */
    @Override
    public void hasChange() {
        if (isResumed()) {
            rescheduleTimer.reschedule(2000);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.refreshSwitches();
                }
            });
        }
    }

    @Override
    public void onStateChange(boolean isOff) {
        //not used in this scenario
    }

    @Override
    public void updateStatus() {
        //not used in this scenario
    }

    /**
     * This runs on PopulateTask's background thread and blocks twice on myMonitorObject. It
     * rebuilds the rotary, virtual and scene lists with their device maps, then posts them to the
     * adapter.
     */
    public void populateGroupItems() {
        replied = false;
        // The rotary-group query is started inside the group query's callback, so the wait below
        // ends only after both replies have come back.
        mGroup.QuerySettingsChange(new QueryGroupSettingsChangeCallback() {
            @Override
            public void MethodToCallback(IOResponse response, GroupItem[] groupItem, DatabaseStatus databaseStatus) {
                if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
                }
                mRotaryGroup.QuerySettingsChange(new QueryChangedRotaryGroupsCallback() {
                    @Override
                    public void MethodToCallback(IOResponse iores,
                                                 RotaryGroupItem[] rotaryitems, DatabaseStatus
                                                         operation) {
                        synchronized (myMonitorObject) {
                            replied = true;
                            myMonitorObject.notify();
                        }
                    }
                });
            }
        });
        synchronized (myMonitorObject) {
            try {
                if (!replied) myMonitorObject.wait();
            } catch (InterruptedException e) {

            }
        }

        // A fresh list is built each run, so the lists handed to the UI by an earlier run are not
        // changed.
        rotaryGroupItems = new ArrayList<>();
        // get rotary group
        for (Iterator<RotaryGroupItem> rotary_group_items = mRotaryGroup.iterator(); rotary_group_items
                .hasNext(); ) {
            RotaryGroupItem rotaryGroupItem = (RotaryGroupItem) rotary_group_items.next();
            final List<DeviceItem> deviceList;
            boolean isGroupOFF = false;
            // A group is LED unless some valid device has a non-LED first DALI type; the loop
            // stops at the first such device. Devices with an empty type array count as valid but
            // leave the flag unchanged.
            boolean isLedTypeGroup = true;
            int deviceValidCount = 0;
            if (rotaryGroupItem.GetCurrentLevel().GetStatus() == LevelStatusValues.OFF.GetStatusValue()) {
                isGroupOFF = true;
            }
            deviceList = Arrays.asList(rotaryGroupItem.GetDeviceList());
            for (DeviceItem deviceItem : deviceList) {
                if (!ChillUtil.isValidDevice(deviceItem)) {
                    continue;
                }
                deviceValidCount++;
                if (deviceItem.DALI().GetDeviceType().length > 0) {
                    // check if led device check
                    if (deviceItem.DALI().GetDeviceType()[0] != LED) {
                        isLedTypeGroup = false;
                        break;
                    } else {
                        // For an LED device that is off, the stored device status is copied into
                        // SwitchStatus.
                        if (deviceItem.GetCurrentLevel().GetStatus() == LevelStatusValues.OFF.GetStatusValue()) {
                            SwitchStatus.getInstance(mActivity).setDevice_level(deviceItem.GetID(),
                                    PagesDataWrapper.readDeviceStatus(mActivity, deviceItem.GetID()));
                        }
                    }
                }
            }
            // deviceValidCount is already counted when the loop breaks on a relay device. So a
            // group of types [6], [4] gives a count of 2 and the type RELAY.
            if (deviceValidCount != 0) { // ignore groups which has no valid devices in it
                GroupControlType groupControlType;
                if (isLedTypeGroup) {
                    groupControlType = GroupControlType.LED;
                } else {
                    groupControlType = GroupControlType.RELAY;
                }
                TypeObjectPair rgItemTypePair = new TypeObjectPair(groupControlType, rotaryGroupItem);
                // ON_SWITCHES keeps only groups whose current level is not OFF, OFF_SWITCHES keeps
                // only those that are, and ALPHABETICAL_ORDER keeps every group.
                if (spinnerAdapterSelectedPos == ON_SWITCHES) {
                    if (!isGroupOFF) {
                        rotaryGroupItems.add(rgItemTypePair);
                    }
                } else if (spinnerAdapterSelectedPos == OFF_SWITCHES) {
                    if (isGroupOFF) {
                        rotaryGroupItems.add(rgItemTypePair);
                    }
                } else {
                    rotaryGroupItems.add(rgItemTypePair);
                }

                if (isLedTypeGroup && ChillUtil.GetGroupCurrentLevel(rotaryGroupItem).GetStatus() == LevelStatusValues.MIXED.GetStatusValue() || ChillUtil.GetGroupCurrentLevel(rotaryGroupItem).GetStatus() == LevelStatusValues.DIMMING.GetStatusValue() ||
                        ChillUtil.GetGroupCurrentLevel(rotaryGroupItem).GetStatus() == LevelStatusValues.UNKNOWN.GetStatusValue() || ChillUtil.GetGroupCurrentLevel(rotaryGroupItem).GetStatus() == LevelStatusValues.ARC_LEVEL.GetStatusValue() ||
                        ChillUtil.GetGroupCurrentLevel(rotaryGroupItem).GetStatus() == LevelStatusValues.OFF.GetStatusValue()) {
                    SwitchStatus.getInstance(mActivity).setSwitch_level(rotaryGroupItem.GetID(), PagesDataWrapper.readAllSwitchLevel(mActivity, rotaryGroupItem.GetID()));
                }
            }
        }

        if (spinnerAdapterSelectedPos != ON_SWITCHES || spinnerAdapterSelectedPos != OFF_SWITCHES) {
            sortSwitchGroupItems();
        }

        // Device rows are built from the filtered and sorted list, so switchDeviceItems gets
        // entries only for the rotary groups that are shown.
        for (TypeObjectPair pair : rotaryGroupItems) {
            RotaryGroupItem rotaryGroupItem = (RotaryGroupItem) pair.getObject();
            final List<DeviceItem> deviceList = Arrays.asList(rotaryGroupItem.GetDeviceList());
            List<TypeObjectPair> deviceItemTypePairList = new ArrayList<TypeObjectPair>();
            // A group that fails isValidGroup with the true flag gets no device rows. Its list
            // still receives the EDIT_SWITCH entry below.
            if (!ChillUtil.isValidGroup(rotaryGroupItem, true)) {
            } else {
                for (DeviceItem deviceItem : deviceList) {
                    if (!ChillUtil.isValidDevice(deviceItem)) {
                        continue;
                    }
                    DeviceControlType deviceControlType = DeviceControlType.RELAY;
                    if (deviceItem.DALI().GetDeviceType().length > 0) {
                        // check if led device check
                        if (deviceItem.DALI().GetDeviceType()[0] == LED) {
                            deviceControlType = DeviceControlType.LED;
                        }
                    }
                    TypeObjectPair deviceItemTypePair = new TypeObjectPair(deviceControlType, deviceItem);
                    deviceItemTypePairList.add(deviceItemTypePair);
                }
            }
            // The devices are sorted first, then the EDIT_SWITCH entry is appended, so it always
            // stays last in the list.
            DashBoardHelper.sortDeviceItems(deviceItemTypePairList);
            TypeObjectPair functionalOptionPair = new TypeObjectPair(DeviceControlType.EDIT_SWITCH,
                    Integer.valueOf(rotaryGroupItem.GetID()));
            deviceItemTypePairList.add(functionalOptionPair);
            switchDeviceItems.put(rotaryGroupItem.GetID(), deviceItemTypePairList);
        }

        sceneGroupItems = new ArrayList<>();
        realGroupItems = new ArrayList<>();
        sceneSwitch.clear();

        replied = false;
        // A true return means a reply will come later, and this thread waits for the replied flag.
        // A false return takes the stored scene group IDs from the application context instead.
        if (scene.QuerySettingsChange(new QuerySceneSettingsChangeCallback() {
            @Override
            public void MethodToCallback(IOResponse response, SceneItem[] sceneItems, DatabaseStatus
                    operation) {
                // The callback hands the file read to a new thread. That thread replaces
                // sceneSwitch before setting replied and notifying, so the waiting loader resumes
                // with the new IDs.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sceneSwitch = FileItemHelper.getSceneSwitch(scene);
                        synchronized (myMonitorObject) {
                            replied = true;
                            myMonitorObject.notify();
                        }
                    }
                }).start();
            }
        })) {
            //await for callback notification
            synchronized (myMonitorObject) {
                try {
                    if (!replied) myMonitorObject.wait();
                } catch (InterruptedException e) {
                }
            }
        } else {
            sceneSwitch = FileItemHelper.getSceneGroupId(mActivity.getApplicationContext());
            synchronized (myMonitorObject) {
                myMonitorObject.notify();
            }
        }

        // Plain groups are classified like rotary groups, with the same LED/RELAY rule and the
        // same skipping of groups with no valid devices.
        for (Iterator<GroupItem> real_group_items = mGroup.iterator(); real_group_items
                .hasNext(); ) {
            GroupItem realGroupItem = real_group_items.next();
            List<DeviceItem> deviceItemsList = Arrays.asList(realGroupItem.GetDeviceList());
            boolean isLedTypeGroup = true;
            int deviceValidCount = 0;
            for (DeviceItem deviceItem : deviceItemsList) {
                if (!ChillUtil.isValidDevice(deviceItem)) {
                    continue;
                }
                deviceValidCount++;
                if (deviceItem.DALI().GetDeviceType().length > 0) {
                    // check if led device
                    if (deviceItem.DALI().GetDeviceType()[0] != LED) {
                        isLedTypeGroup = false;
                        break;
                    } else {
                        if (deviceItem.GetCurrentLevel().GetStatus() == LevelStatusValues.OFF.GetStatusValue()) {
                            SwitchStatus.getInstance(mActivity).setDevice_level(deviceItem.GetID(),
                                    PagesDataWrapper.readDeviceStatus(mActivity, deviceItem.GetID()));
                        }
                    }
                }
            }

            if (deviceValidCount != 0) {
                boolean isGroupOFF = true;
                // The scene file is created from the current scenes and stored again for every
                // group with valid devices. The next line then reads that group's scene list from
                // the application's mFileByteArray.
                FileItemHelper.storeFile(mActivity.getApplicationContext(), null, FileItemHelper.createFile(mActivity.getApplicationContext(), scene));
                byte[] scene_array = FileItemHelper.getSceneList(realGroupItem.GetID(), ((ChillApplication) mActivity.getApplicationContext()).mFileByteArray).array();


                // Entries equal to -1 are skipped, and only the first other entry is checked. An
                // ACTIVE scene there marks the group as on; if every entry is -1, the group stays
                // off.
                for (byte item : scene_array) {
                    Byte b = item;
                    if (b == -1) {
                        continue;
                    }
                    if (scene.ByID(b).GetSceneStatus() == SceneStatus.ACTIVE) {
                        isGroupOFF = false;
                    }
                    break;
                }
                // A group whose ID is in sceneSwitch becomes a scene switch and uses the
                // scene-based on/off flag from above. Any other group becomes a virtual switch,
                // and its on/off state is read from its own current level.
                if (sceneSwitch.contains(realGroupItem.GetID())) {
                    TypeObjectPair rgItemTypePair = new TypeObjectPair(GroupControlType.SCENE_SWITCH, realGroupItem);
                    if (spinnerAdapterSelectedPos == ON_SWITCHES) {
                        if (!isGroupOFF) {
                            sceneGroupItems.add(rgItemTypePair);
                        }
                    } else if (spinnerAdapterSelectedPos == OFF_SWITCHES) {
                        if (isGroupOFF) {
                            sceneGroupItems.add(rgItemTypePair);
                        }
                    } else {
                        sceneGroupItems.add(rgItemTypePair);
                    }
                } else {
                    GroupControlType groupControlType;
                    if (isLedTypeGroup) {
                        groupControlType = GroupControlType.LED;
                    } else {
                        groupControlType = GroupControlType.RELAY;
                    }
                    TypeObjectPair rgItemTypePair = new TypeObjectPair(groupControlType, realGroupItem);
                    if (realGroupItem.GetCurrentLevel().GetStatus() == LevelStatusValues.OFF.GetStatusValue()) {
                        isGroupOFF = true;
                    } else {
                        isGroupOFF = false;
                    }
                    if (spinnerAdapterSelectedPos == ON_SWITCHES) {
                        if (!isGroupOFF) {
                            realGroupItems.add(rgItemTypePair);
                        }
                    } else if (spinnerAdapterSelectedPos == OFF_SWITCHES) {
                        if (isGroupOFF) {
                            realGroupItems.add(rgItemTypePair);
                        }
                    } else {
                        realGroupItems.add(rgItemTypePair);
                    }
                }
                if (isLedTypeGroup && ChillUtil.GetGroupCurrentLevel(realGroupItem).GetStatus() == LevelStatusValues.MIXED.GetStatusValue() || ChillUtil.GetGroupCurrentLevel(realGroupItem).GetStatus() == LevelStatusValues.DIMMING.GetStatusValue() ||
                        ChillUtil.GetGroupCurrentLevel(realGroupItem).GetStatus() == LevelStatusValues.UNKNOWN.GetStatusValue() || ChillUtil.GetGroupCurrentLevel(realGroupItem).GetStatus() == LevelStatusValues.ARC_LEVEL.GetStatusValue() ||
                        ChillUtil.GetGroupCurrentLevel(realGroupItem).GetStatus() == LevelStatusValues.OFF.GetStatusValue()) {
                    SwitchStatus.getInstance(mActivity).setSwitch_level(ChillUtil.GetGroupId(realGroupItem), PagesDataWrapper.readAllSwitchLevel(mActivity, ChillUtil.GetGroupId(realGroupItem)));
                }
            }
        }
        if (spinnerAdapterSelectedPos != ON_SWITCHES || spinnerAdapterSelectedPos != OFF_SWITCHES) {
            sortVirtualSwitchGroupItems();
        }

        // Each virtual switch gets its own row list. Rotary groups whose devices all lie in this
        // group come first, then the remaining devices; the sort below reorders them.
        for (TypeObjectPair pair : realGroupItems) {
            GroupItem realGroupItem = (GroupItem) pair.getObject();
            List<DeviceItem> deviceItemsList = Arrays.asList(realGroupItem.GetDeviceList());
            FitGroupResult results = findAllRotaryGroupItems(deviceItemsList);
            deviceItemsList = results.deviceItemsList;
            List<RotaryGroupItem> rGrpItems = results.rGrpItems;
            List<TypeObjectPair> deviceItemTypePairList = new ArrayList<TypeObjectPair>();
            for (RotaryGroupItem rGrpItem : rGrpItems) {
                if (!ChillUtil.isValidGroup(rGrpItem, false)) {
                    continue;
                } else {
                    // The row type is ROTARYGROUP_LED or ROTARYGROUP_RELAY, depending on how that
                    // rotary group was classified in this run's rotaryGroupItems.
                    DeviceControlType rGrpItemControlType = findRotaryGroupControlType(rotaryGroupItems, rGrpItem);
                    TypeObjectPair deviceItemTypePair = new TypeObjectPair(rGrpItemControlType, rGrpItem);
                    deviceItemTypePairList.add(deviceItemTypePair);
                }
            }
            for (DeviceItem deviceItem : deviceItemsList) {
                if (!ChillUtil.isValidDevice(deviceItem)) {
                    continue;
                }
                DeviceControlType deviceControlType = DeviceControlType.RELAY;
                if (deviceItem.DALI().GetDeviceType().length > 0) {
                    // check if led device check
                    if (deviceItem.DALI().GetDeviceType()[0] == LED) {
                        deviceControlType = DeviceControlType.LED;
                    }
                }
                TypeObjectPair deviceItemTypePair = new TypeObjectPair(deviceControlType, deviceItem);
                deviceItemTypePairList.add(deviceItemTypePair);
            }

            // EDIT_SWITCH carries ID + 1000, and the map entry uses the same key; group 7, for
            // example, gives 1007.
            DashBoardHelper.sortDeviceItems(deviceItemTypePairList);
            TypeObjectPair functionalOptionPair = new TypeObjectPair(
                    DeviceControlType.EDIT_SWITCH, Integer.valueOf(realGroupItem.GetID() + 1000));
            deviceItemTypePairList.add(functionalOptionPair);
            vsDeviceItems.put(realGroupItem.GetID() + 1000, deviceItemTypePairList);
        }

        // Each scene switch takes its devices from the key set of the first scene entry not equal
        // to -1. If all entries are -1, the switch gets only its two option rows.
        for (TypeObjectPair pair : sceneGroupItems) {
            GroupItem realGroupItem = (GroupItem) pair.getObject();
            List<DeviceItem> deviceItemsList = new ArrayList<DeviceItem>();
            byte[] scene_array = FileItemHelper.getSceneList(realGroupItem.GetID(), ((ChillApplication) mActivity.getApplicationContext()).mFileByteArray).array();

            for (int i = 0; i < scene_array.length; i++) {
                Byte b = scene_array[i];
                if (b == -1) {
                    continue;
                }
                deviceItemsList = new ArrayList<DeviceItem>(scene.ByID(b).GetDeviceSceneLevel().keySet());
                break;
            }
            List<TypeObjectPair> deviceItemTypePairList = new ArrayList<TypeObjectPair>();
            for (DeviceItem deviceItem : deviceItemsList) {
                if (!ChillUtil.isValidDevice(deviceItem)) {
                    continue;
                }
                DeviceControlType deviceControlType = DeviceControlType.RELAY;
                if (deviceItem.DALI().GetDeviceType().length > 0) {
                    // check if led device check
                    if (deviceItem.DALI().GetDeviceType()[0] == LED) {
                        deviceControlType = DeviceControlType.LED;
                    }
                }
                // Each device row also carries the device's rotary group, so the list can be
                // sorted by group name on the next steps.
                TypeObjectPair deviceItemTypePair = new TypeObjectPair(deviceControlType,
                        deviceItem, DashBoardHelper.getRotaryGroup(deviceItem, mActivity));
                deviceItemTypePairList.add(deviceItemTypePair);
            }

            deviceItemTypePairList = DashBoardHelper.sortDeviceItemWithGroupName(deviceItemTypePairList);

            TypeObjectPair functionalOptionPair = new TypeObjectPair(
                    DeviceControlType.SCENE_SWITCH, Integer.valueOf(realGroupItem.GetID()));
            // SCENE_SWITCH is inserted at index 0 with the raw group ID, after sorting, so it
            // stays first. EDIT_SWITCH, carrying ID + 1000, is appended last.
            deviceItemTypePairList.add(0, functionalOptionPair);

            functionalOptionPair = new TypeObjectPair(
                    DeviceControlType.EDIT_SWITCH, Integer.valueOf(realGroupItem.GetID() + 1000));
            deviceItemTypePairList.add(functionalOptionPair);
            zsDeviceItems.put(realGroupItem.GetID() + 1000, deviceItemTypePairList);
        }

        // populateGroupItems runs in doInBackground, so the adapter is filled on the UI thread.
        // This run's own lists: the next run fills new ones while this runnable waits.
        final List<TypeObjectPair> rotary = rotaryGroupItems, real = realGroupItems, scenes = sceneGroupItems;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This runnable is queued on the main thread before doInBackground returns, so it
                // runs before onPostExecute sets the empty-view visibility.
                mAdapter.populatePageSwitch(mActivity, rotary, switchDeviceItems);
                mAdapter.setFilterSpinnerListenerSwitch(itemSelectedListenerSwitch);
                mAdapter.populatePageVirtualSwitch(mActivity, real, vsDeviceItems);
                mAdapter.setFilterSpinnerListenerVirtualSwitch(itemSelectedListenerSwitch);
                mAdapter.populatePageSceneSwitch(mActivity, scenes, zsDeviceItems);
                mAdapter.setFilterSpinnerListenerSceneSwitch(itemSelectedListenerSwitch);
            }
        });
    }

    /**
     * Finds rGrpItem by reference identity in the given list and maps LED to ROTARYGROUP_LED and
     * any other type to ROTARYGROUP_RELAY. If rGrpItem is not in the list, the method returns
     * null.
     */
    private DeviceControlType findRotaryGroupControlType(List<TypeObjectPair> rotaryGroupItems,
                                                         RotaryGroupItem rGrpItem) {
        for (TypeObjectPair typeObjectPair : rotaryGroupItems) {
            if (typeObjectPair.getObject() == rGrpItem) {
                GroupControlType rGrpControlType = (GroupControlType) typeObjectPair.getType();
                DeviceControlType type;
                if (rGrpControlType == GroupControlType.LED) {
                    type = DeviceControlType.ROTARYGROUP_LED;
                } else {
                    type = DeviceControlType.ROTARYGROUP_RELAY;
                }
                return type;
            }
        }
        return null;
    }

    /**
     * Returns every rotary group whose devices all appear in deviceItems, and a copy of
     * deviceItems with those devices removed. Devices [A,B,C] with R1 {A,B} and R2 {B,D} give [R1]
     * and [C]. Each check runs against the original list, so R1 {A,B} and R3 {B,C} would both fit,
     * leaving [].
     */
    private FitGroupResult findAllRotaryGroupItems(List<DeviceItem> deviceItems) {
        FitGroupResult ret = new FitGroupResult();
        ret.deviceItemsList = new ArrayList<DeviceItem>(deviceItems);
        for (Iterator<RotaryGroupItem> rotary_group_items = mRotaryGroup.iterator(); rotary_group_items
                .hasNext(); ) {
            RotaryGroupItem rotaryGroupItem = (RotaryGroupItem) rotary_group_items.next();
            // containsAll compares by equals. A rotary group with an empty device list therefore
            // always fits.
            if (deviceItems.containsAll(Arrays.asList(rotaryGroupItem.GetDeviceList()))) {
                ret.rGrpItems.add(rotaryGroupItem);
                List<DeviceItem> toBeRemoved = Arrays.asList(rotaryGroupItem.GetDeviceList());
                ret.deviceItemsList.removeAll(toBeRemoved);
            }
        }
        return ret;
    }

    public boolean isTaskExecuting() {
        // Returns true only when the current task is PENDING or RUNNING. No task or a FINISHED
        // task gives false.
        return populateTask != null && populateTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    /**
     * Sorts rotaryGroupItems in place. ALPHABETICAL_ORDER compares labels case-insensitively, so
     * "Hall" comes before "kitchen". The other modes compare IDs as Integers, so 3 comes before
     * 12.
     */
    private void sortSwitchGroupItems() {
        if (spinnerAdapterSelectedPos == ALPHABETICAL_ORDER) {
            Collections.sort(rotaryGroupItems, new Comparator<TypeObjectPair>() {
                @Override
                public int compare(final TypeObjectPair typeObjectPair1, final TypeObjectPair typeObjectPair2) {
                    RotaryGroupItem rGrpItem1 = (RotaryGroupItem) typeObjectPair1.getObject();
                    RotaryGroupItem rGrpItem2 = (RotaryGroupItem) typeObjectPair2.getObject();

                    String name1 = rGrpItem1.GetLabel();
                    String name2 = rGrpItem2.GetLabel();
                    return name1.compareToIgnoreCase(name2);
                }
            });
        } else {
            Collections.sort(rotaryGroupItems, new Comparator<TypeObjectPair>() {
                @Override
                public int compare(final TypeObjectPair typeObjectPair1, final TypeObjectPair typeObjectPair2) {
                    RotaryGroupItem rGrpItem1 = (RotaryGroupItem) typeObjectPair1.getObject();
                    RotaryGroupItem rGrpItem2 = (RotaryGroupItem) typeObjectPair2.getObject();

                    Integer name1 = rGrpItem1.GetID();
                    Integer name2 = rGrpItem2.GetID();
                    return name1.compareTo(name2);
                }
            });
        }

    }

    /**
     * Applies the same label or ID ordering as sortSwitchGroupItems to both the virtual-switch and
     * the scene-switch lists.
     */
    private void sortVirtualSwitchGroupItems() {
        if (spinnerAdapterSelectedPos == ALPHABETICAL_ORDER) {
            Collections.sort(realGroupItems, new Comparator<TypeObjectPair>() {
                @Override
                public int compare(final TypeObjectPair typeObjectPair1, final TypeObjectPair typeObjectPair2) {
                    GroupItem realGroupItem1 = (GroupItem) typeObjectPair1.getObject();
                    GroupItem realGroupItem2 = (GroupItem) typeObjectPair2.getObject();

                    String name1 = realGroupItem1.GetLabel();
                    String name2 = realGroupItem2.GetLabel();
                    return name1.compareToIgnoreCase(name2);
                }
            });

            Collections.sort(sceneGroupItems, new Comparator<TypeObjectPair>() {
                @Override
                public int compare(final TypeObjectPair typeObjectPair1, final TypeObjectPair typeObjectPair2) {
                    GroupItem sceneGroupItem1 = (GroupItem) typeObjectPair1.getObject();
                    GroupItem sceneGroupItem2 = (GroupItem) typeObjectPair2.getObject();

                    String name1 = sceneGroupItem1.GetLabel();
                    String name2 = sceneGroupItem2.GetLabel();
                    return name1.compareToIgnoreCase(name2);
                }
            });
        } else {
            Collections.sort(realGroupItems, new Comparator<TypeObjectPair>() {
                @Override
                public int compare(final TypeObjectPair typeObjectPair1, final TypeObjectPair typeObjectPair2) {
                    GroupItem realGroupItem1 = (GroupItem) typeObjectPair1.getObject();
                    GroupItem realGroupItem2 = (GroupItem) typeObjectPair2.getObject();

                    Integer name1 = realGroupItem1.GetID();
                    Integer name2 = realGroupItem2.GetID();
                    return name1.compareTo(name2);
                }
            });

            Collections.sort(sceneGroupItems, new Comparator<TypeObjectPair>() {
                @Override
                public int compare(final TypeObjectPair typeObjectPair1, final TypeObjectPair typeObjectPair2) {
                    GroupItem sceneGroupItem1 = (GroupItem) typeObjectPair1.getObject();
                    GroupItem sceneGroupItem2 = (GroupItem) typeObjectPair2.getObject();

                    Integer name1 = sceneGroupItem1.GetID();
                    Integer name2 = sceneGroupItem2.GetID();
                    return name1.compareTo(name2);
                }
            });
        }

    }


    /**
     * Runs one load: it stops polling on the UI thread, builds the lists on a background thread,
     * then updates the empty views and resumes polling.
     */
    public class PopulateTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            stopPolling();
            // This wakes a loader from an earlier task that is still blocked on the monitor before
            // the new load begins.
            synchronized (myMonitorObject) {
                myMonitorObject.notifyAll();
            }

            // On tablets the screen orientation stays locked until onPostExecute unlocks it.
            if (ChillUtil.isTabletDevice(mActivity)) {
                ChillUtil.lockScreenRotation(mActivity);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Polling is stopped again from the worker thread before the blocking gateway queries
            // start.
            stopPolling();
            populateGroupItems();
            return null;
        }

        @Override
        protected void onPostExecute(Void aBoolean) {
            super.onPostExecute(aBoolean);
            progressbar.setVisibility(View.GONE);
            // Each tab shows its empty view when its list has no items; it reads this task's final
            // rotary, real and scene lists.
            if (rotaryGroupItems.size() > 0) {
                mAdapter.setEmptyViewVisibilitySwitch(View.GONE);
            } else {
                mAdapter.setEmptyViewVisibilitySwitch(View.VISIBLE);
            }

            if (realGroupItems.size() > 0) {
                mAdapter.setEmptyViewVisibilityVirtualSwitch(View.GONE);
            } else {
                mAdapter.setEmptyViewVisibilityVirtualSwitch(View.VISIBLE);
            }

            if (sceneGroupItems.size() > 0) {
                mAdapter.setEmptyViewVisibilitySceneSwitch(View.GONE);
            } else {
                mAdapter.setEmptyViewVisibilitySceneSwitch(View.VISIBLE);
            }

            if (ChillUtil.isTabletDevice(mActivity)) {
                ChillUtil.unlockScreenRotation(mActivity);
            }
            // Polling resumes only after a load completes, pairing with the stopPolling calls in
            // onPreExecute and doInBackground.
            startPolling();
        }
    }

    /**
     * One listener serves all three tab spinners, so a choice in any tab changes the mode for
     * every tab.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListenerSwitch =
            new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {


                    // Positions 0 to 2 map to the three modes; any other position leaves the mode
                    // unchanged.
                    switch (position) {
                        case 0:
                            spinnerAdapterSelectedPos = ALPHABETICAL_ORDER;
                            break;
                        case 1:
                            spinnerAdapterSelectedPos = ON_SWITCHES;
                            break;
                        case 2:
                            spinnerAdapterSelectedPos = OFF_SWITCHES;
                            break;
                    }

                    // While a task is pending or running, the new mode is stored but no reload
                    // starts for this selection.
                    if (!isTaskExecuting()) {
                        progressbar.setVisibility(View.VISIBLE);
                        populateTask = new PopulateTask();
                        populateTask.execute();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }


            };
}
