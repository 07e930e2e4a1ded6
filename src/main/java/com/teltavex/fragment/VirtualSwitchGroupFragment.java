/*
 * Screen for creating or editing a group of gateway devices that appears as a virtual switch.
 * onCreate picks the mode from its arguments and records the starting name, icon and device
 * selection. onResume then runs PopulateTask, which lists the rotary groups and their devices in
 * the grid and ticks the current selection. Selection changes arrive through onUpdateCheckedDev,
 * and checkIfChangedGroupConfig enables Save when the name, icon or devices differ from that
 * starting point and at least one device is selected. Saving validates on a background thread,
 * creates the group or adds and removes devices, then stores the label and icon through gateway
 * callbacks that post result codes to mHandler. Password failures go through
 * checkIfPasswordEnabled, a PIN screen, and then onActivityResult or onSuccess, which repeat the
 * save or the delete as chosen by mResponseCode and deletePending.
 */
package com.teltavex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavex.ChillApplication;
import com.teltavex.R;
import com.teltavex.activity.ChangePin;
import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.EditVirtualSwitchActivityChill;
import com.teltavex.activity.SelectSwitchTypeGrid;
import com.teltavex.adapters.DashBoardExpandedAdapter;
import com.teltavex.callbacks.StoreAdminPasswordCallback;
import com.teltavex.core.NetworkHandler;
import com.teltavex.datahelper.DashBoardHelper;
import com.teltavex.datahelper.FileItemHelper;
import com.teltavex.interfaces.ControlTypes;
import com.teltavex.interfaces.MacoApiResponse;
import com.teltavex.parser.ChillIconClass;
import com.teltavex.parser.PagesDataWrapper;
import com.teltavex.util.ChillUtil;
import com.teltavex.util.SwitchStatus;
import com.teltavex.util.TypeObjectPair;
import com.teltavex.widget.ActiveExpandableGridLayout;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.CreateGroupCallback;
import com.zentaro.framework.group.interfaces.GroupCallback;
import com.zentaro.framework.group.interfaces.GroupItemCallback;
import com.zentaro.framework.group.interfaces.StoreGroupItemCallback;
import com.zentaro.framework.level.enums.LevelStatusValues;
import com.zentaro.framework.rotarygroup.RotaryGroup;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.rotarygroup.interfaces.QueryChangedRotaryGroupsCallback;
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
 * Implements View.OnClickListener for the icon, favourite and delete rows, and MacoApiResponse for
 * polling and password results. Some message codes share numbers with request codes:
 * STORE_GROUP_LABEL and CREATE_EDIT_VS_CHANGE_ICON are both 1, and STORE_GROUP_ICON and
 * DELETE_VS_ENTER_PIN are both 2. They are compared in separate places: message codes in mHandler,
 * onPositiveClick and onSuccess, request codes in onActivityResult.
 */
public class VirtualSwitchGroupFragment extends ChillBaseFragment implements MacoApiResponse, View.OnClickListener {
    public static final int CREATE_OR_UPDATE_GROUP = 10;
    public static final int CREATE_EDIT_VS_ENTER_PIN = 0;
    public static final int CREATE_EDIT_VS_CHANGE_ICON = 1;
    public static final int DELETE_VS_ENTER_PIN = 2;
    public static final int DELETE_GROUP = 11;
    public static final int STORE_GROUP_LABEL = 1;
    public static final int STORE_GROUP_ICON = 2;
    public static final int STORE_FAILED = 4;
    public static final int STORE_SUCCESSFUL = 5;
    public static final int STORE_FAILED_INCORRECT_PASSWORD = 6;
    public static final int DELETE_FAILED_INCORRECT_PASSWORD = 7;
    private static final int LED = 6;
    public final static String TAG = VirtualSwitchGroupFragment.class.getSimpleName();
    /**
     * Static, so a single value is shared by all instances of this fragment. Failing gateway
     * callbacks and queryGateway results write it, and the STORE_FAILED case and the error toasts
     * read it back.
     */
    public static int LastErrorCode = 9999;
    /**
     * Set by UpdateGroup and read by the add and remove callbacks, which move from one list to the
     * next.
     */
    AddRemoveDevs addRemoveDevs;
    /**********************************************
     * UI Display
     **********************************************
     */
    private View rootView;
    /**
     * Index into R.array.menu_item_array; that entry becomes the title in create mode.
     */
    private int menuPosition = 2;
    private EditText newGrpName;
    private RelativeLayout rlSwitchType;
    private ImageView ivIcon, ivSetasIcon;
    private TextView tvIconType;
    private View divider1, divider2, divider3;
    private LinearLayout add_to_favourite, remove_from_favourite, del_virtual_switch;
    private TextView empty_list_textView;
    ActiveExpandableGridLayout listView;
    /**********************************************
     * Data Source
     **********************************************
     */
    List<TypeObjectPair> groupItems = new ArrayList<>();
    /**
     * Maps a rotary group ID to its device rows followed by one EDIT_SWITCH entry;
     * populateGroupItems fills it.
     */
    HashMap<Integer, List<TypeObjectPair>> deviceItems = new HashMap<>();
    /**
     * The last message code mHandler handled. onPositiveClick and onSuccess read it to decide
     * whether a retry after a PIN or password step saves or deletes.
     */
    private int mResponseCode = -1;
    /**
     * Set by deleteVirtualSwitch and cleared by onSaveAction, so password failures report
     * DELETE_FAILED_INCORRECT_PASSWORD during a delete and STORE_FAILED_INCORRECT_PASSWORD
     * otherwise.
     */
    private boolean deletePending = false;
    /**
     * Group of line line_id; creating and removing groups go through it.
     */
    private Group mGroup;
    /**
     * The group being edited. It is null in create mode until CreateGroup's callback assigns the
     * new group, which the label and icon steps then use.
     */
    private GroupItem mGroupItem;
    private RotaryGroup mRotaryGroup;
    private Gateway mGateway;
    private long mGateway_id;
    /**
     * Line queried by the duplicate-label checks and by updateRotaryGrpsFromGateWay.
     */
    private int mLineId = 0;
    /**
     * A position in ChillIconClass.switchesIcon, not a key; 0 is the first entry.
     */
    private int iconType = 0;
    /**********************************************
     * Communication for Gateway
     **********************************************
     */
    int line_id = 0;
    private ChillBaseActivity mContext;
    /**
     * Monitor that updateRotaryGrpsFromGateWay waits on until its callback notifies.
     */
    Object myMonitorObject = new Object();
    /**
     * Cleared by onActivityResult and onSuccess so that the next onResume skips one rebuild of the
     * list; onResume then sets it back to true.
     */
    private boolean populateRotaryItem = true;
    /**********************************************
     * Menu Items
     **********************************************
     */
    private MenuItem saveMenu;

    /**********************************************
     * Stored Items
     **********************************************
     */
    List<DeviceItem> selected_device_items = new ArrayList<>();
    /**
     * Copy of the selection taken in onCreate; checkIfChangedGroupConfig compares the current
     * selection against it.
     */
    List<DeviceItem> selected_device_items_when_entered = new ArrayList<>();
    /**
     * -1 in create mode, otherwise the group's ID plus 1000. For example, group 7 is held as 1007,
     * and lookups subtract 1000 again.
     */
    private int mVSGroupId = -1;
    boolean editSwitch = false;
    private boolean fromFavourites;
    /**
     * False from PopulateTask's start until its delayed final step; onStop reads it to dismiss a
     * wait dialog that is still open.
     */
    boolean isBackgroundTaskFinished = true;
    public PopulateTask populateTask;
    /**
     * While true, mHandler ignores every message.
     */
    public boolean timerCancelled;
    VirtualSwitchGroupFragment thisFragment;
    boolean isInFavourite;
    /**
     * This and virtualSwitchNameWhenEntered hold the starting icon and name used for change
     * detection.
     */
    private int iconTypeWhenEntered;
    private String virtualSwitchNameWhenEntered;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Default name for create mode, also used as the starting name there; edit mode replaces
        // it with the group's label.
        virtualSwitchNameWhenEntered = mActivity.getResources().getString(R.string.title_vs_switch);
        // Any arguments bundle selects edit mode, even one without edit_group_id.
        if(args != null) {
            editSwitch = true;
            mVSGroupId = args.getInt("edit_group_id", -1);
            fromFavourites = args.getBoolean("edit_group_from_favourites", false);
            // The passed ID carries the 1000 offset, so 1007 loads group 7.
            mGroupItem = ChillUtil.getGroupItemById(getActivity(), mVSGroupId - 1000);
            // An icon ID of zero or below falls back to position 0.
            iconType = (mGroupItem.GetIconID() > 0) ? mGroupItem.GetIconID() : 0;
            virtualSwitchNameWhenEntered = mGroupItem.GetLabel();
            // Arrays.asList returns a fixed-size list: checkSelectedDev may sort it in place, but
            // elements cannot be added or removed.
            selected_device_items = Arrays.asList(mGroupItem.GetDeviceList());
        }
        // The instance is retained across configuration changes, so these fields survive while the
        // view is recreated.
        setRetainInstance(true);
        mGateway = safeGetGateway();
        mGateway_id = mGateway.GetID();
        ChillApplication.Building();
        mGroup = mGateway.Line().ByID(line_id).Group();
        thisFragment=this;
        iconTypeWhenEntered = iconType;
        // Copied so that later replacing or sorting selected_device_items leaves the starting
        // selection unchanged.
        selected_device_items_when_entered = new ArrayList<>(selected_device_items);
    }

    /**
     * Turns on selection mode in the grid's first adapter and marks each given device ID as
     * selected. IDs not in the list are not unmarked here.
     */
    private void stroeSelectedDevsToDashBoardExpandedAdapter(List<DeviceItem> selected_device_items){
        List<DashBoardExpandedAdapter> dashBoardExpandedAdapters = listView.GetInternalAdaptersList();
        DashBoardExpandedAdapter dbAdapter = dashBoardExpandedAdapters.get(0);
        dbAdapter.SelMode = true;
        for(DeviceItem device_item: selected_device_items){
            dbAdapter.UpdateSelectedStatus(device_item.GetID(), true);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On tablets, rotation is locked while the screen builds; onStop unlocks it.
        if (ChillUtil.isTabletDevice(mActivity)) {
            ChillUtil.lockScreenRotation(mActivity);
        }
        /** Inflating the layout for this fragment **/
        mContext = (ChillBaseActivity) container.getContext();
        // The container's context is taken as the hosting ChillBaseActivity.
        rootView = inflater.inflate(R.layout.fragment_virtual_switch_group, container, false);
        /******************** initialize and inflate the components ********************/
        listView = (ActiveExpandableGridLayout) rootView.findViewById(R.id.control_dashboard_list);
        empty_list_textView = (TextView) rootView.findViewById(R.id.view_master_switches_empty);
        divider1 = (View) rootView.findViewById(R.id.divider1);
        divider2 = (View) rootView.findViewById(R.id.divider2);
        divider3 = (View) rootView.findViewById(R.id.divider3);
        add_to_favourite = (LinearLayout) rootView.findViewById(R.id.add_to_favourite);
        add_to_favourite.setOnClickListener(this);
        remove_from_favourite = (LinearLayout) rootView.findViewById(R.id.remove_from_favourite);
        remove_from_favourite.setOnClickListener(this);
        del_virtual_switch = (LinearLayout) rootView.findViewById(R.id.del_virtual_switch);
        del_virtual_switch.setOnClickListener(this);
        // configUI needs the favourite and delete rows and the dividers found just above.
        configUI();
        /******************** populate the data ********************/
        mGateway = ChillUtil.safeGetGateway(getActivity().getApplicationContext());
        mRotaryGroup = mGateway.Line().ByID(0).RotaryGroup();
        // Title lookup errors are printed and ignored, so the view still builds.
        try {
            String activityTitle;
            if (!editSwitch) {
                activityTitle = getResources().getStringArray(R.array.menu_item_array)[menuPosition];
            } else {
                activityTitle = getResources().getString(R.string.title_edit_virtual_switch);
            }
            getActivity().setTitle(activityTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /***** initializing the edit text box *****/
        newGrpName = (EditText) rootView.findViewById(R.id.etGroupName);
        rlSwitchType = (RelativeLayout) rootView.findViewById(R.id.rlSwitchType);
        ivIcon = (ImageView) rlSwitchType.findViewById(R.id.ivGroupIcon);
        tvIconType = (TextView) rlSwitchType.findViewById(R.id.tvGroupType);
        ivSetasIcon=(ImageView)rootView.findViewById(R.id.setAsIcon);
        /***Displaying the Selected Name and Icon**/
        newGrpName.setText(virtualSwitchNameWhenEntered);
        // The watcher is attached after setText, so filling in the starting name does not call
        // checkIfChangedGroupConfig. That method needs saveMenu, which only exists after
        // onViewCreated.
        newGrpName.addTextChangedListener(new TextWatcher() {
                                              public void afterTextChanged(Editable s) {
                                                  // Every edit re-evaluates whether Save is enabled.
                                                  checkIfChangedGroupConfig();
                                              }

                                              public void beforeTextChanged(CharSequence s, int start,
                                                                            int count, int after) {
                                              }

                                              public void onTextChanged(CharSequence s, int start, int before,
                                                                        int count) {
                                              }
                                          }
        );
        initLayout();
        return rootView;
    }

    /**
     * Save is enabled only when the device set, name or icon differs from the starting values and
     * at least one device is selected. Example: with starting name "Hall" and devices {3,4},
     * typing " hall " with the same devices and icon counts as unchanged, because the text is
     * trimmed and compared without case. Returns whether anything changed, even when an empty
     * selection keeps Save disabled.
     */
    private synchronized boolean checkIfChangedGroupConfig() {
        boolean changed = false;
        String name = newGrpName.getText().toString();
        if (sameSelDevs(selected_device_items_when_entered, selected_device_items)
                && name != null && name.trim().equalsIgnoreCase(virtualSwitchNameWhenEntered)
                && iconType == iconTypeWhenEntered) {
            saveMenu.setEnabled(false);
        } else {
            if (selected_device_items.size() > 0) {
                saveMenu.setEnabled(true);
            } else {
                saveMenu.setEnabled(false);
            }
            changed = true;
        }
        return changed;
    }

    /**
     * The lists count as the same when they have equal sizes and every starting ID appears in the
     * current list. Order is ignored: {3,4} and {4,3} match, while {3,4} and {3,5} do not.
     */
    private boolean sameSelDevs(List<DeviceItem> selected_device_items_when_entered, List<DeviceItem> selected_device_items) {
        boolean same = false;
        if (selected_device_items_when_entered.size() == selected_device_items.size()) {
            for (DeviceItem item_entered : selected_device_items_when_entered) {
                boolean found = false;
                for (DeviceItem item : selected_device_items) {
                    if (item_entered.GetID() == item.GetID()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return same;
                }
            }
            same = true;
        }
        return same;
    }

    /**
     * Three layouts: create mode hides every favourite and delete row; edit mode shows remove and
     * delete for a favourite switch, and add and delete otherwise.
     */
    private void configUI() {
        if (!editSwitch) {
            divider1.setVisibility(View.GONE);
            add_to_favourite.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            remove_from_favourite.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);
            del_virtual_switch.setVisibility(View.GONE);
        } else {
            // Favourites are looked up by the offset ID held in mVSGroupId.
            isInFavourite = PagesDataWrapper.IsSwitchLocatedInnFavourites(mActivity, mVSGroupId);
            if (isInFavourite) {
                divider1.setVisibility(View.GONE);
                add_to_favourite.setVisibility(View.GONE);
                divider2.setVisibility(View.VISIBLE);
                remove_from_favourite.setVisibility(View.VISIBLE);
                divider3.setVisibility(View.VISIBLE);
                del_virtual_switch.setVisibility(View.VISIBLE);
            } else {
                divider1.setVisibility(View.VISIBLE);
                add_to_favourite.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.GONE);
                remove_from_favourite.setVisibility(View.GONE);
                divider3.setVisibility(View.VISIBLE);
                del_virtual_switch.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onDetach() {
        super.onDetach();
    }

    /**
     * Sets up the click listeners, the switch icon and the back key handling.
     */
    private void initLayout() {
        // When ChillControlHome's navigation drawer is open, the name field loses focus and the
        // keyboard is kept hidden.
        if(getActivity() instanceof ChillControlHome){
            boolean isDrawerOpen = ((ChillControlHome)getActivity()).isDrawerOpen;
            if(isDrawerOpen){
                 newGrpName.clearFocus();
                 getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
        }
        ivSetasIcon.setOnClickListener(this);
        rlSwitchType.setOnClickListener(this);
        updateSwitchIcon();
        // The root view must be focusable and focused for its key listener to receive the back
        // key.
        rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener( new View.OnKeyListener()
		{
		    @Override
		    public boolean onKey( View v, int keyCode, KeyEvent event )
		    {
		        if( keyCode == KeyEvent.KEYCODE_BACK ) 
		        {
		        	// Only ACTION_UP is consumed; the matching ACTION_DOWN returns false and
		        	// passes on.
		        	if( event.getAction() == KeyEvent.ACTION_UP )
		        	{
		        		onBackClicked();
		        		return true;
		        	}
		        }

		        return false;
		    }
		} );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar's arrow goes through the same unsaved-changes check as the back key.
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(getToolBarNavigationIcon());
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackClicked();
                }
            });

            mToolbar.setTitle(getToolbarTitle());
            mToolbar.inflateMenu(R.menu.save);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Any toolbar menu item starts a save; returning false leaves the click
                    // unconsumed.
                    onSaveAction();
                    return false;
                }
            });
            // The first item of R.menu.save is treated as the Save item.
            saveMenu = mToolbar.getMenu().getItem(0);
        }
        // Starts disabled; checkIfChangedGroupConfig enables it once something differs.
        saveMenu.setEnabled(false);
    }

	/**
	 * An enabled Save means unsaved changes, so dialog 34 is shown first. Its positive button
	 * leaves through onBackAction, and its neutral button saves through CREATE_OR_UPDATE_GROUP.
	 */
	private void onBackClicked() {
		if( saveMenu.isEnabled() )
		{
			mActivity.showDilaog( 34 );
		}
		else
		{
			onBackAction();
		}
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onActivityCreated reads these three values back.
        outState.putInt("ICON_TYPE", iconType);
        outState.putInt("edit_group_id", mVSGroupId);
        outState.putBoolean("edit_group_from_favourites", fromFavourites);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores only when saved state exists, using the same defaults as onCreate.
        if (savedInstanceState != null) {
            iconType = savedInstanceState.getInt("ICON_TYPE", 0);
            mVSGroupId = savedInstanceState.getInt("edit_group_id", -1);
            fromFavourites = savedInstanceState.getBoolean("edit_group_from_favourites", false);
        }
    }

    /**
     * Runs from PopulateTask.doInBackground. The first pass keeps each rotary group that has at
     * least one valid device and types it LED or RELAY. The list is then sorted by ID, and the
     * second pass builds each kept group's device rows before handing both structures to the grid.
     */
    private void populateGroupItems() {
        groupItems.clear();
        deviceItems.clear();

        /** Create a TypeObject for Group and Device items. **/
        Iterator<RotaryGroupItem> rotary_group_items = mRotaryGroup.iterator();
        while (rotary_group_items.hasNext()) {
            RotaryGroupItem rotaryGroupItem = rotary_group_items.next();
            // Arrays.asList wraps the device array without adding or removing devices.
            List<DeviceItem> deviceItemsList = Arrays.asList(rotaryGroupItem.GetDeviceList());
            boolean isLed = true;
            byte count = 0;
            // Stops at the first valid device whose first DALI type is not LED. A device with an
            // empty type array counts as LED here.
            for (DeviceItem deviceItem : deviceItemsList) {
                if (!ChillUtil.isValidDevice(deviceItem)) continue;
                count++;
                if (deviceItem.DALI().GetDeviceType().length > 0 && deviceItem.DALI().GetDeviceType()[0] != LED) {
                    isLed = false;
                    break;
                } else {
                    // For an LED device that is off, its stored status is copied into
                    // SwitchStatus.
                    if (deviceItem.GetCurrentLevel().GetStatus() == LevelStatusValues.OFF
                            .GetStatusValue())
                        SwitchStatus.getInstance(mActivity).setDevice_level(deviceItem.GetID(), PagesDataWrapper.readDeviceStatus(mActivity, deviceItem.GetID()));
                }
            }
            // count only covers valid devices seen before any break. A group whose first valid
            // device is a relay still has count 1 and is kept as RELAY.
            if (count != 0) {//setting devive status in switches feeback
                ControlTypes.GroupControlType type = isLed ? ControlTypes.GroupControlType.LED : ControlTypes.GroupControlType.RELAY;
                TypeObjectPair rgItemTypePair = new TypeObjectPair<>(type, rotaryGroupItem);

                // For an LED group in MIXED state, or any group in DIMMING, UNKNOWN, ARC_LEVEL or
                // OFF state, the stored switch level is read, converted by
                // getLagrathmicValueForSlider and stored in SwitchStatus.
                if ((isLed && ChillUtil.GetGroupCurrentLevel(rotaryGroupItem).GetStatus() == LevelStatusValues.MIXED
                        .GetStatusValue()) || ChillUtil.GetGroupCurrentLevel(rotaryGroupItem).GetStatus() == LevelStatusValues.DIMMING
                        .GetStatusValue() || ChillUtil.GetGroupCurrentLevel(rotaryGroupItem).GetStatus() == LevelStatusValues.UNKNOWN
                        .GetStatusValue() || ChillUtil.GetGroupCurrentLevel(rotaryGroupItem).GetStatus() == LevelStatusValues.ARC_LEVEL
                        .GetStatusValue()
                        || ChillUtil.GetGroupCurrentLevel(rotaryGroupItem).GetStatus() == LevelStatusValues.OFF
                        .GetStatusValue()) {
                	SwitchStatus.getInstance(mActivity).setSwitch_level(rotaryGroupItem.GetID(), ChillUtil.getLagrathmicValueForSlider(PagesDataWrapper.readAllSwitchLevel(mActivity, ChillUtil.GetGroupId(rotaryGroupItem))));
                }
                groupItems.add(rgItemTypePair);
            }
        }
        // Sorting before the second pass puts both the grid and deviceItems in group ID order.
        sortGroupItems();
        for (TypeObjectPair groupItem : groupItems) {
            RotaryGroupItem rotaryGroupItem = (RotaryGroupItem) groupItem.getObject();
            List<DeviceItem> deviceItemsList = Arrays.asList(rotaryGroupItem.GetDeviceList());
            List<TypeObjectPair> deviceItemTypePairList = new ArrayList<>();

            // A group failing isValidGroup gets no device rows but still receives the EDIT_SWITCH
            // entry below.
            if (ChillUtil.isValidGroup(rotaryGroupItem, true)) {
                for (DeviceItem deviceItem : deviceItemsList) {
                    if (!ChillUtil.isValidDevice(deviceItem)) continue;
                    ControlTypes.DeviceControlType deviceControlType = ControlTypes.DeviceControlType.RELAY;
                    // A device is LED when its first DALI type equals LED, and RELAY otherwise,
                    // including when the type array is empty.
                    if (deviceItem.DALI().GetDeviceType().length > 0 && deviceItem.DALI().GetDeviceType()[0] == LED)
                        deviceControlType = ControlTypes.DeviceControlType.LED;
                    TypeObjectPair deviceItemTypePair = new TypeObjectPair<>(deviceControlType,
                            deviceItem);
                    deviceItemTypePairList.add(deviceItemTypePair);
                }
            }
            DashBoardHelper.sortDeviceItems(deviceItemTypePairList);
            // Added after sorting, so this entry carrying the group ID stays last in the list.
            TypeObjectPair functionalOptionPair = new TypeObjectPair<>(ControlTypes.DeviceControlType.EDIT_SWITCH, rotaryGroupItem.GetID());
            deviceItemTypePairList.add(functionalOptionPair);
            deviceItems.put(rotaryGroupItem.GetID(), deviceItemTypePairList);
        }
        listView.populatePage(mContext, groupItems, deviceItems, null);
    }

    /**
     * Ascending by rotary group ID; for example, 9, 2, 5 becomes 2, 5, 9.
     */
    private void sortGroupItems() {
        Collections.sort(groupItems, new Comparator<TypeObjectPair>() {
            public int compare(TypeObjectPair typeObjectPair, TypeObjectPair typeObjectPair2) {
                RotaryGroupItem rotaryGroupItem1 = (RotaryGroupItem) typeObjectPair.getObject();
                RotaryGroupItem rotaryGroupItem2 = (RotaryGroupItem) typeObjectPair2.getObject();
                int groupId1 = rotaryGroupItem1.GetID();
                int groupId2 = rotaryGroupItem2.GetID();
                return Integer.valueOf(groupId1).compareTo(groupId2);
            }
        });
    }

    protected Drawable getToolBarNavigationIcon() {
        return getResources().getDrawable(R.drawable.arrow_left);
    }

    /**
     * Same choice as in onCreateView: the menu entry at menuPosition when creating, the edit title
     * when editing.
     */
    protected String getToolbarTitle() {
        String activityTitle;
        if (!editSwitch) {
            activityTitle = getResources().getStringArray(R.array.menu_item_array)[menuPosition];
        } else {
            activityTitle = getResources().getString(R.string.title_edit_virtual_switch);
        }
        return activityTitle;
    }

    /*
     * Based on the clicked button the action will be performed
     */
    public void onPositiveClick(int actionId) {
        // For dialog 24, the dialog is shown again while the device stays offline. Any id other
        // than 34, 25 and 47 ends in FileItemHelper.deleteFile.
        if (actionId == 24) {
            // When online, dialog 24 just closes; when offline it is shown again.
            if (!NetworkHandler.IsConnected(getActivity().getApplication())) {
                ((ChillBaseActivity) getActivity()).showDilaog(actionId);
            }
        } else {
            if (actionId == 34) {
                onBackAction();
            }
            else if(actionId == 25){
                // Dialog 25 opens ChangePin with LAUNCH_MODE 4. The request code follows the
                // failure stored in mResponseCode, so onActivityResult repeats the save or the
                // delete; any other mResponseCode starts nothing.
                Intent intent = new Intent(getActivity(), ChangePin.class);
                intent.putExtra("LAUNCH_MODE", 4);
                if (mResponseCode == STORE_FAILED_INCORRECT_PASSWORD) {
                    startActivityForResult(intent, CREATE_EDIT_VS_ENTER_PIN);
                } else if (mResponseCode == DELETE_FAILED_INCORRECT_PASSWORD) {
                    startActivityForResult(intent, DELETE_VS_ENTER_PIN);
                }
            } else if(actionId == 47) {
                removeVirtualSwitchFromFavouritesPage(true);
            } else FileItemHelper
                        .deleteFile(mActivity
                                .getApplicationContext());
        }
    }

    /**
     * Dialog 34's neutral button goes through mHandler, whose CREATE_OR_UPDATE_GROUP case calls
     * onSaveAction.
     */
    public void onNeutralClick(int actionId) {
        if(actionId == 34) {
            mHandler.sendEmptyMessage(CREATE_OR_UPDATE_GROUP);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (populateRotaryItem) {
            mGateway = ChillUtil.safeGetGateway(mActivity.getApplicationContext());
            mRotaryGroup = mGateway.Line().ByID(0).RotaryGroup();
            // Even with a zero delay, creating and running the task is posted to a later turn of
            // the message loop rather than done inside onResume.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    populateTask = new PopulateTask();
                    populateTask.execute();
                }
            }, 0);
        } else {
            populateRotaryItem = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (ChillUtil.isTabletDevice(mActivity)) {
            ChillUtil.unlockScreenRotation(mActivity);
        } if (!isBackgroundTaskFinished) {
            // The wait dialog PopulateTask opened is dismissed here only if the task's last step
            // has not run yet.
            mActivity.dismissWaitDialog();
        }

        // If cancelled before it finishes, AsyncTask skips onPostExecute, so the grid setup and
        // the delayed selection step do not run. populateGroupItems does not check for
        // cancellation itself.
        if (populateTask != null) {
            populateTask.cancel(true);
        }
    }

    /**
     * The given list becomes the selection field. The grid marks are refreshed before Save is
     * re-evaluated.
     */
    public void onUpdateCheckedDev(ArrayList<DeviceItem> dev_items){
        selected_device_items = dev_items;
        stroeSelectedDevsToDashBoardExpandedAdapter(dev_items);
        checkIfChangedGroupConfig();
    }

    /**
     * Asks the gateway for changed rotary group settings and blocks the calling thread until the
     * callback runs; onSaveAction's background thread reaches this through
     * checkIfDuplicateGroupItemLabel. The one-element array lets the anonymous callback set a
     * flag, and the loop also handles a notify that comes before wait starts. A failure only
     * records LastErrorCode, and an interrupt ends the wait silently.
     */
    private void updateRotaryGrpsFromGateWay() {
        final boolean[] done = {false};
        mGateway.Line().ByID(mLineId).RotaryGroup().QuerySettingsChange(new QueryChangedRotaryGroupsCallback() {
            public void MethodToCallback(IOResponse iOResponse, RotaryGroupItem[] rotaryGroupItems, DatabaseStatus databaseStatus) {
                if (iOResponse.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
                    LastErrorCode = iOResponse.GetResponseCode();
                }
                synchronized (myMonitorObject) {
                    done[0] = true;
                    myMonitorObject.notify();
                }
            }
        });
        synchronized (myMonitorObject) {
            try {
                while (!done[0]) {
                    myMonitorObject.wait();
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /*
     * Based on the clicked button the action will be performed
     */
    public void onNegativeClick(int actionId) {
        // Dialog 25's negative button leaves the screen.
        if (actionId == 25) {
            onBackAction();
        }
    }

    /**
     * Left empty: back is handled by the root view's key listener and the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
    }
    /**
     * Call back methods for Maco
     */
    @Override
    public void pollStatus(int status) {
        // Status 3 while not resumed pushes polling back 2000 ms. Otherwise any status other than
        // 1, including 3 while resumed, stops polling and, if resumed, shows dialog 24 without
        // Wi-Fi or dialog 31 with it. Status 1 reschedules only while resumed.
        if ((status == 3) && !isResumed()) {
            rescheduleTimer.reschedule(2000L);
        } else if (status != 1) {
            stopPolling();
            if (isResumed()) {
                if (!ChillUtil.isWifiConnected(getActivity()))
                    ((ChillBaseActivity) getActivity()).showDilaog(24);
                else
                    ((ChillBaseActivity) getActivity()).showDilaog(31);
            }
        } else {
            if (isResumed()) {
                rescheduleTimer.reschedule(2000L);
            }
        }
    }

    @Override
    public void hasChange() {
        // While resumed, each change pushes polling back 2000 ms and redraws the grid on the UI
        // thread; otherwise it is ignored.
        if (isResumed()) {
            rescheduleTimer.reschedule(2000L);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listView != null)
                        listView.notifyDataSetChanged(true);
                }
            });
        }
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructs the
     * fragment; gateway callbacks post codes here to reach the UI. The store steps end in
     * STORE_SUCCESSFUL or STORE_FAILED, and password problems end in one of the two
     * INCORRECT_PASSWORD codes.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!timerCancelled) {
                // Recorded before handling, so later dialog and password callbacks know which
                // operation failed.
                mResponseCode = msg.what;
                switch (mResponseCode) {
                    case STORE_GROUP_LABEL:
                        if (rescheduleTimer != null ) {
                            rescheduleTimer.requestStop(true);
                        }
                        mActivity.showWaitDialog();
                        String strName = newGrpName.getText().toString();
                        storeGroupItemLabel(strName);
                        break;

                    case STORE_GROUP_ICON:
                        storeGroupIconId(iconType);
                        break;

                    // In ChillControlHome, the switch is written to the home page under its offset
                    // ID, the wait dialog closes and home item 0 is selected. In
                    // EditVirtualSwitchActivityChill, the activity closes instead.
                    case STORE_SUCCESSFUL:
                        if (rescheduleTimer != null) {
                            rescheduleTimer.requestStop(true);
                        }
                        if (mActivity instanceof ChillControlHome) {
                            PagesDataWrapper.writeNewSwitchToHome(mActivity, mVSGroupId,false);
                            // This local shadows the field, holding the same activity cast to
                            // ChillControlHome.
                            ChillControlHome mActivity = (ChillControlHome) VirtualSwitchGroupFragment.this.mActivity;
                            ChillControlHome.menuPosSelected = 0;
                            mActivity.dismissWaitDialog();
                            ((ChillControlHome) mActivity).selectItem(0, true);
                        } else {
                            if(mActivity instanceof EditVirtualSwitchActivityChill) {
                                mActivity.dismissWaitDialog();
                                mActivity.finish();
                            }
                        }
                        break;

                    // Both password failures close the open dialogs and show dialog 25, whose
                    // buttons lead to ChangePin or back out.
                    case STORE_FAILED_INCORRECT_PASSWORD:
                    case DELETE_FAILED_INCORRECT_PASSWORD:
                        mActivity.dismissWaitDialog();
                        mActivity.dismissDialog();
                        ((ChillBaseActivity) getActivity())
                                .showDilaog(25);
                        break;

                    case STORE_FAILED:
                        mActivity.dismissWaitDialog();
                        mActivity.dismissDialog();
                        String errMsg = null;
                        // Only codes -1, -20 and -39 get a text from GetErrMsg; for any other
                        // code, dialog 52 receives null.
                        if(LastErrorCode == -1 || LastErrorCode == -20 || LastErrorCode == -39){
                            errMsg = ChillUtil.GetErrMsg(LastErrorCode);
                        }
                        mActivity.showDilaog(52, errMsg);
                        break;
                    case CREATE_OR_UPDATE_GROUP:
                        onSaveAction();
                        break;
                    case DELETE_GROUP:
                        deleteVirtualSwitch();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // keyAt turns the position iconType into the key sent as CURRENT_ICON;
            // onActivityResult turns the returned key back into a position with indexOfKey.
            case R.id.rlSwitchType:
                Intent intent = new Intent(getActivity(), SelectSwitchTypeGrid.class);
                intent.putExtra("CURRENT_ICON", ChillIconClass.switchesIcon.keyAt(iconType));
                startActivityForResult(intent, CREATE_EDIT_VS_CHANGE_ICON);
                break;
            case R.id.setAsIcon:
                // Copies the chosen icon's name into the name field; the watcher and the explicit
                // call both re-evaluate Save.
                newGrpName.setText(tvIconType.getText());
                checkIfChangedGroupConfig();
                break;
            case R.id.add_to_favourite:
            	try{
                // Rotation is locked while favourites are written and unlocked in finally, even
                // when writing throws.
                ChillUtil.lockScreenRotation(mActivity);
                PagesDataWrapper.writeNewSwitchToHome(mActivity, mVSGroupId,true);
                Toast.makeText(getActivity(), getResources().getString(R.string.added_to_favourites), Toast.LENGTH_SHORT).show();
                // Re-reads favourites, so the add row is swapped for the remove row.
                configUI();
            	}catch(Exception e){
            		e.printStackTrace();
            	}finally{
            		ChillUtil.unlockScreenRotation(mActivity);
            	}
                break;
            case R.id.remove_from_favourite:
                // Confirmation goes through dialog 47, whose positive button calls
                // removeVirtualSwitchFromFavouritesPage(true).
                mActivity.showDilaog(47,"switch");
                break;
            case R.id.del_virtual_switch:
                try{
                ChillUtil.lockScreenRotation(mActivity);
                // show() returns at once, so finally unlocks rotation while the dialog is still
                // open; dashBoardRemoveListener handles the answer.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage(getResources().getString(R.string.do_you_want_remove_virtual_switch))
                        .setPositiveButton(getResources().getString(R.string.yes), dashBoardRemoveListener)
                        .setNegativeButton(getResources().getString(R.string.no), dashBoardRemoveListener)
                        .setCancelable(false).show();
                }catch(Exception e){
            		e.printStackTrace();
            	}finally{
            		ChillUtil.unlockScreenRotation(mActivity);
            	}
                break;
        }
    }

    DialogInterface.OnClickListener dashBoardRemoveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button deletes; the negative and any other button just close the
            // dialog.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    deleteVirtualSwitch();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Removes the switch from favourites by its offset ID. When hosted by
     * EditVirtualSwitchActivityChill opened from favourites, the activity closes; otherwise the
     * rows are refreshed. displayToast is false when this runs after a delete.
     */
    private void removeVirtualSwitchFromFavouritesPage(boolean displayToast) {
        try{
        ChillUtil.lockScreenRotation(mActivity);
        PagesDataWrapper.deleteSwitchId(mActivity, mVSGroupId);
        if(displayToast)
            Toast.makeText(getActivity(), getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_SHORT).show();
        if(mActivity instanceof EditVirtualSwitchActivityChill && ((EditVirtualSwitchActivityChill)mActivity).fromFavourites){
            mActivity.dismissWaitDialog();
            mActivity.finish();
        } else {
            configUI();
        }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ChillUtil.unlockScreenRotation(mActivity);
        }
    }

    /**
     * Marks a delete as pending, so password failures retry a delete. With a group, polling stops
     * and RemoveGroup runs. A failure restarts polling and then either goes through
     * checkIfPasswordEnabled or shows GetErrMsg and closes the wait dialog. Success continues on a
     * new thread.
     */
    private void deleteVirtualSwitch() {
        deletePending = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.showWaitDialog(mContext.getString(R.string.del_wait));
            }
        });
        if(mGroupItem != null) {
            stopPolling();
            // The group ID is taken into a final local for the gateway query inside the callback's
            // thread.
            final int id = mGroupItem.GetID();
            mGroup.RemoveGroup(mGroupItem, 0, new GroupCallback() {
                @Override
                public void MethodToCallback(IOResponse ioResponse) {
                    if (ioResponse.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
                        startPolling();
                        if (ioResponse.GetResponseCode() == IOResponseCodes.PASSWORD_INCORRECT.GetValue()) {
                            LastErrorCode = ioResponse.GetResponseCode();
                            checkIfPasswordEnabled(mGateway, 0);
                        } else {
                            LastErrorCode = ioResponse.GetResponseCode();
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mActivity.getApplicationContext(), ChillUtil.GetErrMsg(LastErrorCode), Toast.LENGTH_SHORT).show();
                                    mActivity.dismissWaitDialog();
                                }
                            });
                        }
                    } else {
                        // On its own thread, the gateway is queried with 3 and the group ID, and a
                        // result other than 1 deletes the file. Then, on the UI thread, the switch
                        // leaves favourites without a toast and the activity finishes.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LastErrorCode = FileItemHelper.queryGateway(mActivity.getApplicationContext(), 3, id, -1);
                                if (LastErrorCode != 1) {
                                    FileItemHelper.deleteFile(mActivity.getApplicationContext());
                                }
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeVirtualSwitchFromFavouritesPage(false);
                                        mActivity.dismissWaitDialog();
                                        mActivity.finish();
                                    }
                                });
                            }
                        }).start();
                    }
                }
            });
        } else {
            // Without mGroupItem, as in create mode, no group is removed: the gateway is queried
            // with 6 on the calling thread, and then the activity finishes.
            LastErrorCode = FileItemHelper.queryGateway(mActivity.getApplicationContext(), 6, -1, -1);
            if (LastErrorCode != 1) {
                FileItemHelper.deleteFile(mActivity.getApplicationContext());
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.dismissWaitDialog();
                    mActivity.finish();
                }
            });

        }
    }

    /**
     * Stops the timer and hides the keyboard, then leaves: ChillControlHome switches to menu item
     * 2, and EditVirtualSwitchActivityChill finishes.
     */
    private void onBackAction() {
        if (rescheduleTimer != null) {
            rescheduleTimer.requestStop(true);
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                .getWindowToken(), 0);
        if (mActivity instanceof ChillControlHome) {
            ChillControlHome.menuPosSelected = 2;
            ((ChillControlHome) mActivity).selectItem(2, true);
        } else if (mActivity instanceof EditVirtualSwitchActivityChill) {
            mActivity.finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels population as onStop does, and hides the keyboard while attached.
        if (populateTask != null) {
            populateTask.cancel(true);
        }
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * Validates the input and creates or updates the group on a background thread.
     */

    private void onSaveAction() {
        // A save clears any pending delete, so later password failures report
        // STORE_FAILED_INCORRECT_PASSWORD.
        deletePending = false;
        // Nothing happens while the fragment is detached.
        if (getActivity() != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.showWaitDialog();
                }
            });
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), 0);
            // Validation and gateway calls run off the UI thread; checkIfDuplicateGroupItemLabel
            // can block in updateRotaryGrpsFromGateWay.
            new Thread() {
                @Override
                public void run() {
                    try {
                        if (rescheduleTimer != null) {
                            rescheduleTimer.requestStop(true);
                        }
                        // Because && short-circuits, the name is not checked when no device is
                        // selected. Edit mode updates mGroupItem, and create mode makes a new
                        // group.
                        if (checkSelectedDev() && checkGroupName()) {
                            if (editSwitch) {
                                UpdateGroup();
                            } else {
                                CreateGroup();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception on this thread is reported with the invalid-name toast,
                        // and the wait dialog is closed.
                        e.printStackTrace();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.str_valid_switch_name), Toast.LENGTH_SHORT).show();
                            }
                        });
                        mActivity.dismissWaitDialog();
                    }
                }
            }.start();
        }
    }

    /**
     * The name is valid when its trimmed text is non-empty and no other group or rotary group uses
     * it. On failure the wait dialog is dismissed; the duplicate toast comes from
     * checkIfDuplicateGroupItemLabel.
     */
    private boolean checkGroupName() {
        boolean valid = false;
        String strName = newGrpName.getText().toString();
        if ((strName == null) || (strName.trim().length() == 0)) {
            mActivity.dismissWaitDialog();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getString(R.string.str_valid_switch_name), Toast.LENGTH_SHORT).show();
                }
            });
        } else if (checkIfDuplicateGroupItemLabel(strName)) {
            mActivity.dismissWaitDialog();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Works out which devices to add and remove, then runs the chain: add, remove, label, icon.
     * With no device changes it starts at the label step, which itself passes straight to the icon
     * step when the label is unchanged.
     */
    private void UpdateGroup() {
        addRemoveDevs = findDevsNeedAddRemove(mGroupItem.GetDeviceList(),
                selected_device_items.toArray(new DeviceItem[selected_device_items.size()]));
        if (addRemoveDevs.devToAdd.size() > 0) {
            addDevsToGroup();
        } else if (addRemoveDevs.devToRemove.size() > 0) {
            removeDevsFromGroup();
        } else storeGroupItemLabel(newGrpName.getText().toString());
    }
    
    /**
     * Adds devToAdd. On success it moves on to removal when devToRemove is non-empty, and to the
     * label otherwise. PASSWORD_INCORRECT starts the password check; other codes show a toast and
     * post STORE_FAILED.
     */
    private void addDevsToGroup()
    {
    	mGroupItem.AddDeviceToGroup(addRemoveDevs.devToAdd.toArray(new DeviceItem[addRemoveDevs.devToAdd.size()]), new GroupItemCallback() {

    		@Override
    		public void MethodToCallback(IOResponse response) {
    			if (response.GetResponseCode() ==  IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
    				if(addRemoveDevs.devToRemove.size() > 0)
    				{
    					removeDevsFromGroup();
    				}
    				else
    				{
    					storeGroupItemLabel(newGrpName.getText().toString());
    				}
    			} else if (response.GetResponseCode() == IOResponseCodes.PASSWORD_INCORRECT.GetValue()) {
                    LastErrorCode = response.GetResponseCode();
                    checkIfPasswordEnabled(mGateway, 0);
                } else {
    				LastErrorCode = response.GetResponseCode();
                    mActivity.runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             // The toast text is empty for codes -1, -20 and -39.
                             Toast.makeText(getActivity().getApplicationContext(), LastErrorCode != -1  && LastErrorCode != -20 && LastErrorCode != -39?"Failed to update group " + ChillUtil.GetErrMsg(LastErrorCode):"", Toast.LENGTH_SHORT).show();
                         }
                    });
                    mHandler.sendEmptyMessage(STORE_FAILED);
    			}
    		}
    	});
    }
    
    /**
     * The last device step; success moves to the label.
     */
    private void removeDevsFromGroup()
    {
    	mGroupItem.RemoveDeviceFromGroup(addRemoveDevs.devToRemove.toArray(new DeviceItem[addRemoveDevs.devToRemove.size()]), new GroupItemCallback() {

    		@Override
    		public void MethodToCallback(IOResponse response) {
    			if (response.GetResponseCode() ==  IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
					storeGroupItemLabel(newGrpName.getText().toString());
    			} else if (response.GetResponseCode() == IOResponseCodes.PASSWORD_INCORRECT.GetValue()) {
                   LastErrorCode = response.GetResponseCode();
                   checkIfPasswordEnabled(mGateway, 0);
               } else {
  				   LastErrorCode = response.GetResponseCode();
                   mActivity.runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           // Codes -1, -20 and -39 show GetErrMsg; any other code shows the fixed
                           // failure text.
                           Toast.makeText(getActivity().getApplicationContext(), LastErrorCode != -1  && LastErrorCode != -20 && LastErrorCode != -39?"Failed to update group":ChillUtil.GetErrMsg(LastErrorCode), Toast.LENGTH_SHORT).show();
                       }
                   });
                   mHandler.sendEmptyMessage(STORE_FAILED);
  				}
    		}
    	});
    }

    /**
     * IDs present in both arrays are common. Example: current {1,2,3} and selected {2,3,4} give
     * common {2,3}, remove {1} and add {4}. With no common ID, GetValidDevice supplies both lists
     * whole. Otherwise only devices passing isValidDevice are listed.
     */
    private AddRemoveDevs findDevsNeedAddRemove(DeviceItem[] curDeviceItems, DeviceItem[] selDeviceItems) {
        List<Integer> commonDevs = new ArrayList<>();
        AddRemoveDevs ret = new AddRemoveDevs();
        for (DeviceItem curDeviceItem : curDeviceItems) {
            for (DeviceItem selDeviceItem : selDeviceItems) {
                if (curDeviceItem.GetID() == selDeviceItem.GetID()) {
                    commonDevs.add(curDeviceItem.GetID());
                }
            }
        }
        if (commonDevs.size() == 0) {
            ret.devToAdd = ChillUtil.GetValidDevice(selDeviceItems);
            ret.devToRemove = ChillUtil.GetValidDevice(curDeviceItems);
        } else {
            for (DeviceItem curDeviceItem : curDeviceItems) {
                if (!commonDevs.contains(curDeviceItem.GetID()) && ChillUtil.isValidDevice(curDeviceItem)) {
                    ret.devToRemove.add(curDeviceItem);
                }
            }
            for (DeviceItem selDeviceItem : selDeviceItems) {
                if (!commonDevs.contains(selDeviceItem.GetID()) && ChillUtil.isValidDevice(selDeviceItem)) {
                    ret.devToAdd.add(selDeviceItem);
                }
            }
        }
        return ret;
    }

    /**
     * Holds the result of findDevsNeedAddRemove; both lists start empty.
     */
    class AddRemoveDevs {
        List<DeviceItem> devToAdd = new ArrayList<>();
        List<DeviceItem> devToRemove = new ArrayList<>();
    }

    /**
     * Maps the position iconType to its key, then shows that entry's dialog icon and name in the
     * switch type row.
     */
    private synchronized void updateSwitchIcon() {
        int key = ChillIconClass.switchesIcon.keyAt(iconType);
        ivIcon.setImageResource(ChillIconClass.switchesIcon.get(key).mSelectedPageDialogIcon);
        tvIconType.setText(ChillIconClass.switchesIcon.get(key).mIconName);
        rlSwitchType.invalidate();
    }

    /**
     * Trims the name and stores it only when it differs, ignoring case, from the group's current
     * label; either way the icon step follows. With no mGroupItem, nothing is stored and no
     * message is sent.
     */
    private void storeGroupItemLabel(String strName) {
        final String strTmpName = strName.trim();
        if (mGroupItem != null) {

            if (!mGroupItem.GetLabel().trim().equalsIgnoreCase(strTmpName)) {
                mGroupItem.StoreLabel(strTmpName, new StoreGroupItemCallback() {
                    @Override
                    public void MethodToCallback(IOResponse response, DatabaseStatus _databaseStatus) {
                        if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
                            storeGroupIconId(iconType);
                        } else if (response.GetResponseCode() == IOResponseCodes.PASSWORD_INCORRECT.GetValue()) {
                            LastErrorCode = response.GetResponseCode();
                            checkIfPasswordEnabled(mGateway, 0);
                        } else {
                            LastErrorCode = response.GetResponseCode();
                            mHandler.sendEmptyMessage(STORE_FAILED);
                        }
                    }
                });
            } else {
                storeGroupIconId(iconType);
            }
        }
    }

    /**
     * Stores the icon only when the ID differs. Both the stored path and the unchanged path end in
     * STORE_SUCCESSFUL, which completes the save. The parameter shadows the field of the same
     * name.
     */
    private void storeGroupIconId(int iconType) {
        if (mGroupItem != null) {
            if (mGroupItem.GetIconID() != iconType) {
                mGroupItem.StoreIconID(iconType, new StoreGroupItemCallback() {
                    @Override
                    public void MethodToCallback(IOResponse response, DatabaseStatus _databaseStatus) {
                        if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
                            mHandler.sendEmptyMessage(STORE_SUCCESSFUL);
                        } else if (response.GetResponseCode() == IOResponseCodes.PASSWORD_INCORRECT.GetValue()) {
                            LastErrorCode = response.GetResponseCode();
                            checkIfPasswordEnabled(mGateway, 0);
                        } else {
                            LastErrorCode = response.GetResponseCode();
                            mHandler.sendEmptyMessage(STORE_FAILED);
                        }
                    }
                });
            } else {
                mHandler.sendEmptyMessage(STORE_SUCCESSFUL);
            }
        }
    }

    /**
     * Returns true at the first match of trimmed labels compared without case; for example,
     * "kitchen " matches an existing group "Kitchen". The duplicate toast is posted to the UI
     * thread before returning.
     */
    private boolean checkIfDuplicateGroupItemLabel(final String grpLabel) {
        boolean duplicate = true;
        /** check if the label is already existing in the groups. **/
        for (GroupItem item : mGateway.Line().ByID(mLineId).Group()) {
            // Skips the group being edited, whose ID is mVSGroupId minus 1000.
            if (item.GetID() != mVSGroupId - 1000)  // don't compare with it itself
                if (item.GetLabel().trim().equalsIgnoreCase(grpLabel.trim())) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.duplicate_switch_name_not_allowed), Toast.LENGTH_SHORT).show();
                        }
                    });
                    return duplicate;
                }
        }
        //update the rotary group items from maco.
        updateRotaryGrpsFromGateWay();
        /** check if the label is already existing in the rotary groups.**/
        for (RotaryGroupItem item : mGateway.Line().ByID(mLineId).RotaryGroup()) {
            // Rotary groups are compared after being refreshed from the gateway, with no exclusion
            // of the switch's own ID.
            if (item.GetLabel().trim().equalsIgnoreCase(grpLabel.trim())) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.duplicate_switch_name_not_allowed), Toast.LENGTH_SHORT).show();
                    }
                });
                return duplicate;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a PIN entry following a failed save, the save runs again.
        if (requestCode == CREATE_EDIT_VS_ENTER_PIN && resultCode == Activity.RESULT_OK) {
            populateRotaryItem = false;
            mActivity.showWaitDialog();
            onSaveAction(); // save the details
        }

        // After a PIN entry following a failed delete, the delete runs again with the delete wait
        // text.
        if (requestCode == DELETE_VS_ENTER_PIN && resultCode == Activity.RESULT_OK) {
            populateRotaryItem = false;
            mActivity.showWaitDialog(mContext.getString(R.string.del_wait));
            deleteVirtualSwitch(); // delete the details
        }
        if (requestCode == CREATE_EDIT_VS_CHANGE_ICON
                && resultCode == Activity.RESULT_OK) {
            // The key picked in SelectSwitchTypeGrid, 0 if absent, becomes a position again.
            final int iconKey = data.getIntExtra(
                    "SELECTED_ID", 0);
            iconType = ChillIconClass.switchesIcon
                    .indexOfKey(iconKey);
            // Skips the next onResume rebuild, so picking an icon does not refill the grid.
            populateRotaryItem = false;
            updateSwitchIcon();
            checkIfChangedGroupConfig();
        }
    }

     /**
      * Called on PASSWORD_INCORRECT. When the device is online, it stores an empty admin password,
      * and if that request is not started it retries every 100 ms. It gives up at retryCount 2, so
      * at most two attempts are made (counts 0 and 1). Giving up, or being offline, posts
      * DELETE_FAILED_INCORRECT_PASSWORD while a delete is pending, else
      * STORE_FAILED_INCORRECT_PASSWORD; both lead to dialog 25.
      */
     private void checkIfPasswordEnabled(final Gateway gateway, final int retryCount) {
        // When offline or at the retry limit, polling resumes before the failure code is posted.
        if (!NetworkHandler.IsConnected(mActivity.getApplication()) || retryCount >= 2) {
            startPolling();
            mActivity.dismissWaitDialog();
            mHandler.sendEmptyMessage(deletePending ? DELETE_FAILED_INCORRECT_PASSWORD : STORE_FAILED_INCORRECT_PASSWORD);
        } else {
            stopPolling();
            // The callback receives this fragment as its MacoApiResponse along with
            // DELETE_FAILED_INCORRECT_PASSWORD.
            StoreAdminPasswordCallback adminPasswordCallback = new StoreAdminPasswordCallback(mActivity, DELETE_FAILED_INCORRECT_PASSWORD, this);
            gateway.Kernel().SetAdministratorPassword("");
            // A false return counts as not started and is retried through mHandler after 100 ms
            // with retryCount plus 1.
            if (!gateway.Kernel().StoreAdminPassword(adminPasswordCallback, "")) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkIfPasswordEnabled(gateway, retryCount + 1);
                    }
                }, 100);
            }
        }
    }

    /**
     * Asks mGroup to create a group from the selected devices. Success keeps the new group in
     * mGroupItem and continues on a new thread: a gateway query with 2, then mVSGroupId set to the
     * new ID plus 1000 (ID 7 gives 1007), then the label and icon steps. A false return means no
     * request started, so the wait dialog closes and a toast is shown.
     */
    private void CreateGroup() {
        boolean started = mGroup.CreateGroup(selected_device_items.toArray(new DeviceItem[selected_device_items.size()]),
                new CreateGroupCallback() {

                    @Override
                    public void MethodToCallback(IOResponse response, final GroupItem new_group) {
                        if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
                            mGroupItem = new_group;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (FileItemHelper.queryGateway(mActivity.getApplicationContext(), 2, new_group.GetID(), -1) != 1) {
                                        FileItemHelper.deleteFile(mActivity.getApplicationContext());
                                    }
                                    // Set before storeGroupItemLabel, because STORE_SUCCESSFUL
                                    // writes the switch to the home page under this ID.
                                    mVSGroupId = new_group.GetID() + 1000;
                                    storeGroupItemLabel(newGrpName.getText().toString());
                                }
                            }).start();
                        } else if (response.GetResponseCode() == IOResponseCodes.PASSWORD_INCORRECT.GetValue()) {
                            LastErrorCode = response.GetResponseCode();
                            checkIfPasswordEnabled(mGateway, 0);
                        } else if (response.GetResponseCode() == IOResponseCodes.MAXIMUM_SUPPORTED_GROUPS.GetValue()) {
                            LastErrorCode = response.GetResponseCode();
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity().getApplicationContext(), "Maximum groups reached.", Toast.LENGTH_SHORT).show();
                                }
                            });
                            mHandler.sendEmptyMessage(STORE_FAILED);
                        } else {
                            LastErrorCode = response.GetResponseCode();
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity().getApplicationContext(), LastErrorCode != -1 && LastErrorCode != -20 && LastErrorCode != -39 ? mActivity.getResources().getString(R.string.err_failed_create_group_code) + ChillUtil.GetErrMsg(LastErrorCode) : "", Toast.LENGTH_SHORT).show();
                                }
                            });
                            mHandler.sendEmptyMessage(STORE_FAILED);
                        }
                    }
                }
        );
        if (!started) {
            mActivity.dismissWaitDialog();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.err_failed_create_group), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private boolean checkSelectedDev() {
        //Sorts the selected devices and checks that at least one is selected.
        boolean selected = false;
        List<DashBoardExpandedAdapter> dashBoardExpandedAdapters = listView.GetInternalAdaptersList();
        DashBoardExpandedAdapter dbAdapter = dashBoardExpandedAdapters.get(0);
        dbAdapter.SelMode = true;
        if (dbAdapter == null) {
            mActivity.dismissWaitDialog();
        } else {
            // Sorts the selection in place by ascending ID; for example, 5, 2, 9 becomes 2, 5, 9.
            Collections.sort(selected_device_items, new Comparator<DeviceItem>() {
                public int compare(DeviceItem device1, DeviceItem device2) {

                    Integer id1 = device1.GetID();
                    Integer id2 = device2.GetID();
                    return id1.compareTo(id2);

                }

            });

            if (selected_device_items.size() <= 0) {
                mActivity.dismissWaitDialog();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.err_no_device_selected), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                selected = true;
            }
        }
        return selected;
 }

    /**
     * Retries according to mResponseCode. A failed save or CREATE_OR_UPDATE_GROUP restarts polling
     * and runs onSaveAction again; a failed delete or DELETE_GROUP runs deleteVirtualSwitch. Any
     * other code closes the wait dialog and posts STORE_FAILED_INCORRECT_PASSWORD.
     */
    @Override
    public void onSuccess(int requestCode) {
        if (mResponseCode == STORE_FAILED_INCORRECT_PASSWORD || mResponseCode == CREATE_OR_UPDATE_GROUP) {
            populateRotaryItem = false;
            mActivity.showWaitDialog();
            startPolling();
            onSaveAction();
        } else if (mResponseCode == DELETE_FAILED_INCORRECT_PASSWORD || mResponseCode == DELETE_GROUP) {
            populateRotaryItem = false;
            mActivity.showWaitDialog(mContext.getString(R.string.del_wait));
            deleteVirtualSwitch();
        } else {
            mActivity.dismissWaitDialog();
            mHandler.sendEmptyMessage(STORE_FAILED_INCORRECT_PASSWORD);
        }
    }

    @Override
    public void onFailure(int requestCode, int responseCode) {
        startPolling();
        mActivity.dismissWaitDialog();
        mHandler.sendEmptyMessage(deletePending ? DELETE_FAILED_INCORRECT_PASSWORD : STORE_FAILED_INCORRECT_PASSWORD);
    }
    /**
     * Rebuilds the grid off the UI thread, then sets it up, and 1000 ms later ticks the selected
     * devices.
     */
    public class PopulateTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared here and set back at the end of the delayed step in onPostExecute; onStop
            // reads it.
            isBackgroundTaskFinished = false;
            if (ChillUtil.isTabletDevice(mActivity)) {
                ChillUtil.lockScreenRotation(mActivity);
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.showWaitDialog();
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            populateGroupItems();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The empty-list text appears only when populateGroupItems kept no groups.
                    if (groupItems.size() > 0) {
                        if (empty_list_textView != null)
                            empty_list_textView.setVisibility(View.GONE);
                    } else {
                        if (empty_list_textView != null)
                            empty_list_textView.setVisibility(View.VISIBLE);
                    }
                    listView.ExpandAll();
                    DashBoardExpandedAdapter dashBoardExpandedAdapter = listView.GetInternalAdaptersList().get(0);
                    dashBoardExpandedAdapter.SelMode = true;
                    // Gives the adapter a reference back to this fragment.
                    dashBoardExpandedAdapter.CurFragment = (ChillBaseFragment) thisFragment;
                    // Sizes the first list view to fit its rows, so it shows in full inside the
                    // page.
                    ChillBaseActivity.setListViewHeightBasedOnChildren((ListView) listView.GetListViews().get(0), true, 80);
                }
            });
            // The second step runs 1000 ms after the first. It ticks selected_device_items, starts
            // polling, unlocks rotation on tablets and closes the wait dialog.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<DashBoardExpandedAdapter> dashBoardExpandedAdapters = listView.GetInternalAdaptersList();
                            DashBoardExpandedAdapter dbAdapter = dashBoardExpandedAdapters.get(0);
                            dbAdapter.SelMode = true;
                            dbAdapter.TickSelectedDev(selected_device_items);
                            stroeSelectedDevsToDashBoardExpandedAdapter(selected_device_items);
                            startPolling();
                            if (ChillUtil.isTabletDevice(mActivity)) {
                                ChillUtil.unlockScreenRotation(mActivity);
                            }
                            mActivity.dismissWaitDialog();
                        }
                    });
                    // Marks the task finished, so onStop no longer dismisses the wait dialog.
                    isBackgroundTaskFinished = true;
                }
            }, 1000);
        }
    }
}
