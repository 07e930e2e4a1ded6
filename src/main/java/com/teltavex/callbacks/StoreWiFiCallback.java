/*
 * Handles the gateway's reply to storing home WiFi credentials during setup. A null IP on a first
 * attempt unregisters the network receiver and starts a background gateway WiFi scan instead of
 * reporting. Any other reply is handled on the UI thread by run. That path unregisters the
 * receiver and, on success with an IP, saves the IP and the previous network details before
 * notifying the MacoApiResponse. The security type is read once in the constructor.
 */
package com.teltavex.callbacks;

import android.content.BroadcastReceiver;

import com.teltavex.activity.Setup5ConnectHomeNetwork;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.interfaces.MacoApiResponse;
import com.teltavex.util.ChillUtil;
import com.zentaro.framework.ackmewifi.AckMeWiFi;
import com.zentaro.framework.ackmewifi.interfaces.StoreCallback;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.framework.wifinetwork.WiFiNetwork;

public class StoreWiFiCallback implements Runnable, StoreCallback {
	public static final String TAG = StoreWiFiCallback.class.getSimpleName();
	/**
	 * The security type comes from the WiFiNetwork, so a null network fails in the constructor.
	 */
	private int mRequestCode,mSecurityType;
	private IOResponse response;
	private String ipAddress,mPassKey;
	private BroadcastReceiver receiver;
	private Setup5ConnectHomeNetwork activity;
	private AckMeWiFi mAckMeWiFi;
	private Gateway mGateway;
	/**
	 * When true, a null IP is reported as a failure instead of triggering a rescan.
	 */
	private boolean isRetryStoreWifi;
	private WiFiNetwork mWifiNetwork;
	private MacoApiResponse mResponseCallback;

	public StoreWiFiCallback(Setup5ConnectHomeNetwork activity,
							 Gateway gateway, String passKey, WiFiNetwork wifiNetwork,
							 boolean isRetry, int requestCode,
							 BroadcastReceiver receiver, MacoApiResponse macoApiResponse) {
		this.activity = activity;
		this.receiver = receiver;
		this.mRequestCode = requestCode;
		this.isRetryStoreWifi = isRetry;
		this.mResponseCallback = macoApiResponse;
		this.mPassKey = passKey;
		this.mGateway = gateway;
		this.mWifiNetwork = wifiNetwork;
		// Kept as an int for savePreviousNetworkDetails.
		this.mSecurityType = this.mWifiNetwork.GetSecurityType().GetSecurityValue();
	}

	@Override
	public void MethodToCallback(IOResponse response, String ip_address) {

		this.response = response;
		this.ipAddress = ip_address;
		// Example: with retry false and a null IP, the code scans again, whatever the response
		// code.
		if (ipAddress == null && (!isRetryStoreWifi)) {
			UnregisterNetworkListener();
			mAckMeWiFi = mGateway.WiFi();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The scan request runs off the callback thread. If the gateway refuses it,
					// failure 103 is reported and no UI-thread run follows.
					if (!mAckMeWiFi.ScanForNetworkFromGateway(new WiFiScanCallback(activity, activity, true, 4))) {
						mResponseCallback.onFailure(mRequestCode, 103);
					}
				}
			}).start();
		} else {
			activity.runOnUiThread(this);
		}

	}

	@Override
	public void run() {
		try {
			// The catch keeps result delivery going if the receiver is no longer registered, which
			// happens after the scan path already unregistered it.
			UnregisterNetworkListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: with retry true and a null IP, even COMMAND_SUCCESSFUL ends in onFailure with
		// the success code.
		if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL
				.GetValue() && (ipAddress != null)) {
			GatewayPreferences.getInstance(activity.getApplicationContext()).setIpAddress(ipAddress);         
			String ssid = GatewayPreferences.getInstance(activity.getApplicationContext()).getCurrentSsid();
			// Previous network details are saved only when the helper check does not flag the
			// current SSID.
			if (!ChillUtil.isClipsalSSID(ssid))
				GatewayPreferences.getInstance(activity.getApplicationContext()).savePreviousNetworkDetails(
					ssid, mSecurityType, mPassKey);
			mResponseCallback.onSuccess(mRequestCode);
		} else {
			mResponseCallback.onFailure(mRequestCode, response.GetResponseCode());
		}
	}

	private void UnregisterNetworkListener() {
		// Throws if the receiver is not registered; run guards this call, but the scan path does
		// not.
		activity.unregisterReceiver(receiver);

	}

}
