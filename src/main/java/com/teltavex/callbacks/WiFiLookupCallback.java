package com.teltavex.callbacks;

import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.interfaces.MacoApiResponse;
import com.zentaro.framework.ackmewifi.interfaces.ScanCallback;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.framework.wifinetwork.WiFiNetwork;

import java.util.List;

// 
// Scans for the saved network and stores its security type,
// without storing the network on the gateway.
//
public class WiFiLookupCallback implements Runnable, ScanCallback
{
	private List<WiFiNetwork> wireless_networks_list;
	private IOResponse response;
	private ChillBaseActivity activity;
	private MacoApiResponse mResponseCallback;
	private int mRequestCode;
	
	// TAG
	public static final String TAG = WiFiLookupCallback.class.getSimpleName();
	
	/**
	 * The request code is handed back unchanged in every onSuccess or onFailure call.
	 */
	public WiFiLookupCallback(ChillBaseActivity activity, int requestCode,
			MacoApiResponse responseCallBack)
	{
		this.activity = activity;
		mRequestCode = requestCode;
		mResponseCallback = responseCallBack;
	}

	@Override
	public void MethodToCallback(IOResponse response, List<WiFiNetwork> wireless_networks)
	{
		this.response = response;
		wireless_networks_list = wireless_networks;
		// The scan result may arrive off the UI thread, so it is kept and handled in run() on the
		// UI thread.
		this.activity.runOnUiThread(this);
	}

	@Override
	public void run()
	{
		// An empty list is treated like a failed scan and reports 4.
		if(response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue() && wireless_networks_list != null && wireless_networks_list.size() != 0)
		{
			// Check to see if our network is in the list
			
			// Instance of network
			WiFiNetwork mWifiNetwork = null;
			
			// Loop through the list
			for(WiFiNetwork network : wireless_networks_list) {

				// The SSID match ignores case. The loop does not break, so if several entries
				// match, the last one in the list wins.
				if((MacoStringHandler.ByteArrayToString(network.GetSSID()).equalsIgnoreCase(GatewayPreferences.getInstance(activity.getApplicationContext()).getCurrentSsid())))
				{
					// Set it here.
					mWifiNetwork = network;
				}
			}
			
			if(mWifiNetwork == null)
			{
				// Code 2 means the scan worked but the saved SSID was not in it.
				mResponseCallback.onFailure(mRequestCode, 2);

			}
			else
			{				
				// Grab the type of security that we have and save it here.
				int securityType = mWifiNetwork.GetSecurityType().GetSecurityValue();
				
				// Store this data.
				GatewayPreferences.getInstance(activity.getApplicationContext()).setCurrentSecurityType(securityType);
				
				// Call it a success.
				mResponseCallback.onSuccess(mRequestCode);
			}
		}
		else
		{
			mResponseCallback.onFailure(mRequestCode, 4);
		}
	}
}
