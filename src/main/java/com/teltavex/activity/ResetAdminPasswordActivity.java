package com.teltavex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavex.R;
import com.teltavex.callbacks.RebootGatewayCallback;
import com.teltavex.callbacks.StoreAdminPasswordCallback;
import com.teltavex.core.NetworkHandler;
import com.teltavex.interfaces.MacoApiResponse;
import com.teltavex.util.ChillUtil;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.gateway.interfaces.QueryStringCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

/**
 *
 * This class shows a warning to the user and interacts with the gateway
 * to reset the admin password and reboot the gateway
 *
 */
public final class ResetAdminPasswordActivity extends ChillBaseActivity
	implements MacoApiResponse {

	private static final String TAG = ResetAdminPasswordActivity.class.getSimpleName();

	/** Reboot timeout */
	private static final int REBOOT_TIMEOUT_SEC = 300;

	/** Reset pwd btn */
	private Button btn_reset;
	/** Cancel operation */
	private Button btn_cancel;
	/** Top panel */
	private TextView title_view;

	private ImageView warningImage;

	/** Variable (PinWarning) to display warning message */
	private TextView tvInfoMsg1;
	/** Variable to display warning message */
	private TextView tvInfoMsg2;

	private View bottomView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fadein,R.anim.fade_out);
		//Setting the set up layout.
		setContentView(R.layout.setup_layout_type1);
		//Getting the top panel using its id
		title_view = (TextView)findViewById(R.id.tvTopPanelInfo);
		title_view.setText(getString(R.string.str_reset_password_pin));
		warningImage = (ImageView)findViewById(R.id.ivClipsalHub);
		warningImage.setBackgroundResource(R.drawable.ic_warning);
	}

	/**
	* Builds the warning panel each time the activity is resumed.
	*/
	@Override
	protected void onResume() {
		initLayout();
		super.onResume();
	}

	private void initLayout() {
		LinearLayout layout = (LinearLayout)findViewById(R.id.llInfoPanel);
		LayoutInflater vi = (LayoutInflater)getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		if (bottomView != null) layout.removeView(bottomView);
		bottomView = vi.inflate(R.layout.layout_reset_warning_options, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		// The views below are looked up after this add because they live in the inflated panel.
		layout.addView(bottomView,lp);
		//Showing the info messages
		tvInfoMsg1 = (TextView)findViewById(R.id.tvInfoMsg1);
		tvInfoMsg1.setVisibility(View.VISIBLE);
		//Showing and setting the text for warning messages
		tvInfoMsg1.setText(getResources().getString(R.string.str_warning_reset_pwd_header));
		tvInfoMsg2 = (TextView)findViewById(R.id.tvInfoMsg2);
		tvInfoMsg2.setText(getResources().getString(R.string.str_warning_reset_pwd_message));

		//Reset button
		btn_reset = (Button)findViewById(R.id.btn_reset);
		btn_reset.setText(getResources().getString(R.string.title_reset_password_pin));
		btn_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				btnResetPassword();
			}
		});
		//Cancel button
		btn_cancel =(Button) findViewById(R.id.btn_cancel_operation);
		btn_cancel.setText(getResources().getString(R.string.str_btn_cancel));
		btn_cancel.setBackgroundResource(R.drawable.button_grey_drawable);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				cancelResetOperation();
			}
		});
	}

	/**
	 * To reset admin password
	 * Steps - query label,password reset,gateway reboot
	 */
	private void btnResetPassword() {
		lookupForGateway();
	}

	/**
	 * look up for gateway
	 */
	private void lookupForGateway() {
		showWaitDialog();
		Gateway mGateway = ChillUtil.safeGetGateway(getApplicationContext());
		// QueryLabel is used only as a reachability check, and the label is ignored. UI work is
		// posted with runOnUiThread because the callback may arrive on another thread.
		mGateway.QueryLabel(new QueryStringCallback() {
			@Override
			public void MethodToCallback(final IOResponse response, final String label_, final DatabaseStatus dbStatus) {
				if (response.GetResponseCode()
						== IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
					// dismiss wait dialog
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissWaitDialog();
						}
					});
					// Called directly from the callback. The password store reports back through
					// onSuccess or onFailure with id 10.
					turnPinOff();
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissWaitDialog();
							// Dialog id 29 leads, via onPositiveClick, to the loading screen
							// flagged as a failed reboot.
							showDilaog(29);
						}
					});
				}
			}
		});
	}


	/**
	 * Function to turn pin off by storing an empty admin password
	 */
	public void turnPinOff() {

		Gateway mGateway = ChillUtil.safeGetGateway(getApplicationContext());
		// Request id 10 ties this call to the branches in onSuccess and onFailure.
		StoreAdminPasswordCallback mCallback = new StoreAdminPasswordCallback(
				this, 10,
				this);
		if (!mGateway.Kernel().StoreAdminPassword(mCallback, "")) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onFailure(10, 204);
				}
			});
		}
	}

	@Override
	public void onPositiveClick(final int from) {
		// Ids: 29 means a failed reboot, 12 means locate the gateway, and 1 means retry once
		// online.
		if (from == 29) {
			Intent launcher = new Intent(this, ChillLoading.class);
			// NEW_TASK with CLEAR_TASK empties the back stack, so this screen can't be returned
			// to.
			launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			launcher.putExtra("REBOOT_GATEWAY_FAILED", true);
			startActivity(launcher);
			finish();
		}else if (from == 12) {
			Intent locate = new Intent(
					getApplicationContext(),
					ChillLoading.class);
			locate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			locate.putExtra("LOCATE_GATEWAY", true);
			startActivity(locate);
			finish();
		} else if(from == 1) {
			/**Check for internet connection*/
			if(!NetworkHandler.IsConnected(getApplication())) {
				//Showing the dialog if no internet connectivity is present.
				showDilaog(1);
			} else {
				// Retries the password store once a connection exists. Without one, dialog 1 is
				// shown again.
				turnPinOff();
			}
		}
	}

	/**
	 * Declining any dialog leaves the screen as it is.
	 */
	@Override
	public void onNegativeClick(final int from) { }

	@Override
	public void onSuccess(final int from) {
		// Only a successful password store goes on to the reboot.
		if (from == 10) {
			//Showing the toast.
			Toast.makeText(getApplicationContext(), getResources().
					getString(R.string.str_reset_successfull), Toast.LENGTH_SHORT).show();
			rebootGateway();
		}
	}

	@Override
	public void onFailure(final int from, final int errorCode) {
		// Ids 15 and 10 both end in the failed-reboot dialog.
		if (from == 15
				|| from == 10) {
			//Showing the dialog.
			showDilaog(29);
		}
	}

	/**
	 * Reboots gateway
	 */
	private void rebootGateway() {
		// The reboot timeout is 300 seconds, five minutes. The wait dialog is dismissed on both
		// outcomes before anything else happens.
		Gateway mGateway = ChillUtil.safeGetGateway(getApplicationContext());
		// show wait dialog
		showWaitDialog();
		// set command callback for reboot
		RebootGatewayCallback callback = new RebootGatewayCallback();
		// start a reboot
		if (!mGateway.Kernel().RebootGateway(callback, REBOOT_TIMEOUT_SEC)) {
			dismissWaitDialog();
			// A duration of 1 equals Toast.LENGTH_LONG. On failure the user stays on this screen.
			Toast.makeText(getApplicationContext(), getResources().
					getString(R.string.err_failed_start), 1).show();
		} else {
			// start loading activity
			dismissWaitDialog();
			Intent launcher = new Intent(this, ChillLoading.class);
			launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			launcher.putExtra("REBOOT_GATEWAY_DONE", true);
			startActivity(launcher);
			finish();
		}
	}

	/**
	 * On pressing the back button, the reset operation will be cancelled
	 */
	@Override
	public void onBackPressed() {
		// Back behaves like Cancel, so leaving still checks the gateway and reboots it.
		cancelResetOperation();
	}

	/**
	 * Cancels the reset operation
	 */
	private void cancelResetOperation() {
		// show wait dialog
		showWaitDialog();
		Gateway gateway_ = ChillUtil.safeGetGateway(this);
		// Cancelling leaves the password unchanged but still reboots the gateway once the check
		// succeeds.
		gateway_.QueryLabel(new QueryStringCallback() {
			@Override
			public void MethodToCallback(final IOResponse io,
					final String label, final DatabaseStatus status) {
				if (io.GetResponseCode()
						== IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissWaitDialog();
							// rebootGateway opens its own wait dialog, so this one is closed
							// first.
							rebootGateway();
						}
					});
				} else {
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

}
