/*
 * Drives one gateway-adding step after the phone joins a network, and reports the outcome through
 * a MacoApiResponse tagged with the request code given at construction. A success message first
 * comes back once after 10 s. For CONNECT_TO_HOME_WIFI it then only reports success. Otherwise it
 * checks that the phone is connected on the stored SSID and builds a cached GatewayAddress from
 * the stored IP. It then asks the building to add it through a NewGatewayCallback. Failure and
 * building-retry messages report failure, and a cleanup message clears the Wi-Fi connector of the
 * two activity types that hold one.
 */
package com.teltavex.handlers;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltavex.ChillApplication;
import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.activity.ChillLoading;
import com.teltavex.activity.Setup5ConnectHomeNetwork;
import com.teltavex.callbacks.NewGatewayCallback;
import com.teltavex.core.NetworkHandler;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.gateway.WifiScanner;
import com.teltavex.interfaces.ChillRequestCode;
import com.teltavex.interfaces.ChillResponseCode;
import com.teltavex.interfaces.HandlerActions;
import com.teltavex.interfaces.MacoApiResponse;
import com.zentaro.chill.Building.ChillBuilding;
import com.zentaro.framework.building.GatewayAddress;

public class HomeNetworkConnectionHandler extends Handler {
	/**
	 * Dereferenced on the success path for contexts and the toast; cleanup only type-checks it.
	 */
	ChillBaseActivity mActivity;

	private static final String  TAG  = HomeNetworkConnectionHandler.class.getSimpleName() ;
	private MacoApiResponse mApiResponseCallBack;
	/**
	 * Echoed as the id of every onSuccess and onFailure call; CONNECT_TO_HOME_WIFI also cuts the
	 * success path short.
	 */
	private int mRequestCode;
	/**
	 * Never reassigned after initialisation, so every GatewayAddress built here gets this same
	 * value.
	 */
	private String password = "";
	
	public HomeNetworkConnectionHandler(ChillBaseActivity activity, final MacoApiResponse apiResponseCallBack,int requestCode) {
		 mActivity = activity;
		 mApiResponseCallBack = apiResponseCallBack;
		 mRequestCode =  requestCode; 
	 }

	 

	public void handleMessage(Message msg) {

		switch (msg.what) {

		case HandlerActions.HANDLER_CONNECT_TO_GATEWAY_SUCCESS:

			// If the application has no building yet, setBuilding creates one from the application
			// context and it is read back; the same check is repeated just before AddGateway.
			ChillBuilding building = ChillApplication.Building();
			if (null == building) {
				ChillApplication.setBuilding(mActivity.getApplicationContext());
				building = ChillApplication.Building();
			} 
			// wait 10 sec before talking to the gateway: the message comes back once, with arg1
			// set, so the handler's thread is not held meanwhile.
			if (msg.arg1 == 0) {
				sendMessageDelayed(obtainMessage(msg.what, 1, 0, msg.obj), 10000);
				break;
			}

			// For this request code only the delay matters: success is reported at once and no
			// gateway is added.
			if(mRequestCode == ChillRequestCode.CONNECT_TO_HOME_WIFI)
			{
				mApiResponseCallBack.onSuccess(mRequestCode);
				return;
			}
			
			 
			// Only adds the gateway when the phone is online on the stored SSID (case-insensitive)
			// and an IP is stored; otherwise the caller gets HANDLER_CONNECT_TO_GATEWAY_FAIL.
			if (NetworkHandler.IsConnected(mActivity.getApplication())
					&& WifiScanner.getCurrentSsid(mActivity.getApplicationContext())
							.equalsIgnoreCase(
									GatewayPreferences.getInstance(
											mActivity.getApplicationContext()
										).getCurrentSsid())) {
			 	final String ipAddress = GatewayPreferences
						.getInstance(mActivity.getApplicationContext()).getIpAddress();
				// TextUtils.isEmpty is true for both null and an empty string, so either one takes
				// the failure branch.
				if (!TextUtils.isEmpty(ipAddress)) {
					final GatewayAddress gateway_address = new GatewayAddress(ipAddress);
					gateway_address.SetServerPassword(password);
					// The address is fully set up before the callback is built, because
					// NewGatewayCallback receives this same object.
					gateway_address.cache = true;
					NewGatewayCallback callback = new NewGatewayCallback(mActivity,mRequestCode,gateway_address,building,mApiResponseCallBack);

					if (null == building) {
						ChillApplication.setBuilding(mActivity
								.getApplicationContext());
						building = ChillApplication.Building();  
					} 
					// On false, the user sees a toast and the caller gets MACO_INTERNAL_ERROR. On
					// true, this handler reports nothing more and leaves the outcome to the
					// NewGatewayCallback.
					if (!building.AddGateway(gateway_address, callback))
					{
						  Toast.makeText(
								mActivity,
								"Failed to add gateway",
								Toast.LENGTH_LONG).show();
						  
						  mApiResponseCallBack.onFailure(mRequestCode,ChillResponseCode.MACO_INTERNAL_ERROR);
					} 
		 
				} else {
					mApiResponseCallBack.onFailure(mRequestCode, HandlerActions.HANDLER_CONNECT_TO_GATEWAY_FAIL);
				}
			} else {
				mApiResponseCallBack.onFailure(mRequestCode, HandlerActions.HANDLER_CONNECT_TO_GATEWAY_FAIL);
			}
			break;
		case HandlerActions.HANDLER_CONNECT_TO_GATEWAY_FAIL:
		// Both report HANDLER_CONNECT_TO_GATEWAY_FAIL as the reason.
		case HandlerActions.HANDLE_BUILDING_NULL_RETRY:
			mApiResponseCallBack.onFailure(mRequestCode, HandlerActions.HANDLER_CONNECT_TO_GATEWAY_FAIL);
			break;
		case HandlerActions.HANDLER_CLEANUP_MEMORY:
		 	// Only these two activity types have their mWifiConnector cleared; for any other
		 	// activity this message does nothing.
		 	if(mActivity instanceof Setup5ConnectHomeNetwork)
			{
				((Setup5ConnectHomeNetwork)mActivity).mWifiConnector = null;
				System.gc();
			}
			else if(mActivity instanceof ChillLoading)
			{
				((ChillLoading)mActivity).mWifiConnector = null;
				System.gc();
			}
 			break;
		}
	}	
	
}
