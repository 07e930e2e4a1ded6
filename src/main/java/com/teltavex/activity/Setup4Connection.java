/*
 * Runs the setup step that connects to the hub and then either scans the phone's subnet for the
 * gateway or, in reset mode, hands off to a reset screen. currentState chooses which bottom layout
 * initLayout inflates into the info panel. connectToClipsalHub, onSuccess and onFailure change
 * that state and then call expandOrCollapse. The collapse animation reruns initLayout when it
 * starts, so the layout for the new state appears, and in normal setup it moves on to the
 * home-network screen when it ends. Scans report back through onSuccess and onFailure, keyed by
 * the request code each callback was built with.
 */
package com.teltavex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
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
import com.teltavex.callbacks.RebootGatewayCallback;
import com.teltavex.callbacks.WiFiLookupCallback;
import com.teltavex.core.NetworkHandler;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.gateway.WifiScanner;
import com.teltavex.handlers.ClipsalHubConnectionHandler;
import com.teltavex.interfaces.MacoApiResponse;
import com.teltavex.util.ChillUtil;
import com.teltavex.util.WifiConnector;
import com.teltavex.widget.ProgressStatusDotsLayout;
import com.zentaro.framework.ackmewifi.AckMeWiFi;
import com.zentaro.framework.building.Building;
import com.zentaro.framework.building.SubnetUtils;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.gateway.interfaces.QueryStringCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.wifi.enums.WiFiSecurityValues;

/**
 * Is passed as the MacoApiResponse listener to each FindGatewayCallback2 and WiFiLookupCallback it
 * creates, and handles the base class's numbered dialogs through onPositiveClick and
 * onNegativeClick.
 */
public final class Setup4Connection extends ChillBaseActivity implements MacoApiResponse {

	private static final String TAG = Setup4Connection.class.getSimpleName();
	/**
	 * Besides these three, currentState also takes 4, 6, 10 and 99, each mapped to its own layout
	 * in initLayout. Back is refused only in STATE_CONNECTING (0).
	 */
	public static final int STATE_CONNECTING=0;
	public static final int STATE_CONNECTED=1;
	public static final int STATE_CONNECTED_FAIL=2;

	/**
	 * Created only when the screen was opened without IDENTIFIED_CLIPSAL_HUB. It carries the
	 * delayed start runnable and is handed to each WifiConnector, which is why onDestroy clears
	 * its messages.
	 */
	private ClipsalHubConnectionHandler clipsalConnectionHandler;
	/**
	 * A new connector is built for each delayed start, and onDestroy cancels it and drops the
	 * reference.
	 */
	public WifiConnector mWifiConnector = null;


	private AnimationDrawable blink;

	private ProgressStatusDotsLayout progressStatusDotsLayout;
	private ImageView clipsalNextImage;

	public RelativeLayout animPanel;
	private LinearLayout infoPanel;
	private TextView tvInfoMsg2,title_view;
	private TextView tvTopPanelInfo;
	private TextView tvHomeWifiName;
	private View bottomView;
	public EditText etWifiPassword;

	/**
	 * Set once the location permission request has gone out, so later onResume calls do not raise
	 * it again; nothing in this class resets it.
	 */
	private boolean alertPermission=false;
	/**
	 * True from posting the two-second start until it runs, so a second connectToClipsalHub call
	 * in that window, such as from onActivityResult followed by onResume, does not queue a second
	 * connector.
	 */
	private boolean connectPending = false;

	/**
	 * Saved in onSaveInstanceState and restored in onCreate, so a recreated screen shows the same
	 * layout instead of reconnecting.
	 */
	public int currentState =STATE_CONNECTING;
	/**
	 * Read the first time initLayout looks up animPanel; collapse puts the panel back to this
	 * height when it ends.
	 */
	public int animPanelHeight=-1;
	private String password = "";
	/**
	 * -1 means normal setup. Any other value comes from the RESET_MODE extra: Continue then opens
	 * a reset screen, and back or Cancel cancels the reset.
	 */
	private int resetMode=-1;

	/**
	 * Kept apart from the 0 to 2 states and from 4, 6 and 10 so that onSuccess(14) can select the
	 * success-with-cancel layout.
	 */
	private static final int LOCATE_CLIPSAL_GATEWAY_SUCCESS=99;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Animation from fade in to fade out
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		setContentView(R.layout.setup_layout_type2);
		title_view=(TextView)findViewById(R.id.tvTopPanelInfo);
		// The extra is read only when its key exists, so a missing key leaves the -1 default.
		if(getIntent().getExtras() != null 
				&& getIntent().getExtras().containsKey("RESET_MODE")){
			resetMode = getIntent().getIntExtra("RESET_MODE", -1);
		}
		title_view.setText(
				(resetMode == -1) ? getResources().getString(R.string.str_setup_header_1)
						: getResources().getString(R.string.str_connect_to_clipsal_hub));
		progressStatusDotsLayout =  (ProgressStatusDotsLayout) findViewById(R.id.ivConnection);
		clipsalNextImage = (ImageView) findViewById(R.id.ivClipsalHub);

		// A hub that is already identified skips connecting. The state goes straight to connected,
		// the flag is stored, and the panel collapses; collapse runs initLayout at its start,
		// which shows the Continue layout.
		if(getIntent().getExtras() != null && getIntent().hasExtra("IDENTIFIED_CLIPSAL_HUB")){
			currentState = STATE_CONNECTED;
			GatewayPreferences.getInstance(getApplicationContext()).setClipsalConnectionState(true);
			stopBlink();
			expandOrCollapse(findViewById(R.id.llAnimPanel), "collapse");
		}else{
			clipsalConnectionHandler = new ClipsalHubConnectionHandler(this);
			// A screen recreated after it left STATE_CONNECTING keeps that state and does not
			// reconnect; a fresh screen starts connecting.
			if(savedInstanceState != null){
				currentState = savedInstanceState.getInt("CURRENT_STATE", STATE_CONNECTING);
			}else{
				currentState = STATE_CONNECTING;
			}
			// No blink has started yet, so this only picks the grey or highlighted hub image for
			// the current state.
			stopBlink();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Wi-Fi is checked only outside STATE_CONNECTING; while connecting, initLayout below
		// starts the connection instead.
		if(currentState!=STATE_CONNECTING)
			checkWifiStatus();
		initLayout();

	}

	/**
	 * Shows dialog 1 when Wi-Fi is down. Its positive button calls this method again, so the
	 * dialog returns until Wi-Fi is up, and its negative button closes the screen.
	 */
	private void checkWifiStatus(){
		//Find whether the wifi is connected
		boolean wifiStatus=isWifiConnected();
		if(!wifiStatus)
		{
			showDilaog(1);
		}
	}
	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
		savedState.putInt("CURRENT_STATE", currentState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		// A running connector and a pending start or hub message would call back into this
		// closed screen; a recreated screen starts its own in onResume.
		if (this.mWifiConnector != null)
			this.mWifiConnector.cancel(true);
		if (clipsalConnectionHandler != null)
			clipsalConnectionHandler.removeCallbacksAndMessages(null);
		this.mWifiConnector=null;
		System.gc();
		super.onDestroy();
	}
	/**
	 * Initialize the layout
	 */
	@SuppressLint("CutPasteId")
	public void initLayout(){
		// The panel and its first height are captured only on the first call; later calls reuse
		// them.
		if(animPanel== null){
			animPanel = (RelativeLayout) findViewById(R.id.llAnimPanel);
			animPanelHeight = animPanel.getHeight();

		}
		if(tvTopPanelInfo==null)
			tvTopPanelInfo = (TextView) findViewById(R.id.tvTopPanelInfo);
		if(tvHomeWifiName == null)
			tvHomeWifiName = (TextView) findViewById(R.id.tvHomeWifiName);

		//Getting home wifi network name
		String ssid = GatewayPreferences.getInstance(getApplicationContext()).getCurrentSsid();
		// Without a stored home SSID the step cannot continue, so the screen closes. finish only
		// schedules that, so the state branches below still run this time, and connectToClipsalHub
		// then stops on isFinishing.
		if(ssid == null ) {
			Toast.makeText(this, getResources().getString(R.string.err_no_wifi), Toast.LENGTH_SHORT).show();
			finish();
		}else {
			tvHomeWifiName.setText(ssid);
		}
		// Every branch clears the info panel, or looks it up on first use, and inflates the layout
		// for currentState. Collapse reruns this method at its start, so the layout matches the
		// state set just before collapsing.
		if(currentState==Setup4Connection.STATE_CONNECTING)
		{
			if(this.infoPanel!= null){
				this.infoPanel.removeAllViews();
			}else{
				this.infoPanel = (LinearLayout) findViewById(R.id.llInfoPanel);
			}
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.bottomView = inflater.inflate(R.layout.info_bottom_layout_1, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			this.infoPanel.addView(bottomView, params);
			// These views are found through the activity because bottomView is already attached to
			// infoPanel.
			TextView tvInfoMsg1 = (TextView) findViewById(R.id.tvInfoMsg1);
			tvInfoMsg1.setText(getResources().getString(R.string.str_setup_info_2));

			TextView tvInfoMsg2 = (TextView) findViewById(R.id.tvInfoMsg2);
			tvInfoMsg2.setText(getResources().getString(R.string.str_setup_info_3));

			Button btnStart = (Button)findViewById(R.id.btnStart);
			btnStart.setText(getResources().getString(R.string.str_btn_setup_enabled));
			// On Android 6.0 and later with the GPS provider off, dialog 45 is shown instead of
			// connecting. Its positive button opens location settings, and coming back reruns
			// onResume and this check.
			LocationManager locationManager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
			boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

			if (!isGPSEnabled && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {

				showDilaog(45);
			}else{
				connectToClipsalHub();
			}

		}else if(currentState==STATE_CONNECTED)
		{

			if(this.infoPanel!= null){
				this.infoPanel.removeAllViews();
			}else{
				this.infoPanel = (LinearLayout) findViewById(R.id.llInfoPanel);
			}
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.bottomView = inflater.inflate(R.layout.connected_to_clipsal, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			this.infoPanel.addView(bottomView, params);


			// Continue either opens a reset screen or starts the subnet scan, depending on
			// resetMode; see btnContinueAction.
			Button btnContinue = (Button)bottomView.findViewById(R.id.btnContinue);
			btnContinue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					btnContinueAction();
				}
			});

		}else if(currentState==STATE_CONNECTED_FAIL)
		{
			if(this.infoPanel!= null){
				this.infoPanel.removeAllViews();
			}else{
				this.infoPanel = (LinearLayout) findViewById(R.id.llInfoPanel);
			}
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.bottomView = inflater.inflate(R.layout.connect_to_clipsal_failed, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			this.infoPanel.addView(bottomView, params);
			// Retry goes back to Setup3Info and keeps RESET_MODE.
			Button btnRetry = (Button)findViewById(R.id.btnRetry);
			btnRetry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					btnRetryAction();
				}
			});
		}
		else if(currentState == 10)
		{
			// State 10 is set by onSuccess for request codes other than 2 and 14, and by onFailure
			// for codes it does not map. It asks for the home Wi-Fi password unless the stored
			// security type is open.
			if(this.infoPanel != null){
				this.infoPanel.removeAllViews();
			}else{
				this.infoPanel = (LinearLayout) findViewById(R.id.llInfoPanel);
			}
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.bottomView = inflater.inflate(R.layout.wifi_password_bottom_layout, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			this.infoPanel.addView(bottomView, params);

			tvInfoMsg2 = (TextView) bottomView.findViewById(R.id.tvInfoMsg2);
			etWifiPassword = (EditText) findViewById(R.id.etWifiPassword);

			if(GatewayPreferences.getInstance(getApplicationContext()).getCurrentSecurityType() == WiFiSecurityValues.OPEN.GetSecurityValue()){
				tvInfoMsg2.setVisibility(View.GONE);
				etWifiPassword.setVisibility(View.GONE);
			}else{
				tvInfoMsg2.setVisibility(View.VISIBLE);
				etWifiPassword.setVisibility(View.VISIBLE);
			}

			// Must run after tvInfoMsg2 is looked up above, because it writes the prompt into that
			// view.
			initWIfiNameWithPassword();
		}
		//If the gateway cannot be connected or located, show the error text with a retry button
		else if(currentState == 4){
			if(this.infoPanel != null){
				this.infoPanel.removeAllViews();
			}else{
				this.infoPanel = (LinearLayout) findViewById(R.id.llInfoPanel);
			}
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.bottomView = inflater.inflate(R.layout.connected_to_clipsal, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			this.infoPanel.addView(bottomView, params);
			TextView tvInfoMsg1 = (TextView) bottomView.findViewById(R.id.tvInfoMsg1);
			tvInfoMsg1.setVisibility(View.GONE);
			tvInfoMsg2 = (TextView) bottomView.findViewById(R.id.tvInfoMsg2);
			tvInfoMsg2.setText(getResources().getString(R.string.error_cannot_connect_locate_gateway));
			// Reuses the connected layout's Continue button as Retry. Retry restarts connecting
			// only in reset mode, because in normal setup the collapse that set state 4 has
			// already opened Setup5ConnectHomeNetwork and finished this screen.
			Button btnRetry = (Button)findViewById(R.id.btnContinue);
			btnRetry.setText(getResources().getString(R.string.str_btn_retry));
			btnRetry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(resetMode != -1){
						currentState = 0;
						expandOrCollapse(animPanel, "expand");
						connectToClipsalHub();
					}

				}
			});
		}
		//If cannot find wifi in the list then change the UI
		else if(currentState == 6){
			// State 6 comes from onFailure with code 2, outside the request-14 case, and shows the
			// network-not-found layout with its connect-to-another-network button made visible.
			if(this.infoPanel != null){
				this.infoPanel.removeAllViews();
			}else{
				this.infoPanel = (LinearLayout) findViewById(R.id.llInfoPanel);
			}
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.bottomView = inflater.inflate(R.layout.connect_to_failed_wifi_check, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			this.infoPanel.addView(bottomView, params);
			TextView tvInfoMsg1 = (TextView) bottomView.findViewById(R.id.tvErrorInfoMsg);
			tvInfoMsg1.setText(getResources().getString(R.string.error_cannot_find_slected_wifi_network));
			Button btn_connect_other_nw=(Button)findViewById(R.id.btn_connect_to_other_network);
			btn_connect_other_nw.setVisibility(View.VISIBLE);
		}
		//When the Clipsal hub was located successfully, show the success layout
		else if(currentState== LOCATE_CLIPSAL_GATEWAY_SUCCESS){
			if(this.infoPanel != null){
				this.infoPanel.removeAllViews();
			}else{
				this.infoPanel = (LinearLayout) findViewById(R.id.llInfoPanel);
			}
			LinearLayout infoPanel = (LinearLayout) findViewById(R.id.llInfoPanel);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.bottomView = inflater.inflate(R.layout.layout_success_with_cancel, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			infoPanel.addView(bottomView, params);
			TextView tvInfoMsg1 = (TextView) bottomView.findViewById(R.id.tvInfoMsg1);
			tvInfoMsg1.setText(getResources().getString(R.string.str_success));
			TextView tvInfoMsg2 = (TextView) bottomView.findViewById(R.id.tvInfoMsg2);
			tvInfoMsg2.setText(getResources().getString(R.string.str_connect_to_clipsal_success));
			// Continue leads to btnContinueAction. Cancel runs cancelResetOperation, which checks
			// the gateway and then reboots it.
			Button btn_continue_to_reset=(Button)bottomView.findViewById(R.id.btn_reset);
			btn_continue_to_reset.setText(getString(R.string.str_btn_continue));
			btn_continue_to_reset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					btnContinueAction();
				}
			});
			Button btn_cancel = (Button)findViewById(R.id.btn_cancel_operation);
			btn_cancel.setText(getResources().getString(R.string.str_btn_cancel));
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					cancelResetOperation();
				}
			});
		}

	}

	/**
	 * Initialize the home wifi name before entering the password
	 */
	public void initWIfiNameWithPassword(){
		//Getting home wifi network name
		String networkSsid = GatewayPreferences.getInstance(getApplicationContext()).getCurrentSsid();
		tvHomeWifiName.setText(networkSsid);
		// Html.fromHtml renders the b tag, so the network name shows in bold.
		String sourceString = "Please enter the password for <b>" + networkSsid + ":</b>";
		tvInfoMsg2.setText(Html.fromHtml(sourceString));
	}


	/**
	 * Action perform on click button "Continue" event
	 * when CAC hub is connected
	 */
	private void btnContinueAction() 
	{
		// In reset mode, 1 opens ResetAdminPasswordActivity and any other value opens
		// ResetClipsalHubActivity; this screen then closes.
		if(resetMode != -1){
			Intent intent;
			if (resetMode == 1) {
				intent = new Intent(Setup4Connection.this, ResetAdminPasswordActivity.class);
			} else {
				intent = new Intent(Setup4Connection.this, ResetClipsalHubActivity.class);
			}
			startActivity(intent);
			finish();
		}else
		{
			expandOrCollapse(animPanel, "expand");
			//Changing the SetupLoadingStates dots states
			progressStatusDotsLayout.setProgress(9);
			// The application's Building is created when it has none yet, so the scan always gets
			// one.
			Building building = ChillApplication.Building();
			if (building == null) {
				ChillApplication.setBuilding(getApplicationContext());
				building = ChillApplication.Building();;
			}
			if (NetworkHandler.IsConnected(getApplication())) {
				// The scan covers the range from the low to the high address that SubnetUtils
				// reports for the phone's current IP and mask.
				SubnetUtils subnet_util= new SubnetUtils(ChillUtil.GetIpAddress(getApplicationContext()),ChillUtil.GetSubnetMask(getApplicationContext()));
				// Request code 2 makes a found gateway come back as onSuccess(2), which goes on to
				// the gateway's Wi-Fi scan. A scan that cannot start, or a lost connection,
				// becomes onFailure(1, 103) and so state 4.
				FindGatewayCallback2 find_gateway = new FindGatewayCallback2(Setup4Connection.this, 2, building, subnet_util.getInfo().getLowAddress(),
						subnet_util.getInfo().getHighAddress(),password,this);
				if (!find_gateway.ScanForGateways()) {
					onFailure(1, 103);
				}

			}else{
				onFailure(1, 103);
			}
		}
	}

	//Locate the Clipsal gateway when connected to its access point
	public void locateClipsalGateway(){
		// Starts a request-14 scan only while the phone is connected and its current SSID starts
		// with the AP-mode identifier, compared ignoring case; otherwise nothing happens. Success
		// leads to the 99 state, and a scan that cannot start sets state 4 and reports code 103.
		Building building = ChillApplication.Building();
		if(building == null){
			ChillApplication.setBuilding(getApplicationContext());
			building = ChillApplication.Building();
		}
		if (NetworkHandler.IsConnected(getApplication())) {
			String currentSsid = WifiScanner.getCurrentSsid(getApplicationContext());
			if(currentSsid.toLowerCase().startsWith(ChillUtil.APMODE_CHILL_IDENTIFIER.toLowerCase())){
				SubnetUtils subnet_util= new SubnetUtils(ChillUtil.GetIpAddress(getApplicationContext()),ChillUtil.GetSubnetMask(getApplicationContext()));
				FindGatewayCallback2 find_gateway = new FindGatewayCallback2(Setup4Connection.this, 14, building, subnet_util.getInfo().getLowAddress(),
						subnet_util.getInfo().getHighAddress(),password,this);
				if (!find_gateway.ScanForGateways()) {
					currentState=4;
					onFailure(1, 103);
				}

			}
		}
	}

	//btn_Retry action for clipsal failed

	private void btnRetryAction()
	{
		// Carries RESET_MODE forward so that the retried flow stays in reset mode.
		Intent intent = new Intent(this, Setup3Info.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(resetMode != -1){
			intent.putExtra("RESET_MODE", resetMode);
		}
		startActivity(intent);
		finish();

	}

	/**
	 * Requests the location permission if needed,
	 * then starts connecting to the Clipsal hub
	 */

	private void connectToClipsalHub(){

		// Skipped while the screen is finishing, for example after initLayout closed it for lack
		// of an SSID.
		if(!isFinishing()) {

			// Without coarse location permission it asks only once, and onRequestPermissionsResult
			// continues from there. With permission, a start that is already queued is not queued
			// again.
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_COARSE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
				if (!alertPermission) {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
							1);
					alertPermission = true;
				}
			} else if (!connectPending) {
				// Sets the connecting state, starts the blink and expands the panel. It then waits
				// two seconds on clipsalConnectionHandler before building and running the
				// WifiConnector.
				currentState = STATE_CONNECTING;

				startBlink();
				expandOrCollapse(animPanel, "expand");
				connectPending = true;
				clipsalConnectionHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Cleared before the connector is built so that a later call can queue a
						// new start.
						connectPending = false;
						mWifiConnector = new WifiConnector(
								Setup4Connection.this, clipsalConnectionHandler, false, "");
						mWifiConnector.execute();
					}
				}, 2000);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Code 1 matches the request sent in connectToClipsalHub.
			case 1:{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Repeats the granted path of connectToClipsalHub, without its isFinishing and
					// pending checks.
					currentState = STATE_CONNECTING;

					startBlink();
					expandOrCollapse(animPanel, "expand");
					connectPending = true;
					clipsalConnectionHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							connectPending = false;
							mWifiConnector = new WifiConnector(
									Setup4Connection.this, clipsalConnectionHandler, false, "");
							mWifiConnector.execute();
						}
					}, 2000);
				} else {
					// Dialog 46's positive button opens this app's details in system settings,
					// where the permission can be granted.
					showDilaog(46);
				}
				return;
			}
		}
	}


	/**
	 * Action perform on click of back button
	 */
	@Override
	public void onBackPressed() {

		// In reset mode, back outside state 0 cancels the reset. In state 0 back only shows a wait
		// message. Otherwise it returns to Setup3Info.
		if (resetMode != -1 && currentState != 0) {
			cancelResetOperation();
		} else {
			if (currentState == 0) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.pls_wait), Toast.LENGTH_SHORT).show();
			} else {
				Intent activityChangeIntent = new Intent(this, Setup3Info.class);
				startActivity(activityChangeIntent);
				finish();
			}
		}
	}

	/**
	 * Queries the gateway label first, and only a successful reply leads to the reboot. Any other
	 * reply shows dialog 29, whose positive button in reset mode sends the app to ChillLoading
	 * with REBOOT_GATEWAY_FAILED. Both branches move to the UI thread before touching dialogs.
	 */
	private void cancelResetOperation() {
		showWaitDialog();
		Gateway gateway = ChillUtil.safeGetGateway(this);
		gateway.QueryLabel(new QueryStringCallback() {
			@Override
			public void MethodToCallback(IOResponse ioResponse, String s, DatabaseStatus databaseStatus) {
				if (ioResponse.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissWaitDialog();
							rebootGateway();
						}
					});
				} else {
					// Show the reset-cancel error dialog
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissWaitDialog();
							showDilaog(29);
						}
					});
				}

			}
		});
	}

	@Override
	public void onSuccess(int requestCode) {
		// Code 14 means the gateway was found on its own access point; the state is set first so
		// that stopBlink picks the highlighted image.
		if(requestCode==14){
			currentState=LOCATE_CLIPSAL_GATEWAY_SUCCESS;
			stopBlink();
			expandOrCollapse(animPanel, "collapse");
		}else if(requestCode == 2){
			// Code 2 means the subnet scan found the gateway, so next the gateway is asked to scan
			// Wi-Fi networks with request code 3.
			checkForGatewayAvailableNetworks(ChillUtil.safeGetGateway(getApplicationContext()));
		}
		else {
			// Any other code, such as the 3 given to WiFiLookupCallback, moves on to the password
			// state.
			currentState = 10;
			expandOrCollapse(animPanel, "collapse");

		}

	}

	/**
	 * If the scan cannot be queued, or any exception is thrown, the result is onFailure(3, 103)
	 * and so state 4.
	 */
	private void checkForGatewayAvailableNetworks(Gateway gateway){
		Log.d(TAG,"Checking for network reachability, ScanForNetworkFromGateway"+gateway.GetID());
		AckMeWiFi mAckMeWiFi = gateway.WiFi();
		try {
			if(!mAckMeWiFi.ScanForNetworkFromGateway(
					new WiFiLookupCallback(Setup4Connection.this, 3,this))){
				Toast.makeText(
						getApplicationContext(), getResources().getString(
								R.string.err_failed_queue), Toast.LENGTH_LONG).show();
				onFailure(3, 103);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onFailure(3, 103);
		}
	}

	@Override
	public void onFailure(int requestCode, int code) {

		// Examples: onFailure(14, 5) only stops the blink and sets state 4, with no collapse.
		// onFailure(1, 103) or onFailure(14, 103) set state 4 and collapse. Code 2 gives 6. Any
		// other code, such as 7, gives 10.
		if(requestCode==14 && code!=103) {
				currentState = 4;
				stopBlink();
		}else{
			if (code == 103) {
				currentState = 4;
			} else if (code == 1) {
				currentState = 4;
			}else if (code == 2){
				currentState = 6;
			}
			else {
				currentState = 10;
			}
			// Collapse reruns initLayout for the new state. In normal setup it ends by opening
			// Setup5ConnectHomeNetwork with CURRENT_STATUS for states 4, 6 and 10.
			expandOrCollapse(animPanel, "collapse");
		}

	}


	public int getResetMode() {
		return resetMode;
	}

	/**
	 * Any string other than "expand" collapses. Both paths run after 100 ms through a new Handler,
	 * which uses the calling thread's looper.
	 */
	public void expandOrCollapse(final View v,final String exp_or_collapse) {

		if (exp_or_collapse.equals("expand")) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new AnimUtils().expand(v);
				}
			}, 100);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new AnimUtils().collapse(v);
				}
			}, 100);
		}
	}

	/**
	 * Animation utility for collapse <br\>
	 * and expand of {@link RelativeLayout}
	 * according to the callback event
	 *
	 */
	class AnimUtils{

		/**
		 * Grows v over 800 ms toward the sum of animPanel's and bottomView's current heights. For
		 * example, 400 + 300 gives 700, so at interpolated time 0.5 the height is 350. The last
		 * frame, at time 1, is skipped and leaves the previous height, and the info panel is
		 * hidden at the end.
		 */
		public void expand(final View v) {
			int ANIMATION_DURATION = 800;
			final int targetHeight = animPanel.getHeight()+ bottomView.getHeight();

			Animation expandAnimation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					if (interpolatedTime != 1) {
						v.getLayoutParams().height = (int)(targetHeight * interpolatedTime);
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
				public void onAnimationStart(Animation arg0) {						
					// Rotation stays locked while the panel moves; the end of collapse unlocks it.
					ChillUtil.lockScreenRotation(Setup4Connection.this);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					infoPanel.setVisibility(View.INVISIBLE);

				}



			});
		}

		/**
		 * Shrinks v from its height at the start over 800 ms. For example, from 700 at time 0.25
		 * the height is 700 - 175 = 525. At the end it is set back to animPanelHeight.
		 */
		public void collapse(final View v) {
			final int initialHeight = v.getHeight();
			int ANIMATION_DURATION = 800;

			Animation collapseAnimation = new Animation(){
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					if(interpolatedTime != 1){
						v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
						v.requestLayout();
					}
					// Set on every frame so that the new layout shows while the panel shrinks.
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
				public void onAnimationStart(Animation arg0) {
					// Builds the bottom layout for the state set just before this collapse.
					initLayout();
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					v.getLayoutParams().height =animPanelHeight;
					v.requestLayout();
					// Only normal setup moves on from here; reset mode stays so that its layouts
					// and buttons stay usable.
					if(resetMode == -1){
						if((currentState == 10)||(currentState == 6)||(currentState==4)){

							Intent intent = new Intent(Setup4Connection.this,Setup5ConnectHomeNetwork.class);
							intent.putExtra("CURRENT_STATUS", currentState);
							startActivity(intent);
							finish();
						}
					}
					ChillUtil.unlockScreenRotation(Setup4Connection.this);
				}
			});
		}
	}

	@Override
	public void onPositiveClick(int actionId) {
		// In reset mode, dialog 29 sends the app to ChillLoading. Otherwise dialog 1 rechecks
		// Wi-Fi, 45 opens location settings and 46 opens this app's settings.
		if(resetMode != -1 && actionId==29)
		{
			Intent intent = new Intent(this, ChillLoading.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("REBOOT_GATEWAY_FAILED", true);
			startActivity(intent);
			finish();
		}else {


		if(actionId==1){
			checkWifiStatus();
		}
		if (actionId == 45) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
		}else if(actionId == 46){
			Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.parse("package:" + getPackageName()));
			myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(myAppSettings);
		}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning result retries the connection; the permission flag and connectPending
		// prevent a duplicate request or start.
		connectToClipsalHub();//to check again the required state of connecting to hub
	}

	@Override
	public void onNegativeClick(int actionId) {
		// Declining dialog 1, the Wi-Fi prompt, closes the screen.
		if (actionId == 1) {
			finish();
		}
	}

	public void startBlink() {
		// The blinking drawable is kept in blink so that stopBlink can stop it later.
		clipsalNextImage.setBackgroundResource(R.drawable.clipsal_blink);
		blink = (AnimationDrawable) clipsalNextImage.getBackground();
		blink.start();
	}
	public void stopBlink() {
		try {
			if (blink != null) {
				blink.stop();
			}

			// The highlighted image is used for connected and 99, and the grey one for every other
			// state; any exception here is only printed.
			if (currentState	== STATE_CONNECTED || currentState==LOCATE_CLIPSAL_GATEWAY_SUCCESS) {
				clipsalNextImage.setBackgroundResource(R.drawable.ic_clipsal_next);
			} else {
				clipsalNextImage.setBackgroundResource(R.drawable.ic_clipsal_next_grey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void rebootGateway() {
		// The reboot goes through the same gateway lookup as the label query. When the request is
		// sent, the task is cleared and ChillLoading opens with REBOOT_GATEWAY_DONE. When it
		// cannot be sent, only a message is shown and the screen stays.
		dismissWaitDialog();
		Gateway mGateway = ChillUtil.safeGetGateway(getApplicationContext());
		RebootGatewayCallback rebootGatewayCallback=new RebootGatewayCallback();
		if (!mGateway.Kernel().RebootGateway(rebootGatewayCallback, 300)) {
			//Reboot request could not be sent to the gateway
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.err_failed_operation),
					Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(this, ChillLoading.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("REBOOT_GATEWAY_DONE", true);
			startActivity(intent);
			finish();
		}
	}


}
