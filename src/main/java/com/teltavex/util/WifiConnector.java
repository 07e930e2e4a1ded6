/*
 * Runs a Wi-Fi connection attempt on a background thread and reports the outcome to a Handler.
 * doInBackground chooses a target SSID in one of three ways: the first scanned network whose SSID
 * starts with ChillUtil.APMODE_CHILL_IDENTIFIER (ignoring case), the first scanned network
 * matching the SSID stored in GatewayPreferences, or the configured network, pass key and security
 * type stored there. It then enables Wi-Fi and passes these values to
 * WifiScanner.connectToNetwork. onPostExecute posts a success or failure message and then a
 * cleanup message, unless onCancelled has already run.
 */
package com.teltavex.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.gateway.WifiScanner;

import java.util.List;

public class WifiConnector extends AsyncTask<Void, Void, Boolean> {

    /**
     * Cleared by onCancelled so that onPostExecute posts nothing after the task is cancelled.
     */
    private boolean running = true;

    /**
     * When true, the scan results are not searched and the target comes entirely from stored
     * preferences.
     */
    private boolean mSavedNetwork = false;

    private static final String TAG = WifiConnector.class.getSimpleName();
    
    private Handler mHandler;
    private ChillBaseActivity mActivity;

    /**
     * Set by the second constructor; replaced by the stored pass key in saved mode.
     */
    private String passKey;

    private boolean homeNetwork;


    /**
     * Leaves homeNetwork false and passKey null, so with connectSaved false the scan looks for the
     * identifier prefix and connects with a null pass key.
     */
    public WifiConnector(ChillBaseActivity mainActivity, Handler gatewayHandler,
                         boolean connectSaved) {

        mActivity = mainActivity;
        this.mHandler = gatewayHandler;
        mSavedNetwork = connectSaved;
    }
    
    /**
     * Leaves mSavedNetwork false, so this path always searches the scan; connectToHome chooses
     * between the stored current SSID and the identifier prefix.
     */
    public WifiConnector(ChillBaseActivity mainActivity,
                         Handler gatewayHandler, boolean connectToHome,
                         String passkey) {

        mActivity = mainActivity;
        this.mHandler = gatewayHandler;

        this.homeNetwork = connectToHome;
        this.passKey = passkey;

        Log.d(TAG, "connection wifi to network started");
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        boolean conResult = false;

        Log.d(TAG, "connect to wifi network execution started ");

        try {
            // Cancellation is checked before and after the scan and on each loop step, and returns
            // false.
            if (isCancelled())
                return false;

            List<ScanResult> result = WifiScanner.getInstance()
                    .getWifiNetworkList(mActivity);
            if (isCancelled())
                return false;

            Log.d(TAG, "Scan of wifi networks is done where size is "
                    + result.size());

            StringBuilder strWifiList = new StringBuilder();
            String networkSSID = null;
            // Default security type for networks picked from the scan; only saved mode replaces
            // it, so a home-network match also keeps it.
            int authType = 103;

            if (!mSavedNetwork) {
                // Stops at the first match in scan order; with no match networkSSID stays null, no
                // connection is attempted, and the result is false.
                for (int i = 0; i < result.size(); i++) {
                    if (isCancelled())
                        return false;

                    strWifiList.append((new Integer(i + 1)).toString() + ".");
                    strWifiList.append((result.get(i)).toString());
                    strWifiList.append("\n");
                    String ssidName = result.get(i).SSID;

                    if (!homeNetwork) {
                        if (ssidName != null
                                && ssidName.toLowerCase().startsWith(
                                ChillUtil.APMODE_CHILL_IDENTIFIER.toLowerCase())) {
                            networkSSID = ssidName;
                            authType = 103;
                            break;
                        }
                    } else {
                        // home network.
                        if (ssidName != null
                                && ssidName.equalsIgnoreCase(GatewayPreferences.getInstance(
                                mActivity.getApplicationContext())
                                .getCurrentSsid())) {
                            networkSSID = ssidName;
                            break;
                        }
                    }
                }
            } else {

                // Stored values are used without checking that the network appears in the scan.
                networkSSID = GatewayPreferences.getInstance(mActivity
                        .getApplicationContext()).getConfiguredNetwork();
                passKey = GatewayPreferences.getInstance(
                        mActivity.getApplicationContext())
                        .getConfiguredNetworkPassKey();
                authType = GatewayPreferences.getInstance(
                        mActivity.getApplicationContext())
                        .getConfiguredNetworkSecurityType();

            }
            WifiManager wmr = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);

            wmr.setWifiEnabled(true);
            Log.e(TAG, "connecting to  " + networkSSID + "Security Type" + authType);

            // Wi-Fi is checked right after the enable request; if it is not yet on, no attempt is
            // made and the result stays false.
            if (networkSSID != null && wmr.isWifiEnabled()) {
                conResult = WifiScanner.getInstance().connectToNetwork(
                        mActivity, networkSSID, passKey, authType);
            }

        } catch (Exception e) {
            // Any exception ends the attempt with a false result.
            e.printStackTrace();
        }
        return conResult;
    }

    @Override
    protected void onPostExecute(Boolean result) {

        if(running){

            // Message code 2 on success, 3 on failure; code 4 follows in both cases.
            if (result) {
                mHandler.sendMessage(Message.obtain(mHandler,
                        2,
                        "Gateway connected"));
            } else {

                mHandler.sendMessage(Message.obtain(mHandler,
                        3,
                        "Gateway connection failed!"));
            }

            mHandler.sendMessage(Message.obtain(mHandler,
                    4, "HANDLER_CLEANUP_MEMORY"));
        }
    }

    @Override
    protected void onCancelled() {
        // Runs instead of onPostExecute when the task is cancelled.
        running = false;
    }
}
