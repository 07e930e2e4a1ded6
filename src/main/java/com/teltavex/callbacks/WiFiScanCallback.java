package com.teltavex.callbacks;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.teltavex.ChillApplication;
import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.activity.Setup5ConnectHomeNetwork;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.interfaces.MacoApiResponse;
import com.teltavex.util.AndroidNetworkListener;
import com.teltavex.util.ChillUtil;
import com.zentaro.chill.Building.ChillBuilding;
import com.zentaro.framework.ackmewifi.AckMeWiFi;
import com.zentaro.framework.ackmewifi.interfaces.ScanCallback;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.framework.wifinetwork.WiFiNetwork;
import com.zentaro.mncp.wifi.enums.WiFiSecurityValues;

import java.util.List;

public class WiFiScanCallback implements Runnable, ScanCallback
{
	private List<WiFiNetwork> wireless_networks_list;
	private IOResponse response;
	private boolean mRetryStoreWifi = false;
	private ChillBaseActivity activity;
	private MacoApiResponse mResponseCallback;
	private int mRequestCode;
	
	// TAG
	public static final String TAG = WiFiScanCallback.class.getSimpleName();
	
	/**
	 * retryStoreWifi is passed through untouched to StoreWiFiCallback.
	 */
	public WiFiScanCallback(ChillBaseActivity activity, MacoApiResponse responseCallback, boolean retryStoreWifi, int requestCode)
	{
		this.activity = activity;
		mRetryStoreWifi = retryStoreWifi;
		mResponseCallback = responseCallback;
		mRequestCode = requestCode;
	}

	@Override
	public void MethodToCallback(IOResponse response, List<WiFiNetwork> wireless_networks)
	{
		this.response = response;
		wireless_networks_list = wireless_networks;
		// The scan result is handed to the UI thread because run() reads the password field and
		// shows toasts.
		this.activity.runOnUiThread(this);
	}

	@Override
	public void run()
	{
		if(response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue() && wireless_networks_list != null && wireless_networks_list.size() != 0)
		{
			// Check to see if our network is in the list
			
			// Instance of network
			WiFiNetwork mWifiNetwork = null;
			
			// Loop through the list
			for(WiFiNetwork network : wireless_networks_list) {

				// The SSID match ignores case, and the last matching entry wins.
				if((MacoStringHandler.ByteArrayToString(network.GetSSID()).equalsIgnoreCase(GatewayPreferences.getInstance(activity.getApplicationContext()).getCurrentSsid())))
				{
					// Set it here.
					mWifiNetwork = network;
				}
			}
			
			if(mWifiNetwork == null)
			{
				mResponseCallback.onFailure(mRequestCode, 2);

			}
			else
			{
				// Create a network listener for after we attempt to change the network
				AndroidNetworkListener network_listener = new AndroidNetworkListener(activity);
					
				// Then we have to register the reciever
				IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
				
				// Register it here
				activity.registerReceiver(network_listener, filter);
				
				// Get the gateway, wifi card, and set up a network listener
				Gateway mGateway = ChillUtil.safeGetGateway(activity.getApplicationContext());
				
				// Get the WiFi network
				AckMeWiFi mAckMeWiFi = mGateway.WiFi();
				
				// Set this network listener here
				if (!mAckMeWiFi.SetNetworkListener(network_listener)) {
					    // A listener failure only shows a toast. The store is still queued.
					    Toast.makeText(activity, "Failed to set listener", Toast.LENGTH_LONG).show();
				}
				
				// Get the string from the screen
				String passString = ((Setup5ConnectHomeNetwork)activity).etWifiPassword.getText().toString();
				
				// Add the password component
				byte[] passkey = MacoStringHandler.ToByteArray(passString);
				
				// Grab the saved security type
				if(GatewayPreferences.getInstance(activity.getApplicationContext()).getCurrentSecurityType() != WiFiSecurityValues.OPEN.GetSecurityValue())
				{
					// Only set a password if the network is not open
					mWifiNetwork.SetPassKey(passkey);
				}
				else
				{
					// Open networks use automatic security
					mWifiNetwork.SetSecutityType(WiFiSecurityValues.AUTO);
				}
	
				// Check to see that the building is not null
				ChillBuilding building = ChillApplication.Building();
				
				// This needs to not be null
				if(building == null)
				{
					// Set the building
					ChillApplication.setBuilding(activity.getApplicationContext());
					
					// Get the ChillBuilding
					building = ChillApplication.Building();
				}	
				
				// Queue storing the network on the gateway
				boolean storeWifi = mAckMeWiFi.StoreWifiNetwork(mWifiNetwork, new StoreWiFiCallback((Setup5ConnectHomeNetwork)activity, mGateway, passString, mWifiNetwork, mRetryStoreWifi, mRequestCode, network_listener, mResponseCallback));
				
				// Check to see if the queue worked
				if(!storeWifi)
				{
					// Failed to queue
					activity.unregisterReceiver(network_listener);
					Toast.makeText(activity, "Failed to queue", Toast.LENGTH_LONG).show();
					// Code 103 reports that the store could not be queued. In that case
					// StoreWiFiCallback is never called back.
					mResponseCallback.onFailure(mRequestCode, 103);
				}
			}
		}
		else
		{
			mResponseCallback.onFailure(mRequestCode, 4);
		}
	}
}
