/*
 * Broadcast receiver that records the Wi-Fi access point's BSSID when constructed and, on every
 * broadcast it gets, compares the current BSSID with it, exposing the result through HasChanged.
 */
package com.teltavex.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.teltavex.activity.ChillBaseActivity;
import com.zentaro.framework.ackmewifi.interfaces.NetworkListener;

public class AndroidNetworkListener extends BroadcastReceiver implements NetworkListener {

    /**
     * Holds the BSSID, not an SSID, captured at construction.
     */
    private String initial_ssid;
    private boolean has_changed = false;
    private ChillBaseActivity mActivity;

    public AndroidNetworkListener(ChillBaseActivity activity) {
        mActivity = activity;
        WifiManager myWifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo myWifiInfo = myWifiManager.getConnectionInfo();
        char[] array = myWifiInfo.getBSSID().toCharArray();
        initial_ssid = String.copyValueOf(array);
    }

    @Override
    public boolean HasChanged() {
        return has_changed;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiManager myWifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo myWifiInfo = myWifiManager.getConnectionInfo();
        // The flag is recomputed on each broadcast, so reconnecting to the original access point
        // sets it back to false; a null current BSSID never equals the stored one and counts as
        // changed.
        if (!initial_ssid.equals(myWifiInfo.getBSSID())) {
            has_changed = true;
        } else {
            has_changed = false;
        }

    }
}
