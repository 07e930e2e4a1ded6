/*
 * Shows the settings screen, where a switch turns the gateway's require-PIN setting on or off and
 * two rows open reset instructions. Each switch change, first display and retry goes through
 * checkIfPasswordEnabled, which sends a StoreAdminPassword request with callback request code 7;
 * the outcome comes back through onSuccess or onFailure. Those handlers read mCurrentState, which
 * the switch listener sets to TOGGLE_STATE_TO_ON or TOGGLE_STATE_TO_OFF, to choose between opening
 * ChangePin, showing a dialog or updating the stored preference. GatewayPreferences' require-PIN
 * flag is the shared state; each path ends by matching the switch to it.
 */
package com.teltavex.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavex.ChillApplication;
import com.teltavex.R;
import com.teltavex.activity.ChangePin;
import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.activity.ResetInstructionsActivity;
import com.teltavex.callbacks.StoreAdminPasswordCallback;
import com.teltavex.core.NetworkHandler;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.interfaces.MacoApiResponse;
import com.teltavex.util.ChillUtil;
import com.zentaro.framework.gateway.Gateway;

public class SettingsFragment extends BaseFragment  implements View.OnClickListener, MacoApiResponse {
	public static final String TAG = SettingsFragment.class.getSimpleName();

	public static final String ARG_MENU_INDEX = "menu_item_index";
	public static final int RESET_ADMIN_PASSWORD = 1;
	public static final int RESET_CLIPSAL_HUB = 2;
	public static final int CHANGE_PIN=3;
	/**
	 * Default index into R.array.menu_item_array, used only when the ARG_MENU_INDEX argument
	 * cannot be read.
	 */
	private int menuPosition = 4;

	private Switch togglePin;
	private TextView tvChangePassword;

	RelativeLayout rlChangePin;
	RelativeLayout rlFactoryReset;
	private ChillBaseActivity mActivity;
	/**
	 * Stays null until onCreateView builds it; it is attached only after a programmatic
	 * setChecked, so the first sync of the switch sends no gateway request.
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckChangeListener=null;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (ChillBaseActivity) getActivity();
	}

	@Override
	protected Drawable getToolBarNavigationIcon() {
		Drawable drawable = getResources().getDrawable(R.drawable.ic_menu_drawer);
		return drawable;
	}

	@Override
	protected String getToolbarTitle() {
		return getResources().getString(R.string.str_title_settings);
	}

	/**
	 * Handles the positive button of the warning dialogs
	 */
	@Override
	public void onPositiveClick(int actionId) {
		// Action ids 31 and 24 are the two dialog ids that failed() opens; a positive click on 24
		// probes the gateway again once Wi-Fi is back, and any other id only re-syncs the switch
		// with the stored preference.
		if (actionId == 31) {
			if (ChillUtil.isWifiConnected(mActivity)) {
				((ChillBaseActivity) getActivity()).checkGatewayReachability();
			} else {
				((ChillBaseActivity) getActivity()).showDilaog(24);
			}
		} else if (actionId == 24) {

			if (!ChillUtil.isWifiConnected(getActivity())) {
				((ChillBaseActivity) getActivity()).showDilaog(24);
			} else {
				testCurrentPasswordSetting();
			}

		} else {

			boolean requirePin = GatewayPreferences.getInstance(mActivity.getApplicationContext()).getRequirePIN();
			if (requirePin) {
				enableRequirePin();
			}
			else {
				disableRequirePin();
			}
		}
	}

	@Override
	public void onNegativeClick(int actionId) {
	}

	@Override
	public void onBackPressed() {
		//Nothing to do is launched from Main Screen
	}

	/**
	 * Initialization
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.settings, container, false);

		try {
			// A missing argument bundle or an index outside the string array throws here; the
			// exception is printed and the activity title stays unchanged.
			menuPosition = getArguments().getInt(ARG_MENU_INDEX);
			String activityTitle = getResources().getStringArray(R.array.menu_item_array)[menuPosition];
			getActivity().setTitle(activityTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}

		togglePin = (Switch) rootView.findViewById(R.id.pin_toggle);
		initLayout();
		// Reacts only when the new switch state differs from the stored preference, so setChecked
		// calls that match the preference send no request.
		mOnCheckChangeListener= new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (ChillUtil.isWifiConnected(mActivity)) { // If Wifi available then only proceed, else show alert dialog

					Gateway gateway = ChillUtil.safeGetGateway(mActivity.getApplicationContext());

					if (gateway == null) {
						((ChillBaseActivity)getActivity()).showDilaog(17);
					} else {

					// Example: preference false and the user turns the switch on gives
					// TOGGLE_STATE_TO_ON and a probe; preference true and the switch turned on
					// does nothing.
					if (isChecked && !GatewayPreferences.getInstance(mActivity.getApplicationContext()).getRequirePIN() ) {
						//turning req pass on
						mCurrentState= TOGGLE_STATE_TO_ON;
						if (gateway != null) {
							((ChillBaseActivity)getActivity()).showWaitDialog();
							checkIfPasswordEnabled(gateway);
						}
					} else if (!isChecked && GatewayPreferences.getInstance(getActivity().getApplicationContext()).getRequirePIN()) {
						//turning req pass off
						mCurrentState=TOGGLE_STATE_TO_OFF;
						((ChillBaseActivity)getActivity()).showWaitDialog();
						checkIfPasswordEnabled(gateway);
					}
				}
			}
			else
				{
					((ChillBaseActivity)getActivity()).showDilaog(24);
				}
			}
		};

		// On re-creation the switch is restored from the stored preference without asking the
		// gateway; on first creation the gateway is probed and the listener is attached by
		// enableRequirePin or disableRequirePin once the result is known.
		if(savedInstanceState != null)
		{
			togglePin.setChecked(GatewayPreferences.getInstance(mActivity.getApplicationContext()).getRequirePIN());
			togglePin.setOnCheckedChangeListener(mOnCheckChangeListener);
		}
		else
		{
			testCurrentPasswordSetting();
		}


		return rootView;
	}

	public void onResume() {
		super.onResume();

		/**
		 *   Enable/Disable the "Change User Name & Password"
		 */
		boolean requirePin = GatewayPreferences.getInstance(mActivity.getApplicationContext()).getRequirePIN();
		// Views are looked up again because onResume can follow a new onCreateView; the
		// change-password text is enabled only while a PIN is required.
		initLayout();
		tvChangePassword.setEnabled(requirePin);
	}

	private void initLayout() {
		tvChangePassword = (TextView) rootView.findViewById(R.id.tvChangePassword);
		rlChangePin = (RelativeLayout) rootView.findViewById(R.id.rlChangePin);
		rlFactoryReset = (RelativeLayout) rootView.findViewById(R.id.reset_clipsal_silc);

		rlChangePin.setOnClickListener(this);
		rlFactoryReset.setOnClickListener(this);

	}

	/**
	 * Both rows open ResetInstructionsActivity and differ only in the RESET_MODE extra; other view
	 * ids start nothing.
	 */
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rlChangePin:
			intent = new Intent(mActivity, ResetInstructionsActivity.class);
			intent.putExtra("RESET_MODE", RESET_ADMIN_PASSWORD);
			break;
		case R.id.reset_clipsal_silc:
			intent = new Intent(mActivity, ResetInstructionsActivity.class);
			intent.putExtra("RESET_MODE", RESET_CLIPSAL_HUB);
			break;
		}

		if (null != intent) {
			startActivity(intent);
		}
 	}

	public static final int TOGGLE_STATE_TO_ON =1;
	public static final int TOGGLE_STATE_TO_OFF =2;
	/**
	 * -1 means no user-started change is pending, so a result for request 7 is treated as the
	 * first probe and only syncs the switch.
	 */
	int mCurrentState = -1;


	@Override
	public void onSuccess(int requestCode) {

		long gatewayId = GatewayPreferences.getInstance(mActivity.getApplicationContext()).getGatewayID();

		Gateway gateway = ChillApplication.Building().GetGateway(gatewayId);

		switch (requestCode) {

			// Request 6 looks the gateway up again by its stored ID and, if found, starts the
			// request 7 probe.
			case 6:
				if (gateway != null) {
					checkIfPasswordEnabled(gateway);
				}else {
					((ChillBaseActivity)getActivity()).showDilaog(17);
				}
				break;

			// For request 7, a success while turning on opens ChangePin in LAUNCH_MODE 1; while
			// turning off it shows dialog 14 and clears the preference; with no pending change it
			// clears the preference and unchecks the switch.
			case 7:
				mActivity.dismissWaitDialog();
				if (mCurrentState == TOGGLE_STATE_TO_ON) {
					if (NetworkHandler.IsConnected(getActivity().getApplication())) {
						Intent changePinIntent = new Intent(getActivity(), ChangePin.class);
						changePinIntent.putExtra("LAUNCH_MODE", 1);
						startActivityForResult(changePinIntent, 0);
					} else {
						((ChillBaseActivity) getActivity()).showDilaog(24);
					}
				}else if(mCurrentState ==TOGGLE_STATE_TO_OFF || mCurrentState==CHANGE_PIN)
				{
					mCurrentState=-1;

					((ChillBaseActivity) getActivity()).showDilaog(14);
					GatewayPreferences.getInstance(getActivity().getApplicationContext()).setRequirePIN(false);
				}
				else {
					// The preference is cleared before the switch is unchecked so the listener
					// sees matching values and sends no new request.
					GatewayPreferences.getInstance(getActivity().getApplicationContext()).setRequirePIN(false);
					disableRequirePin();
				}
				// Reset on every request 7 success so a later result is not read as part of this
				// toggle.
				mCurrentState=-1;
				mActivity.dismissWaitDialog();
				break;

		}

	}

	/**
	 * Checks if the admin password is defined for the kernal
	 * @param gateway
	 */
	private void checkIfPasswordEnabled(Gateway gateway) {

		// Without a connection the wait dialog is closed and no callback runs, so mCurrentState
		// keeps the value the listener set.
		if (NetworkHandler.IsConnected(mActivity.getApplication())) {
			StoreAdminPasswordCallback adminPasswordCallback = new StoreAdminPasswordCallback((ChillBaseActivity)getActivity(), 7, this);
			gateway.Kernel().SetAdministratorPassword("");
			// A false return means no callback will come, so the failure path runs at once with
			// response code 204.
			if (!gateway.Kernel().StoreAdminPassword(adminPasswordCallback, ""))
				onFailure(7, 204);

		} else {
			mActivity.dismissWaitDialog();
			((ChillBaseActivity) getActivity()).showDilaog(24);
		}
	}

	@Override
	public void onFailure(int requestCode, int responseCode) {

		mActivity.dismissWaitDialog();

		// 204 is handled the same way for every request code, before request 7 is examined; for
		// request 7 the switch then follows the stored preference.
		if (responseCode == 204) {
			// For every request code, failed() picks dialog 24 without Wi-Fi or dialog 31 with it;
			// for request 7 the pending change is dropped and the switch goes back to the stored
			// preference.
			failed();
			if (requestCode == 7) {
				mCurrentState=-1;
				if (GatewayPreferences.getInstance(mActivity.getApplicationContext()).getRequirePIN()) {
					enableRequirePin();
				} else {
					disableRequirePin();
				}
			}
		} else {

			// Only response 203 on request 7 is handled here; any other code leaves the switch,
			// preference and mCurrentState as they are.
			if (requestCode == 7) {
				if (responseCode == 203) {

					if(mCurrentState==TOGGLE_STATE_TO_ON) {
						((ChillBaseActivity) getActivity()).showDilaog(15);
						GatewayPreferences.getInstance(getActivity().getApplicationContext()).setRequirePIN(true);
					}else if(mCurrentState==TOGGLE_STATE_TO_OFF || mCurrentState==CHANGE_PIN) {

						if (NetworkHandler.IsConnected(getActivity().getApplication())) {
							Intent changePinIntent = new Intent(getActivity(), ChangePin.class);
							// LAUNCH_MODE is 3 when mCurrentState equals CHANGE_PIN and 2 when it
							// is TOGGLE_STATE_TO_OFF.
							changePinIntent.putExtra("LAUNCH_MODE", mCurrentState==CHANGE_PIN?3:2);
							startActivityForResult(changePinIntent, 0);
						} else {
							((ChillBaseActivity) getActivity()).showDilaog(24);
						}

					}else {
						// The preference is set before the switch is checked so the listener sees
						// matching values and sends no request.
						GatewayPreferences.getInstance(mActivity.getApplicationContext()).setRequirePIN(true);
						enableRequirePin();
					}
					mCurrentState=-1;

				}
			}
		}
	}

	/**
	 * Only chooses which dialog to show; the caller handles the switch state.
	 */
	private void failed() {
		if (!ChillUtil.isWifiConnected(getActivity())) {
			((ChillBaseActivity) getActivity()).showDilaog(24);
		}else {
			((ChillBaseActivity)getActivity()).showDilaog(31);
		}
	}

	/**
	 * The listener is attached after setChecked; on the first probe this means the programmatic
	 * change fires nothing.
	 */
	private void disableRequirePin() {
		togglePin.setChecked(false);
		togglePin.setOnCheckedChangeListener(mOnCheckChangeListener);
	}

	private void enableRequirePin() {
		togglePin.setChecked(true);
		togglePin.setOnCheckedChangeListener(mOnCheckChangeListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After ChangePin returns, the switch, the listener and the change-password text all
		// follow the stored preference, whatever the result code.
		boolean requirePin = GatewayPreferences.getInstance(mActivity.getApplicationContext()).getRequirePIN();
		togglePin.setChecked(requirePin);
		togglePin.setOnCheckedChangeListener(mOnCheckChangeListener);
		initLayout();
		tvChangePassword.setEnabled(requirePin);
	}

	/**
	 * The wait dialog opened here is closed by the result handlers or by the no-network and
	 * no-gateway branches.
	 */
	private void testCurrentPasswordSetting() {
		((ChillBaseActivity) getActivity()).showWaitDialog();
		Gateway mGateway = ChillUtil.safeGetGateway(getActivity());

		// With no gateway a toast is shown, the switch follows the stored preference and no
		// request is sent, so neither result handler runs.
		if (mGateway != null) {
			checkIfPasswordEnabled(mGateway);
		} else {
			mActivity.dismissWaitDialog();
			Toast.makeText(getActivity(), mActivity.getResources().getString(R.string.str_pin_toast_unknown_response), Toast.LENGTH_SHORT).show();
			if (GatewayPreferences.getInstance(mActivity.getApplicationContext()).getRequirePIN()) {
				enableRequirePin();
			} else {
				disableRequirePin();
			}
		}
	}
}
