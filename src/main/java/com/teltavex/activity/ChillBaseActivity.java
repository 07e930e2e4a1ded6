/*
 * Gives its subclass activities a shared modal wait dialog, a helper that shows numbered dialogs,
 * and a watcher for lost wifi. onResume reads the latest gateway network and registers a
 * connectivity receiver, which onPause unregisters. While it is registered, losing wifi on the
 * home or edit-device screens raises dialog 24 and stops fragment polling. The isStopped flag is
 * set in onStop and cleared in onCreate and onResume, and it gates the gateway check. Showing
 * either dialog locks screen rotation, which dismissWaitDialog and the dialog handlers in
 * ChillControlHome release.
 */
package com.teltavex.activity;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.teltavex.R;
import com.teltavex.core.NetworkHandler;
import com.teltavex.dialog.CustomDilaogFragment;
import com.teltavex.fragment.ChillBaseFragment;
import com.teltavex.fragment.ControlFragment;
import com.teltavex.fragment.EditSwitchFragment;
import com.teltavex.fragment.MasterSwitchListFragment;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.interfaces.DialogActionId;
import com.teltavex.interfaces.DialogActions;
import com.teltavex.util.ChillUtil;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.gateway.interfaces.QueryStringCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

public abstract class ChillBaseActivity extends ActionBarActivity implements DialogActionId, DialogActions {
	/**
	 * Message codes for progressHandler; other code can send these to show or hide the wait dialog
	 * on the thread that created the handler.
	 */
	protected static final int SHOW_WAIT_DIALOG = 1;
	protected static final int DISMISS_WAIT_DIALOG = 2;
	protected static final String TAG = ChillBaseActivity.class.getSimpleName();
	protected ProgressDialog waitDialog = null;
	/**
	 * True from onStop until the next onCreate or onResume, and also set in onPause when the
	 * activity is finishing; checkGatewayReachability and ChillControlHome.onFailure skip their UI
	 * work while it is set.
	 */
	public boolean isStopped = false;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * messages sent from worker threads run the dialog methods there.
	 */
	protected final Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_WAIT_DIALOG:
				showWaitDialog();
				break;
			case DISMISS_WAIT_DIALOG:
				dismissWaitDialog();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Last dialog built by showDilaog; it is kept so that the next call, or dismissDialog, can
	 * close it before another one appears.
	 */
	protected DialogFragment dialogFragment;

	protected String configured_SSID;
	NetworkChangeReceiver network_change_listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Phones are locked to portrait
		if (!ChillUtil.isTabletDevice(this)) {
			setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
		}
		isStopped = false;
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		configured_SSID = GatewayPreferences.getInstance(getApplicationContext()).getLatestGatewayNetwork();
		// A new receiver is made on every resume, and it must be unregistered in onPause so that a
		// registered receiver does not outlive the foreground period.
		network_change_listener = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(network_change_listener, filter);
		isStopped = false;
	}

	@Override
	protected void onStop() {
		isStopped = true;
		super.onStop();
	}

	@Override
	protected void onPause() {
		
		
		if (network_change_listener != null)
			unregisterReceiver(network_change_listener);
		if (isFinishing())
			isStopped = true;
		super.onPause();
	}

	/**
	 * Handles each connectivity broadcast, but acts only on the home and edit-device screens and
	 * only when wifi is no longer connected. It then shows dialog 24 and, if the content frame
	 * holds a switch list, control or edit-switch fragment, stops that fragment's polling.
	 */
	private class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (ChillBaseActivity.this instanceof ChillControlHome
					|| ChillBaseActivity.this instanceof EditDeviceActivityChill) {
				if (!ChillUtil.isWifiConnected(ChillBaseActivity.this)) {
					Fragment currentFragment = getFragmentManager().findFragmentById(R.id.content_frame);
					showDilaog(24);
					if (currentFragment instanceof MasterSwitchListFragment || currentFragment instanceof ControlFragment
							|| currentFragment instanceof EditSwitchFragment) {
						((ChillBaseFragment) currentFragment).stopPolling();
					}
				}
			}
		}
	}

	@Override
	public void onNeutralClick(int actionId) {

	}

	public void showDilaog(int msg_id, String message) {

		// A dialog that was built but never shown has no fragment manager, so only an attached one
		// is dismissed.
		if (dialogFragment != null && dialogFragment.getFragmentManager() != null)
			dialogFragment.dismiss();

		ChillUtil.lockScreenRotation(this);
		dialogFragment = CustomDilaogFragment.newInstance(msg_id, message);
		if (!isFinishing()) {
			// With a custom message only ids 47, 48 and 52 are shown, all non-cancelable; any
			// other id builds the fragment without showing it.
			switch (msg_id) {
			case 47:
			case 48:
			case 52:
				dialogFragment.setCancelable(false);
				dialogFragment.show(getFragmentManager(), CustomDilaogFragment.TAG);
				break;
			default:
				break;
			}
		}
	}

	public void showDilaog(int msg_id) {

		if (dialogFragment != null && dialogFragment.getFragmentManager() != null)
			dialogFragment.dismiss();

		ChillUtil.lockScreenRotation(this);
		dialogFragment = CustomDilaogFragment.newInstance(msg_id);
		if (!isFinishing()) {
			// Ids in neither group, such as 16, create the dialog fragment but never show it.
			switch (msg_id) {
			// Dialogs that must be answered explicitly
			case 1:
			case 6:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 17:
			case 18:
			case 20:
			case 21:
			case 22:
			case 24:
			case 25:
			case 26:
			case 28:
			case 30:
			case 31:
			case 34:
			case 35:
			case 37:
			case 38:
			case 39:
			case 42:
			case 43:
			case 45:
			case 46:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
				dialogFragment.setCancelable(false);
				dialogFragment.show(getFragmentManager(), CustomDilaogFragment.TAG);
				break;
			// Dialogs that may be cancelled
			case 2:
			case 3:
			case 4:
			case 5:
			case 7:
			case 8:
			case 29:
			case 40:
			case 41:
				dialogFragment.show(getFragmentManager(), CustomDilaogFragment.TAG);
				break;
			default:
				break;
			}
		}
	}

	public void dismissDialog() {
		if (dialogFragment != null && dialogFragment.getFragmentManager() != null)
			dialogFragment.dismiss();
	}

	public void showWaitDialog() {
		// The null check keeps a second call from stacking another progress dialog; the dialog is
		// indeterminate, and neither back nor an outside touch cancels it.
		if (waitDialog == null) {
			try {
				waitDialog = ProgressDialog.show(ChillBaseActivity.this, null, getResources().getString(R.string.pls_wait), true,
						false);
				waitDialog.setCanceledOnTouchOutside(false);
				ChillUtil.lockScreenRotation(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void showWaitDialog(String msg) {
		if (waitDialog == null) {
			try {
				waitDialog = ProgressDialog.show(ChillBaseActivity.this, null, msg, true,
						false);
				waitDialog.setCanceledOnTouchOutside(false);
				ChillUtil.lockScreenRotation(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * waitDialog is cleared only when it was showing, while the finally block releases the
	 * rotation lock on every call, even when no dialog existed.
	 */
	public void dismissWaitDialog() {

		try {
			if (waitDialog != null) {
				if (waitDialog.isShowing()) {
					waitDialog.dismiss();
					waitDialog = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ChillUtil.unlockScreenRotation(this);
		}
	}

	/**
	 * Sizes a list to the sum of its rows so that it need not scroll: each row is built from the
	 * adapter and measured unconstrained, then the dividers and balance_space are added. For
	 * example, three 40 px rows with 2 px dividers and balance_space 10 give 120 + 10 + 2*2 = 134,
	 * which is set and returned. isFooter also stretches the width to the parent.
	 */
	public static int setListViewHeightBasedOnChildren(ListView listView, boolean isFooter, int balance_space) {
		int totalHeight = 0;
		ListAdapter mAdapter = listView.getAdapter();

		for (int i = 0; i < mAdapter.getCount(); i++) {
			View mView = mAdapter.getView(i, null, listView);

			mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),

			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			totalHeight += mView.getMeasuredHeight();

		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (isFooter) {
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		params.height = totalHeight + balance_space
				+ (listView.getDividerHeight() * (mAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
		return params.height;

	}

	/**
	 * Checks whether the network is connected.
	 */
	protected boolean isWifiConnected() {
		return NetworkHandler.IsConnected(getApplication());
	}
	/**
	 * Queries the gateway label to test reachability. On failure an error dialog is shown,
	 * chosen by whether wifi is still connected.
	 */
	public boolean checkGatewayReachability()
	{
		
		if(!isStopped)
		{showWaitDialog();
		Gateway gateway = ChillUtil.safeGetGateway(ChillBaseActivity.this);	
		
			// A missing gateway shows dialog 31 at once; otherwise the method returns whatever
			// QueryLabel returns, and the outcome arrives later in the callback. While stopped,
			// nothing is shown and false is returned.
			if(gateway != null)
			{
				
				
				return gateway.QueryLabel(new QueryStringCallback()
				{

					@Override
					public void MethodToCallback(IOResponse resp, String data,
							DatabaseStatus resultInfo) {
						// Both outcomes go through runOnUiThread before touching dialogs. Success
						// only removes the wait dialog; failure shows 31 if wifi is still
						// connected and 24 if it is not.
						if(resp.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()){
							runOnUiThread(new Runnable() 
							{
								@Override
								public void run() 
								{
									dismissWaitDialog();
									
								}

									});
							
							}
						else
							{
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
								
									if (ChillUtil.isWifiConnected(ChillBaseActivity.this)){
										showDilaog(31);
									
									}
									else
										showDilaog(24);
								}

							
							});	
							
							
							}
					}
					
				});
			}
			else
			{
			runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					showDilaog(31);
					
				}

					});	
			}
		}
		return false;
	}
	
}
