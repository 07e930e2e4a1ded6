/*
 * Drives the screen for creating or editing a lighting scene: a chosen set of devices with up to
 * four preset tabs, each of which can hold a stored scene. onCreate reads edit-mode arguments,
 * onCreateView sizes the panels (tablets get two sliding panels), and onViewCreated wires the
 * toolbar save item, builds the preset tabs through ZoneScenePresetItems and starts PopulateTask
 * to build the group and device lists off the UI thread. The user moves between a scene-name step
 * and a device-selection step, tracked by showDevice. Scene creation, selection and deletion run
 * on worker threads, and their results come back as message codes to mHandler, which closes
 * progress dialogs, restarts polling and refreshes the tabs. A password failure leads to a
 * stored-password retry or a PIN activity, whose result replays the failed operation based on
 * mResponseCode. The working selection is kept separate from the selection held on entry, and the
 * two are compared to decide whether a new scene must be created.
 */
package com.teltavex.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavex.R;
import com.teltavex.activity.ChangePin;
import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.EditZoneSceneTypeGrid;
import com.teltavex.activity.SelectZoneSceneTypeGrid;
import com.teltavex.adapters.DashBoardExpandedAdapter;
import com.teltavex.adapters.ZoneSceneDeviceListAdapter;
import com.teltavex.callbacks.StoreAdminPasswordCallback;
import com.teltavex.core.NetworkHandler;
import com.teltavex.datahelper.DashBoardHelper;
import com.teltavex.interfaces.ControlTypes;
import com.teltavex.interfaces.MacoApiResponse;
import com.teltavex.interfaces.ZoneScenePresenter;
import com.teltavex.parser.ChillIconClass;
import com.teltavex.parser.PagesDataWrapper;
import com.teltavex.pojo.ZoneScenePresetItems;
import com.teltavex.util.ChillUtil;
import com.teltavex.util.SwitchStatus;
import com.teltavex.util.TypeObjectPair;
import com.teltavex.widget.ActiveExpandableGridLayout;
import com.teltavex.widget.ChillTapActionSeekBar;
import com.teltavex.widget.CustomTabLayout;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.QueryGroupSettingsChangeCallback;
import com.zentaro.framework.level.Level;
import com.zentaro.framework.level.enums.LevelStatusValues;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.scene.interfaces.QuerySceneSettingsChangeCallback;
import com.zentaro.framework.transport.IOResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, as the MacoApiResponse callback for the password retry, and as
 * the ZoneScenePresenter that ZoneScenePresetItems is given in initPreset.
 */
public class SceneSelectionLightFragment extends ChillBaseFragment implements MacoApiResponse, View.OnClickListener, ZoneScenePresenter {
    /**
     * These codes, along with GOTOSCENE_SUCCESSFULLY, STORE_SUCCESSFULLY,
     * UPDATED_SCENEITEM_SUCCESSFULLY, the *_FAILED_INCORRECT_PASSWORD values and
     * GATEWAY_CONNECTION_FAILED, are the Message.what values that mHandler switches on. mHandler
     * is handed to ZoneScenePresetItems and its preset tabs.
     */
    public static final int CREATED_SCENEITEM_SUCCESSFULLY = 1;
    public static final int DELETE_GROUP_FAILED = 2;
    public static final int MAXIMUM_GROUP_CREATED = 3;
    public static final int CREATE_SCENEITEM_FAILED = 4;
    public static final int DELETE_GROUP_SUCCESSFULLY = 5;
    public static final int CREATE_FAILED_INCORRECT_PASSWORD = 6;
    public static final int CREATE_GROUP_FAILED = 7;
    public static final int GOTOSCENE_FAILED = 8;
    public static final int ADD_DEVICE_SUCCESSFULLY = 9;
    public static final int UPDATE_SCENEITEM_FAILED = 10;
    public static final int MAXIMUM_SCENE_CREATED = 11;
    /**
     * The *_VS_ENTER_PIN values are request codes for startActivityForResult. They share numbers
     * with message codes (10 with UPDATE_SCENEITEM_FAILED, 9 with ADD_DEVICE_SUCCESSFULLY, 11 with
     * MAXIMUM_SCENE_CREATED), but they are only compared against requestCode in onActivityResult,
     * so the two sets never meet.
     */
    public static final int CREATE_EDIT_VS_ENTER_PIN = 10;
    public static final int STORE_EDIT_VS_ENTER_PIN = 9;
    public static final int ADD_EDIT_VS_ENTER_PIN = 11;
    /**
     * Despite its name, this value is used only as the request code for the
     * SelectZoneSceneTypeGrid icon picker that opens when an add-preset tab is tapped.
     */
    public static final int ADD_PRESET_INCORRECT_PASSWORD = 48;
    public static final int ADD_FAILED_INCORRECT_PASSWORD = 23;
    public static final int GOTOSCENE_SUCCESSFULLY = 13;
    public static final int STORE_FAILED = 19;
    public static final int DELETE_FAILED_INCORRECT_PASSWORD = 16;
    public static final int DELETE_VS_ENTER_PIN = 18;
    public static final int STORE_FAILED_INCORRECT_PASSWORD = 17;
    /**
     * Static, so it is shared by every instance; each onCreate overwrites it with the create or
     * edit title, and getToolbarTitle returns whichever was set last.
     */
    public static String TITLE;
    public static final int STORE_SUCCESSFULLY = 22;
    public static final int ONSAVE = 21;
    public static final int UPDATED_SCENEITEM_SUCCESSFULLY = 24;
    public static final int STORE_ICON_FAILED_INCORRECT_PASSWORD = 25;
    public static final int STORE_ICON_VS_ENTER_PIN = 26;
    public static final int SELECT_EDIT_VS_ENTER_PIN = 39;
    public static final int SELECTION_FAILED_INCORRECT_PASSWORD = 27;
    public static final int UPDATE_ICON_VS_ENTER_PIN = 41;
    public static final int UPDATE_FAILED_INCORRECT_PASSWORD = 40;
    /**
     * Matches the -27 entry in getToastMessage, so the toast for this message reads as a
     * transmission error.
     */
    public static final int GATEWAY_CONNECTION_FAILED = -27;
    /**
     * Compared with the first entry of a device's DALI device-type array to sort groups and
     * devices into LED or RELAY controls.
     */
    private static final int LED = 6;

    public final static String TAG = SceneSelectionLightFragment.class.getSimpleName();

    private int width;

    private ViewPropertyAnimator sceneNameAnimator;
    /**
     * Stays -1 on phones; there presetWidth is derived from the screen width instead of this panel
     * width.
     */
    private int selectLightPanelWidth = -1;
    private ViewPropertyAnimator sceneDeviceAnimator;

    private LinearLayout devicePanel;

    private ViewGroup selectLightPanel;
    private LinearLayout editSceneLayout;
    private View rootView;

    private Button mStartButton;
    /**
     * True while the device-selection step is active. It survives view recreation because the
     * instance is retained, and mHandler resets it to false after a scene is created or updated.
     */
    private boolean showDevice = false;

    private boolean isPortrait;
    private int targetWidth;
    private MenuItem saveMenu;
    private ZoneScenePresetItems.PresetTab selectedPreset;


    /**
     * Tab index waiting for a new preset while the icon picker is open; -1 means nothing is
     * pending. addPreset consumes it, and failure paths reset it.
     */
    private int selectPreset = -1;
    private DashBoardExpandedAdapter dbAdapter;

    /**
     * -1 in create mode. In edit mode it holds the id passed in, which sits 1000 above the gateway
     * group id: onCreate subtracts 1000, and the favourites code adds 1000 back.
     */
    private int mSceneGroupId = -1;

    /**
     * The working selection, which checkbox updates replace through onUpdateCheckedDev.
     */
    private List<DeviceItem> selected_device_items = new ArrayList<DeviceItem>();
    /**
     * The baseline that sameSelDevices compares the working list against. isSuccessfulPresetUpdate
     * resets it to the working list after a successful update.
     */
    private List<DeviceItem> selected_device_items_when_entered = new ArrayList<DeviceItem>();

    private List<TypeObjectPair> groupItems = new ArrayList<TypeObjectPair>();
    /**
     * Maps each listed group's ID to its sorted device pairs, followed by a final EDIT_SWITCH pair
     * holding that group ID.
     */
    private HashMap<Integer, List<TypeObjectPair>> deviceItems = new HashMap<Integer, List<TypeObjectPair>>();
    /**
     * Maps a device ID to the rotary group that lists it. It is filled by populateGroupItems and
     * getGroupName(), and the same map instance is given to ZoneSceneDeviceListAdapter.
     */
    private HashMap<Integer, RotaryGroupItem> getGroupName = new HashMap<>();

    // this field is set to know whether the create scene is started interenal
    // to edit scene
    private boolean mEditLaunch = false;

    //edit group or switch from favourites;
    private boolean fromFavourites = false;

    // this variable is to know whether scene has been added into favourites
    // page or not
    private boolean mRemovefromFavourite = false;

    private TextView mSceneTitle;
    private CustomTabLayout mCustomTabLayout;
    private ListView lvDevices;
    private LinearLayout mPresetUi;
    private ImageView mEditPreset;
    private EditText mtitleName;
    private List<ZoneScenePresetItems.PresetTab> mZoneScenePresetItemsList;

    private ZoneScenePresetItems mZoneScenePresetItems;
    private GroupItem sceneGroup;
    private String sceneSwitchNameWhenEntered;
    private ActiveExpandableGridLayout listView;
    private float presetWidth;
    private ViewGroup blurSceneNamePanel;
    private ViewGroup blurSelectLightPanel;

    private int mResponseCode;
    /**
     * Static lock that querySettingChange waits on and the query callbacks notify. Being static,
     * it is shared by every instance of the fragment.
     */
    private static Object myMonitorObject = new Object();
    private SwitchStatus mSwitchStatus;
    public PopulateTask populateTask;


    /**
     * The presence of arguments decides the mode: with arguments the fragment edits an existing
     * scene group, without them it creates a new one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get switch status singleton instance
        mSwitchStatus = SwitchStatus.getInstance(mActivity);
        Bundle args = getArguments();
        if (args != null) {
            TITLE = mActivity.getResources().getString(R.string.title_edit_scene);
            mEditLaunch = true;
            mSceneGroupId = args.getInt("edit_group_id", -1);
            fromFavourites = args.getBoolean("edit_group_from_favourites", false);
            // The group id is stored with a 1000 offset, so the offset is removed before the
            // gateway group is looked up.
            sceneGroup = ChillUtil.getGroupItemById(getActivity(), mSceneGroupId - 1000);
            sceneSwitchNameWhenEntered = sceneGroup.GetLabel();
            mRemovefromFavourite = PagesDataWrapper.IsSwitchLocatedInnFavourites(mActivity, mSceneGroupId);
            // Both fields are given the same sorted list object, so until one of them is
            // reassigned, the working selection and the baseline are identical. getGroupName()
            // fills the device-to-group map before the sort uses it.
            selected_device_items = selected_device_items_when_entered = DashBoardHelper.sortDeviceItems(Arrays.asList(sceneGroup.GetDeviceList()), getGroupName());
        } else {
            TITLE = mActivity.getResources().getString(R.string.title_create_scene);
        }
        // Keeps the fragment instance across configuration changes, so fields such as showDevice,
        // the selections and mZoneScenePresetItems persist while onCreateView rebuilds the views.
        setRetainInstance(true);
    }

    /**
     * Inflates the layout and looks up the views. On tablets it also sizes the two side-by-side
     * panels and parks them according to the current step.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        rootView = inflater.inflate(R.layout.fragment_scene_select_light, container,
                false);
        mCustomTabLayout = (CustomTabLayout) rootView.findViewById(R.id.presetui);
        mEditPreset = (ImageView) rootView.findViewById(R.id.edit_preset);
        mtitleName = (EditText) rootView.findViewById(R.id.edit_title);
        mPresetUi = (LinearLayout) rootView.findViewById(R.id.llControlPanel);
        mtitleName.addTextChangedListener(mTextWatcher);
        mtitleName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        selectLightPanel = (ViewGroup) rootView.findViewById(R.id.scenename_layout);
        devicePanel = (LinearLayout) rootView.findViewById(R.id.scenedevice_layout);
        editSceneLayout = (LinearLayout) rootView.findViewById(R.id.edit_layout);
        mStartButton = (Button) rootView.findViewById(R.id.selectlightButton);
        listView = (ActiveExpandableGridLayout) rootView.findViewById(R.id.control_dashboard_list);
        lvDevices = (ListView) rootView.findViewById(R.id.lvLEDControl);
        mSceneTitle = (TextView) rootView.findViewById(R.id.scene_title);
        mStartButton.setOnClickListener(this);
        mEditPreset.setOnClickListener(this);

        width = getResources().getDisplayMetrics().widthPixels;

        // The blur overlays and panel animators exist only on tablets; expandOrCollapse and
        // isSuccessfulPresetUpdate use them only in tablet branches.
        if (isTablet) {
            blurSceneNamePanel = (ViewGroup) rootView.findViewById(R.id.blur_scenenamelayout);
            blurSelectLightPanel = (ViewGroup) rootView.findViewById(R.id.blur_selectlightlayout);
            sceneNameAnimator = selectLightPanel.animate().setDuration(800);
            sceneDeviceAnimator = devicePanel.animate().setDuration(800);

            //Set width according to orientation and device
            targetWidth = width * (isPortrait ? 10 : 8) / 10;
            selectLightPanelWidth = width * (isPortrait ? 5 : 3) / (isPortrait ? 10 : 9);

            //Adjust height of blurview to fit in SelectedLight panel
            final LinearLayout mSceneLightChildLayout = (LinearLayout) rootView.findViewById(R.id.scenename_selectlight_layout);
            final LinearLayout mSceneEditChildLayout = (LinearLayout) rootView.findViewById(R.id.scenename_edit_layout);
            // Each layout pass resizes the blur overlay to its panel's content height minus two
            // medium margins, so the overlay tracks content that grows as lists fill in.
            mSceneEditChildLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    RelativeLayout.LayoutParams blurParam = (RelativeLayout.LayoutParams) blurSceneNamePanel
                                            .getLayoutParams();
                                    blurParam.height = mSceneEditChildLayout
                                            .getHeight()
                                            - (int) mActivity.getResources().getDimension(
                                            R.dimen.margin_medium) * 2;
                                    blurSceneNamePanel.setLayoutParams(blurParam);
                                }
                            });

            mSceneLightChildLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    RelativeLayout.LayoutParams blurParam = (RelativeLayout.LayoutParams) blurSelectLightPanel
                                            .getLayoutParams();
                                    blurParam.height = mSceneLightChildLayout
                                            .getHeight()
                                            - (int) mActivity.getResources().getDimension(
                                            R.dimen.margin_medium) * 2;
                                    blurSelectLightPanel.setLayoutParams(blurParam);
                                }

                            });

            LinearLayout mSceneButtonLayout = (LinearLayout) rootView.findViewById(R.id.button_layout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSceneLightChildLayout.getLayoutParams();
            RelativeLayout.LayoutParams buttonParam = (RelativeLayout.LayoutParams) mSceneButtonLayout.getLayoutParams();
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mSceneEditChildLayout.getLayoutParams();
            // The button row and both content blocks are made the panel width minus a large margin
            // on each side.
            buttonParam.width = selectLightPanelWidth
                    - (int) getResources().getDimension(R.dimen.margin_large) * 2;
            params.width = selectLightPanelWidth
                    - (int) getResources().getDimension(R.dimen.margin_large) * 2;
            param.width = selectLightPanelWidth
                    - (int) getResources().getDimension(R.dimen.margin_large) * 2;
            mSceneButtonLayout.setLayoutParams(buttonParam);
            mSceneEditChildLayout.setLayoutParams(param);
            mSceneLightChildLayout.setLayoutParams(params);

            // The blur overlays show only while the device step is active, so after a rotation
            // they come back in the state that was retained.
            blurSceneNamePanel.setVisibility(showDevice ? View.VISIBLE : View.GONE);
            blurSelectLightPanel.setVisibility(showDevice ? View.VISIBLE : View.GONE);
            // On the name step, the device panel is pushed to half the screen width and the name
            // panel is centred inside targetWidth. In the landscape example, (1536 - 640) / 2 =
            // 448. expandOrCollapse animates translationX to 0 to reveal the device step and back
            // to these offsets to hide it.
            if (!showDevice) {
                devicePanel.setX(width / 2);
                selectLightPanel.setX((targetWidth - selectLightPanelWidth) / 2);
            }
        }
        return rootView;
    }

    /**
     * Sets labels from the current step and preset state, installs the toolbar save handler, then
     * builds the presets before starting the population task.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The scene name can be edited only on the name step.
        mtitleName.setFocusable(!showDevice);
        mPresetUi.setVisibility((isEmptyPreset()) ? View.GONE : View.VISIBLE);
        mSceneTitle.setText((isEmptyPreset()) ? R.string.str_zonescene_selectlight : R.string.str_zonescene_selectpreset);
        mStartButton
                .setText(!showDevice ? getResources().getString(isEmptyPreset() ? R.string.str_btn_selectlight : R.string.str_change_selection)
                        : getResources().getString(R.string.str_page_edit_done));
        // Tabs get 80% of the panel width. On a phone with 1080 px and a 32 px large margin, that
        // is (1080 - 64) * 0.8 = 812.8.
        presetWidth = (float) ((isTablet ? selectLightPanelWidth
                : width - ((int) getResources().getDimension(R.dimen.margin_large)) * 2) * 0.8);
        // The entered name is applied once and then cleared, so a view rebuilt after rotation
        // keeps whatever the user has typed.
        if (sceneSwitchNameWhenEntered != null) {
            mtitleName.setText(sceneSwitchNameWhenEntered);
        }
        sceneSwitchNameWhenEntered = null;

        if (mToolbar != null) {
            mToolbar.inflateMenu(R.menu.save);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem item) {
                    // On the device step, a tablet slides the panels back. A phone disables the
                    // item and either creates a scene, or skips network work when nothing changed.
                    if (showDevice) {
                        if (isTablet) {
                            expandOrCollapse();
                        } else {
                            item.setEnabled(false);
                            // An empty scene means the selected preset has no scene item yet. That
                            // case refreshes settings and checks the count of groups plus scenes
                            // against 15 before creating one.
                            boolean emptyScene = (mZoneScenePresetItems.getPresetUI(mZoneScenePresetItems.getSelectedPresetPosition())
                                    .getmSceneItem() == null);
                            // If a scene exists and the device IDs match the baseline, nothing is
                            // sent. The else branch just posts a success message with the preset
                            // position as arg1 and 1 as arg2.
                            if (emptyScene || !(sameSelDevices(selected_device_items_when_entered, selected_device_items))) {
                                if (emptyScene) {
                                    mActivity.showWaitDialog(mActivity.getResources().getString(R.string.str_scene_create_message));
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs on the worker thread because querySettingChange
                                            // blocks for up to 5 seconds per query.
                                            querySettingChange();
                                            if (mGroup.Length() + mZoneScenePresetItems.getSceneList() >= 15) {
                                                mActivity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mActivity.dismissWaitDialog();
                                                    }
                                                });
                                                mActivity.showDilaog(53);
                                            } else {
                                                mZoneScenePresetItems.createScene(selected_device_items);
                                            }
                                        }
                                    }).start();
                                } else {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mZoneScenePresetItems.createScene(selected_device_items);
                                        }
                                    }).start();
                                }
                            } else {
                                mHandler.sendMessage(Message.obtain(mHandler, CREATED_SCENEITEM_SUCCESSFULLY,
                                        mZoneScenePresetItems.getSelectedPresetPosition(), 1));
                            }
                        }
                    } else {
                        // On the name step, the item saves the name and any pending preset change.
                        onSaveAction(true);
                    }
                    return false;
                }
            });

            // The save item starts disabled; checkIfChangedGroupConfig enables it once there is
            // something valid to save.
            saveMenu = mToolbar.getMenu().getItem(0);
            saveMenu.setTitle(showDevice && !isTablet ? R.string.str_page_edit_done : R.string.str_btn_save);
            saveMenu.setEnabled(false);
        }
        // initPreset must run before the task, because postExecute and mDeviceListRunnable use
        // mZoneScenePresetItems and the device adapter it installs.
        initPreset();
        populateTask = new PopulateTask();
        populateTask.execute();

    }

    /**
     * Stops polling, then asks the gateway to refresh first the group settings and then the scene
     * settings. Each step blocks the caller on myMonitorObject until a callback arrives or 5 s
     * pass, so the whole call can take up to 10 s. Every caller in this class runs it on a worker
     * thread before comparing mGroup.Length() and getSceneList() against the scene limit.
     */
    public void querySettingChange() {
        stopPolling();
        // A false return means no callback will arrive, so the lock is notified right away instead
        // of waiting for one.
        if (!mGroup.QuerySettingsChange(new QueryGroupSettingsChangeCallback() {

            @Override
            public void MethodToCallback(IOResponse ioresponse, GroupItem[] groupitems, DatabaseStatus databasestatus) {
                synchronized (myMonitorObject) {
                    myMonitorObject.notify();
                }
            }
        }))
            synchronized (myMonitorObject) {
                myMonitorObject.notify();
            }
        synchronized (myMonitorObject) {
            try {
                // The 5 s bound means a callback that never comes cannot hold the worker thread
                // forever; the exception is ignored and the next step runs.
                myMonitorObject.wait(5000L);
            } catch (Exception e) {

            }
        }
        if (!mZoneScenePresetItems.getScene().QuerySettingsChange(new QuerySceneSettingsChangeCallback() {

            @Override
            public void MethodToCallback(IOResponse ioresponse, SceneItem[] sceneitems, DatabaseStatus databasestatus) {
                synchronized (myMonitorObject) {
                    myMonitorObject.notify();
                }

            }
        }))
            synchronized (myMonitorObject) {
                myMonitorObject.notify();
            }
        synchronized (myMonitorObject) {
            try {
                myMonitorObject.wait(5000L);
            } catch (Exception e) {

            }
        }
        // Polling resumes only after both queries have finished or timed out.
        startPolling();
    }

    @Override
    public void openMenuDrawer() {
        onBackPressed();
    }

    @Override
    protected Drawable getToolBarNavigationIcon() {
        return getResources().getDrawable(R.drawable.arrow_left);
    }


    @Override
    protected String getToolbarTitle() {
        return TITLE;
    }

    /**
     * Runs in PopulateTask.doInBackground. The first pass keeps every rotary group with at least
     * one valid device and labels it LED or RELAY. The second pass, over the groups sorted by ID,
     * builds each group's device pairs and fills getGroupName. The result is handed to
     * listView.populatePage.
     */
    private void populateGroupItems() {
        groupItems.clear();
        deviceItems.clear();
        Iterator<RotaryGroupItem> rotary_group_items = mRotaryGroup.iterator();

        while (rotary_group_items.hasNext()) {
            RotaryGroupItem rotaryGroupItem = rotary_group_items.next();
            List<DeviceItem> deviceItemsList = Arrays.asList(rotaryGroupItem.GetDeviceList());
            // A group stays LED until a valid device with a non-empty type array shows a first
            // type other than LED. The loop stops at that device, so count can be lower than the
            // true number of valid devices, but it is enough to tell whether any exist.
            boolean isLed = true;
            byte count = 0;
            for (DeviceItem deviceItem : deviceItemsList) {
                if (!ChillUtil.isValidDevice(deviceItem)) {
                    continue;
                }
                count++;//no of actual devices

                if (deviceItem.DALI().GetDeviceType().length > 0
                        && deviceItem.DALI().GetDeviceType()[0] != LED) {
                    isLed = false;
                    break;
                }

            }

            // Groups with no valid devices are left out entirely, so they also get no deviceItems
            // entry.
            if (count == 0) {
                continue;
            }

            ControlTypes.GroupControlType type = isLed ? ControlTypes.GroupControlType.LED : ControlTypes.GroupControlType.RELAY;
            TypeObjectPair rgItemTypePair = new TypeObjectPair<>(type,
                    rotaryGroupItem);
            groupItems.add(rgItemTypePair);
        }

        sortGroupItems();
        for (TypeObjectPair groupItem : groupItems) {
            RotaryGroupItem rotaryGroupItem = (RotaryGroupItem) groupItem.getObject();
            List<TypeObjectPair> deviceItemTypePairList = new ArrayList<TypeObjectPair>();
            List<DeviceItem> deviceItemsList = Arrays.asList(rotaryGroupItem.GetDeviceList());
            // For a group that passes isValidGroup, each valid device becomes an LED or RELAY pair
            // and is mapped to the group. For any other group, only the device returned by
            // ChillUtil.getValidDevice is mapped, and the group's device list stays empty apart
            // from the EDIT_SWITCH entry.
            if (ChillUtil.isValidGroup(rotaryGroupItem, true)) {
                for (DeviceItem deviceItem : deviceItemsList) {
                    if (!ChillUtil.isValidDevice(deviceItem)) {
                        continue;
                    }
                    ControlTypes.DeviceControlType deviceControlType = ControlTypes.DeviceControlType.RELAY;
                    if (deviceItem.DALI().GetDeviceType().length > 0
                            && deviceItem.DALI().GetDeviceType()[0] == LED) {
                        deviceControlType = ControlTypes.DeviceControlType.LED;
                    }
                    TypeObjectPair deviceItemTypePair = new TypeObjectPair<>(
                            deviceControlType, deviceItem);
                    getGroupName.put(deviceItem.GetID(), rotaryGroupItem);
                    deviceItemTypePairList.add(deviceItemTypePair);
                }
            } else {
                if (deviceItemsList != null) {
                    getGroupName.put(ChillUtil.getValidDevice(rotaryGroupItem).GetID(), rotaryGroupItem);
                }
            }
            DashBoardHelper.sortDeviceItems(deviceItemTypePairList);
            // The EDIT_SWITCH entry is added after sorting, so it is the last item in every
            // group's list.
            TypeObjectPair functionalOptionPair = new TypeObjectPair<>(
                    ControlTypes.DeviceControlType.EDIT_SWITCH, rotaryGroupItem.GetID());
            deviceItemTypePairList.add(functionalOptionPair);
            deviceItems.put(rotaryGroupItem.GetID(), deviceItemTypePairList);
        }
        listView.populatePage(getActivity(), groupItems, deviceItems, null);
    }

    /**
     * Maps the ID of every device in every rotary group to that group, including devices that
     * isValidDevice would reject. A device listed in two groups ends up mapped to the group
     * visited last. It returns the field itself, so callers share and can see later updates to the
     * map.
     */
    public HashMap<Integer, RotaryGroupItem> getGroupName() {
        Iterator<RotaryGroupItem> rotary_group_items = mRotaryGroup.iterator();
        while (rotary_group_items.hasNext()) {
            RotaryGroupItem rotaryGrp = rotary_group_items.next();
            DeviceItem[] deviceItemsList = rotaryGrp.GetDeviceList();
            for (int i = deviceItemsList.length - 1; i >= 0; i--) {
                getGroupName.put(deviceItemsList[i].GetID(), rotaryGrp);
            }
        }
        return getGroupName;
    }

    /**
     * Orders groups by ascending ID, so the dashboard list and the per-group device map follow
     * gateway ID order.
     */
    private void sortGroupItems() {
        Collections.sort(groupItems, new Comparator<TypeObjectPair>() {

            @Override
            public int compare(TypeObjectPair typeObjectPair,
                               TypeObjectPair typeObjectPair2) {
                RotaryGroupItem rotaryGroupItem1 = (RotaryGroupItem) typeObjectPair.getObject();
                RotaryGroupItem rotaryGroupItem2 = (RotaryGroupItem) typeObjectPair2.getObject();
                int groupId1 = rotaryGroupItem1.GetID();
                int groupId2 = rotaryGroupItem2.GetID();
                return Integer.valueOf(groupId1).compareTo(Integer.valueOf(groupId2));
            }
        });
    }


    /**
     * Runs on the UI thread after population. Groups are expanded before the first internal
     * adapter is read, and that adapter is put into selection mode with its dot layout hidden.
     */
    private void postExecute() {
        startPolling();
        listView.ExpandAll();
        dbAdapter = (DashBoardExpandedAdapter) listView.GetInternalAdaptersList().get(0);
        dbAdapter.SelMode = true;
        dbAdapter.showDotLayout = false;
        List<ExpandableListView> listViews = listView.GetListViews();
        ExpandableListView listView0 = listViews.get(0);
        listView.setVisibility(View.VISIBLE);
        // Reached only after onViewCreated has set up saveMenu; it enables or disables the save
        // item for the current state.
        checkIfChangedGroupConfig();
        ChillBaseActivity.setListViewHeightBasedOnChildren(listView0, true, 80);
        // The edit controls, meaning delete and the dashboard toggle, appear only in edit mode.
        editSceneLayout.setVisibility(mSceneGroupId != -1 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.deleteButton).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.favouriteButton))
                .setText(getResources().getString(mRemovefromFavourite ? R.string.remove_from_dashboard : R.string.add_to_dashboard));
        rootView.findViewById(R.id.remove_from_favourite).setOnClickListener(this);

    }

    /**
     * Builds the preset model only once per retained instance. Edit mode loads the existing scene
     * group's presets into mZoneScenePresetItemsList, and create mode initialises empty ones. On
     * later view rebuilds, only the device adapter and tabs are reattached.
     */
    @Override
    public void initPreset() {
        if (mZoneScenePresetItems == null) {
            mZoneScenePresetItemsList = new ArrayList<ZoneScenePresetItems.PresetTab>();
            if (mSceneGroupId != -1) {
                mZoneScenePresetItems = new ZoneScenePresetItems(this, mGateway, mGroup, sceneGroup, mHandler);
                mZoneScenePresetItems.edit(mZoneScenePresetItemsList);

            } else {
                mZoneScenePresetItems = new ZoneScenePresetItems(this, mGateway, mGroup, mHandler);
                mZoneScenePresetItems.init(mZoneScenePresetItemsList);
            }


        }
        // The device adapter belongs to the preset model, so after a rotation the same adapter,
        // with its state, is bound to the new ListView.
        ZoneSceneDeviceListAdapter mZoneSceneDeviceListAdapter = mZoneScenePresetItems.getDeviceListAdapter();
        if (mZoneSceneDeviceListAdapter == null) {
            mZoneSceneDeviceListAdapter = new ZoneSceneDeviceListAdapter(this, getGroupName, mHandler, mSwitchStatus);
            lvDevices.setAdapter(mZoneSceneDeviceListAdapter);
            mZoneScenePresetItems.setDeviceListAdapter(mZoneSceneDeviceListAdapter);
        } else {
            lvDevices.setAdapter(mZoneSceneDeviceListAdapter);
        }
        ChillBaseActivity.setListViewHeightBasedOnChildren(lvDevices, true, 0);
        // Hands the preset model the current working selection.
        mZoneScenePresetItems.setSelectedDeviceItems(selected_device_items);
        mCustomTabLayout.setSelectedPos(mZoneScenePresetItems.getSelectedPresetPosition());
        populatePresetView();
    }

    /**
     * Rebuilds all four tabs from scratch. Non-empty tabs get the selected or unselected image
     * according to the model's selected preset, and get this fragment as click listener. Empty
     * tabs get no listener, so tapping them does nothing here.
     */
    @Override
    public void populatePresetView() {
        mCustomTabLayout.removeAllViews();
        for (int i = 0; i < 4; i++) {
            ZoneScenePresetItems.PresetTab presetTab = mZoneScenePresetItems.getPresetUI(i);
            boolean isEmpty = presetTab.isEmpty();
            View view = mCustomTabLayout.createDefaultTabView(mActivity,
                    4, isEmpty, presetWidth);
            if (!isEmpty) {
                ImageView tabImageVIew = (ImageView) view
                        .findViewById(R.id.preset_image);
                tabImageVIew.setImageDrawable(getResources().getDrawable(
                        mZoneScenePresetItems.getSelectedPresetPosition() == i ? mZoneScenePresetItems.getPresetUI(i).getSelImgResID()
                                : mZoneScenePresetItems.getPresetUI(i).getImgResID()));
                view.setOnClickListener(this);
            }
            // The violet underline follows the tab layout's selected position, which can briefly
            // differ from the model's selected preset while an add-preset choice is pending.
            view.findViewById(R.id.preset_bottomlayout).setBackgroundColor(
                    getResources().getColor(
                            mCustomTabLayout.getSelectedPos() == i ? R.color.color_chill_violet
                                    : R.color.color_default_white));
            // Only the last of the four tabs has its right divider brought forward and coloured.
            if (i == 3) {
                View rightView = view.findViewById(R.id.preset_rightLayout);
                rightView.bringToFront();
                rightView.setBackgroundColor(getResources().getColor(
                        R.color.line_divider_on_grey));
            }
            mCustomTabLayout.addView(view);
        }
    }

    /**
     * dialogVisible is true for an add-preset tab. An existing preset is selected on a worker
     * thread, with previous and new preset passed to selectScene. An add-preset tap records the
     * target position and opens the icon picker; the rest happens in onActivityResult.
     */
    @Override
    public void onPresetTabClick(boolean dialogVisible, int tabPosition) {
        // change selection of current tab
        if (!dialogVisible) {
            selectPreset = -1;
            final ZoneScenePresetItems.PresetTab previousPreset = mZoneScenePresetItems
                    .getPresetUI(mZoneScenePresetItems.getSelectedPresetPosition());
            selectedPreset = mZoneScenePresetItemsList.get(tabPosition);
            // scene is not empty. select it
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mZoneScenePresetItems.selectScene(previousPreset,
                            selectedPreset, true);
                }
            }).start();
        } else {
            selectPreset = tabPosition;
            // Rotation stays locked until onActivityResult unlocks it, so the pending selectPreset
            // survives the round trip.
            ChillUtil.lockScreenRotation(mActivity);
            Intent i = new Intent(mActivity, SelectZoneSceneTypeGrid.class);
            i.putExtra("SELECTED_ID", 0);
            startActivityForResult(i, ADD_PRESET_INCORRECT_PASSWORD);
        }
    }

    /**
     * Replays the selection held in selectedPreset, used after a PIN is entered or a password
     * retry succeeds. For an add-preset tab, the tab layout is highlighted first and selectScene
     * gets false as its last argument instead of true.
     */
    private void selectPreset() {
        final ZoneScenePresetItems.PresetTab previousPreset = mZoneScenePresetItems
                .getPresetUI(mZoneScenePresetItems.getSelectedPresetPosition());
        final boolean addNewTab = selectedPreset.isAddPresetTab();
        if (addNewTab) {
            mCustomTabLayout.setSelectedPos(selectedPreset.getSelectPosition());
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                mZoneScenePresetItems.selectScene(previousPreset,
                        selectedPreset, !addNewTab);
            }
        }).start();

    }

    public void notifyDataSetChanged() {
        mZoneScenePresetItems.getDeviceListAdapter().notifyDataSetChanged();

    }

    /**
     * Moves the highlight to presetPosition and swaps tab images between selected and unselected
     * icons. Whether any tab's image changes depends on whether the tab at presetPosition is
     * empty.
     */
    @Override
    public void highlightSelectPreset(int presetPosition) {
        mCustomTabLayout.setSelectedPos(presetPosition);
        for (int i = 0; i < mCustomTabLayout.getTabCount(); i++) {
            View view = mCustomTabLayout.getTabAt(i);
            if (i == presetPosition) {
                ImageView tabImage = (ImageView) view
                        .findViewById(R.id.preset_image);
                if (!mZoneScenePresetItemsList.get(presetPosition).isEmpty()) {
                    tabImage.setImageResource(mZoneScenePresetItemsList.get(i)
                            .getSelImgResID());
                }
                View layout = (View) view
                        .findViewById(R.id.preset_bottomlayout);
                layout.setBackgroundColor(getResources().getColor(
                        R.color.color_chill_violet));
            } else {
                ImageView tabImage = (ImageView) view
                        .findViewById(R.id.preset_image);
                if (!mZoneScenePresetItemsList.get(presetPosition).isEmpty()) {
                    tabImage.setImageResource(mZoneScenePresetItemsList.get(i)
                            .getImgResID());
                }
                View layout = (View) view
                        .findViewById(R.id.preset_bottomlayout);
                layout.setBackgroundColor(getResources().getColor(
                        R.color.color_default_white));
            }
        }
    }


    /**
     * The default branch handles preset tabs by finding the tapped view by identity among the
     * tabs. A tap on the tab that is already selected is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectlightButton:
                if (isTablet) {
                    expandOrCollapse();
                } else {
                    showSceneName(true);
                }
                break;
            case R.id.remove_from_favourite:
                addOrRemoveFromFavouritesPage();
                break;
            case R.id.edit_preset:
                // Polling is stopped while the editor is open; the request-5 branch of
                // onActivityResult restarts it.
                stopPolling();
                Intent intent = new Intent(mActivity, EditZoneSceneTypeGrid.class);
                intent.putExtra("SELECTED_PRESET",
                        mZoneScenePresetItems.getSelectedPresetPosition());
                intent.putExtra("PRESET_WIDTH", presetWidth);
                intent.putExtra("GROUP_ID",
                        mZoneScenePresetItems.getSceneGroupID());
                intent.putExtra("DELETE_PRESET",
                        mZoneScenePresetItems.getSceneByteArray());
                // Each of the four icon extras is the preset's icon ID, or -2 where the matching
                // scene byte is -1.
                for (int i = 3; i >= 0; i--) {
                    intent.putExtra("PRESET" + i + "_ICON",
                            mZoneScenePresetItems.getSceneByteArray()[i] == -1 ? -2
                                    : mZoneScenePresetItems.getPresetUI(i).getIconID());
                }
                startActivityForResult(intent, 5);
                break;
            case R.id.deleteButton:
                // The confirmation is answered in onPositiveClick, where id 54 removes the scene
                // from favourites and deletes it.
                mActivity.showDilaog(54);
                break;
            default:
                int matchPosition = -1;
                for (int i = 0; i < mCustomTabLayout.getTabCount(); i++) {
                    if (v == mCustomTabLayout.getTabAt(i)) {
                        matchPosition = i;
                    }
                }
                if (matchPosition != -1
                        && matchPosition != mZoneScenePresetItems
                        .getSelectedPresetPosition()) {
                    onPresetTabClick(
                            mZoneScenePresetItemsList.get(matchPosition)
                                    .isAddPresetTab(), matchPosition);
                }
                break;
        }
    }

    /**
     * Tablet counterpart of showSceneName. The button is disabled first and re-enabled on each
     * path that finishes. Opening the device step for a preset with no scene refreshes settings on
     * a worker thread and checks the limit of 15. Until mDeviceListRunnable has set
     * dbAdapter.CurFragment, the call retries itself every 200 ms.
     */
    public void expandOrCollapse() {
        mStartButton.setEnabled(false);
        if (!showDevice) {
            if (mZoneScenePresetItems.
                    getPresetUI(mZoneScenePresetItems.getSelectedPresetPosition())
                    .getmSceneItem() == null) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.showWaitDialog(mActivity.getResources().getString(
                                        R.string.pls_wait));
                            }
                        });
                        if (dbAdapter == null || dbAdapter.CurFragment == null) {
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    expandOrCollapse();
                                }
                            }, 200);
                        } else {
                            querySettingChange();
                            if (mGroup.Length() + mZoneScenePresetItems.getSceneList() >= 15) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mActivity.dismissWaitDialog();
                                    }
                                });
                                mActivity.showDilaog(53);
                            } else {
                                // The flag flips on the worker thread, and the view changes are
                                // then posted to the UI thread together.
                                showDevice = !showDevice;
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveMenu.setTitle(R.string.str_btn_save);
                                        mStartButton.setText(getResources()
                                                .getString(R.string.str_page_edit_done));
                                        mStartButton.setEnabled(true);
                                        mtitleName.setFocusable(false);
                                        checkIfChangedGroupConfig();
                                        mActivity.dismissWaitDialog();
                                        blurSceneNamePanel.setVisibility(View.VISIBLE);
                                        blurSelectLightPanel.setVisibility(View.VISIBLE);
                                        sceneDeviceAnimator.translationX(0);
                                        sceneNameAnimator.translationX(0);
                                    }
                                });
                            }
                        }
                    }
                }).start();
            } else {
                // A preset that already holds a scene opens the device step without the settings
                // refresh or the limit check.
                if (dbAdapter == null || dbAdapter.CurFragment == null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.showWaitDialog(mActivity.getResources().getString(
                                    R.string.pls_wait));
                        }
                    });
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            expandOrCollapse();
                        }
                    }, 200);

                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.dismissWaitDialog();
                        }
                    });
                    showDevice = !showDevice;
                    saveMenu.setTitle(R.string.str_btn_save);
                    mStartButton.setText(getResources().getString(
                            R.string.str_page_edit_done));
                    mStartButton.setEnabled(true);
                    mtitleName.setFocusable(false);
                    checkIfChangedGroupConfig();
                    blurSceneNamePanel.setVisibility(View.VISIBLE);
                    blurSelectLightPanel.setVisibility(View.VISIBLE);
                    sceneDeviceAnimator.translationX(0);
                    sceneNameAnimator.translationX(0);
                }
            }
        } else {
            // Leaving the device step with presets present but no devices selected keeps the step
            // open and shows dialog 51.
            if (!(isEmptyPreset()) && selected_device_items.isEmpty()) {
                showDevice = true;
                mStartButton.setEnabled(true);
                mActivity.showDilaog(51);
                return;
            }
            showDevice = !showDevice;
            // Nothing is created when there are no presets and no selection, or when the selection
            // matches the baseline by device ID. In that case a success message is posted after
            // 800 ms, the same duration as the panel animation.
            boolean unChangedDevice = (isEmptyPreset() && selected_device_items.isEmpty()) ||
                    (sameSelDevices(selected_device_items_when_entered, selected_device_items));
            if (!unChangedDevice) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mZoneScenePresetItems.createScene(selected_device_items);
                    }
                }).start();
            } else {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mHandler.sendMessage(Message.obtain(mHandler,
                                CREATED_SCENEITEM_SUCCESSFULLY, mZoneScenePresetItems.getSelectedPresetPosition(), 1));
                    }
                }, 800);
            }
            sceneDeviceAnimator.translationX(width / 2);
            sceneNameAnimator.translationX((targetWidth - selectLightPanelWidth) / 2);
        }
        // WHEN FOCUS TEXT USE SHOWINPUT THOT KEY BOARD AUTOMATICALLY DISPLAYED
        // SO NEED TO CALL HIDEINPUT FOR KEYBOARD REMOVAL
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden after either direction, because focus may have left it showing.
        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Phone counterpart of expandOrCollapse. With isSave true it waits for the device adapter,
     * refreshes settings on a worker thread, and either creates the scene from the device step or
     * switches to the device step. With isSave false it moves straight between the steps without
     * any network call.
     */
    private void showSceneName(final boolean isSave) {
        saveMenu.setTitle(showDevice || isTablet ? R.string.str_btn_save : R.string.str_page_edit_done);
        // The panel being revealed is scrolled to the top: the name scroll view when leaving the
        // device step, and the device scroll view otherwise.
        rootView.findViewById(showDevice ? R.id.scenename_scrollview : R.id.scenedevice_scrollview).scrollTo(0, 0);
        if (isSave) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.showWaitDialog(mActivity.getResources().getString(
                            R.string.pls_wait));
                }
            });
            if (dbAdapter == null || dbAdapter.CurFragment == null) {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showSceneName(isSave);
                    }
                }, 200);

            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        querySettingChange();
                        // The limit of 15 applies only when the selected preset has no scene yet,
                        // because only then does saving need a new scene.
                        if (mZoneScenePresetItems.getPresetUI(mZoneScenePresetItems.getSelectedPresetPosition()).
                                getmSceneItem() == null && mGroup.Length() + mZoneScenePresetItems.getSceneList() >= 15) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.dismissWaitDialog();
                                }
                            });
                            mActivity.showDilaog(53);
                        } else {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.dismissWaitDialog();
                                }
                            });
                            if (showDevice) {
                                mZoneScenePresetItems.createScene(selected_device_items);
                            } else {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showDevice = !showDevice;
                                        checkIfChangedGroupConfig();
                                        selectLightPanel.setVisibility(View.GONE);
                                        mStartButton.setText(getResources()
                                                .getString(isEmptyPreset() ? R.string.str_btn_selectlight
                                                        : R.string.str_change_selection));
                                    }
                                });
                            }
                        }
                    }
                }).start();
            }
        } else {
            startPolling();
            showDevice = !showDevice;
            // Going back to the name step without saving restores the device ticks to the baseline
            // through onUpdateCheckedDev.
            if (!showDevice && !isSave) {
                onUpdateCheckedDev(selected_device_items_when_entered);
            }
            selectLightPanel.setVisibility(showDevice ? View.GONE : View.VISIBLE);
            mStartButton.setText(!showDevice ? getResources().getString(isEmptyPreset() ? R.string.str_btn_selectlight
                    : R.string.str_change_selection) : getResources().getString(R.string.str_page_edit_done));
        }
    }

    /**
     * Unlocks rotation for every result, then branches on the request code. The PIN request codes
     * replay the operation that failed, code 5 comes from the preset editor, code 48 from the icon
     * picker, and any other code, including SELECT_EDIT_VS_ENTER_PIN and STORE_ICON_VS_ENTER_PIN,
     * replays selectPreset on success.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChillUtil.unlockScreenRotation(mActivity);
        if (requestCode == CREATE_EDIT_VS_ENTER_PIN) {
            if (resultCode == Activity.RESULT_OK) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Before retrying creation, the working selection is taken back from the
                        // preset model.
                        selected_device_items = mZoneScenePresetItems.getSelectedDeviceItems();
                        mZoneScenePresetItems.createScene();
                    }
                }).start();
            }
        } else if (requestCode == DELETE_VS_ENTER_PIN) {
            if (resultCode == Activity.RESULT_OK) {
                mZoneScenePresetItems.deleteScene();
            }
        } else if (requestCode == STORE_EDIT_VS_ENTER_PIN || requestCode == ADD_EDIT_VS_ENTER_PIN) {
            if (resultCode == Activity.RESULT_OK) {
                onSaveAction(true);
            }
        } else if (requestCode == UPDATE_ICON_VS_ENTER_PIN) {
            if (resultCode == Activity.RESULT_OK) {
                selected_device_items = mZoneScenePresetItems.getSelectedDeviceItems();
                mZoneScenePresetItems.createScene();
            }
        } else if (requestCode == 5) {
            // Result code 2 from the editor removes the scene from the favourites page and leaves
            // the screen.
            if (resultCode == 2) {
                // delete from favourites
                removeFromFavouritesPage();
                goToFavourite();
            } else {
                mCustomTabLayout.setSelectedPos(mZoneScenePresetItems.getSelectedPresetPosition());
                ArrayList<Integer> deletePresetList = data.getIntegerArrayListExtra("DELETE_PRESET_ARRAY");
                if (deletePresetList != null) {
                    // When preset 3 is selected, it is re-entered only if the editor deleted
                    // preset 3; in every other case, gotoScene is true. After the presets are
                    // rebuilt into a new list, preset 3 becomes the selected one and its scene is
                    // recalled on a worker thread.
                    boolean gotoScene = (mZoneScenePresetItems.getSelectedPresetPosition() == 3) ? deletePresetList
                            .contains(3) : true;
                    mZoneScenePresetItems.edit(mZoneScenePresetItemsList = new ArrayList<ZoneScenePresetItems.PresetTab>());
                    if (gotoScene) {
                        mZoneScenePresetItems.setSelectedPresetPosition(3);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mZoneScenePresetItems.getPresetUI(3).goToScene(mHandler, SceneSelectionLightFragment.this);
                            }
                        }).start();
                    }
                    populatePresetView();
                } else {
                    // With no deletions, a successful result re-initialises each of the four tabs
                    // from the returned icon extras, using -2 when an extra is missing.
                    if (resultCode == Activity.RESULT_OK) {
                        mZoneScenePresetItems.getPresetUI(0).init(
                                data.getIntExtra("PRESET0_ICON", -2));
                        mZoneScenePresetItems.getPresetUI(1).init(
                                data.getIntExtra("PRESET1_ICON", -2));
                        mZoneScenePresetItems.getPresetUI(2).init(
                                data.getIntExtra("PRESET2_ICON", -2));
                        mZoneScenePresetItems.getPresetUI(3).init(
                                data.getIntExtra("PRESET3_ICON", -2));
                        populatePresetView();
                        startPolling();
                    } else {
                        startPolling();
                    }
                }
            }

        } else if (requestCode == ADD_PRESET_INCORRECT_PASSWORD) {
            if (resultCode == Activity.RESULT_OK) {
                mActivity.showWaitDialog(mActivity.getResources().getString(
                        R.string.str_scene_create_message));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        querySettingChange();
                        // This path checks the count of groups plus scenes against 16, not the 15
                        // used elsewhere, before adding the new preset.
                        if (mGroup.Length() + mZoneScenePresetItems.getSceneList() >= 16) {
                            mCustomTabLayout.setSelectedPos(mZoneScenePresetItems
                                    .getSelectedPresetPosition());
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.dismissWaitDialog();
                                    mActivity.showDilaog(53);
                                }
                            });
                        } else {
                            // The picked icon is set on the pending tab, and selectScene is called
                            // with false as its last argument.
                            mCustomTabLayout.setSelectedPos(selectPreset);
                            selectedPreset = mZoneScenePresetItems.getPresetUI(selectPreset);
                            final ZoneScenePresetItems.PresetTab previousPreset = mZoneScenePresetItems
                                    .getPresetUI(mZoneScenePresetItems.getSelectedPresetPosition());
                            selectedPreset.setIconID(data.getIntExtra(
                                    "SELECTED_ID", 0));
                            mZoneScenePresetItems.selectScene(previousPreset,
                                    selectedPreset, false);
                        }
                    }
                }).start();
            } else {
                // Cancelling the picker drops the pending tab and moves the highlight back to the
                // model's selected preset.
                selectPreset = -1;
                mCustomTabLayout.setSelectedPos(mZoneScenePresetItems
                        .getSelectedPresetPosition());
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                selectPreset();
            } else {
                mCustomTabLayout.setSelectedPos(mZoneScenePresetItems
                        .getSelectedPresetPosition());
            }
        }
    }

    /**
     * Removal goes through confirmation dialog 47, handled in onPositiveClick. Adding writes the
     * group id plus 1000 to the home page at once. Rotation is locked only for the length of this
     * call.
     */
    private void addOrRemoveFromFavouritesPage() {
        ChillUtil.lockScreenRotation(mActivity);
        if (mRemovefromFavourite) {
            mActivity.showDilaog(47,
                    "scene");
        } else {
            mRemovefromFavourite = true;
            int grpId = mZoneScenePresetItems.getSceneGroupID() + 1000;
            PagesDataWrapper.writeNewSwitchToHome(mActivity, grpId, true);
            ((TextView) rootView.findViewById(R.id.favouriteButton)).setText(getResources()
                    .getString(R.string.remove_from_dashboard));
            Toast.makeText(mActivity,
                    getResources().getString(R.string.added_to_favourites),
                    Toast.LENGTH_SHORT).show();
        }
        ChillUtil.unlockScreenRotation(mActivity);

    }

    /**
     * Errors from the delete are printed and ignored, so the flag is cleared either way.
     */
    private void removeFromFavouritesPage() {
        int grpId = mZoneScenePresetItems.getSceneGroupID() + 1000;
        ChillUtil.lockScreenRotation(mActivity);
        try {
            PagesDataWrapper.deleteSwitchId(mActivity, grpId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRemovefromFavourite = false;
        ChillUtil.unlockScreenRotation(mActivity);

    }

    /**
     * Enables save in two cases: on the phone's device step with at least one device ticked, or on
     * the name step when the baseline is not empty and the trimmed name is not blank. For example,
     * a name of "   " trims to length 0 and disables save. On a tablet's device step, save stays
     * disabled.
     */
    private synchronized boolean checkIfChangedGroupConfig() {
        boolean validForEdit = false;
        String name = mtitleName.getText().toString();
        // Check condition for checking the edit status
        boolean showDeviceValid = showDevice && !isTablet && !selected_device_items.isEmpty();
        boolean defaultValid = !showDevice && !selected_device_items_when_entered.isEmpty() && name != null && name.trim().length() > 0;
        if (showDeviceValid || defaultValid) {
            validForEdit = true;
        }
        saveMenu.setEnabled(validForEdit);
        return validForEdit;
    }

    /**
     * True while no preset tab of this zone scene holds a scene item, that is before the first
     * preset exists, or before initPreset has built the tabs.
     */
    private boolean isEmptyPreset() {
        // The list is also null after onBackAction or goToFavourite clear it.
        if (mZoneScenePresetItemsList == null) {
            return true;
        }
        for (ZoneScenePresetItems.PresetTab presetTab : mZoneScenePresetItemsList) {
            if (presetTab.getmSceneItem() != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * The two lists count as the same when their sizes match and every ID in the first list
     * appears in the second. Duplicates are not counted: entered [A, A] and selected [A, B] have
     * equal sizes, A is found both times, and the result is true.
     */
    private boolean sameSelDevices(List<DeviceItem> selected_device_items_when_entered, List<DeviceItem> selected_device_items) {
        boolean sameSet = selected_device_items_when_entered.size() == selected_device_items.size();
        if (sameSet) {
            for (DeviceItem item_entered : selected_device_items_when_entered) {
                boolean itemMatchFound = false;
                for (DeviceItem item : selected_device_items) {
                    if (item_entered.GetID() == item.GetID()) {
                        itemMatchFound = true;
                        break;
                    }
                }
                if (!itemMatchFound) {
                    sameSet = false;
                    break;
                }
            }
        }
        return sameSet;
    }

    /**
     * Stops polling, sets the administrator password on the gateway kernel and asks it to be
     * stored, with this fragment as the response callback. If the store request is not accepted,
     * it retries after 100 ms. Once retryCount reaches 2, the wait state is cleared, polling
     * restarts and dialog 25 is shown.
     */
    private void checkIfPasswordEnabled(final Gateway gateway, final int retryCount) {
        if (retryCount < 2) {
            stopPolling();
            StoreAdminPasswordCallback adminPasswordCallback = new StoreAdminPasswordCallback(mActivity, CREATE_GROUP_FAILED, this);
            gateway.Kernel().SetAdministratorPassword("");
            if (!gateway.Kernel().StoreAdminPassword(adminPasswordCallback, "")) {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        checkIfPasswordEnabled(gateway, retryCount + 1);
                    }
                }, 100);
            }
        } else {
            mActivity.dismissDialog();
            showProgress(1, View.GONE, null);
            startPolling();
            isSuccessfulPresetUpdate(false);
            ((ChillBaseActivity) getActivity()).showDilaog(25);
        }
    }

    /**
     * Created on the UI thread with the fragment, so every case runs there. An arg1 of -1 means
     * the caller wants no progress dialog or polling change; showProgress ignores that value.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Every message is recorded here, so later calls to onSuccess and onPositiveClick for
            // dialog 25 know which operation hit the password failure.
            mResponseCode = msg.what;
            switch (msg.what) {
                case CREATED_SCENEITEM_SUCCESSFULLY:
                    showDevice = false;
                    // addPreset promotes a pending add-preset tab, if there is one, before the
                    // success refresh redraws the screen.
                    addPreset();
                    if (msg.arg1 != -1)
                        startPolling();
                    isSuccessfulPresetUpdate(true);
                    showProgress(msg.arg1, View.GONE, null);
                    break;
                case CREATE_SCENEITEM_FAILED:
                case CREATE_GROUP_FAILED:
                    selectPreset = -1;
                    showProgress(msg.arg1, View.GONE, null);
                    if (msg.arg1 != -1) {
                        startPolling();
                        isSuccessfulPresetUpdate(false);
                        Toast.makeText(mActivity, getToastMessage(msg.arg2), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case GOTOSCENE_SUCCESSFULLY:
                    // setSelectedPresetPosition returns the position it sets, and the highlight is
                    // moved to that position.
                    highlightSelectPreset(mZoneScenePresetItems.setSelectedPresetPosition(msg.arg1));
                    startPolling();
                    isSuccessfulPresetUpdate(true);
                    // The wait dialog stays up until the visible device rows show the recalled
                    // levels, or the retries run out.
                    loopWaitDialog(msg.arg1, 0);
                    break;
                case GOTOSCENE_FAILED:
                    showProgress(msg.arg1, View.GONE, null);
                    Toast.makeText(mActivity, getToastMessage(msg.arg2), Toast.LENGTH_SHORT).show();
                    startPolling();
                    break;
                case MAXIMUM_GROUP_CREATED:
                    mActivity.dismissDialog();
                    startPolling();
                    isSuccessfulPresetUpdate(false);
                    showProgress(msg.arg1, View.GONE, null);
                    mActivity.showDilaog(52);
                    break;
                case STORE_FAILED:
                    startPolling();
                    showProgress(msg.arg1, View.GONE, null);
                    Toast.makeText(mActivity,
                            getToastMessage(msg.arg2), Toast.LENGTH_SHORT).show();
                    break;
                case DELETE_GROUP_FAILED:
                    startPolling();
                    showProgress(msg.arg1, View.GONE, null);
                    Toast.makeText(mActivity,
                            getToastMessage(msg.arg2), Toast.LENGTH_SHORT).show();
                    break;
                case DELETE_GROUP_SUCCESSFULLY:
                    showProgress(msg.arg1, View.GONE, null);
                    goToFavourite();
                    break;
                case SELECTION_FAILED_INCORRECT_PASSWORD:
                case CREATE_FAILED_INCORRECT_PASSWORD:
                case STORE_FAILED_INCORRECT_PASSWORD:
                case ADD_FAILED_INCORRECT_PASSWORD:
                case DELETE_FAILED_INCORRECT_PASSWORD:
                case STORE_ICON_FAILED_INCORRECT_PASSWORD:
                case UPDATE_FAILED_INCORRECT_PASSWORD:
                    // With a network connection, the stored-password retry runs first. Without
                    // one, the operation is abandoned and the password dialog is shown.
                    if (NetworkHandler.IsConnected(mActivity.getApplication())) {
                        checkIfPasswordEnabled(mGateway, 0);
                    } else {
                        mActivity.dismissDialog();
                        showProgress(msg.arg1, View.GONE, null);
                        startPolling();
                        isSuccessfulPresetUpdate(false);
                        ((ChillBaseActivity) getActivity()).showDilaog(25);
                    }
                    break;
                case ADD_DEVICE_SUCCESSFULLY:
                    mActivity.dismissDialog();
                    showProgress(msg.arg1, View.GONE, null);
                    break;
                case UPDATE_SCENEITEM_FAILED:
                    showProgress(msg.arg1, View.GONE, null);
                    if (msg.arg1 != -1) {
                        startPolling();
                        isSuccessfulPresetUpdate(false);
                        Toast.makeText(mActivity, getToastMessage(msg.arg2), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MAXIMUM_SCENE_CREATED:
                    startPolling();
                    isSuccessfulPresetUpdate(false);
                    showProgress(msg.arg1, View.GONE, null);
                    mActivity.showDilaog(53);
                    break;
                case STORE_SUCCESSFULLY:
                    ChillUtil.lockScreenRotation(mActivity);
                    int grpid = mZoneScenePresetItems.getSceneGroupID()
                            + 1000;
                    // Only a newly created scene is added to the home page; an edited scene keeps
                    // its current favourites state.
                    if (mSceneGroupId == -1) {
                        PagesDataWrapper.writeNewSwitchToHome(
                                mActivity, grpid, true);
                    }
                    mActivity.dismissDialog();
                    ChillUtil.unlockScreenRotation(mActivity);
                    goToFavourite();
                    break;
                case UPDATED_SCENEITEM_SUCCESSFULLY:
                    showDevice = false;
                    // After a scene update, the trimmed name is stored as the next step of the
                    // save.
                    saveTitleName(mtitleName.getText().toString().trim());
                    break;
                case GATEWAY_CONNECTION_FAILED:
                    showProgress(msg.arg1, View.GONE, null);
                    if (msg.arg1 != -1) {
                        startPolling();
                        isSuccessfulPresetUpdate(false);
                        Toast.makeText(mActivity, getToastMessage(msg.arg2), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Common clean-up after a preset operation. On success, the working selection becomes the
     * baseline (the same list object) and the device list is refreshed. On either outcome, the
     * labels, button and focus are reset. Tablets also re-tick the baseline and hide the blur
     * overlays.
     */
    private void isSuccessfulPresetUpdate(boolean isSuccessful) {
        if (isSuccessful) {
            selected_device_items_when_entered = selected_device_items;
            notifyDataSetChanged();
            ChillBaseActivity.setListViewHeightBasedOnChildren(lvDevices, true, 0);
            saveMenu.setTitle(showDevice && !isTablet ? R.string.str_page_edit_done : R.string.str_btn_save);
            selectLightPanel.setVisibility(View.VISIBLE);
        }
        mSceneTitle.setText((isEmptyPreset()) ? R.string.str_zonescene_selectlight : R.string.str_zonescene_selectpreset);
        mPresetUi.setVisibility((isEmptyPreset()) ? View.GONE : View.VISIBLE);
        mStartButton.setText(mActivity.getResources().getString(
                isEmptyPreset() ? R.string.str_btn_selectlight
                        : R.string.str_change_selection));
        mtitleName.setFocusableInTouchMode(true);
        mStartButton.setEnabled(true);
        if (isTablet) {
            onUpdateCheckedDev(selected_device_items_when_entered);
            blurSceneNamePanel.setVisibility(View.GONE);
            blurSelectLightPanel.setVisibility(View.GONE);
            rootView.findViewById(R.id.scenedevice_scrollview).scrollTo(0, 0);
        } else {
            checkIfChangedGroupConfig();
        }
    }

    /**
     * Maps a gateway error code to toast text. Codes with no case, such as -15 or 3, give "unknown
     * error", and several codes share the same configuration-conflict message.
     */
    public static String getToastMessage(int errorCode) {
        String errorMsg = "";
        switch (errorCode) {
            case -39:
                errorMsg = "Someone is making configuration changes on another mobile device.Please try again.";
                break;
            case -38:
                errorMsg = "Attempt to remove the last device from a group.";
                break;
            case -37:
                errorMsg = "Could not join wireless network, bad SSID or password.";
                break;
            case -36:
                errorMsg = "Querying a timer that has been cancelled or completed.";
                break;
            case -35:
                errorMsg = "The chosen gateway has changed IP address. Must relocate it.";
                break;
            case -34:
                errorMsg = "There are no more timers available for use.";
                break;
            case -33:
                errorMsg = "There are no more scenes available for use.";
                break;
            case -32:
                errorMsg = "There are no more groups available for use.";
                break;
            case -31:
                errorMsg = "Maximum number of supported gateways reached.";
                break;
            case -30:
                errorMsg = "The gateway is not a supported type.";
                break;
            case -29:
                errorMsg = "The wireless network changed during an operation.";
                break;
            case -28:
                errorMsg = "The command was cancelled by a user.";
                break;
            case -27:
                errorMsg = "Error during transmission to gateway.";
                break;
            case -26:
                errorMsg = "Server knows what the command is, but does not support it.";
                break;
            case -25:
                errorMsg = "Administration password is not correct.";
                break;
            case -24:
                errorMsg = "Unknown error.";
                break;
            case -23:
                errorMsg = "Sent too many commands to server at once.";
                break;
            case -22:
                errorMsg = "Server does not support that MNCP option.";
                break;
            case -21:
                errorMsg = "Server does not support that MNCP payload.";
                break;
            case -20:
                errorMsg = "Someone is making configuration changes on another mobile device.Please try again.";
                break;
            case -10:
                errorMsg = "Gateway is busy.";
                break;
            case -9:
                errorMsg = "Command is unknown to server.";
                break;
            case -8:
                errorMsg = "Configuration option is unknown to server.";
                break;
            case -7:
                errorMsg = "DALI line has an electrical short.";
                break;
            case -6:
                errorMsg = "Internal error in the API.";
                break;
            case -5:
                errorMsg = "The server responded with bad data.";
                break;
            case -4:
                errorMsg = "Unable to connect to the gateway. May be on wrong network or have incorrect address.";
                break;
            case -3:
                errorMsg = "Someone is making configuration changes on another mobile device.Please try again.";
                break;
            case -2:
                errorMsg = "Someone is making configuration changes on another mobile device.Please try again.";
                break;
            case -1:
                errorMsg = "The server did not reply in time.";
                break;
            case 0:
                errorMsg = "Someone is making configuration changes on another mobile device.Please try again.";
                break;
            case 1:
                errorMsg = "The command completed successfully.";
                break;
            case 2:
                errorMsg = "Attempted to add a gateway that is already in the list.";
                break;
            default:
                errorMsg = "unknown error";
                break;

        }
        return errorMsg;
    }

    /**
     * Runs only when an add-preset tab is pending. With selectPreset 2, for example, tab 1 is
     * re-initialised with the plus drawables, then tab 2 becomes the selected preset using icons
     * looked up by its icon ID, and the tabs are redrawn.
     */
    private void addPreset() {
        if (selectPreset > -1) {
            if (selectPreset > 0) {
                mZoneScenePresetItems.getPresetUI(
                        selectPreset - 1).init(mZoneScenePresetItems, R.drawable.plus,
                        R.drawable.plus, true, 50);
            }
            ZoneScenePresetItems.PresetTab selectedPreset = mZoneScenePresetItems.getPresetUI(mZoneScenePresetItems
                    .setSelectedPresetPosition(selectPreset));
            int iconID = selectedPreset.getIconID();
            selectedPreset.init(mZoneScenePresetItems,
                    ChillIconClass.zoneSceneIcon.get(iconID).mUnSelectedPageDialogIcon,
                    ChillIconClass.zoneSceneIcon.get(iconID).mSelectedPageDialogIcon, false, iconID);
            populatePresetView();
            selectPreset = -1;
        }
    }

    /**
     * Posts to the UI thread. View.VISIBLE shows the wait dialog with message, View.GONE dismisses
     * it, and any other value or an msgArgument of -1 does nothing.
     */
    public void showProgress(final int msgArgument, final int showProgress, final String message) {
        if (msgArgument != -1) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (showProgress == View.VISIBLE)
                        mActivity.showWaitDialog(message);
                    else if (showProgress == View.GONE)
                        mActivity.dismissWaitDialog();
                }
            });
        }
    }

    /**
     * After a scene recall, compares each visible device row with the level stored in the scene.
     * If any row still differs, it checks again every 2 s until count reaches 4, so there are at
     * most five checks before the dialog is dismissed.
     */
    public void loopWaitDialog(final int presetPosition, final int count) {
        ZoneSceneDeviceListAdapter ZoneSceneDeviceListAdapter = (ZoneSceneDeviceListAdapter) mZoneScenePresetItems.getDeviceListAdapter();
        boolean loop = false;
        ChillTapActionSeekBar seekLevel;
        final int firstListItemPosition = lvDevices.getFirstVisiblePosition();
        final int lastListItemPosition = lvDevices.getLastVisiblePosition();
        View view;
        Map<DeviceItem, Level> mHashMap = mZoneScenePresetItems.getPresetUI(presetPosition).getmSceneItem().GetDeviceSceneLevel();
        for (int i = lastListItemPosition; i >= firstListItemPosition; i--) {
            view = lvDevices.getChildAt(i);
            if (ZoneSceneDeviceListAdapter.getItemViewType(i) == 1) {
                seekLevel = (ChillTapActionSeekBar) view.findViewById(R.id.seekLevel);
                DeviceItem mDeviceItem = ZoneSceneDeviceListAdapter.getItem(i);
                if (mHashMap.containsKey(mDeviceItem)) {
                    int level = mHashMap.get(mDeviceItem).GetLevel();
                    Level deviceLevel = mDeviceItem.GetCurrentLevel();
                    boolean currentState = seekLevel.getCurrentState();
                    // A dimmer row differs when the stored level is 0 but the row is on, or when
                    // the level is non-zero and the row is off or the slider is not at the
                    // logarithmic position for that level. From the third check on, a difference
                    // keeps the loop going only while the device is dimming or already reports the
                    // stored level.
                    if (((level == 0) && currentState) || ((level != 0) && (!currentState || ChillUtil.getLagrathmicValueForSlider(level) != seekLevel.getProgress()))) {
                        if (count < 2 || (count > 1 && (deviceLevel.GetStatus() == LevelStatusValues.DIMMING.GetStatusValue() || level == deviceLevel.GetLevel()))) {
                            loop = true;
                        }
                    }
                }
            } else if (ZoneSceneDeviceListAdapter.getItemViewType(i) == 0) {
                ImageView relayImageView = (ImageView) view.findViewById(R.id.identify_ivLevel);
                DeviceItem mDeviceItem = ZoneSceneDeviceListAdapter.getItem(i);
                if (mHashMap.containsKey(mDeviceItem)) {
                    // A relay row differs when the on state in its tag disagrees with a zero or
                    // non-zero stored level.
                    boolean isDeviceOn = (Boolean) relayImageView.getTag();
                    int deviceLevel = mHashMap.get(mDeviceItem).GetLevel();
                    if ((isDeviceOn && deviceLevel == 0) ||
                            (!isDeviceOn && deviceLevel != 0)) {
                        loop = true;
                    }
                }
            }
        }
        if (loop && count < 4) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Retries follow the currently selected preset, not the position first passed
                    // in.
                    loopWaitDialog(mZoneScenePresetItems.getSelectedPresetPosition(), count + 1);
                }
            }, 1000 * 2);
        } else {
            showProgress(presetPosition, View.GONE, null);
        }
    }

    /**
     * Counts consecutive poll failures while Wi-Fi is up; it is cleared on success and whenever a
     * failure dialog is shown.
     */
    private byte pollingFailureCount = 0;

    /**
     * Status 1 reschedules the next poll in 2 s. Status 3 while not resumed is rescheduled
     * quietly. Any other failure while resumed retries twice with Wi-Fi up, then shows dialog 31;
     * without Wi-Fi it shows dialog 24 at once. For example, failures at counts 0 and 1 retry, and
     * the third shows the dialog. A failure while not resumed leaves polling stopped.
     */
    @Override
    public void pollStatus(int statusCode) {
        if (!(statusCode == 3 && !isResumed())) {
            if (statusCode != 1) {
                stopPolling();
                if (isResumed()) {
                    if (ChillUtil.isWifiConnected(mActivity)) {
                        if (pollingFailureCount < 2 && !mActivity.isFinishing()) {
                            pollingFailureCount++;
                            rescheduleTimer.reschedule(2000L);
                        } else {
                            if (mActivity != null && !mActivity.isFinishing()) {
                                pollingFailureCount = 0;
                                mActivity.showDilaog(31);
                            }
                        }
                    } else {
                        if (mActivity != null && !mActivity.isFinishing()) {
                            pollingFailureCount = 0;
                            mActivity.showDilaog(24);
                        }
                    }
                }
            } else {
                if (isResumed()) {
                    pollingFailureCount = 0;
                    rescheduleTimer.reschedule(2000L);
                }
            }
        } else {
            pollingFailureCount = 0;
            rescheduleTimer.reschedule(2000L);
        }

    }

    /**
     * A reported change re-arms polling and refreshes whichever list is showing: the group list on
     * the device step, or the device-level list otherwise.
     */
    @Override
    public void hasChange() {
        if (isResumed()) {
            pollingFailureCount = 0;
            rescheduleTimer.reschedule(2000L);
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (showDevice && listView != null) {
                        listView.notifyDataSetChanged(true);
                    } else if (mZoneScenePresetItems.getDeviceListAdapter() != null) {
                        notifyDataSetChanged();
                    }
                }
            });
        }

    }

    /**
     * Called back after the stored-password retry. mResponseCode, the last handler message,
     * chooses which failed operation is repeated.
     */
    @Override
    public void onSuccess(int responseCode) {
        if (mResponseCode == CREATE_FAILED_INCORRECT_PASSWORD) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    selected_device_items = mZoneScenePresetItems.getSelectedDeviceItems();
                    mZoneScenePresetItems.createScene();
                }
            }).start();
        } else if (mResponseCode == DELETE_FAILED_INCORRECT_PASSWORD) {
            startPolling();
            mZoneScenePresetItems.deleteScene();
        } else if (mResponseCode == STORE_FAILED_INCORRECT_PASSWORD
                || mResponseCode == ADD_FAILED_INCORRECT_PASSWORD) {
            onSaveAction(true);
        } else if (mResponseCode == UPDATE_FAILED_INCORRECT_PASSWORD) {
            selected_device_items = mZoneScenePresetItems.getSelectedDeviceItems();
            mZoneScenePresetItems.createScene();
        } else if (mResponseCode == SELECTION_FAILED_INCORRECT_PASSWORD) {
            selectPreset();
        }
    }

    /**
     * Ends the wait, restarts polling, resets the screen and shows dialog 25, from where the PIN
     * entry can be launched.
     */
    @Override
    public void onFailure(int responseCode, int errorCode) {
        mActivity.dismissDialog();
        showProgress(1, View.GONE, null);
        startPolling();
        isSuccessfulPresetUpdate(false);
        ((ChillBaseActivity) getActivity()).showDilaog(25);
    }

    /**
     * For dialog 25, the PIN activity is started with the request code that matches the failure in
     * mResponseCode, so onActivityResult can repeat the same operation. Dialogs 52 and 53
     * re-enable the start button that expandOrCollapse disabled.
     */
    @Override
    public void onPositiveClick(int id) {
        if (id == 24 || id == 31) {
            pollingFailureCount = 0;
            if (!ChillUtil.isWifiConnected(mActivity)) {
                mActivity.showDilaog(id);
            } else {
                startPolling();
            }
        } else if (id == 37) {
            // Confirming dialog 37 saves the name on the name step, or creates the scene from the
            // device step.
            if (!showDevice) {
                onSaveAction(true);
            } else {
                mZoneScenePresetItems.createScene(selected_device_items);
            }
        } else if (id == 54) {
            removeFromFavouritesPage();
            mZoneScenePresetItems.deleteScene();
        } else if (id == 47) {
            removeFromFavouritesPage();
            // When the screen was opened from favourites, removing the scene from them also leaves
            // the screen.
            if (!fromFavourites) {
                mRemovefromFavourite = false;
                ((TextView) rootView.findViewById(R.id.favouriteButton))
                        .setText(getResources().getString(
                                R.string.add_to_favourites));
                Toast.makeText(
                        mActivity.getApplicationContext(),
                        getResources().getString(
                                R.string.removed_from_favourites),
                        Toast.LENGTH_LONG).show();
            } else {
                goToFavourite();
            }
        } else if (id == 25) {
            Intent i = new Intent(getActivity(), ChangePin.class);
            i.putExtra("LAUNCH_MODE", 4);
            if (mResponseCode == CREATE_FAILED_INCORRECT_PASSWORD) {
                startActivityForResult(i, CREATE_EDIT_VS_ENTER_PIN);
            } else if (mResponseCode == ADD_FAILED_INCORRECT_PASSWORD) {
                startActivityForResult(i, ADD_EDIT_VS_ENTER_PIN);
            } else if (mResponseCode == SELECTION_FAILED_INCORRECT_PASSWORD) {
                startActivityForResult(i, SELECT_EDIT_VS_ENTER_PIN);
            } else if (mResponseCode == STORE_FAILED_INCORRECT_PASSWORD) {
                startActivityForResult(i, STORE_EDIT_VS_ENTER_PIN);
            } else if (mResponseCode == STORE_ICON_FAILED_INCORRECT_PASSWORD) {
                startActivityForResult(i, STORE_ICON_VS_ENTER_PIN);
            } else if (mResponseCode == DELETE_FAILED_INCORRECT_PASSWORD) {
                startActivityForResult(i, DELETE_VS_ENTER_PIN);
            } else if (mResponseCode == UPDATE_FAILED_INCORRECT_PASSWORD) {
                startActivityForResult(i, UPDATE_ICON_VS_ENTER_PIN);
            }
        } else if (id == 52 || id == 53) {
            mStartButton.setEnabled(true);
        }
    }

    /**
     * Declining dialog 37 on the device step returns to the name step and restores the baseline.
     * On the name step, a new scene is deleted, and an edited one is left without saving through
     * the STORE_SUCCESSFULLY path.
     */
    @Override
    public void onNegativeClick(int id) {
        if (id == 37) {
            if (showDevice) {
                showSceneName(false);
            } else {
                if (mSceneGroupId == -1) {
                    mZoneScenePresetItems.deleteScene();
                } else {
                    onSaveAction(false);
                }
            }
        } else if (id == 25) {
            mCustomTabLayout.setSelectedPos(mZoneScenePresetItems
                    .getSelectedPresetPosition());
        }
    }

    /**
     * Replaces the working selection, mirrors it into the dashboard adapter and re-checks the save
     * item.
     */
    public void onUpdateCheckedDev(List<DeviceItem> dev_items) {
        selected_device_items = dev_items;
        storeSelectedDevsToDashBoardExpandedAdapter(selected_device_items);
        checkIfChangedGroupConfig();
    }

    /**
     * Needs dbAdapter, which postExecute sets, so it cannot run before population finishes. Old
     * ticks are cleared before the given devices are marked.
     */
    private void storeSelectedDevsToDashBoardExpandedAdapter(
            List<DeviceItem> selectedDeviceItems) {
        dbAdapter.clearSelectedStatus();
        for (DeviceItem item : selectedDeviceItems)
            dbAdapter.UpdateSelectedStatus(item.GetID(), true);
        dbAdapter.TickSelectedDev(selectedDeviceItems);
        dbAdapter.findCheckedDev();
    }

    /**
     * Returns early if the activity is gone. Otherwise it shows the wait dialog, hides the
     * keyboard and stops polling. isSave false goes straight to the exit path. A blank name on the
     * name step only shows a toast. A changed preset stores its device levels on a worker thread
     * before the wait timer starts. An unchanged preset goes straight to saving the name.
     */
    private void onSaveAction(boolean isSave) {
        if (mActivity == null || mActivity.isFinishing())
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.showWaitDialog();
            }
        });
        // WHEN FOCUS TEXT USE SHOWINPUT THOT KEY BOARD AUTOMATICALLY DISPLAYED
        // SO NEED TO CALL HIDEINPUT FOR KEYBOARD REMOVAL
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        String tempGroupName = mtitleName.getText().toString().trim();
        stopPolling();
        if (!isSave) {
            mHandler.sendEmptyMessage(STORE_SUCCESSFULLY);
        } else if (tempGroupName.length() == 0 && !showDevice) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, getResources().getString(R.string.str_name_empty),
                            Toast.LENGTH_SHORT).show();
                    mActivity.dismissWaitDialog();
                }
            });
        } else {
            selectedPreset = mZoneScenePresetItems.getPresetUI(mZoneScenePresetItems.getSelectedPresetPosition());
            if (selectedPreset.isDirty()) {
                new Thread() {
                    @Override
                    public void run() {
                        selectedPreset.addDevice(mHandler, mZoneScenePresetItems.getDeviceLevel());
                        mZoneScenePresetItems.startWaitTimer(
                                selectedPreset.getSelectPosition(), true, false);
                    }
                }.start();
            } else {
                if (isSave) {
                    saveTitleName(tempGroupName);
                }
            }
        }
    }

    /**
     * The polling timer is stopped before the label is stored. A duplicate name restarts polling
     * instead, and any exception is reported as an invalid name.
     */
    private void saveTitleName(String tempGroupName) {

        try {
            if (rescheduleTimer != null) {
                rescheduleTimer.requestStop(true);
            }

            if (!checkGroupName(tempGroupName)) {
                // unsuccessful store to favourite. start polling again
                startPolling();
            } else {

                mZoneScenePresetItems.storeGroupItemLabel(tempGroupName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            getActivity().getApplicationContext(),
                            mActivity.getResources().getString(
                                    R.string.str_valid_switch_name),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Returns false and closes the wait dialog when another group already uses the label.
     */
    private boolean checkGroupName(String tempGroupName) {
        boolean success = true;
        if (checkIfDuplicateGroupItemLabel(tempGroupName,
                mZoneScenePresetItems.getSceneGroupID())) {
            success = false;
            mActivity.dismissWaitDialog();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            getActivity().getApplicationContext(),
                            mActivity.getResources().getString(R.string.duplicate_switch_name_not_allowed),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
        return success;
    }

    // Function to check for duplicate group label
    private boolean checkIfDuplicateGroupItemLabel(String grpLabel, int indexExcluded) {
        boolean retVal = false;
        Iterator<GroupItem> mGroupItem = mGateway.Line().ByID(0).Group().iterator();
        while (mGroupItem.hasNext()) {
            GroupItem groupItem = mGroupItem.next();
            if (groupItem.GetID() != indexExcluded) {
                if (groupItem.GetLabel().trim().equalsIgnoreCase(grpLabel)) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    mActivity.getResources().getString(R.string.duplicate_switch_name_not_allowed), Toast.LENGTH_SHORT).show();
                        }
                    });
                    retVal = true;
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * Create mode with no presets leaves at once, and with presets asks through dialog 37. Edit
     * mode leaves without saving when the name and the selected preset are unchanged. On a phone's
     * device step, a changed selection asks through dialog 37 or 51, and an unchanged one returns
     * to the name step. On a tablet's device step, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (!showDevice) {
            if (mSceneGroupId == -1) {
                if ((!isEmptyPreset())) {
                    mActivity.showDilaog(37);
                } else {
                    onBackAction();
                }
            } else {
                if (mtitleName.getText().toString().trim().equalsIgnoreCase(sceneGroup.GetLabel()) && !mZoneScenePresetItems
                        .getPresetUI(mZoneScenePresetItems.getSelectedPresetPosition()).isDirty()) {
                    onSaveAction(false);
                } else {
                    mActivity.showDilaog(37);
                }
            }
        } else {
            if (!isTablet && showDevice) {
                // At or over the limit of 15, a changed selection with nothing ticked shows dialog
                // 51 only if the baseline was not empty; otherwise it does nothing.
                if (mGroup.Length() + mZoneScenePresetItems.getSceneList() >= 15) {
                    if (mZoneScenePresetItems.getPresetUI(mZoneScenePresetItems.getSelectedPresetPosition()) != null &&
                            !isEmptyPreset() && !sameSelDevices(selected_device_items_when_entered, selected_device_items)) {
                        if (!selected_device_items.isEmpty()) {
                            mActivity.showDilaog(37);
                        } else if (!selected_device_items_when_entered.isEmpty()) {
                            mStartButton.setEnabled(true);
                            mActivity.showDilaog(51);
                        }
                    } else {
                        showSceneName(false);
                    }
                } else {
                    if (!isEmptyPreset() && !(sameSelDevices(selected_device_items_when_entered, selected_device_items))) {
                        if (selected_device_items.isEmpty()) {
                            mStartButton.setEnabled(true);
                            mActivity.showDilaog(51);
                        } else {
                            mActivity.showDilaog(37);
                        }
                    } else {
                        showSceneName(false);
                    }
                }
            }
        }
    }

    /**
     * Clears the preset model so that a retained instance cannot reuse it, then swaps in
     * SceneFragment on the back stack. commitAllowingStateLoss lets the swap happen even after the
     * activity has saved its state.
     */
    private void onBackAction() {
        stopPolling();
        mZoneScenePresetItems = null;
        mZoneScenePresetItemsList = null;
        final Fragment fragment = new SceneFragment();
        String FRAGMENT_TAG = SceneFragment.TAG;
        FragmentManager fragmentManager = getFragmentManager();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, FRAGMENT_TAG)
                .addToBackStack(FRAGMENT_TAG);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Create mode returns to the dashboard fragment and checks the first menu entry, without
     * adding to the back stack. Edit mode finishes the hosting activity.
     */
    private void goToFavourite() {
        stopPolling();
        mZoneScenePresetItems = null;
        mZoneScenePresetItemsList = null;
        if (mSceneGroupId == -1) {
            ChillControlHome ccHomeInstance = (ChillControlHome) mActivity;
            ccHomeInstance.slidingMenuFragment.setItemChecked(0);
            final Fragment fragment = new ControlFragment();
            String FRAGMENT_TAG = ControlFragment.TAG;
            FragmentManager fragmentManager = getFragmentManager();
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, FRAGMENT_TAG);
            transaction.commitAllowingStateLoss();
        } else {
            mActivity.finish();
        }
    }


    /**
     * Builds the group and device lists in the background. The result is applied on the UI thread,
     * and the selection is applied 1 s later through mDeviceListRunnable.
     */
    public class PopulateTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mEditLaunch) {
                mActivity.showWaitDialog(mActivity.getResources().getString(R.string.loading));
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            populateGroupItems();
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            postExecute();
            mHandler.postDelayed(mDeviceListRunnable, 1000);
        }

    }

    /**
     * Ticks the working selection in the dashboard adapter and sets CurFragment, which the retry
     * loops in expandOrCollapse and showSceneName wait for. In edit mode, it clears mEditLaunch
     * and recalls preset 3 once, on a worker thread.
     */
    private Runnable mDeviceListRunnable = new Runnable() {

        @Override
        public void run() {
            storeSelectedDevsToDashBoardExpandedAdapter(selected_device_items);
            dbAdapter.CurFragment = SceneSelectionLightFragment.this;
            if (mEditLaunch) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mEditLaunch = false;
                        mZoneScenePresetItems.getPresetUI(3)
                                .goToScene(mHandler, SceneSelectionLightFragment.this);
                    }
                }).start();
            }

        }
    };

    /**
     * Debounces name edits: each change cancels the pending check and schedules a new one 500 ms
     * later. Typing five characters within half a second therefore runs checkIfChangedGroupConfig
     * only once.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        private Runnable afterTextChangedRunnable = new Runnable() {
            @Override
            public void run() {
                checkIfChangedGroupConfig();
            }
        };

        @Override
        public void afterTextChanged(Editable s) {
            mHandler.removeCallbacks(afterTextChangedRunnable);
            mHandler.postDelayed(afterTextChangedRunnable, 500);
        }
    };

    /**
     * Returns the live baseline list, not a copy.
     */
    public List<DeviceItem> getSelected_device_items_when_entered() {
        return selected_device_items_when_entered;
    }

    /**
     * get switch status object
     *
     * @return the switch status object
     */
    public SwitchStatus getSwitchStatus() {
        return mSwitchStatus;
    }

}
