/*
 * Lets the user edit a rotary group: its label, its icon, the labels of its devices and whether it
 * appears on the dashboard, while a background poll keeps the device list fresh. Saving runs as a
 * chain: onSaveAction validates and posts STORE_ROTARY_GROUP_LABEL to mHandler, the label store's
 * callback then stores the icon, and the icon store's callback hands the device labels to
 * UpdateValueCallback. An incorrect-password reply sends the chain through checkIfPasswordEnabled,
 * and the numbered dialogs route retries back through onPositiveClick and onNegativeClick. Polling
 * starts in onPostResume and stops in onPause, onDestroy and before each save. The static
 * mDeviceLabelArray holds the edited device labels and is shared with the list adapter and the
 * store step.
 */
package com.teltavex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavex.R;
import com.teltavex.adapters.LocateDevicesListAdapter;
import com.teltavex.callbacks.StoreAdminPasswordCallback;
import com.teltavex.callbacks.UpdateValueCallback;
import com.teltavex.core.NetworkHandler;
import com.teltavex.datahelper.DashBoardHelper;
import com.teltavex.interfaces.CommandFailureListener;
import com.teltavex.interfaces.MacoApiResponse;
import com.teltavex.interfaces.RemoteStatusListener;
import com.teltavex.parser.ChillIconClass;
import com.teltavex.parser.PagesDataWrapper;
import com.teltavex.util.ChillUtil;
import com.teltavex.util.DeviceStausPollTask;
import com.teltavex.util.RotaryItemPollScheduler;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.rotarygroup.RotaryGroup;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.rotarygroup.interfaces.QueryChangedRotaryGroupsCallback;
import com.zentaro.framework.rotarygroup.interfaces.RotaryStoreCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own click listener, poll-status listener and store-failure listener, so every
 * asynchronous result ends up in one of the callbacks below.
 */
public final class EditDeviceActivityChill extends ChillBaseActivity implements View.OnClickListener, MacoApiResponse,
		RemoteStatusListener, CommandFailureListener {
	private static final String TAG = EditDeviceActivityChill.class.getSimpleName();

	private View rootView;

	private EditText groupNameET;
	private TextView groupType;
	private TextView optionsHeaderTitle;

	private ImageView groupIcon;

	private ImageView ivSetAsIcon;

	private RelativeLayout rlSwitchType;

	private RelativeLayout fadeToggle;

	private LinearLayout removeFromDashboard;

	private TextView removeOrAddText;

	private RelativeLayout fade_rate_toggle;
	private RelativeLayout fade_time_toggle;
	private LinearLayout fade_settings_container;

	/**
	 * Used as a position in ChillIconClass.switchesIcon by updateSwitchIcon and onClick, and
	 * stored as the group's icon ID by storeRotaryGroupIconId; onCreate maps an item icon ID of -1
	 * to 0.
	 */
	private int iconType = DEFAULT_ICON_TYPE;
	private static final int DEFAULT_ICON_TYPE = 0;

	private String groupLabel;

	private int mRotaryGroupId;

	private ListView lvDevices;

	private RotaryGroupItem mRotaryGroupItem;

	private List<DeviceItem> mDeviceItemList = null;

	private RotaryItemPollScheduler rescheduleTimer;

	private Runnable deviceStausPollTask;

	private LocateDevicesListAdapter mDeviceListAdapter;

	private Toolbar mToolbar;

	/**
	 * Maps device ID to the label being edited. Because it is static it outlives a recreated
	 * activity; onCreate clears it only on a fresh start, so labels typed before a rotation are
	 * kept.
	 */
	private static SparseArray<String> mDeviceLabelArray = new SparseArray<String>();

	/**
	 * Set from the launching intent; when true, removing the group from the dashboard also closes
	 * this screen.
	 */
	boolean fromFavourites;
	/**
	 * Tracks whether the group is currently on the dashboard and picks the text and action of the
	 * remove/add row.
	 */
	boolean removeFromDashBoard;

	/**
	 * Values of Message.what handled by mHandler.
	 */
	public static final int STORE_ROTARY_GROUP_LABEL = 1;
	public static final int STORE_ROTARY_GROUP_ICON = 2;
	public static final int STORE_FAILED = 4;
	public static final int STORE_SUCCESSFUL = 5;
	public static final int STORE_FAILED_INCORRECT_PASSWORD = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.switch_in_edit_mode, null);
		setContentView(rootView);

		// With no extras, mRotaryGroupId stays 0 and the group with ID 0 is edited.
		if (getIntent().getExtras() != null) {
			mRotaryGroupId = getIntent().getIntExtra("GROUP_ID", 0);
			fromFavourites = getIntent().getBooleanExtra("LAUNCHED_FROM_FAVORITES", false);
		}

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mToolbar != null) {
			mToolbar.setTitle(getResources().getString(R.string.edit_switch));
			mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow_violet));
			mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			mToolbar.inflateMenu(R.menu.save);
			mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					onSaveAction();
					// Returning false leaves the menu event open to other handlers; the save
					// itself is started here.
					return false;
				}
			});
		} 
		mRotaryGroupItem = ChillUtil.getRotaryGroupItemWithId(this, mRotaryGroupId);
		// A fresh start takes the label and icon from the stored item, while a restore takes the
		// values the user had on screen, so edits survive rotation.
		if (savedInstanceState == null) {
			mDeviceItemList = new ArrayList<DeviceItem>();
			mDeviceLabelArray.clear();
			groupLabel = mRotaryGroupItem.GetLabel();
			iconType = mRotaryGroupItem.GetIconID() == -1 ? 0 : mRotaryGroupItem.GetIconID();
		} else {
			iconType = savedInstanceState.getInt("ICON_TYPE");
			groupLabel = savedInstanceState.getString("GROUP_LABEL");
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("ICON_TYPE", iconType);
		// Saves the field's current text rather than groupLabel, so the bundle holds exactly what
		// was visible.
		outState.putString("GROUP_LABEL", groupNameET.getText().toString());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private boolean checkIfDuplicateRotaryItemLabel(String rotaryLabel) {
		Iterator<RotaryGroupItem> rotaryItems = ChillUtil.safeGetGateway(this).Line().ByID(0).RotaryGroup().iterator();
		while (rotaryItems.hasNext()) {
			RotaryGroupItem rItem = rotaryItems.next();
			if (rItem.GetID() == mRotaryGroupId)
				continue;
			if (rItem.GetLabel().equalsIgnoreCase(rotaryLabel)) {

				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.duplicate_switch_name_not_allowed), Toast.LENGTH_LONG)
						.show();

				return true;
			}
		}
		return false;
	}

	/**
	 * Finds a repeated device label by adding each one to a set: add returns false on the second
	 * copy. The comparison is case-sensitive, so {3:"Lamp", 7:"Lamp"} returns true but {3:"Lamp",
	 * 7:"lamp"} returns false.
	 */
	private boolean checkIfDuplicateDeviceItemLabel() {
		if (mDeviceLabelArray != null && mDeviceLabelArray.size() > 0) {
			HashSet<String> set = new HashSet<String>(mDeviceLabelArray.size());
			for (int i = 0; i < mDeviceLabelArray.size(); i++) {
				int key = mDeviceLabelArray.keyAt(i);
				final String String = mDeviceLabelArray.get(key);
				if (!set.add(String)) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * A label made only of spaces counts as empty, because it is trimmed before the check.
	 */
	private boolean checkIfEmptyDeviceItemLabel() {

		if (mDeviceLabelArray != null && mDeviceLabelArray.size() > 0) {

			for (int i = 0; i < mDeviceLabelArray.size(); i++) {
				int key = mDeviceLabelArray.keyAt(i);
				final String string = mDeviceLabelArray.get(key);
				if (TextUtils.isEmpty(string.trim())) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * 
	 * Initializes the views
	 */
	private void init() {

		// Called from onResume, so views are looked up and listeners attached again each time the
		// screen comes back.
		groupType = (TextView) findViewById(R.id.tvGroupType);
		groupIcon = (ImageView) findViewById(R.id.ivGroupIcon);
		ivSetAsIcon = (ImageView) findViewById(R.id.set_as);
		optionsHeaderTitle = (TextView) findViewById(R.id.options_header_title);
		// These are setting for group options.
		rlSwitchType = (RelativeLayout) findViewById(R.id.rlSwitchType);
		rlSwitchType.setOnClickListener(this);
		groupType.setOnClickListener(this);
		groupIcon.setOnClickListener(this);
		ivSetAsIcon.setOnClickListener(this);
		fadeToggle = (RelativeLayout) findViewById(R.id.fade_rate_toggle);
		fadeToggle.setOnClickListener(this);
		removeFromDashboard = (LinearLayout) findViewById(R.id.remove_from_dashboard);
		removeFromDashboard.setOnClickListener(this);
		// Dashboard membership is reread on every resume, so a change made from another screen
		// shows here.
		removeFromDashBoard = PagesDataWrapper.IsSwitchLocatedInnFavourites(this, mRotaryGroupId);
		// These are setting for fade settings
		fade_settings_container = (LinearLayout) findViewById(R.id.fade_settings_container);
		fade_rate_toggle = (RelativeLayout) findViewById(R.id.fade_rate_toggle);
		fade_time_toggle = (RelativeLayout) findViewById(R.id.fade_timer_toggle);

		fade_rate_toggle.setOnClickListener(this);
		fade_time_toggle.setOnClickListener(this);

		// setting the text based on the group is on dashboard/favourites.

		removeOrAddText = (TextView) findViewById(R.id.remove_or_addtext);
		if (removeFromDashBoard)
			removeOrAddText.setText(getResources().getString(R.string.remove_from_dashboard));
		else
			removeOrAddText.setText(getResources().getString(R.string.add_to_dashboard));
		// Must run after groupType, groupIcon and rlSwitchType have been found, since it writes to
		// all three.
		updateSwitchIcon();
		groupNameET = (EditText) findViewById(R.id.etGroupName);
		groupNameET.setText(groupLabel);
		groupNameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// The "set as" button, which copies the icon type name into the label, is only
				// offered while the label field has focus.
				if (hasFocus)
					ivSetAsIcon.setVisibility(View.VISIBLE);
				else
					ivSetAsIcon.setVisibility(View.GONE);

			}
		});
		groupNameET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps groupLabel in step with the field, so onCreate's restored value and init's
				// setText agree after rotation.
				groupLabel = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Places the cursor after the existing text.
		groupNameET.setSelection(groupNameET.getText().length());
		groupNameET.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				| EditorInfo.TYPE_TEXT_FLAG_CAP_WORDS);

		mDeviceListAdapter = new LocateDevicesListAdapter(this, mRotaryGroupItem, R.layout.device_led);
		// mDeviceItemList is filled in onResume just before init runs, so the list is only built
		// when the group has devices.
		if (mDeviceItemList != null && mDeviceItemList.size() > 0) {
			PopulateDeviceList(mRotaryGroupItem);
		}

		lvDevices = (ListView) findViewById(R.id.lvLEDControl);
		lvDevices.setAdapter(mDeviceListAdapter);
		setListViewHeightBasedOnChildren(lvDevices, true, 12);

	}

	/**
	 * Rebuilds the adapter from the group's devices, keeping only those ChillUtil.isValidDevice
	 * accepts, and then sorts them by ascending ID. For example, devices with IDs 9, 2 and 5 are
	 * shown as 2, 5, 9.
	 */
	public void PopulateDeviceList(RotaryGroupItem mRotaryGroupItem) {
		boolean fadeSettingsRequired = false;
		mDeviceListAdapter.clear();
		List<DeviceItem> deviceItemList = Arrays.asList(mRotaryGroupItem.GetDeviceList());
		for (DeviceItem item : deviceItemList) {
			if (ChillUtil.isValidDevice(item)) {

				// A device of type 6 makes the fade settings section visible
				if (!fadeSettingsRequired) {
					// Only the first entry of the DALI device-type array is checked, and once one
					// match is found the check is skipped for the remaining devices.
					if (item.DALI().GetDeviceType()[0] == 6) {
						fadeSettingsRequired = true;
					}
				}
				mDeviceListAdapter.add(item);
				// A label is recorded only for an ID not seen yet, so a rebuild on resume does not
				// overwrite a label the user has already edited.
				if (mDeviceLabelArray.indexOfKey(item.GetID()) < 0)
					mDeviceLabelArray.put(item.GetID(), item.GetDeviceLabel());
			}
		}
		if (fadeSettingsRequired) {
			fade_settings_container.setVisibility(View.VISIBLE);
			optionsHeaderTitle.setVisibility(View.VISIBLE);
		}
		mDeviceListAdapter.setDeviceLabels(mDeviceLabelArray);

		mDeviceListAdapter.sort(new Comparator<DeviceItem>() {
			@Override
			public int compare(DeviceItem device1, DeviceItem device2) {
				Integer pos1 = device1.GetID();
				Integer pos2 = device2.GetID();

				return pos1.compareTo(pos2);

			}
		});

	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Polling starts after every resume, so it resumes after it was stopped in onPause.
		startPolling();
	}

	private void startPolling() {
		// Cancels any earlier scheduler first, so at most one poll task runs at a time.
		stopPolling();

		deviceStausPollTask = new DeviceStausPollTask(this, mRotaryGroupItem, mHandler, this);

		rescheduleTimer = new RotaryItemPollScheduler();
		// A delay of 0 runs the first poll at once; pollStatus then reschedules the task.
		rescheduleTimer.schedule(deviceStausPollTask, 0L);
		rescheduleTimer.requestStop(false);
	}

	/**
	 * Setting the field to null also makes pollStatus ignore results that arrive after the stop.
	 */
	public void stopPolling() {
		if (rescheduleTimer != null) {
			rescheduleTimer.cancel();
			rescheduleTimer.purge();
			rescheduleTimer.requestStop(true);
			rescheduleTimer = null;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// All three views open the icon picker with the current icon's key. The result comes back
		// under request code 1, which the fade activities also use.
		case R.id.rlSwitchType:
		case R.id.ivGroupIcon:
		case R.id.tvGroupType:
			Intent intent = new Intent(this, SelectSwitchTypeGrid.class);
			intent.putExtra("CURRENT_ICON", ChillIconClass.switchesIcon.keyAt(iconType));
			startActivityForResult(intent, 1);
			break;

		case R.id.set_as:
			// Uses the icon type name as the group label and moves the cursor to its end.
			groupNameET.setText(groupType.getText());
			groupNameET.setSelection(groupNameET.getText().length());
			break;
		case R.id.fade_rate_toggle:
			Intent fadeRateIntent = new Intent(this, FadeRateConfigActivity.class);
			fadeRateIntent.putExtra("GROUP_ID", mRotaryGroupId);
			startActivityForResult(fadeRateIntent, 1);
			break;
		case R.id.fade_timer_toggle:
			Intent fadeTimeIntent = new Intent(this, FadeTimeConfigActivity.class);
			fadeTimeIntent.putExtra("GROUP_ID", mRotaryGroupId);
			startActivityForResult(fadeTimeIntent, 1);
			break;
		// Removal asks for confirmation with dialog 47 and locks rotation; the lock is released in
		// onPositiveClick or onNegativeClick. Adding takes effect at once and needs no
		// confirmation.
		case R.id.remove_from_dashboard:
			if (removeFromDashBoard) {
				try {
					ChillUtil.lockScreenRotation(this);
					EditDeviceActivityChill.this.showDilaog(47, "switch");
				} catch (Exception e) {
					e.printStackTrace();
					ChillUtil.unlockScreenRotation(this);
				}
			} else {
				PagesDataWrapper.writeNewSwitchToHome(this, mRotaryGroupId, true);
				Toast.makeText(this, getResources().getString(R.string.added_to_favourites), Toast.LENGTH_SHORT).show();
				removeFromDashBoard = true;
				removeOrAddText.setText(getResources().getText(R.string.remove_from_dashboard));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The device list is read before init, because init uses it to decide whether to build the
		// list view.
		if (mRotaryGroupItem != null)
			mDeviceItemList = Arrays.asList(mRotaryGroupItem.GetDeviceList());
		querySettingChange();
		init();
	}

	private void querySettingChange() {
		RotaryGroup mRotarys = DashBoardHelper.getRotaryGroup(this);
		// The query is sent but its reply is not used here.
		mRotarys.QuerySettingsChange(new QueryChangedRotaryGroupsCallback() {
			@Override
			public void MethodToCallback(IOResponse response, RotaryGroupItem[] rotaryGroups, DatabaseStatus mRetVal) {
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 comes from the ChangePin screen opened for dialog 25. RESULT_OK (-1)
		// restarts the save from the label; any other result shows dialog 25 again.
		if (requestCode == 0) {
			dismissWaitDialog();
			dismissDialog();
			if (resultCode == -1) {

				showWaitDialog();


				String temp = groupNameET.getText().toString();
				storeRotaryGroupItemLabel(temp.trim());
			} else {
				showDilaog(25);
			}

		}
		if (requestCode == 1 && resultCode == RESULT_OK) {
			int iconKey = data.getIntExtra("SELECTED_ID", 0);
			// The picker returns an icon key, which indexOfKey turns back into the position that
			// iconType holds.
			iconType = ChillIconClass.switchesIcon.indexOfKey(iconKey);
			updateSwitchIcon();

		}
	}

	private void updateSwitchIcon() {
		// Converts the position in iconType to a key, then reads that icon's name and image.
		int key = ChillIconClass.switchesIcon.keyAt(iconType);
		groupType.setText(ChillIconClass.switchesIcon.get(key).mIconName);
		groupIcon.setImageResource(ChillIconClass.switchesIcon.get(key).mSelectedPageDialogIcon);
		rlSwitchType.invalidate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopPolling();
	}

	/**
	 * Returns true if the label differs other than in case, if the item has an icon ID other than
	 * -1 and iconType differs from it, or if any valid device's edited label differs exactly from
	 * its stored label. With a stored label of "Hall", typing "hall" alone does not count as a
	 * change. Returns false when there is no item.
	 */
	public boolean isModified() {
		if (mRotaryGroupItem != null) {
			boolean modified = true;
			String groupName = groupNameET.getText().toString();
			if (!groupName.equalsIgnoreCase(mRotaryGroupItem.GetLabel())
					|| ((mRotaryGroupItem != null && mRotaryGroupItem.GetIconID() != -1) && iconType != mRotaryGroupItem
							.GetIconID())) {
				return modified;
			}
			List<DeviceItem> deviceItemList = Arrays.asList(mRotaryGroupItem.GetDeviceList());
			for (DeviceItem item : deviceItemList) {
				if (ChillUtil.isValidDevice(item)) {
					String devicelabelFromruntime = mDeviceLabelArray.get(item.GetID());
					if ((devicelabelFromruntime != null)
							&& (!devicelabelFromruntime.equals(item.GetDeviceLabel()))) {
						return modified;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Unsaved edits raise a Save/Discard/Cancel dialog with rotation locked; each button's
		// handler releases the lock.
		if (isModified()) {
			try {
				ChillUtil.lockScreenRotation(EditDeviceActivityChill.this);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getResources().getString(R.string.str_confirm_save_changes))
						.setPositiveButton(getResources().getString(R.string.str_btn_save), alertDialogClickListener)
						.setNegativeButton(getResources().getString(R.string.str_btn_discard), alertDialogClickListener)
						.setNeutralButton(getResources().getString(R.string.cancel), alertDialogClickListener)
						.setCancelable(false).show();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With no edits the screen closes with result code 1.
			super.setResult(1);
			super.onBackPressed();
		}
	}

	DialogInterface.OnClickListener alertDialogClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// Discard closes the screen without storing anything.
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				ChillUtil.unlockScreenRotation(EditDeviceActivityChill.this);
				EditDeviceActivityChill.this.finish();
				break;

			// Save runs the same validation as the toolbar action, so an invalid entry keeps the
			// screen open with a toast.
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				ChillUtil.unlockScreenRotation(EditDeviceActivityChill.this);
				onSaveAction();

				break;
			// Cancel only closes the dialog and stays in edit mode.
			case DialogInterface.BUTTON_NEUTRAL:
				dialog.dismiss();
				ChillUtil.unlockScreenRotation(EditDeviceActivityChill.this);

				break;
			}
		}
	};

	/**
	 * Checks run in this order: empty group name, an empty device label, a duplicate group name,
	 * then a duplicate device label. The first check that fails shows its toast and nothing is
	 * stored.
	 */
	public void onSaveAction() {

		String groupLabel = groupNameET.getText().toString();
		if (groupLabel == null || groupLabel.trim().length() == 0) {

			Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_name_empty),
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(groupLabel.trim()) || checkIfEmptyDeviceItemLabel()) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_device_name_empty),
					Toast.LENGTH_SHORT).show();
		} else if (checkIfDuplicateRotaryItemLabel(groupLabel) || checkIfDuplicateDeviceItemLabel()) {

			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.duplicate_device_name_not_allowed), Toast.LENGTH_LONG).show();

		} else {
			// Polling is stopped before the stores begin and starts again only when dialog 24 or
			// 31 is confirmed with Wi-Fi connected.
			stopPolling();
			mHandler.sendEmptyMessage(STORE_ROTARY_GROUP_LABEL);

		}
	}

	@Override
	public void onPositiveClick(int callBackCode) {

		// Dialogs 24 and 31 follow poll failures. They retry polling if Wi-Fi is up and otherwise
		// show the same dialog again.
		if ((callBackCode == 24) || (callBackCode == 31)) {
			if (!ChillUtil.isWifiConnected(this)) {
				showDilaog(callBackCode);
			} else {
				startPolling();
			}
		} else if (callBackCode == 21) {
			if (!ChillUtil.isWifiConnected(this)) {
				showDilaog(callBackCode);
			} else {
				// Dialog 21 follows a store failure with Wi-Fi up; confirming it restarts the
				// whole save from the label.
				mHandler.sendEmptyMessage(STORE_ROTARY_GROUP_LABEL);
			}
		} else if (callBackCode == 25) {
			Intent changePinIntent = new Intent(EditDeviceActivityChill.this, ChangePin.class);
			// Opens ChangePin in launch mode 4 under request code 0, which onActivityResult
			// handles.
			changePinIntent.putExtra("LAUNCH_MODE", 4);
			startActivityForResult(changePinIntent, 0);

		} else if (callBackCode == 47) {
			// Confirming dialog 47 removes the group from the dashboard. When opened from
			// favourites the screen closes, since the group is no longer there.
			PagesDataWrapper.deleteSwitchId(getApplicationContext(), mRotaryGroupId);
			removeFromDashBoard = false;
			if (!fromFavourites)
				removeOrAddText.setText(getResources().getText(R.string.add_to_dashboard));
			ChillUtil.unlockScreenRotation(EditDeviceActivityChill.this);
			if (fromFavourites)
				finish();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.removed_from_favourites),
					Toast.LENGTH_LONG).show();

		}
	}

	@Override
	public void onNegativeClick(int callBackCode) {
		// Declining a connection or store failure sends the user to the loading screen to find the
		// gateway again, and this screen is closed.
		if ((callBackCode == 24)
				|| (callBackCode == 31)
				|| (callBackCode == 21)) {
			Intent launcher = new Intent(getApplicationContext(), ChillLoading.class);
			launcher.putExtra("LOCATE_GATEWAY", true);
			startActivity(launcher);
			finish();
		} else if (callBackCode == 47) {
			ChillUtil.unlockScreenRotation(EditDeviceActivityChill.this);
		} else if (callBackCode == 25) {
			finish();
		}
	}

	private void checkIfPasswordEnabled(final Gateway gateway, final int count) {
		boolean fStatus = false;

		// The attempt counter allows two tries spaced 100 ms apart. With count 0 failing, count 1
		// is tried; if that also fails, count 2 fails the test and dialog 24 is shown. Without a
		// connection dialog 24 is shown at once.
		if (NetworkHandler.IsConnected(getApplication()) && count < 2) {

			StoreAdminPasswordCallback storePasswordCallback = new StoreAdminPasswordCallback(
					EditDeviceActivityChill.this, 7, this);
			gateway.Kernel().SetAdministratorPassword("");
			// This activity is passed to StoreAdminPasswordCallback as its listener. The outcome
			// of a started store arrives later through the callback; onSuccess and the
			// two-argument onFailure below continue or fail the save.
			fStatus = gateway.Kernel().StoreAdminPassword(storePasswordCallback, "");
			if (!fStatus) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						checkIfPasswordEnabled(gateway, count + 1);
					}
				}, 100L);
			}
		} else {
			dismissWaitDialog();
			showDilaog(24);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void storeRotaryGroupItemLabel(final String mRotaryGroupItemLabell) {

		if (mRotaryGroupItem != null) {
			// The label is compared exactly. If it is unchanged, the network store is skipped and
			// the chain goes straight on to the icon.
			if (!mRotaryGroupItem.GetLabel().equals(mRotaryGroupItemLabell)) {
				mRotaryGroupItem.StoreLabel(mRotaryGroupItemLabell, new RotaryStoreCallback() {

					@Override
					public void MethodToCallback(IOResponse response, DatabaseStatus status) {
						// Success moves on to the icon. An incorrect-password reply enters the
						// admin-password check, and any other reply posts STORE_FAILED.
						if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
							storeRotaryGroupIconId(iconType);
						} else if (response.GetResponseCode() == IOResponseCodes.PASSWORD_INCORRECT.GetValue()) {
							checkIfPasswordEnabled(ChillUtil.safeGetGateway(EditDeviceActivityChill.this), 0);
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

	private void storeRotaryGroupIconId(int mRotaryGroupIconId) {
		if (mRotaryGroupItem != null) {
			// An unchanged icon ID skips the store and goes straight to the device labels.
			if (mRotaryGroupItem.GetIconID() != mRotaryGroupIconId) {
				mRotaryGroupItem.StoreIconID(mRotaryGroupIconId, new RotaryStoreCallback() {

					@Override
					public void MethodToCallback(IOResponse response, DatabaseStatus status) {

						if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
							// The last step of the chain: the edited labels, the device list and
							// mHandler are passed to UpdateValueCallback to store the device
							// labels.
							UpdateValueCallback devicesCallBack = new UpdateValueCallback(
									EditDeviceActivityChill.this, mDeviceLabelArray, mDeviceItemList,
									mHandler);
							devicesCallBack.storeDeviceItemLabels();
						} else if (response.GetResponseCode() == IOResponseCodes.PASSWORD_INCORRECT.GetValue()) {
							checkIfPasswordEnabled(ChillUtil.safeGetGateway(EditDeviceActivityChill.this), 0);
						} else {
							mHandler.sendEmptyMessage(STORE_FAILED);
						}
					}
				});
			} else {
				UpdateValueCallback devicesCallBack = new UpdateValueCallback(EditDeviceActivityChill.this,
						mDeviceLabelArray, mDeviceItemList, mHandler);
				devicesCallBack.storeDeviceItemLabels();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		stopPolling();
	}

	@Override
	public void pollStatus(int result) {
		// A result arriving after stopPolling is ignored.
		if (rescheduleTimer == null) {
			return;
		}
		// Results 1 and 3 keep polling every 2000 ms unless the activity is stopped. Any other
		// result ends polling and shows dialog 24 without Wi-Fi or dialog 31 with it.
		if (result == 3 && !isStopped) {
			rescheduleTimer.reschedule(2000L);
		} else if (result != 1) {
			stopPolling();
			if (!isStopped) {
				if (!ChillUtil.isWifiConnected(this)) {
					showDilaog(24);
				} else {
					showDilaog(31);
				}

			}

		} else if (!isStopped) {
			rescheduleTimer.reschedule(2000L);
		}
	}

	@Override
	public void hasChange() {
		if (mDeviceListAdapter != null) {
			// The adapter refresh is posted to the UI thread, and the next poll is pushed back
			// 2000 ms.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDeviceListAdapter.notifyDataSetChanged();
				}
			});
			if (rescheduleTimer != null) {
				rescheduleTimer.reschedule(2000L);
			}
		}
	}

	@Override
	public void onFailure(int responseCode) {

		stopPolling();

		// Maps a failure code to a dialog: -99 gives 24, 21 gives 21, and any other code gives 31.
		// The handler's STORE_FAILED case supplies -99 or 21.
		if (responseCode == -99) {
			showDilaog(24);
		} else if (responseCode == 21) {
			showDilaog(21);
		} else {
			showDilaog(31);
		}

	}

	@Override
	public void onSuccess(int requestCode) {
		// Restarts the full save chain from the label once the admin password step succeeds.
		showWaitDialog();

		String temp = groupNameET.getText().toString();
		storeRotaryGroupItemLabel(temp.trim());
	}

	@Override
	public void onFailure(int requestCode, int responseCode) {
		mHandler.sendEmptyMessage(STORE_FAILED_INCORRECT_PASSWORD);
	}

	/**
	 * Created with no looper argument while the activity is being built, so its messages run on
	 * the main thread. The store callbacks post here to touch the UI.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STORE_ROTARY_GROUP_LABEL:
				// Also reached from the Wi-Fi retry of dialog 21, so a retry always trims and
				// stores the label currently in the field.
				showWaitDialog();
				String temp = groupNameET.getText().toString();
				storeRotaryGroupItemLabel(temp.trim());
				break;
			case STORE_ROTARY_GROUP_ICON:
				storeRotaryGroupIconId(iconType);
				break;
			case STORE_FAILED:
				dismissWaitDialog();
				dismissDialog();
				// Without Wi-Fi the failure is passed on as -99, otherwise as 21. onFailure then
				// picks the dialog.
				if (!ChillUtil.isWifiConnected(EditDeviceActivityChill.this))
					onFailure(-99);
				else
					onFailure(21);

				break;
			case STORE_SUCCESSFUL:
				// Posted when the chain completes; the screen closes once the wait dialog is
				// dismissed.
				dismissWaitDialog();
				finish();
				break;
			case STORE_FAILED_INCORRECT_PASSWORD:
				// Dialog 25's positive answer opens ChangePin, and its negative answer closes the
				// screen.
				showDilaog(25);
				break;

			}
		}
	};
}
