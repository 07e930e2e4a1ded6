package com.teltavex.gateway;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.teltavex.core.NetworkHandler;

import java.nio.ByteOrder;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class that will perform a scan for the Wifi routers around
 */
public class WifiScanner {

	private static final String TAG = "WifiScanner";

	WifiManager mainWifi;

	private static WifiScanner mWifiScanner = null;

	WifiReceiver receiverWifi;

	/**
	 * Written by WifiReceiver and read by getWifiNetworkList after its wait ends.
	 */
	List<ScanResult> wifiList;

	public static final int WIFI_AUTH_TYPE_WPA = 101;

	public static final int WIFI_AUTH_TYPE_WEP = 102;

	public static final int WIFI_AUTH_TYPE_OPEN = 103;

	private boolean isScanning = false;

	private Timer scanTimer;

	Object myMonitorObject = new Object();

	public static String mDeviceIp = null;

	public static String mDeviceSubnetMask = null;

	private WifiScanner() {
	}

	/**
	 * Return the single instance of the WifiScanner
	 * 
	 * @return
	 */
	public static WifiScanner getInstance() {

		if (mWifiScanner == null) {
			mWifiScanner = new WifiScanner();
		}

		return mWifiScanner;
	}

	/**
	 * Requests and returns the list of available SSID on the surrounding
	 * devices
	 * 
	 * @param context
	 * @return
	 */
	public List<ScanResult> getWifiNetworkList(Context context) {

		// If a scan is already running, the caller only waits for it. The returned list is the
		// last one received, or null if no results were ever delivered.
		/* Blocking method to wait for the scan to complete */
		synchronized (myMonitorObject) {

			if (isScanning == false) {
				/*
				 * Start the Access Point scan if the previous scan have already
				 * finished
				 */
				startScan(context);
			}

			try {
				// Released by stopScan, which runs either from WifiReceiver or from the 60 second
				// timer; a scan that has already stopped is not waited for.
				if (isScanning) myMonitorObject.wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		return wifiList;

	}

	/**
	 * Start an asynchronous Wifi scan; results are delivered to WifiReceiver
	 */
	private void startScan(final Context context) {

		/* Set the scanning flag */
		isScanning = true;

		/* Start scanning for the nearby Wifi devices */
		mainWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		receiverWifi = new WifiReceiver();
		context.registerReceiver(receiverWifi, new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

		mainWifi.startScan();

		// Makes sure a waiting caller is released even if no scan broadcast arrives. When results
		// come first, stopScan cancels the timer.
		final Timer timer = new Timer();
		scanTimer = timer;
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				// stop the scan if no results arrived within 60 seconds
				synchronized (myMonitorObject) {
					if (isScanning && scanTimer == timer) {
						stopScan(context);
					}
				}
			}
		}, 60000);
	}

	/**
	 * Stop the Wifi scan, usually called by WifiReceiver
	 * 
	 * @param context
	 */
	private void stopScan(Context context) {

		/* Stop the scanning */
		try {
			// The receiver and the timer can both reach stopScan, and unregistering twice throws.
			// The exception is caught and logged.
			context.unregisterReceiver(receiverWifi);
		} catch (Exception e) {
			e.printStackTrace();
		}

		synchronized (myMonitorObject) {  
			/* Clear the scanning flag when stopped */
			isScanning = false;
			if (scanTimer != null) {
				scanTimer.cancel();
				scanTimer = null;
			}
			myMonitorObject.notifyAll();
		}
	}

	/**
	 * Method to try and connect to the given network
	 * 
	 * @param context
	 * @param mSSID
	 * @param mPassword
	 * @param mWifiAuthentication
	 */
	public boolean connectToNetwork(Context context, String mSSID,
			String mPassword, int mWifiAuthentication) {

		boolean status = false;

		if (mSSID != null) {

			if (NetworkHandler.IsConnected((Application) context
					.getApplicationContext())) {

				WifiConfiguration conf = new WifiConfiguration();
				// The SSID must be in quotes; for example MyHome is stored as "MyHome" with the
				// quotes.
				conf.SSID = "\"" + mSSID + "\""; // Please note the quotes. String
												// should contain SSID in quotes
				switch (mWifiAuthentication) {
				case WIFI_AUTH_TYPE_WPA: {

					conf.preSharedKey = "\"" + mPassword + "\"";
					break;
				}

				case WIFI_AUTH_TYPE_WEP: {

					// The WEP key goes in slot 0 as a quoted ASCII string, with the WEP40 group
					// cipher.
					conf.wepKeys[0] = "\"" + mPassword + "\"";
					conf.wepTxKeyIndex = 0;

					conf.allowedKeyManagement
							.set(WifiConfiguration.KeyMgmt.NONE);
					conf.allowedGroupCiphers
							.set(WifiConfiguration.GroupCipher.WEP40);
					break;
				}

				case WIFI_AUTH_TYPE_OPEN: {
					conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
					break;
				}
				}

				mainWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				mainWifi.addNetwork(conf);

				List<WifiConfiguration> list = mainWifi.getConfiguredNetworks();
				// Configured networks listed before the matching SSID are disabled. The loop stops
				// at the match, so networks after it keep their state.
				for (WifiConfiguration i : list) {
					if (i.SSID != null && i.SSID.equals("\"" + mSSID + "\"")) {

						// The new network gets one above the current highest priority so it is
						// preferred. At 9999999 all priorities are renumbered first; for example,
						// with 3 networks they become 0, 1 and 2, and this network then gets 3.
						int priority = getMaxPriority() + 1;
						if (priority >= 9999999) { // We have hit the limit,
													// reset all priorities
							priority = shiftPriorityAndSave();
						}
						i.priority = priority;
						mainWifi.updateNetwork(i);
						mainWifi.saveConfiguration();

						mainWifi.enableNetwork(i.networkId, true);

						break;
					}

					mainWifi.disableNetwork(i.networkId);
				}

				mainWifi.reconnect();

				// Waits one second before reading the SSID; getCurrentSsid may then retry further.
				final int MS_TO_WAIT = 1000;
				try {
					Thread.sleep(MS_TO_WAIT);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				String mNewSsid = WifiScanner.getCurrentSsid(context);

				// getCurrentSsid strips the quotes, so the plain mSSID is compared.
				if (mSSID.equals(mNewSsid)) {
					status = true;
				}
			}

		}

		return status;
	}

	/**
	 * Returns the SSID of the connected network, retrying while not connected
	 * 
	 * @param context
	 * @return
	 */
	public static String getCurrentSsid(Context context) {
		String ssid = null;

		// The loop runs at most 19 times (count 1 to 19). Each pass that finds no connection
		// sleeps 500 ms, so the longest wait is about 9.5 s.
		int MaxCount = 20; // maximum number of attempts
		final int MS_TO_WAIT = 500;

		int count = 1;
		do {

			if (NetworkHandler.IsConnected((Application) context
					.getApplicationContext())) {

				final WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);

				final WifiInfo connectionInfo = wifiManager
						.getConnectionInfo();

				if (connectionInfo != null
						&& !TextUtils.isEmpty(connectionInfo.getSSID())) {
					// getSSID returns the name in quotes; stripping them gives the plain name that
					// callers compare.
					ssid = connectionInfo.getSSID().replace("\"", "");

					// Get the connection configuration of the connected
					// network
					WifiConfiguration activeConfig = null;
					Iterator<WifiConfiguration> configurationIterator = wifiManager
							.getConfiguredNetworks().iterator();
					while (configurationIterator.hasNext()) {
						WifiConfiguration conn = configurationIterator.next();
						// Compared against the quoted SSID, which is the form stored in the
						// configurations.
						if (conn.SSID.equals(connectionInfo.getSSID())) {
							activeConfig = conn;
							break;
						}
					}

					break;
				}
				count++;
			} else {
				try {
					Thread.sleep(MS_TO_WAIT);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				count++;
			}

		} while (count < MaxCount);

		// Device IP and mask are cached in static fields only when an SSID was found.
		if (ssid != null) {
			mDeviceIp = getIpAddress(context);
			mDeviceSubnetMask = getSubnetMask(context);
		}

		return ssid;
	}

	/**
	 * 
	 * @param context
	 * @return
	 */
	private static String getIpAddress(Context context) {

		WifiManager wifi_manager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		int ip_address = wifi_manager.getConnectionInfo().getIpAddress();
		if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
			ip_address = Integer.reverseBytes(ip_address);
		}

		String iptoString = WiFiIntToString(ip_address);

		return iptoString;
	}

	/**
	 * 
	 * @param network_int
	 * @return
	 */
	private static String WiFiIntToString(int network_int) {

		String result = "";
		// Most significant byte first. The & 0xFF drops sign extension; for example, 0xC0A8010A >>
		// 24 is 0xFFFFFFC0, and masking gives 192.
		result = result + ((network_int >> 24) & 0xFF) + ".";
		result = result + ((network_int >> 16) & 0xFF) + ".";
		result = result + ((network_int >> 8) & 0xFF) + ".";
		result = result + (network_int & 0xFF);

		return result;
	}

	/**
	 * 
	 * @param context
	 * @return
	 */
	private static String getSubnetMask(Context context) {

		WifiManager wifi_manager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		int subnet_mask = wifi_manager.getDhcpInfo().netmask;
		if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
			subnet_mask = Integer.reverseBytes(subnet_mask);
		}

		String subnetMasktoString = WiFiIntToString(subnet_mask);

		return subnetMasktoString;
	}

	/**
	 * Returns the highest priority among the configured networks
	 */
	private int getMaxPriority() {

		List<WifiConfiguration> configurations = mainWifi
				.getConfiguredNetworks();
		// Starting at 0 means an empty list, or only negative priorities, returns 0.
		int pri = 0;
		for (WifiConfiguration config : configurations) {
			if (config.priority > pri) {
				pri = config.priority;
			}
		}
		return pri;
	}

	/**
	 * Sorts the configurations by ascending priority
	 */
	private void sortByPriority(List<WifiConfiguration> configurations) {
		Collections.sort(configurations, new Comparator<WifiConfiguration>() {

			@Override
			public int compare(WifiConfiguration object1,
					WifiConfiguration object2) {
				return object1.priority - object2.priority;
			}
		});
	}

	/**
	 * Renumbers all configured network priorities from 0 in their current
	 * order, saves them and returns the next free priority
	 */
	private int shiftPriorityAndSave() {

		List<WifiConfiguration> configurations = mainWifi
				.getConfiguredNetworks();
		sortByPriority(configurations);
		int size = configurations.size();
		for (int i = 0; i < size; i++) {
			WifiConfiguration config = configurations.get(i);
			// Keeps the relative order; for example, priorities 5, 12 and 9999999 become 0, 1 and
			// 2.
			config.priority = i;
			mainWifi.updateNetwork(config);
		}
		mainWifi.saveConfiguration();
		return size;
	}

	/**
	 * Receives the scan results and ends the scan
	 */
	class WifiReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context c, Intent intent) {

			try {
				wifiList = mainWifi.getScanResults();
			} catch (Exception e) {
				e.printStackTrace();
			}

			stopScan(c);
		}
	}
}
