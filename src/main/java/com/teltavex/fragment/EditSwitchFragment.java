/*
 * Edits one rotary group item (a switch) on the gateway: its label, its icon and the labels of its
 * devices. onCreate finds the item from the fragment arguments, and onCreateView fills the name
 * field, icon row and device list. Saving checks the input, then posts STORE_ROTARY_GROUP_LABEL to
 * mHandler. That starts a chain: the label is stored, then the icon, then the device labels, and
 * each success moves to the next step through a callback or handler message. If the gateway
 * answers that the password is incorrect, checkIfPasswordEnabled runs, and its callback resumes
 * the save through onSuccess or shows dialog 25 through onFailure. The steps share iconType, a
 * position in ChillIconClass.switchesIcon, and deviceLabelSparseArray, which maps each device ID
 * to its edited label.
 */
package com.teltavex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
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
import android.widget.TextView;
import android.widget.Toast;

import com.teltavex.R;
import com.teltavex.activity.ChangePin;
import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.SelectSwitchTypeGrid;
import com.teltavex.adapters.LocateDevicesListAdapter;
import com.teltavex.callbacks.StoreAdminPasswordCallback;
import com.teltavex.callbacks.UpdateValueCallback;
import com.teltavex.core.NetworkHandler;
import com.teltavex.interfaces.MacoApiResponse;
import com.teltavex.parser.ChillIconClass;
import com.teltavex.parser.PagesDataWrapper;
import com.teltavex.util.ChillUtil;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.rotarygroup.RotaryGroup;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.rotarygroup.interfaces.RotaryStoreCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Implements MacoApiResponse so the fragment can be passed as `this` to StoreAdminPasswordCallback
 * and answer through onSuccess and onFailure.
 */
public class EditSwitchFragment extends ChillBaseFragment
        implements View.OnClickListener, MacoApiResponse {

    /**
     * Message codes for mHandler. mHandler is also given to UpdateValueCallback, so these codes
     * are how the device-label step reports back.
     */
    public static final int STORE_ROTARY_GROUP_LABEL = 1;
    public static final int STORE_ROTARY_GROUP_ICON = 2;
    public static final int STORE_DEVICE_LABEL = 3;
    public static final int STORE_FAILED = 4;
    public static final int STORE_SUCCESSFUL = 5;
    public static final int STORE_FAILED_INCORRECT_PASSWORD = 6;
    private int menuPosition = 0;
    private String menuTitle = "";
    private View rootView;
    private EditText etSwitchName;
    private ListView lvDevices;
    private LocateDevicesListAdapter mDeviceListAdapter;
    private LinearLayout rlSwitchType;
    private ImageView ivSetAsIcon;
    private ImageView ivIcon;
    private TextView tvIconType;
    public static final String ARG_MENU_INDEX = "menu_item_index";
    public final static String TAG = "EDIT_SWITCH";
    /**
     * The value -1 means no group was given; onCreate then skips the gateway lookup and
     * mRotaryGroupItem stays null.
     */
    private int mGroupId = -1;
    private int mLineId = 0;
    private RotaryGroup mRotaryGroup;
    private RotaryGroupItem mRotaryGroupItem;
    private Gateway mGateway;
    public boolean timerCancelled;
    private List<DeviceItem> mDeviceItemList = null;
    /**
     * A position in ChillIconClass.switchesIcon, not a key: keyAt turns it into a key for display,
     * and onActivityResult turns a picked key back into a position.
     */
    private int iconType = 1;
    /**
     * Maps device ID to the label being edited. PopulateDeviceList seeds it only for IDs that are
     * not already present. The same array is given to the adapter and to UpdateValueCallback.
     */
    private SparseArray<String> deviceLabelSparseArray = new SparseArray<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps fields such as iconType and the device label map across activity recreation.
        setRetainInstance(true);
        mGateway = safeGetGateway();
        // Any exception while reading the arguments only prints a trace. Example: if menuPosition
        // is out of range, the group and line IDs have already been read, so the item is still
        // loaded.
        try {
            menuPosition = getArguments().getInt(ARG_MENU_INDEX);
            mGroupId = getArguments().getInt("GROUP_ID");
            mLineId = getArguments().getInt("LINE_ID");
            menuTitle = getResources().getStringArray(R.array.menu_item_array)[menuPosition];

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The lookup needs both a gateway and a real group ID.
        if (mGateway != null && mGroupId != -1) {
            mRotaryGroup = mGateway.Line().ByID(mLineId).RotaryGroup();
            mRotaryGroupItem = mRotaryGroup.ByID(mGroupId);
        }
        if (mRotaryGroupItem != null) {
            // The stored icon ID is used directly as a switchesIcon position, matching what
            // storeRotaryGroupIconId writes back; a negative ID becomes position 0.
            iconType = mRotaryGroupItem.GetIconID() >= 0 ? mRotaryGroupItem.GetIconID() : 0;
        }

    }

    @Override
    protected Drawable getToolBarNavigationIcon() {
        return getResources().getDrawable(R.drawable.ic_menu_drawer);

    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.str_title_locate_switch);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_switch, container, false);
        getActivity().setTitle(menuTitle);
        etSwitchName = (EditText) rootView.findViewById(R.id.etGroupName);
        etSwitchName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        rlSwitchType = (LinearLayout) rootView.findViewById(R.id.rlSwitchType);
        ivIcon = (ImageView) rlSwitchType.findViewById(R.id.ivGroupIcon);
        tvIconType = (TextView) rlSwitchType.findViewById(R.id.tvGroupType);
        ivSetAsIcon = (ImageView) rootView.findViewById(R.id.set_as);
        // The set-as button stays hidden until the name field gains focus.
        ivSetAsIcon.setVisibility(View.GONE);

        if (mRotaryGroupItem != null) {
            etSwitchName.setText(mRotaryGroupItem.GetLabel());
            etSwitchName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus)
                        ivSetAsIcon.setVisibility(View.VISIBLE);
                    else
                        ivSetAsIcon.setVisibility(View.GONE);
                }
            });

            etSwitchName.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // mDeviceItemList stays null when the item has no devices, so initDeviceList then
            // builds an empty adapter without populating it.
            if (mRotaryGroupItem.GetDeviceList() != null && mRotaryGroupItem.GetDeviceList().length > 0) {
                mDeviceItemList = Arrays.asList(mRotaryGroupItem.GetDeviceList());
            }
            initDeviceList();

        }
        // Runs even when no item was found, so the icon row still shows position iconType.
        initLayout();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar can be absent; when present, its save menu item runs onSaveAction.
        if (mToolbar != null) {
            mToolbar.inflateMenu(R.menu.save);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // handle onclick.
                    onSaveAction();
                    return false;
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ICON_TYPE", iconType);
    }

    private void initLayout() {
        // The field loses focus and the root view takes it, so the keyboard stays hidden and the
        // set-as button stays hidden when the screen opens.
        etSwitchName.clearFocus();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ivSetAsIcon.setOnClickListener(this);
        rlSwitchType.setOnClickListener(this);
        updateSwitchIcon();
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

    }

    private void updateSwitchIcon() {
        // Example: iconType 2 picks the third key of switchesIcon, and that key selects the icon
        // image and name shown in the type row.
        int iconId = ChillIconClass.switchesIcon.keyAt(iconType);
        ivIcon.setImageResource(ChillIconClass.switchesIcon.get(iconId).mSelectedPageDialogIcon);
        tvIconType.setText(ChillIconClass.switchesIcon.get(iconId).mIconName);
        rlSwitchType.invalidate();
    }

    //handling back action
    private void onBackAction() {
        // Uses the window token of the view that currently has focus, then sends the home activity
        // back to menu position 0.
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        ((ChillControlHome) mActivity).menuPosSelected = 0;
        ((ChillControlHome) mActivity).selectItem(0, true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Checks run in order: name not blank, every device label not empty, the group name unique on
     * the line, and device labels unique. Because of short-circuiting, the device-label duplicate
     * check runs only if the group name is unique.
     */
    private void onSaveAction() {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(etSwitchName.getWindowToken(), 0);
            String strName = etSwitchName.getText().toString();
            if (null != strName && strName.trim().length() != 0) {
                if (checkIfEmptyDeviceItemLabel()) {
                    Toast.makeText(getActivity(), getActivity().getResources()
                            .getString(R.string.err_device_name_empty), Toast.LENGTH_LONG).show();
                } else if (checkIfDuplicateRotaryItemLabel(strName) || checkIfDuplicateDeviceItemLabel()) {
                    Toast.makeText(getActivity(), getActivity().getResources()
                            .getString(R.string.duplicate_device_name_not_allowed), Toast.LENGTH_LONG).show();
                } else {
                    // The save goes through mHandler, so it is dropped when timerCancelled is set.
                    mHandler.sendEmptyMessage(STORE_ROTARY_GROUP_LABEL);
                }
            } else {
                Toast.makeText(getActivity(), getActivity().getResources()
                        .getString(R.string.err_name_empty_try_again), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception during the checks shows the same toast as an empty name.
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getResources()
                    .getString(R.string.err_name_empty_try_again), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = ((ChillBaseActivity) activity);
    }

    /**
     * Skips the write when the label is unchanged, using a case-sensitive match, and goes straight
     * to the icon step. A successful write also leads to the icon step. A password error leads to
     * the admin password check, and any other code to STORE_FAILED.
     */
    private void storeRotaryGroupItemLabel(String label) {
        if (mRotaryGroupItem != null) {
            if (!mRotaryGroupItem.GetLabel().equals(label)) {
                mRotaryGroupItem.StoreLabel(label, new RotaryStoreCallback() {
                    @Override
                    public void MethodToCallback(IOResponse a_Status, DatabaseStatus a_DbStatus) {
                        if (a_Status.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
                            storeRotaryGroupIconId(iconType);
                        } else if (a_Status.GetResponseCode() == IOResponseCodes.PASSWORD_INCORRECT.GetValue()) {
                            checkIfPasswordEnabled(mGateway, 0);
                        } else {
                            mHandler.sendEmptyMessage(STORE_FAILED);
                        }
                    }
                });
            } else {
                storeRotaryGroupIconId(iconType);
            }
        }
    }

    /**
     * Writes the icon only when it differs from the stored one; either way the chain then
     * continues with STORE_DEVICE_LABEL. A password error leads to the admin password check, and
     * any other code to STORE_FAILED.
     */
    private void storeRotaryGroupIconId(int iconType) {
        if (mRotaryGroupItem != null) {
            if (mRotaryGroupItem.GetIconID() != iconType) {
                mRotaryGroupItem.StoreIconID(iconType, new RotaryStoreCallback() {
                    @Override
                    public void MethodToCallback(IOResponse a_Status, DatabaseStatus a_DbStatus) {
                        if (a_Status.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
                            mHandler.sendEmptyMessage(STORE_DEVICE_LABEL);
                        } else if (a_Status.GetResponseCode() == IOResponseCodes.PASSWORD_INCORRECT.GetValue()) {
                            checkIfPasswordEnabled(mGateway, 0);
                        } else {
                            mHandler.sendEmptyMessage(STORE_FAILED);
                        }
                    }
                });
            } else {
                mHandler.sendEmptyMessage(STORE_DEVICE_LABEL);
            }

        }
    }

    /**
     * Every message is ignored while timerCancelled is true, so the public flag can halt the save
     * chain between steps.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (!timerCancelled) {
                switch (msg.what) {
                    case STORE_ROTARY_GROUP_LABEL:
                        // The polling timer is asked to stop before the writes begin. The wait
                        // dialog stays up until STORE_FAILED, onStop or the password failure path
                        // dismisses it.
                        if (rescheduleTimer != null) {
                            rescheduleTimer.requestStop(true);
                        }
                        ((ChillBaseActivity) getActivity()).showWaitDialog();
                        String strName = etSwitchName.getText().toString();
                        storeRotaryGroupItemLabel(strName);
                        break;
                    case STORE_ROTARY_GROUP_ICON:
                        storeRotaryGroupIconId(iconType);
                        break;
                    case STORE_DEVICE_LABEL:
                        // Passing this handler lets UpdateValueCallback post the next code once
                        // the device labels are stored.
                        UpdateValueCallback devicesCallBack = new UpdateValueCallback(mActivity,
                                deviceLabelSparseArray, mDeviceItemList, this);
                        devicesCallBack.storeDeviceItemLabels();
                        break;
                    case STORE_FAILED:
                        // Both dialogs are closed before the failure dialog is chosen.
                        mActivity.dismissWaitDialog();
                        mActivity.dismissDialog();
                        // The failure dialog depends on Wi-Fi state: 31 when connected, the no-Wi-Fi
                        // dialog 24 (passed on as -99) otherwise.
                        if (isWifiConnected())
                            ((ChillControlHome) mActivity).onFailure(31);
                        else
                            ((ChillControlHome) mActivity).onFailure(-99);
                        break;
                    case STORE_SUCCESSFUL:
                        if (rescheduleTimer != null) {
                            rescheduleTimer.requestStop(true);
                        }
                        // Adds the switch to the home pages, then opens
                        // SlidingMenuFragment.tempMenuPosition, or 0 when that value is -1.
                        PagesDataWrapper.writeNewSwitchToHome(mActivity, mRotaryGroupItem.GetID(), false);
                        ((ChillControlHome) mActivity).menuPosSelected = 0;
                        ((ChillControlHome) mActivity).selectItem(SlidingMenuFragment.tempMenuPosition != -1 ? SlidingMenuFragment.tempMenuPosition : 0, true);
                        break;
                    case STORE_FAILED_INCORRECT_PASSWORD:
                        ((ChillBaseActivity) getActivity()).showDilaog(25);
                        break;
                    default:
                        break;
                }

            }
        }

    };

    @Override
    public void onClick(View view) {

        // The type row opens the icon picker with the current key and request code 1. The set-as
        // button copies the shown icon name into the name field and moves the cursor to its end.
        switch (view.getId()) {
            case R.id.rlSwitchType:
                Intent switchTypeGridIntent = new Intent(getActivity(), SelectSwitchTypeGrid.class);
                switchTypeGridIntent.putExtra("CURRENT_ICON", ChillIconClass.switchesIcon.keyAt(iconType));
                startActivityForResult(switchTypeGridIntent, 1);
                break;
            case R.id.set_as:
                etSwitchName.setText(tvIconType.getText());
                etSwitchName.setSelection(etSwitchName.getText().length());
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        //In case of display PIN change pin dialog,back from confirm pin fragment
        if (requestCode == 0) {
            mActivity.dismissWaitDialog();
            mActivity.dismissDialog();
            if (resultCode == Activity.RESULT_OK) {
                mHandler.sendEmptyMessage(STORE_ROTARY_GROUP_LABEL);
            }
        }

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra gives key 0.
                final int iconKey = data.getIntExtra("SELECTED_ID", 0);
                // Turns the picked key back into a position. indexOfKey returns a negative number
                // when the key is not in switchesIcon.
                iconType = ChillIconClass.switchesIcon.indexOfKey(iconKey);
                updateSwitchIcon();
            }
        }
    }

    //Initialize with device list
    private void initDeviceList() {
        // The adapter is always created and attached; it is populated only when the item has
        // devices. The list height is then fitted to its rows.
        mDeviceListAdapter = new LocateDevicesListAdapter(mActivity, mRotaryGroupItem, R.layout.device_led);
        if (mDeviceItemList != null && mDeviceItemList.size() > 0)
            PopulateDeviceList(mRotaryGroupItem);
        lvDevices = (ListView) rootView.findViewById(R.id.lvLEDControl);
        lvDevices.setAdapter(mDeviceListAdapter);
        ChillBaseActivity.setListViewHeightBasedOnChildren(lvDevices, true, 12);
    }

    /**
     * Dialogs 24 and 31 restart polling only when the network is connected. Dialog 21 retries the
     * save, 25 opens ChangePin in launch mode 4, and 37 or 38 runs onSaveAction again.
     */
    @Override
    public void onPositiveClick(int i) {
        //On error dialog okay,retry action
        if (24 == i ||
                31 == i) {
            if (NetworkHandler.IsConnected(getActivity().getApplication())) {
                startPolling();
            }
        } else if (21 == i) {
            mHandler.sendEmptyMessage(STORE_ROTARY_GROUP_LABEL);
        } else if (25 == i) {
            Intent intentPinStatus = new Intent(getActivity(), ChangePin.class);
            intentPinStatus.putExtra("LAUNCH_MODE", 4);
            startActivityForResult(intentPinStatus, 0);
        } else if (37 == i ||
                38 == i) {
            onSaveAction();
        }

    }

    @Override
    public void onNegativeClick(int i) {

        // Declining dialog 25 or 37 leaves the screen without saving.
        if (25 == i || 37 == i) {
            onBackAction();
        }
    }

    /**
     * Only devices that pass ChillUtil.isValidDevice are listed. Because labels are seeded only
     * for missing IDs, a repeated call keeps labels already in the map.
     */
    public void PopulateDeviceList(RotaryGroupItem rotaryGroupItem) {
        mDeviceListAdapter.clear();
        List<DeviceItem> deviceDescriptor_list = Arrays.asList(rotaryGroupItem.GetDeviceList());
        for (DeviceItem deviceItem : deviceDescriptor_list) {
            if (ChillUtil.isValidDevice(deviceItem)) {
                mDeviceListAdapter.add(deviceItem);
                if (deviceLabelSparseArray.indexOfKey(deviceItem.GetID()) < 0) {
                    deviceLabelSparseArray.put(deviceItem.GetID(), deviceItem.GetDeviceLabel());
                }
            }
        }
        mDeviceListAdapter.setDeviceLabels(deviceLabelSparseArray);
        //Sort the devices by ID
        mDeviceListAdapter.sort(new Comparator<DeviceItem>() {
            public int compare(DeviceItem device1, DeviceItem device2) {
                Integer id1 = device1.GetID();
                Integer id2 = device2.GetID();
                return id1.compareTo(id2);
            }
        });

    }


    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen hides the keyboard and closes any wait dialog left from a save.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mActivity.dismissWaitDialog();
    }

    /**
     * Status 3 while paused reschedules in 2000 ms. Status 3 while resumed falls to the second
     * branch, as does any status other than 1: polling stops and, when resumed, dialog 24 or 31 is
     * shown depending on Wi-Fi. Status 1 while paused reschedules nothing.
     */
    @Override
    public void pollStatus(int status) {
        if ((status == 3) && (!isResumed())) {
            rescheduleTimer.reschedule(2000L);
        } else if (status != 1) {
            stopPolling();
            if (isResumed()) {
                if (!ChillUtil.isWifiConnected(getActivity()))
                    ((ChillBaseActivity) getActivity()).showDilaog(24);
                else
                    ((ChillBaseActivity) getActivity()).showDilaog(31);
            }
        } else if (isResumed()) {
            rescheduleTimer.reschedule(2000L);
        }
    }


    @Override
    public void hasChange() {
        // Runs only while resumed: polling is pushed back 2000 ms and the list refresh is posted
        // to the UI thread.
        if (isResumed()) {
            if (rescheduleTimer != null) {
                rescheduleTimer.reschedule(2000L);
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDeviceListAdapter.notifyDataSetChanged();
                }
            });

        }

    }

    /**
     * Returns true if the name differs, ignoring case, or if the icon differs. An icon change
     * counts only when the stored icon ID is not -1: with a stored -1, onCreate sets iconType to
     * 0, and that alone is not a change. Failing both, a valid device counts as changed when its
     * mapped label differs. With no item the result is false.
     */
    public boolean isModified() {
        if(mRotaryGroupItem != null) {
            String groupName = etSwitchName.getText().toString();
            if (groupName.equalsIgnoreCase(mRotaryGroupItem.GetLabel())) {
                if (mRotaryGroupItem != null && mRotaryGroupItem.GetIconID() != -1 && iconType != mRotaryGroupItem.GetIconID()) {
                    return true;
                } else {
                    List<DeviceItem> deviceItemList = Arrays.asList(mRotaryGroupItem.GetDeviceList());
                    for (DeviceItem item : deviceItemList) {
                        if (ChillUtil.isValidDevice(item)) {
                            String currentLabel = deviceLabelSparseArray.get(item.GetID());
                            // Devices without an entry in the map give null and are skipped.
                            if (currentLabel != null && !currentLabel.equals(item.GetDeviceLabel())) {
                                return true;
                            }
                        }
                    }
                }
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * Compares, ignoring case, against every other group item on the same line, skipping the one
     * being edited. It shows its own duplicate-switch toast. With no gateway this throws, and the
     * catch in onSaveAction handles it.
     */
    private boolean checkIfDuplicateRotaryItemLabel(String rotaryLabel) {
        Iterator<RotaryGroupItem> rotaryItems = mGateway.Line().ByID(mLineId).RotaryGroup().iterator();
        while (rotaryItems.hasNext()) {
            RotaryGroupItem item = rotaryItems.next();
            if((item.GetID() != mGroupId)) {
                if (item.GetLabel().equalsIgnoreCase(rotaryLabel)) {
                    Toast.makeText(getActivity(), getActivity().getResources()
                            .getString(R.string.duplicate_switch_name_not_allowed), Toast.LENGTH_LONG).show();
                    return true;

                }
            }
        }
        return false;
    }

    /**
     * TextUtils.isEmpty is true for null or "", so a label of only spaces passes this check.
     */
    private boolean checkIfEmptyDeviceItemLabel() {
        if (deviceLabelSparseArray != null && deviceLabelSparseArray.size() > 0) {
            for (int i = 0; i < deviceLabelSparseArray.size(); i++) {
                int key = deviceLabelSparseArray.keyAt(i);
                String label = deviceLabelSparseArray.get(key);
                if (TextUtils.isEmpty(label)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * A HashSet rejects a repeat, so two identical labels, compared case-sensitively, are caught;
     * two null labels also count as a duplicate.
     */
    private boolean checkIfDuplicateDeviceItemLabel() {
        if (deviceLabelSparseArray != null && deviceLabelSparseArray.size() > 0) {
            HashSet<String> hash = new HashSet<String>(deviceLabelSparseArray.size());
            for (int i = 0; i < deviceLabelSparseArray.size(); i++) {
                int key = deviceLabelSparseArray.keyAt(i);
                String label = deviceLabelSparseArray.get(key);
                if (!hash.add(label)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Stops polling and asks the gateway kernel to store the admin password, with request code 7
     * and this fragment as the target. If the request is not accepted, it retries after 100 ms
     * with retryCount one higher. Example: attempts 0 and 1 both fail, then the call with
     * retryCount 2 takes the else branch, which restarts polling, closes the wait dialog and shows
     * dialog 24. No network also goes straight to that branch.
     */
    private void checkIfPasswordEnabled(final Gateway gateway, final int retryCount) {
        if (NetworkHandler.IsConnected(mActivity.getApplication()) && retryCount < 2) {
            stopPolling();
            StoreAdminPasswordCallback callback =
                    new StoreAdminPasswordCallback(mActivity, 7, this);
            gateway.Kernel().SetAdministratorPassword("");
            boolean isSet = gateway.Kernel().StoreAdminPassword(callback, "");
            if (!isSet)
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkIfPasswordEnabled(gateway, retryCount + 1);
                    }
                }, 100);

        } else {
            startPolling();
            System.out.println("adminpassword exceeds more than limit");
            mActivity.dismissWaitDialog();
            mActivity.showDilaog(24);
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, dialog 37 asks first; its positive answer saves and its negative
        // answer leaves.
        if (isModified()) {
            ((ChillControlHome) getActivity())
                    .showDilaog(37);
        } else {
            onBackAction();
        }
    }

    @Override
    public void openMenuDrawer() {
        super.openMenuDrawer();
    }

    @Override
    public void onSuccess(int requestCode) {
        // Restarts polling, then asks the timer to stop again, and repeats the label step
        // directly. This bypasses mHandler, so timerCancelled is not checked here.
        startPolling();
        if (rescheduleTimer != null) {
            rescheduleTimer.requestStop(true);
        }
        ((ChillBaseActivity) getActivity()).showWaitDialog();
        String strName = etSwitchName.getText().toString();
        storeRotaryGroupItemLabel(strName);
    }

    @Override
    public void onFailure(int requestCode, int responseCode) {
        // Restarts polling and shows dialog 25; a positive answer there leads to ChangePin.
        startPolling();
        ((ChillBaseActivity) getActivity()).showDilaog(25);
    }



}
