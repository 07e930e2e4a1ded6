package com.teltavex.core;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

public class NetworkHandler 
{
	/**
	 * This field is static, so the Wi-Fi request is registered at most once per process until it
	 * is lost.
	 */
	private static ConnectivityManager.NetworkCallback network_listener;
	
	// IsConnected - this method is used for checking whether a Wi-Fi connection is available
	public static boolean IsConnected(Application application)
	{
		boolean is_connected_wifi = false;
		
		try
		{
			// Only API 21 and 22 bind the process to a Wi-Fi network. Every other version,
			// including 23 and later, uses the legacy TYPE_WIFI check.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			{			
				if(network_listener == null)
				{
					CreateListener(application);
				}
				
				is_connected_wifi = RequestConnectivitiy_5_0(application);
			}
			else
			{
				is_connected_wifi = RequestConnectivitiy_4_0(application);
			}
		}
		catch(Exception e)
		{
		}
		
		return is_connected_wifi;
	}
		
	// CreateListener - this method is used for creating a network listener on 5.x devices so we can keep connection
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static void CreateListener(final Application application)
	{
		@SuppressWarnings("static-access")
		final ConnectivityManager connection_manager = (ConnectivityManager) application.getSystemService(application.CONNECTIVITY_SERVICE);
		
        final NetworkRequest.Builder request = new NetworkRequest.Builder();
        
        request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        
		network_listener = new ConnectivityManager.NetworkCallback() 
		{
		        @Override
		        public void onAvailable(Network network) 
		        {
		        	final Network current_network = ConnectivityManager.getProcessDefaultNetwork();
		        	
		        	// An existing process binding is left alone, so a new Wi-Fi network does not
		        	// replace it.
		        	if(current_network == null)
		        	{
		        		ConnectivityManager.setProcessDefaultNetwork(network);
		        	}
		        }
		        @Override
		        public void onLosing(Network network, int maxMsToLive) 
		        {	            
		            // Clearing the binding lets traffic fall back to the system default network
		            // while Wi-Fi drops.
		            ConnectivityManager.setProcessDefaultNetwork(null);
		        }
		        @Override
		        public void onLost(Network network) 
		        {		        	
		            ConnectivityManager.setProcessDefaultNetwork(null);       
		            
		            // The callback is re-registered so that the next Wi-Fi network to appear
		            // triggers onAvailable again.
		            connection_manager.unregisterNetworkCallback(this);
		            
		            connection_manager.requestNetwork(request.build(), this);
		        }
		};

		connection_manager.requestNetwork(request.build(), network_listener);
	}
	
	// RequestConnectivitiy_5_0 - this method is used for connecting to a network for apps >= 5.x
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static boolean RequestConnectivitiy_5_0(Application application)
	{
		// Then, the connectivity manager:
		final ConnectivityManager connection_manager = (ConnectivityManager)application.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Now, for the purposes of this code, we're just looking at the list of networks			
		for(Network network : connection_manager.getAllNetworks())
		{
			NetworkCapabilities network_capabilities = connection_manager.getNetworkCapabilities(network);   
			NetworkInfo network_info = connection_manager.getNetworkInfo(network);
			
			// This part here determines what network we're currently connected to:
			if(network_info != null && network_info.isConnectedOrConnecting()) 
			{				
				if (network_capabilities != null && network_capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
				{					
					// Binds the process to the first connected or connecting Wi-Fi network and
					// returns whether that binding took effect.
					return ConnectivityManager.setProcessDefaultNetwork(network);
				}
			}
		}
		
		// With no Wi-Fi network present, any earlier binding is cleared.
		ConnectivityManager.setProcessDefaultNetwork(null);
		
		return false;
	}
	
	// RequestConnectivitiy_4_0 - this method is used for connecting to a network for apps prior to 5.x
	private static boolean RequestConnectivitiy_4_0(Application application)
	{
		final ConnectivityManager connection_manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		final NetworkInfo wifi_connection = connection_manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// A null result from getNetworkInfo throws here, and IsConnected then reports false.
		return wifi_connection.isConnectedOrConnecting();
	}
}
