/*
 * Walks the user through putting the setup gateway onto their home Wi-Fi. The flow runs as a state
 * machine held in mCurrentStatus. A password click posts HANDLER_START_SETUP to uiHandler, which
 * either uses the building's first gateway or scans the phone's subnet for one. It then has the
 * gateway scan for networks and, on success, joins the home network through WifiConnector. Each
 * async callback is built with a numeric id and reports back through onSuccess or onFailure, which
 * pick the next state and message. updateUIWithStatus records the state and animates animPanel;
 * the collapse animation calls initLayout, which rebuilds the bottom panel for that state.
 */
package com.teltavex.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavex.ChillApplication;
import com.teltavex.R;
import com.teltavex.callbacks.FindGatewayCallback2;
import com.teltavex.callbacks.NewGatewayCallback;
import com.teltavex.callbacks.WiFiLookupCallback;
import com.teltavex.callbacks.WiFiScanCallback;
import com.teltavex.core.NetworkHandler;
import com.teltavex.datahelper.DashBoardHelper;
import com.teltavex.datahelper.FileItemHelper;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.gateway.WifiScanner;
import com.teltavex.handlers.HomeNetworkConnectionHandler;
import com.teltavex.interfaces.HandlerActions;
import com.teltavex.interfaces.MacoApiResponse;
import com.teltavex.util.ChillUtil;
import com.teltavex.util.WifiConnector;
import com.teltavex.widget.ProgressStatusDotsLayout;
import com.zentaro.framework.ackmewifi.AckMeWiFi;
import com.zentaro.framework.building.Building;
import com.zentaro.framework.building.GatewayAddress;
import com.zentaro.framework.building.SubnetUtils;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.rotarygroup.RotaryGroup;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.rotarygroup.interfaces.QueryChangedRotaryGroupsCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.mncp.wifi.enums.WiFiSecurityValues;

/**
 * The MacoApiResponse callbacks arrive with the id their callback object was given: 1 and 2 for
 * subnet scans, 3 for the network lookup, 4 for the gateway's Wi-Fi scan, and 5 for adding the
 * gateway or joining the home network.
 */
public final class Setup5ConnectHomeNetwork extends ChillBaseActivity implements MacoApiResponse {

	/**
	 * These state codes are stored in mCurrentStatus and saved across recreation. initLayout uses
	 * them to pick the bottom panel and showProgressDrawable uses them to set the dots; the finish
	 * paths set -1, which matches none of them.
	 */
	public static final int STATE_NOT_CONNECTED = 0;
	public static final int STATE_CONFIGURING_CLIPSAL = 1;
	public static final int STATE_CONNECTING_HOME_WIFI = 2;
	public static final int STATE_CONFIGURED = 3;
	public static final int STATE_FAILED = 4;
	public static final int STATE_FAILED_OTHER_NETWORK_FOUND = 5;
    public static final int STATE_FAILED_HOME_WIFI_NETWORK_NOT_FOUND = 6;
	public static final int STATE_FAILED_CONNECT_HOME_NW_FAILED = 7;
	public static final int STATE_NOT_CONNECTED_WITH_ERROR_MESSAGE = 8;
	public static final int STATE_LOOKING_FOR_HOME_WIFI_REACHABILITY = 9;
	public static final int STATE_WIFI_LOOKUP_SUCCESS = 10;
	public static final int STATE_CLIPSAL_CONNECTED = 11;
	private static final String TAG = Setup5ConnectHomeNetwork.class.getSimpleName();
	private String mErrorMessage = null;
	/**
	 * This request code is matched in onRequestPermissionsResult so that the location prompt can
	 * resume the home-network join.
	 */
	private final int ACCESS_COARSE_LOCATION = 1;
	private ImageView ivClipsalHubImage, homeWifiImage;
	private TextView tvHomeWifiName, tvInfoMsg2;
    private View bottomView;
    private RelativeLayout animPanel;
	/**
	 * Captured once, when animPanel is first looked up in initLayout. Each collapse animation
	 * restores the panel to this height when it ends.
	 */
	private int animPanelHeight = -1;
	/**
	 * Bound only by the initLayout branches that show the password layout. connectToHomeWifi and
	 * onRequestPermissionsResult read the password from it.
	 */
	public EditText etWifiPassword;
	private ProgressStatusDotsLayout progressStatusDotsLayout = null;
	private LinearLayout infoPanel = null;
	/**
	 * Both values are refreshed from GatewayPreferences by initWIfiNameWithPassword and
	 * startConfiguringClipsalToWifi, so the last saved SSID and security type always win over
	 * older values.
	 */
	String networkSsid = null;
	String wifiPassword = null;
	private String password = "";
	int networkSecurity;
	/**
	 * Stays at STATE_WIFI_LOOKUP_SUCCESS when the activity starts with no saved state and no
	 * intent extras, so the password entry panel is shown.
	 */
	public int mCurrentStatus = STATE_WIFI_LOOKUP_SUCCESS;
	private HomeNetworkConnectionHandler homeNetworkConnectionHandler;
	/**
	 * A new connector is created for every join attempt and started with execute.
	 */
	public WifiConnector mWifiConnector;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.quick_fade_in, R.anim.quick_fade_out);
		setContentView(R.layout.setup_layout_type2);
		ivClipsalHubImage = (ImageView) findViewById(R.id.ivClipsalHub);
		ivClipsalHubImage.setBackgroundResource(R.drawable.ic_clipsal_next);
		homeWifiImage = (ImageView) findViewById(R.id.ivHomeWifi);

		// Restored state takes priority over the launching intent. A missing saved key falls back
		// to STATE_NOT_CONNECTED, not to the intent default.
		if (savedInstanceState != null) {
			mCurrentStatus = savedInstanceState.getInt("CURRENT_STATE", STATE_NOT_CONNECTED);
			mErrorMessage = savedInstanceState.getString("ERROR_MSG", null);
		} else {
			// The caller can open this screen straight into a failure state. The matching error
			// text is chosen here because initLayout only displays mErrorMessage and never builds
			// it.
			if (getIntent().getExtras() != null) {
                mCurrentStatus = getIntent().getIntExtra("CURRENT_STATUS", STATE_WIFI_LOOKUP_SUCCESS);
                // For a plain failure, the message depends on whether the phone is still on a hub
                // SSID: off it means the hub link was lost, on it means the gateway could not be
                // located.
                if (mCurrentStatus == Setup5ConnectHomeNetwork.STATE_FAILED) {
                    if (!ChillUtil.isClipsalSSID(WifiScanner.getCurrentSsid(getApplicationContext()))) {
                        mErrorMessage = getResources().getString(R.string.error_lost_connected_to_clipsal_hub);
                    } else {
                        mErrorMessage = getResources().getString(R.string.error_cannot_connect_locate_gateway);
                    }
                } else if (mCurrentStatus == Setup5ConnectHomeNetwork.STATE_FAILED_HOME_WIFI_NETWORK_NOT_FOUND) {
                    mErrorMessage = getResources().getString(R.string.error_cannot_find_home_wifi_network);
                }
            }
		}
	}

    /**
     * While the gateway is being configured, back presses are swallowed without calling super, so
     * the screen cannot be left mid-setup. In every other state the user goes back to Setup3Info.
     */
    @Override
    public void onBackPressed() {
        if (mCurrentStatus != STATE_CONFIGURING_CLIPSAL) {
            Intent activityChangeIntent = new Intent(this, Setup3Info.class);
            startActivity(activityChangeIntent);
            finish();
        }
    }

	/**
	 * The panel is rebuilt each time the activity becomes visible, so a state restored in onCreate
	 * is shown. onResume runs afterwards and relies on the views bound here.
	 */
	@Override
	protected void onStart() {
		initLayout();
		super.onStart();
	}

	/**
	 * Saves under the same keys onCreate reads back, so a rotation keeps both the state and the
	 * error text.
	 */
	@Override
	public void onSaveInstanceState(final Bundle savedState) {
		super.onSaveInstanceState(savedState);
		savedState.putInt("CURRENT_STATE", mCurrentStatus);
		savedState.putString("ERROR_MSG", mErrorMessage);
	}

	/**
	 * Rebuilds infoPanel's content for mCurrentStatus. It is called from onStart and again at the
	 * start of every collapse animation, which is how a state set by updateUIWithStatus becomes
	 * visible. removeAllViews runs first so repeated calls do not stack panels.
	 */
	public void initLayout() {

		progressStatusDotsLayout = (ProgressStatusDotsLayout) findViewById(R.id.ivConnection);
		tvHomeWifiName = (TextView) findViewById(R.id.tvHomeWifiName);
		 // The panel's height is read only on the first call, so later calls never overwrite the
		 // height that collapse restores.
		 if (animPanel == null) {
			animPanel = (RelativeLayout) findViewById(R.id.llAnimPanel);
			animPanelHeight = animPanel.getHeight();
		}

		infoPanel = (LinearLayout) findViewById(R.id.llInfoPanel);
		infoPanel.removeAllViews();
		// On success the continue button leads to the home screen through finishSetupSuccess.
		if (mCurrentStatus == STATE_CONFIGURED) {
			bottomView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.connected_to_clipsal, null);
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			infoPanel.addView(bottomView, params);
			final TextView tvInfoMsg1 = (TextView) bottomView.findViewById(R.id.tvInfoMsg1);
			tvInfoMsg1.setText(getResources().getString(R.string.str_setup_complete_title));
			tvInfoMsg2 = (TextView) bottomView.findViewById(R.id.tvInfoMsg2);
			tvInfoMsg2.setText(getResources().getString(R.string.str_setup_complete_msg));

			final Button btnContinue = (Button) findViewById(R.id.btnContinue);
			btnContinue.setText(getResources().getString(R.string.str_btn_start_personalize));
			btnContinue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishSetupSuccess();
				}
			});
		} else if (mCurrentStatus == STATE_FAILED) {
			// The generic failure view hides the title line and shows only mErrorMessage. Retry
			// restarts setup from Setup3Info.
			bottomView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.connected_to_clipsal, null);
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			infoPanel.addView(bottomView, params);
			final TextView tvInfoMsg1 = (TextView) bottomView.findViewById(R.id.tvInfoMsg1);
			tvInfoMsg1.setVisibility(View.GONE);
			tvInfoMsg2 = (TextView) bottomView.findViewById(R.id.tvInfoMsg2);
			tvInfoMsg2.setText(mErrorMessage);
			final Button btnRetry = (Button) findViewById(R.id.btnContinue);
			btnRetry.setText(getResources().getString(R.string.str_btn_retry));
			btnRetry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishSetupFailed();
				}
			});
        } else if (mCurrentStatus == STATE_FAILED_OTHER_NETWORK_FOUND) {
			final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			bottomView = inflater.inflate(R.layout.connect_to_failed_wifi_check, null);

			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			infoPanel.addView(bottomView, params);

			final TextView tvInfoMsg1 = (TextView) bottomView.findViewById(R.id.tvErrorInfoMsg);
			tvInfoMsg1.setText(mErrorMessage);
			final Button btnRetry = (Button) findViewById(R.id.btn_restart_process);
			btnRetry.setText(getResources().getString(R.string.str_btn_restart));
			btnRetry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishSetupFailed();
				}
			});
		} else if ((mCurrentStatus == STATE_CONNECTING_HOME_WIFI) || (mCurrentStatus == STATE_CONFIGURING_CLIPSAL)) {
			// Keep the password layout hidden while configuring
			bottomView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wifi_password_bottom_layout, null);
			// Inflated but never added to infoPanel, so the panel stays empty while setup runs.
			// bottomView still points at this view for the expand animation's height.
			bottomView.setVisibility(View.INVISIBLE);
		} else if (mCurrentStatus == STATE_FAILED_HOME_WIFI_NETWORK_NOT_FOUND) {
			// Used when the home SSID was not seen in the gateway's scan. The user can retry the
			// lookup or, through the now-visible button, choose another network.
			final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			bottomView = inflater.inflate(R.layout.connect_to_failed_wifi_check, null);

			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			infoPanel.addView(bottomView, params);

			final TextView tvInfoMsg1 = (TextView) bottomView.findViewById(R.id.tvErrorInfoMsg);
			tvInfoMsg1.setText(mErrorMessage);

			final Button btnRetry = (Button) findViewById(R.id.btn_restart_process);
			btnRetry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Retry re-runs the lookup chain: a subnet scan with id 2, then a network
					// lookup with id 3. If that succeeds, onSuccess(3) brings back the password
					// entry state.
					uiHandler.sendMessage(Message.obtain(uiHandler, HandlerActions.HANDLER_LOOK_UP_FOR_NETWORKS, "looking up for networks"));
				}
			});
			final Button btnOtherNetwork = (Button) findViewById(R.id.btn_connect_to_other_network);
			btnOtherNetwork.setVisibility(View.VISIBLE);
		} else if (mCurrentStatus == STATE_FAILED_CONNECT_HOME_NW_FAILED) {
			// The other-network button is hidden here, so retry is the only way forward.
			final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			bottomView = inflater.inflate(R.layout.connect_to_failed_wifi_check, null);

			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			infoPanel.addView(bottomView, params);

			final TextView tvInfoMsg1 = (TextView) bottomView.findViewById(R.id.tvErrorInfoMsg);
			tvInfoMsg1.setText(mErrorMessage);

			final Button btnContinue = (Button) bottomView.findViewById(R.id.btn_connect_to_other_network);
			btnContinue.setVisibility(View.GONE);

			final Button btnRetry = (Button) findViewById(R.id.btn_restart_process);
			btnRetry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Retry only goes ahead when the phone is on the same SSID that was saved as
					// the home network.
					if (isWifiConnected() && WifiScanner.getCurrentSsid(Setup5ConnectHomeNetwork.this).equalsIgnoreCase(GatewayPreferences.getInstance(getApplicationContext()).getCurrentSsid())) {
						final String IPAddress = GatewayPreferences.getInstance(getApplicationContext()).getIpAddress();
						// When no IP address was saved, the click does nothing.
						if (!TextUtils.isEmpty(IPAddress)) {
							final GatewayAddress gateway_address = new GatewayAddress(IPAddress);
							// A gateway at the saved address is added with an empty server
							// password. Its callback reports with id 5, which leads to the
							// configured state in onSuccess.
							gateway_address.SetServerPassword("");
							gateway_address.cache = true;
							final Building building = ChillApplication.Building();
							final NewGatewayCallback callback = new NewGatewayCallback(Setup5ConnectHomeNetwork.this, 5, gateway_address, building, Setup5ConnectHomeNetwork.this);
							// If AddGateway refuses, onFailure(5, 103) follows. When the phone is
							// offline this yields STATE_FAILED_CONNECT_HOME_NW_FAILED; otherwise
							// no earlier branch matches, and the generic message with STATE_FAILED
							// is used.
							if (!building.AddGateway(gateway_address, callback)) {
								Toast.makeText(Setup5ConnectHomeNetwork.this, getResources().getString(R.string.err_failed_add_gateway), Toast.LENGTH_LONG).show();
								onFailure(5, 103);
							}
						}
					} else {
						// Re-entering the same state only replays the collapse, which rebuilds
						// this panel.
						updateUIWithStatus(STATE_FAILED_CONNECT_HOME_NW_FAILED, true);
					}
				}
			});
		} else if (mCurrentStatus == STATE_NOT_CONNECTED_WITH_ERROR_MESSAGE) {

			// Shown after a join attempt failed while the phone was still on the hub network, so
			// the password can be entered again.
			bottomView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wifi_password_bottom_layout, null);
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			infoPanel.addView(bottomView, params);
			final TextView tvInfoMsg1 = (TextView) bottomView.findViewById(R.id.tvInfoMsg1);
			// Open networks need no password, so they get the plain retry wording.
			if (GatewayPreferences.getInstance(getApplicationContext()).getCurrentSecurityType() == WiFiSecurityValues.OPEN.GetSecurityValue()) {
				tvInfoMsg1.setText(getResources().getString(R.string.str_configuring_password_error_please_retry));
			} else {
				tvInfoMsg1.setText(getResources().getString(R.string.str_configuring_password_error));
			}

			tvInfoMsg2 = (TextView) bottomView.findViewById(R.id.tvInfoMsg2);

			etWifiPassword = (EditText) findViewById(R.id.etWifiPassword);
			initWIfiNameWithPassword();
		} else {
			// Default panel for STATE_NOT_CONNECTED, STATE_WIFI_LOOKUP_SUCCESS and any state not
			// listed above: the home SSID with a password field.
			final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			   bottomView = inflater.inflate(R.layout.wifi_password_bottom_layout, null);
			   final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			   infoPanel.addView(bottomView, params);
			tvInfoMsg2 = (TextView) bottomView.findViewById(R.id.tvInfoMsg2);
			   etWifiPassword = (EditText) findViewById(R.id.etWifiPassword);
			   initWIfiNameWithPassword();
		}

		// Keeps the keyboard closed when the panel appears, even if the password field is present.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		showProgressDrawable(mCurrentStatus);
	}

	@Override
	protected void onResume() {
		initWIfiNameWithPassword();
		super.onResume();
	}

	/**
	 * Reads the saved home SSID and security type and shows the name. It assumes initLayout has
	 * already bound tvHomeWifiName, and for the three entry states also tvInfoMsg2 and
	 * etWifiPassword.
	 */
	public void initWIfiNameWithPassword() {

		networkSsid = GatewayPreferences.getInstance(getApplicationContext()).getCurrentSsid();
		networkSecurity = GatewayPreferences.getInstance(getApplicationContext()).getCurrentSecurityType();

		tvHomeWifiName.setText(networkSsid);

		// The prompt is only changed in states that display the password layout; in other states
		// these views may be unbound.
		if ((mCurrentStatus == STATE_NOT_CONNECTED) || (mCurrentStatus == STATE_NOT_CONNECTED_WITH_ERROR_MESSAGE) || (mCurrentStatus == STATE_WIFI_LOOKUP_SUCCESS)) {
			// The SSID is formatted into an HTML string resource, then rendered with
			// Html.fromHtml.
			final String sourceString = String.format(getResources().getString(R.string.text_title_enter_password), networkSsid);
			tvInfoMsg2.setText(Html.fromHtml(sourceString));
			// For open networks both the prompt and the field are hidden, which is why
			// btnOnClickAction skips the password check for them.
			if (networkSecurity == WiFiSecurityValues.OPEN.GetSecurityValue()) {
				etWifiPassword.setVisibility(View.GONE);
				tvInfoMsg2.setVisibility(View.GONE);
			} else {
				etWifiPassword.setVisibility(View.VISIBLE);
				tvInfoMsg2.setVisibility(View.VISIBLE);
				etWifiPassword.setEnabled(true);
			}
		}
	}


	/**
	 * The custom exit transition is only applied when the activity is really closing, not when it
	 * is merely paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
			overridePendingTransition(R.anim.fadeout, R.anim.fadein);
		}
	}

	/**
	 * Request code 1. On return, onActivityResult re-checks the connection whatever the result
	 * code is.
	 */
	public void btnConnectDifferent(final View v) {
		final Intent intent = new Intent(this, Setup6WiFiList.class);

		startActivityForResult(intent, 1);

	}

	/**
	 * Handler for the connect button, checked in order: a password is required unless the network
	 * is open, and the target SSID must not be null or the hub's own AP-mode name.
	 */
	public void btnOnClickAction(final View v) {
		final String wifiPwd = etWifiPassword.getText().toString();
		final int securityType = GatewayPreferences.getInstance(getApplicationContext()).getCurrentSecurityType();
		// A password made only of spaces counts as empty.
		if ((securityType != WiFiSecurityValues.OPEN.GetSecurityValue()) && ((wifiPwd == null) || (wifiPwd.trim().length() == 0))) {
			Toast.makeText(this, getResources().getString(R.string.err_valid_password), Toast.LENGTH_SHORT).show();
		} else if ((networkSsid == null) || (networkSsid.equalsIgnoreCase(ChillUtil.APMODE_CHILL_IDENTIFIER))) {
			Toast.makeText(this, getResources().getString(R.string.str_select_different_wifi), Toast.LENGTH_SHORT).show();
		} else {
			final InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etWifiPassword.getWindowToken(), 0);
			wifiPassword = etWifiPassword.getText().toString();
			// Reset so that startConfiguringClipsalToWifi, which only starts from
			// STATE_NOT_CONNECTED, goes ahead.
			mCurrentStatus = STATE_NOT_CONNECTED;
			startConfiguringClipsalToWifi();
		}
	}

	/**
	 * Refreshes the saved network, then starts setup only if the phone is still connected.
	 */
	public void startConfiguringClipsalToWifi() {
		networkSsid = GatewayPreferences.getInstance(getApplicationContext()).getCurrentSsid();
		networkSecurity = GatewayPreferences.getInstance(getApplicationContext()).getCurrentSecurityType();

		if (NetworkHandler.IsConnected(getApplication())) {
			if (mCurrentStatus == STATE_NOT_CONNECTED) {
				// The message is handled later on the main looper, so the UI switches to
				// configuring first and the gateway work follows.
				uiHandler.sendMessage(Message.obtain(uiHandler, HandlerActions.HANDLER_START_SETUP, "Setting up gateway"));
				updateUIWithStatus(STATE_CONFIGURING_CLIPSAL, false);
			}
		} else { // When wifi AP is no longer connected.
			// The message is formatted with the saved home SSID.
			mErrorMessage = String.format(getResources().getString(R.string.error_cannot_connect_clipsal_to_home_wifi), GatewayPreferences.getInstance(getApplicationContext()).getCurrentSsid());
			updateUIWithStatus(STATE_FAILED_OTHER_NETWORK_FOUND, true);
		}
	}

	/**
	 * Setting -1 means no state check, including the one in onBackPressed, matches during the
	 * transition.
	 */
	private void finishSetupSuccess() {
		mCurrentStatus = -1;
		final Intent chillControlDashboardIntent = new Intent(getApplicationContext(), ChillControlHome.class);
		startActivity(chillControlDashboardIntent);
		finish();
	}

	/**
	 * Sends the user back to Setup3Info in a new task to restart setup.
	 */
	private void finishSetupFailed() {
		mCurrentStatus = -1;
		Intent intent = new Intent(Setup5ConnectHomeNetwork.this, Setup3Info.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (intent.getExtras() != null) {
			intent.putExtras(intent.getExtras());
		}
		startActivity(intent);
		finish();
	}

	// ---------------------------------------------------------------------------------------
	// Handlers
	// ---------------------------------------------------------------------------------------

	final private Handler uiHandler = new Handler() {
		// Runs the setup steps on the main thread. HANDLER_START_SETUP configures the gateway, and
		// HANDLER_LOOK_UP_FOR_NETWORKS finds it again and looks for networks. The building is read
		// fresh for each message.
		@Override
		public void handleMessage(final Message msg) {
			Building building = ChillApplication.Building();
			Gateway gateway = null;
			boolean gatewayFound = false;
			switch (msg.what) {
			case HandlerActions.HANDLER_START_SETUP:
				// Get the gateway used for initialize
				mCurrentStatus = STATE_CONFIGURING_CLIPSAL;
				// STATE_CONFIGURING_CLIPSAL has no case in showProgressDrawable, so the dots stay
				// as they are.
				showProgressDrawable(mCurrentStatus);

				try {
					// Only the first gateway in the building is used.
					if ((building.Gateway() != null) && (building.Gateway().size() > 0)) {
						gateway = building.Gateway().get(0);
						gatewayFound = true;
					}
				} catch (Exception e) {
					// If reading the gateway list throws, the same message is posted again so the
					// lookup is retried on the next loop.
					uiHandler.sendMessage(Message.obtain(uiHandler, HandlerActions.HANDLER_START_SETUP, "Setting up gateway"));
					break;
				}

				// With no known gateway, the phone's subnet is scanned between the lowest and
				// highest addresses SubnetUtils gives for its IP and mask. That callback reports
				// with id 1.
				if ((!gatewayFound) && (NetworkHandler.IsConnected(getApplication()))) {

					SubnetUtils subnet_util = new SubnetUtils(ChillUtil.GetIpAddress(getApplicationContext()), ChillUtil.GetSubnetMask(getApplicationContext()));
					final FindGatewayCallback2 find_gateway = new FindGatewayCallback2(Setup5ConnectHomeNetwork.this, 1, building, subnet_util.getInfo().getLowAddress(), subnet_util.getInfo().getHighAddress(), password, Setup5ConnectHomeNetwork.this // MacoApiResponse,
					);
					// If the scan cannot start, onFailure(1, 103) follows, which lands in the
					// offline branch or in the generic failure.
					if (!find_gateway.ScanForGateways()) {
						Toast.makeText(Setup5ConnectHomeNetwork.this, getResources().getString(R.string.err_failed_scan), Toast.LENGTH_LONG).show();
						onFailure(1, 103);
					}
				} else if (!gatewayFound) {
					// Offline with no gateway: onFailure(1, 103) takes its first branch and shows
					// STATE_FAILED_CONNECT_HOME_NW_FAILED.
					onFailure(1, 103);
				} else {
					// The gateway is known, so the gateway itself scans for Wi-Fi networks. Its
					// WiFiScanCallback uses id 4, which leads to connectToHomeWifi on success.
					mCurrentStatus = STATE_CONNECTING_HOME_WIFI;
					showProgressDrawable(mCurrentStatus);

					// Scan for wireless networks from the gateway
					final AckMeWiFi mAckMeWiFi = gateway.WiFi();
					try {
						if (!mAckMeWiFi.ScanForNetworkFromGateway(new WiFiScanCallback(Setup5ConnectHomeNetwork.this, Setup5ConnectHomeNetwork.this, false, 4))) {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_failed_queue), Toast.LENGTH_LONG).show();
							onFailure(1, 103);
						}
					} catch (Exception e) {
						e.printStackTrace();
						onFailure(1, 103);
					}
				}

				break;
			case HandlerActions.HANDLER_LOOK_UP_FOR_NETWORKS:
				// updateUI leaves mCurrentStatus unchanged, so the panel is only expanded and no
				// new panel is built yet.
				updateUI(STATE_LOOKING_FOR_HOME_WIFI_REACHABILITY, false);
				// The application-wide building is rebuilt if it was lost.
				if (building == null) {
					ChillApplication.setBuilding(getApplicationContext());
					building = ChillApplication.Building();
				}

				// The subnet scan here uses id 2, so success continues in onSuccess case 2. When
				// offline, nothing further happens.
				if (NetworkHandler.IsConnected(getApplication())) {

					SubnetUtils subnet_util = new SubnetUtils(ChillUtil.GetIpAddress(getApplicationContext()), ChillUtil.GetSubnetMask(getApplicationContext()));
					final FindGatewayCallback2 find_gateway = new FindGatewayCallback2(Setup5ConnectHomeNetwork.this, 2, building, subnet_util.getInfo().getLowAddress(), subnet_util.getInfo().getHighAddress(), password, Setup5ConnectHomeNetwork.this // MacoApiResponse,
					);
					if (!find_gateway.ScanForGateways()) {
						Toast.makeText(Setup5ConnectHomeNetwork.this, getResources().getString(R.string.err_failed_scan), Toast.LENGTH_LONG).show();
						onFailure(1, 103);
					}
				}
				break;
			default:
				break;
			}

		}
	};


	/**
	 * Asks the gateway for reachable networks with a lookup callback of id 3. A refused queue or
	 * an exception becomes onFailure(3, 103).
	 */
	private void checkForGatewayAvailableNetworks(Gateway gateway) {
		// Scan for wireless networks from the gateway
		final AckMeWiFi mAckMeWiFi = gateway.WiFi();
		try {
			if (!mAckMeWiFi.ScanForNetworkFromGateway(new WiFiLookupCallback(this, 3, Setup5ConnectHomeNetwork.this))) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_failed_queue), Toast.LENGTH_LONG).show();
				onFailure(3, 103);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onFailure(3, 103);
		}

	}

	/**
	 * Maps a state to a dots progress value. Every failure and error state shows 4 with the plain
	 * home Wi-Fi icon, and success shows 3 with the white icon. States without a case, such as
	 * STATE_NOT_CONNECTED, leave the dots untouched.
	 */
	public void showProgressDrawable(int status) {
		switch (status) {
		case STATE_CONNECTING_HOME_WIFI:
			progressStatusDotsLayout.setProgress(2);
			break;
		case STATE_CONFIGURED:
			progressStatusDotsLayout.setProgress(3);
			homeWifiImage.setImageResource(R.drawable.ic_wifi_white);
			break;
		case STATE_FAILED:
		case STATE_FAILED_OTHER_NETWORK_FOUND:
        case STATE_FAILED_HOME_WIFI_NETWORK_NOT_FOUND:
		case STATE_FAILED_CONNECT_HOME_NW_FAILED:
		case STATE_NOT_CONNECTED_WITH_ERROR_MESSAGE:
			progressStatusDotsLayout.setProgress(4);
			homeWifiImage.setImageResource(R.drawable.ic_home_wifi);
			break;
		case STATE_LOOKING_FOR_HOME_WIFI_REACHABILITY:
			progressStatusDotsLayout.setProgress(9);
			break;
		case STATE_WIFI_LOOKUP_SUCCESS:
			progressStatusDotsLayout.setProgress(10);
			break;
		case STATE_CLIPSAL_CONNECTED:
			progressStatusDotsLayout.setProgress(11);
			break;
		}
	}

	/**
	 * Advances the flow by callback id. Any id other than 2 to 5 is ignored.
	 */
	@Override
	public void onSuccess(final int method) {
		switch (method) {
		case 2:
			// The gateway found by the subnet scan is taken as the building's first gateway, and
			// the network lookup follows.
			checkForGatewayAvailableNetworks((Gateway) ChillApplication.Building().Gateway().get(0));
			break;
		case 3:
			// The lookup found the home network, so the SSID and password prompt are refreshed.
			// The collapse then rebuilds the password panel.
			initWIfiNameWithPassword();
			updateUIWithStatus(STATE_WIFI_LOOKUP_SUCCESS, true);
			break;
		case 4:
			// The gateway's scan succeeded. The join only goes ahead if the phone is still
			// connected; otherwise it fails with the saved SSID in the message.
			if (NetworkHandler.IsConnected(getApplication())) {
				showProgressDrawable(STATE_CLIPSAL_CONNECTED);
				connectToHomeWifi();
			} else {
				mErrorMessage = String.format(getResources().getString(R.string.error_cannot_connect_clipsal_to_home_wifi), GatewayPreferences.getInstance(getApplicationContext()).getCurrentSsid());
				updateUIWithStatus(STATE_FAILED_CONNECT_HOME_NW_FAILED, true);
			}
			break;
		case 5:
			Gateway gateway = null;
			// The gateway is fetched by the ID saved in GatewayPreferences, but only when the
			// building has at least one gateway. If none is found, no state change follows.
			if ((ChillApplication.Building() != null) && (ChillApplication.Building().Gateway() != null) && (ChillApplication.Building().Gateway().size() > 0)) {
				gateway = ChillApplication.Building().GetGateway(GatewayPreferences.getInstance(getApplicationContext()).getGatewayID());
			}
			if (gateway != null) {
				// After the rotary group settings query answers, the file work runs on a new
				// thread. Only the final state change is posted back to the UI thread, because
				// views must be touched on the main thread.
				RotaryGroup mRotaryGroup = DashBoardHelper.getRotaryGroup(this);
				mRotaryGroup.QuerySettingsChange(new QueryChangedRotaryGroupsCallback() {
					@Override
					public void MethodToCallback(IOResponse response, RotaryGroupItem[] rotaryGroupItems, DatabaseStatus databaseStatus) {

						new Thread(new Runnable() {
							@Override
							public void run() {
								// The file bytes are built and kept on the application object only
								// when queryGateway does not return 1.
								if (FileItemHelper.queryGateway(getApplicationContext(), 4, -1, -1) != 1) {
									((ChillApplication) getApplicationContext()).mFileByteArray = FileItemHelper.createFile(getApplicationContext(), DashBoardHelper.getScene(getApplicationContext()));

								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										updateUIWithStatus(STATE_CONFIGURED, true);
									}
								});
							}

						}).start();

					}
				});

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Joins the phone to the home network using the password typed into etWifiPassword.
	 * HomeNetworkConnectionHandler reports with id 5. It does nothing if the activity is already
	 * finishing.
	 */
	private void connectToHomeWifi() {
		if (!isFinishing()) {
			// Without coarse location permission the join waits for the permission result, which
			// starts the connector itself.
			int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				// We don't have permission so prompt the user
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, ACCESS_COARSE_LOCATION);
			} else {
				homeNetworkConnectionHandler = new HomeNetworkConnectionHandler(this, Setup5ConnectHomeNetwork.this, 5);
				mWifiConnector = new WifiConnector(Setup5ConnectHomeNetwork.this, homeNetworkConnectionHandler, true, etWifiPassword.getText().toString());
				mWifiConnector.execute();
			}
		}
	}

	/**
	 * For this request code the connector is started whether or not the permission was granted. An
	 * empty result array means the request was cancelled.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, final @NonNull String[] permissions, final @NonNull int[] grantResults) {
		switch (requestCode) {
		case ACCESS_COARSE_LOCATION:
			// If request is cancelled, the result arrays are empty.
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				homeNetworkConnectionHandler = new HomeNetworkConnectionHandler(this, Setup5ConnectHomeNetwork.this, 5);
			} else {
				homeNetworkConnectionHandler = new HomeNetworkConnectionHandler(this, Setup5ConnectHomeNetwork.this, 5);
			}
			mWifiConnector = new WifiConnector(Setup5ConnectHomeNetwork.this, homeNetworkConnectionHandler, true, etWifiPassword.getText().toString());
			mWifiConnector.execute();
		}
	}

	/**
	 * Turns a callback id and error code into a message and state. Branch order matters: error 103
	 * while offline wins over every other match.
	 */
	@Override
	public void onFailure(final int method, final int error) {
		// For example, onFailure(1, 103) while offline lands here, but onFailure(1, 103) while
		// online falls through to the generic failure at the end.
		if ((error == 103) && (!NetworkHandler.IsConnected(getApplication()))) {
			mErrorMessage = String.format(getResources().getString(R.string.error_cannot_connect_clipsal_to_home_wifi), GatewayPreferences.getInstance(getApplicationContext()).getCurrentSsid());
			updateUIWithStatus(STATE_FAILED_CONNECT_HOME_NW_FAILED, true);
		} else if ((method == 2) && (error == 1)) {
			// Only a failed subnet scan from the lookup path, id 2, gives the locate-gateway
			// message.
			mErrorMessage = getResources().getString(R.string.error_cannot_connect_locate_gateway);
			progressHandler.sendMessage(Message.obtain(uiHandler, 2));
			updateUIWithStatus(STATE_FAILED, true);
		} else if ((method == 3) && (error == 2)) {
            // Id 3 with error 2 means the lookup did not see the home SSID, so the panel offers
            // retry or another network.
            mErrorMessage = getResources().getString(R.string.error_cannot_find_home_wifi_network);
            updateUIWithStatus(STATE_FAILED_HOME_WIFI_NETWORK_NOT_FOUND, true);
        } else if (((method == 3) || (method == 4)) && (error == 4)) {
			mErrorMessage = getResources().getString(R.string.error_generic_failure_message);
			updateUIWithStatus(STATE_FAILED, true);
		} else if ((method == 4) && ((error == 3) || (error == 2))) {
			// Id 4 with error 2 is the same not-found case. With error 3 the result depends on
			// whether the phone is still connected.
			if (error == 2) {
				mErrorMessage = getResources().getString(R.string.error_cannot_find_home_wifi_network);
				updateUIWithStatus(STATE_FAILED_HOME_WIFI_NETWORK_NOT_FOUND, true);
			} else if (NetworkHandler.IsConnected(getApplication())) {
				mErrorMessage = String.format(getResources().getString(R.string.error_cannot_connect_clipsal_to_home_wifi), GatewayPreferences.getInstance(getApplicationContext()).getCurrentSsid());
				updateUIWithStatus(STATE_FAILED_CONNECT_HOME_NW_FAILED, true);
			} else {
				mErrorMessage = getResources().getString(R.string.err_not_connected_to_wifi);
				updateUIWithStatus(STATE_FAILED, true);
			}
		} else if ((method == 5) && (error == 3)) {

			// The format string takes the saved SSID twice, so it is passed for both arguments.
			mErrorMessage = String.format(getResources().getString(R.string.error_cannot_connect_home_network), GatewayPreferences.getInstance(getApplicationContext()).getCurrentSsid(), GatewayPreferences.getInstance(getApplicationContext()).getCurrentSsid());
			updateUIWithStatus(STATE_FAILED_CONNECT_HOME_NW_FAILED, true);
		} else if ((method == 5) && (error == 2)) {
			mErrorMessage = String.format(getResources().getString(R.string.error_cannot_connect_home_network), GatewayPreferences.getInstance(getApplicationContext()).getCurrentSsid(), GatewayPreferences.getInstance(getApplicationContext()).getCurrentSsid());
			updateUIWithStatus(STATE_FAILED_CONNECT_HOME_NW_FAILED, true);
		} else if ((method == 5) && (error == 1)) {
			mErrorMessage = String.format(getResources().getString(R.string.error_cannot_connect_clipsal_to_home_wifi), GatewayPreferences.getInstance(getApplicationContext()).getCurrentSsid());
			updateUIWithStatus(STATE_FAILED, true);
		} else if (method == 4) {
			if (NetworkHandler.IsConnected(getApplication())) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						String currentSsid = WifiScanner.getCurrentSsid(getApplicationContext());
						// The hub check is case-insensitive and matches by prefix. For example,
						// onFailure(4, 103) while connected to a non-hub SSID ends in
						// STATE_FAILED.
						if ((currentSsid == null) || (!currentSsid.toLowerCase().startsWith(ChillUtil.APMODE_CHILL_IDENTIFIER.toLowerCase()))) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mErrorMessage = getResources().getString(R.string.error_not_connected_to_clipsal_hub);
									updateUIWithStatus(STATE_FAILED, true);
								}
							});

						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mErrorMessage = String.format(getResources().getString(R.string.error_cannot_connect_home_network_with_clipsal), GatewayPreferences.getInstance(getApplicationContext()).getCurrentSsid());
									// Still on the hub network, so the password panel returns with
									// an error title and the user can try again.
									updateUIWithStatus(STATE_NOT_CONNECTED_WITH_ERROR_MESSAGE, true);
								}
							});
						}

					}
				}).start();

			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mErrorMessage = getResources().getString(R.string.error_not_connected_to_wifi_network);
						updateUIWithStatus(STATE_FAILED, true);
					}
				});

			}

		} else {
			// Every unmatched pair, such as onFailure(5, 103) while online, ends in the generic
			// message with STATE_FAILED.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mErrorMessage = getResources().getString(R.string.error_generic_failure_message);
					updateUIWithStatus(STATE_FAILED, true);
				}
			});

		}
	}

	/**
	 * Records the state so that initLayout and onSaveInstanceState see it, then animates the
	 * panel. Passing true collapses it, which rebuilds the bottom panel.
	 */
	private void updateUIWithStatus(int status, boolean showBottomView) {
		mCurrentStatus = status;
		showProgressDrawable(mCurrentStatus);
		toggelBottomLayout(animPanel, showBottomView);
	}

    /**
     * Changes only the dots and the animation. mCurrentStatus is left alone, so a later collapse
     * still shows the previous state's panel.
     */
    private void updateUI(int status, boolean showBottomView) {
        showProgressDrawable(status);
        toggelBottomLayout(animPanel, showBottomView);
    }

	/**
	 * Hiding the bottom view expands animPanel and showing it collapses animPanel. Both are posted
	 * 100 ms later on a Handler bound to the calling thread's looper.
	 */
	public void toggelBottomLayout(final View v, boolean showBottomView) {
		if (!showBottomView) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new AnimUtils().expand(v);
				}
			}, 100L);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new AnimUtils().collapse(v);
				}
			}, 100L);
		}
	}

	/**
	 * Action id 1 is the dialog shown by showDilaog(1). When Wi-Fi is connected, setup restarts
	 * from ChillLoading; otherwise the same dialog is shown again.
	 */
	@Override
	public void onPositiveClick(int actionId) {
		if (actionId == 1) {
			// Restart from the loading screen once Wi-Fi is connected.
			if (isWifiConnected()) {
				final Intent intent = new Intent(Setup5ConnectHomeNetwork.this, ChillLoading.class);
				startActivity(intent);
				finish();
			} else {
				showDilaog(1);
			}
		}
	}

	@Override
	public void onNegativeClick(int actionId) {
		if (actionId == 1) {
			finish();
		}
	}

	/**
	 * Runs after Setup6WiFiList returns, whatever the result, so the screen reflects the network
	 * the phone is on now.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		checkCurrentStatus();
	}

	/**
	 * On a hub SSID the network lookup starts again. On any other SSID the lost-hub failure is
	 * shown, and with no Wi-Fi the dialog from showDilaog(1) appears.
	 */
	private void checkCurrentStatus() {
		if (isWifiConnected()) {
			final String currentSsid = WifiScanner.getCurrentSsid(getApplicationContext());
			if (ChillUtil.isClipsalSSID(currentSsid)) {
                updateUI(STATE_LOOKING_FOR_HOME_WIFI_REACHABILITY, false);
                uiHandler.sendMessage(Message.obtain(uiHandler, HandlerActions.HANDLER_LOOK_UP_FOR_NETWORKS, "looking up for networks"));
            } else {
				mErrorMessage = getResources().getString(R.string.error_lost_connected_to_clipsal_hub);
				updateUIWithStatus(STATE_FAILED_OTHER_NETWORK_FOUND, true);
			}
		} else {
			showDilaog(1);
		}
	}   class AnimUtils {
        /**
         * Grows the view over 1000 ms toward the sum of animPanel's and bottomView's current
         * heights. For example, 400 and 200 give a target of 600, so at an interpolated time of
         * 0.5 the height is 300.
         */
        public void expand(final View v) {
            int ANIMATION_DURATION = 1000;
            final int targetHeight = animPanel.getHeight() + bottomView.getHeight();

            final Animation expandAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // The final frame, at time 1, is skipped, so the height stays at the last
                    // value set before the end.
                    if (interpolatedTime != 1) {
                        v.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
                        v.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            expandAnimation.setDuration(ANIMATION_DURATION);
            v.startAnimation(expandAnimation);

            expandAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                    // Rotation is locked for the whole expand and collapse cycle and is only
                    // unlocked when a collapse ends.
                    ChillUtil.lockScreenRotation(Setup5ConnectHomeNetwork.this);
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    // Once expanded, the info panel is hidden until the next collapse makes it
                    // visible again.
                    infoPanel.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }
            });
        }

        /**
         * Shrinks the view from its current height over 1000 ms. For example, from 600 the height
         * is 450 at time 0.25.
         */
        public void collapse(final View v) {
            final int initialHeight = v.getHeight();
            int ANIMATION_DURATION = 1000;


            final Animation collapseAnimation = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime != 1) {
                        v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                        v.requestLayout();
                    }

                    // The info panel is made visible on every frame, undoing the hide that expand
                    // applied.
                    infoPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            collapseAnimation.setDuration(ANIMATION_DURATION);
            v.startAnimation(collapseAnimation);


            collapseAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                    // The panel's content is rebuilt for mCurrentStatus as the collapse starts, so
                    // the new state's view is in place while the panel shrinks.
                    initLayout();
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    // At the end the panel returns to the height captured in initLayout, not to
                    // zero.
                    v.getLayoutParams().height = animPanelHeight;
                    v.requestLayout();
                    ChillUtil.unlockScreenRotation(Setup5ConnectHomeNetwork.this);
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }
            });
        }
    }
	}
