/*
 * Wraps several private SharedPreferences files behind a lazily created singleton with typed
 * getters and setters. Each setter writes one or a few keys through an editor and commit(), which
 * writes synchronously on the calling thread. Getters return a fixed default when nothing is
 * stored: null, -1, an empty string, false or the WPA-AES security value.
 * savePreviousNetworkDetails writes the configured-network file and then calls
 * setLatestGatewayNetwork, so both files hold the SSID, each with its own timestamp.
 */
package com.teltavex.gateway;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentaro.mncp.wifi.enums.WiFiSecurityValues;

/**
 * The preference data required by the gateway
 */
public class GatewayPreferences {

	/**
	 * Stored as System.currentTimeMillis() in decimal string form in both the configured and
	 * latest network files.
	 */
	public final static String TIME_STAMP = "TIME_STAMP";
	
	/**
	 * Keys for the gateway Preferences
	 */
	public static final String GATEWAY_ID = "GATEWAY_ID";
	public final static String GATEWAY_IP_ADDRESS = "GATEWAY_IP_ADDRESS";

	/**
	 * Network info
	 */
	public final static String CURRENT_WIFI_NETWORK = "current_wifi_network";
	/**
	 * Key under which savePreviousNetworkDetails stores its passkey argument.
	 */
	private final static String CURRENT_PIN = "current_pin";
	private final static String REQUIRE_PIN = "require_pin";
	public final static String SETTINGS_PIN_ACCESS = "pin_settings";
	public final static String CONFIGURED_NETWORK = "configured_network";
	public final static String LATEST_GATEWAY_NETWORK = "latest_gateway_network";

	/**
	 * Keys inside the current Wi-Fi file; CURRENT_NETWORK_SECURITY is also reused in the
	 * configured-network file.
	 */
	public final static String CURRENT_NETWORK_SSID = "ssid";
	public final static String CURRENT_NETWORK_SECURITY = "security";

	/**
	 * Created by the first getInstance call, using that call's context.
	 */
	private static GatewayPreferences mGatewayPreferences = null;
	private SharedPreferences gatewayPrefLocal;
	private SharedPreferences currentLoginMode;
	private SharedPreferences currentWifiNetwork;
	private SharedPreferences settingsPIN;
	private SharedPreferences configuredNetwork;
    private SharedPreferences latestGatewayNetwork;
	private SharedPreferences expandedSwitchID;

	public final static String LOCATE_GATEWAY_STATE = "SETUP_LOCATE_GATEWAY_STATE";
	
	public static final String EXPANDED_SWITCH_ID = "expanded_switch_id";
	public static final String EXPANDED_SWITCH = "expanded_switch";

	public final static String LOCAL_GATEWAY_PREF = "local_gateway_pref";

	public final static String SETUP_CLIPSAL_CONNECTED_KEY = "SETUP_CLIPSAL_CONNECTED";

	
	/**
	 * Constructor of GatewayPreferences
	 * 
	 * @param context
	 */
	private GatewayPreferences(Context context) {
		gatewayPrefLocal = context.getSharedPreferences(
				LOCAL_GATEWAY_PREF,
				Context.MODE_PRIVATE);
		// Opens the same file as gatewayPrefLocal, so the gateway id, IP, locate state and
		// connection flag share one file and their keys must stay distinct.
		currentLoginMode = context.getSharedPreferences(
				LOCAL_GATEWAY_PREF,
				Context.MODE_PRIVATE);

		currentWifiNetwork=context.getSharedPreferences(
				CURRENT_WIFI_NETWORK,
				Context.MODE_PRIVATE);

		settingsPIN = context
				.getSharedPreferences(SETTINGS_PIN_ACCESS,
						Context.MODE_PRIVATE);

		configuredNetwork = context
				.getSharedPreferences(CONFIGURED_NETWORK,
						Context.MODE_PRIVATE);

        latestGatewayNetwork = context
                .getSharedPreferences(LATEST_GATEWAY_NETWORK,
                        Context.MODE_PRIVATE);

        // File named by EXPANDED_SWITCH; the id lives under EXPANDED_SWITCH_ID.
        expandedSwitchID = context.getSharedPreferences(EXPANDED_SWITCH, Context.MODE_PRIVATE);
	}

	/**
	 * Lazy singleton method to return a single instance of GatewayPreferences
	 * 
	 * @param context
	 * @return
	 */
	public static GatewayPreferences getInstance(Context context) {

		// Later calls ignore their context; the instance keeps the preference objects opened with
		// the first one.
		if (mGatewayPreferences == null) {
			mGatewayPreferences = new GatewayPreferences(context);
		}

		return mGatewayPreferences;
	}

	public void setCurrentSsid(String ssid) {
		SharedPreferences.Editor editor = currentWifiNetwork.edit();
		editor.putString(CURRENT_NETWORK_SSID, ssid);
		editor.commit();
	}
	
	public String getCurrentSsid(){
		return currentWifiNetwork.getString(CURRENT_NETWORK_SSID, null);
	}

	public void setExpandedSwitchId(int switchId) {
		SharedPreferences.Editor editor = expandedSwitchID.edit();
		editor.putInt(EXPANDED_SWITCH_ID, switchId);
		editor.commit();
	}

	public int getExpandedSwitchId() {
		// -1 when no id has been stored.
		return expandedSwitchID.getInt(EXPANDED_SWITCH_ID, -1);
	}

	public void setCurrentSecurityType(int securityType) {
		SharedPreferences.Editor editor = currentWifiNetwork.edit();
		editor.putInt(CURRENT_NETWORK_SECURITY, securityType);
		editor.commit();
	}

	public int getCurrentSecurityType() {

		return currentWifiNetwork.getInt(CURRENT_NETWORK_SECURITY,
				WiFiSecurityValues.WPA_AES.GetSecurityValue());
	}

	public boolean getRequirePIN() {

		return settingsPIN.getBoolean(REQUIRE_PIN, false);
	}

	public void setRequirePIN(boolean isRequired) {

		SharedPreferences.Editor editor = settingsPIN.edit();
		editor.putBoolean(REQUIRE_PIN, isRequired);
		editor.commit();
	}

	public void setClipsalConnectionState(boolean isConnected){


		SharedPreferences.Editor editor = currentLoginMode.edit();
		editor.putBoolean(SETUP_CLIPSAL_CONNECTED_KEY, isConnected);
		editor.commit();
	}

	public void setLocateGateWayState(int state){

		SharedPreferences.Editor editor = currentLoginMode.edit();
		editor.putInt(LOCATE_GATEWAY_STATE, state);
		editor.commit();
	}

	public int getLocateGateWayState(){
		// -1 when no state has been stored.
		return currentLoginMode.getInt(LOCATE_GATEWAY_STATE, -1);
	}

	public void setGatewayID(long id) {

		SharedPreferences.Editor editor = gatewayPrefLocal.edit();
		editor.putLong(GATEWAY_ID, id);
		editor.commit();

	}

	public long getGatewayID() {

		// -1 before any setGatewayID call.
		return gatewayPrefLocal.getLong(GATEWAY_ID, -1);
	}

	public void setIpAddress(String ip) {
		SharedPreferences.Editor editor = gatewayPrefLocal.edit();
		editor.putString(GATEWAY_IP_ADDRESS, ip);
		editor.commit();
	}

	public String getIpAddress() {
		// Returns an empty string rather than null when unset.
		return gatewayPrefLocal.getString(GATEWAY_IP_ADDRESS, "");
	}

	/**
	 * Save the currently configured network name
	 * 
	 * @param strHomeWifiName
	 */
	public void savePreviousNetworkDetails(String strHomeWifiName,
			int composeMask, String passkey) {
		SharedPreferences.Editor editor = configuredNetwork.edit();
		editor.putString(TIME_STAMP, "" + System.currentTimeMillis());
		editor.putString(CURRENT_WIFI_NETWORK, strHomeWifiName);
		editor.putInt(CURRENT_NETWORK_SECURITY, composeMask);
		editor.putString(CURRENT_PIN, passkey);
		editor.commit();

        // Mirrors the SSID into the latest-network file; calling setLatestGatewayNetwork alone
        // updates only that file, so the two can differ.
        setLatestGatewayNetwork(strHomeWifiName);
	}

	/**
	 * Return the currently configured SSID
	 * 
	 * @return
	 */
	public String getConfiguredNetwork() {

		// CURRENT_WIFI_NETWORK is a key here but also the name of the separate file that
		// getCurrentSsid reads, so the two getters can return different values.
		return configuredNetwork.getString(CURRENT_WIFI_NETWORK, null);
	}

	public int getConfiguredNetworkSecurityType() {

		return configuredNetwork.getInt(CURRENT_NETWORK_SECURITY,
				WiFiSecurityValues.WPA_AES.GetSecurityValue());
	}

	public String getConfiguredNetworkPassKey() {

		return configuredNetwork.getString(CURRENT_PIN, null);
	}

    public void setLatestGatewayNetwork(String strHomeWifiName) {
        SharedPreferences.Editor editor = latestGatewayNetwork.edit();
        editor.putString(TIME_STAMP, "" + System.currentTimeMillis());
        editor.putString(CURRENT_WIFI_NETWORK, strHomeWifiName);
        editor.commit();
    }

    public String getLatestGatewayNetwork(){
        return latestGatewayNetwork.getString(CURRENT_WIFI_NETWORK, null);
    }
}
