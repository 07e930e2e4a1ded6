/*
 * Finishes adding a gateway to a building, handling each add response on the UI thread. On success
 * for request codes 2, 5, 6 or 14, it clears cached data when the gateway ID differs from the
 * stored one, stores the ID and the current Wi-Fi SSID, and reports success. A maximum-gateways or
 * -1 response removes every gateway and retries the add with this same object as callback.
 * UNABLE_TO_CONNECT is retried a limited number of times, and any other code reports failure.
 */
package com.teltavex.callbacks;

import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.core.NetworkHandler;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.gateway.WifiScanner;
import com.teltavex.interfaces.MacoApiResponse;
import com.teltavex.util.ChillUtil;
import com.zentaro.framework.building.Building;
import com.zentaro.framework.building.GatewayAddress;
import com.zentaro.framework.building.interfaces.AddGatewayCallback;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Iterator;

public class NewGatewayCallback implements Runnable, AddGatewayCallback {

    private ChillBaseActivity activity;
    /**
     * Default value that stays in place until MethodToCallback stores a real response.
     */
    private IOResponse response = new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT);
    private Gateway gateway;
    private int mRequestCode;
    private MacoApiResponse mResponseCallback;
    private GatewayAddress mGatewayAddress;
    private Building mBuilding;
    public static final String TAG = NewGatewayCallback.class.getSimpleName();
    /**
     * Counts UNABLE_TO_CONNECT retries. It survives across responses because each retry passes
     * this same object to AddGateway.
     */
    int retry = 0;

    public NewGatewayCallback(ChillBaseActivity activity, int requestCOde, GatewayAddress gatewayAddress, Building building, MacoApiResponse responseCallback) {
        this.activity = activity;
        mRequestCode = requestCOde;
        this.mResponseCallback = responseCallback;
        this.mGatewayAddress = gatewayAddress;
        this.mBuilding = building;
    }

    @Override
    public void MethodToCallback(IOResponse io_response, Gateway gateway) {
        this.response = io_response;
        this.gateway = gateway;
        this.activity.runOnUiThread(this);
    }

    @Override
    public void run() {

        int response_code = this.response.GetResponseCode();
        // && binds tighter than ||, so COMMAND_SUCCESSFUL is accepted whatever gateway holds,
        // while GATEWAY_ALREADY_ADDED needs a non-null gateway.
        if ((this.response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
                || this.response.GetResponseCode() == IOResponseCodes.GATEWAY_ALREADY_ADDED.GetValue() && (gateway != null)) {

            // On success, any other request code reports nothing to the listener.
            if (mRequestCode == 2 || mRequestCode == 5 || mRequestCode == 6 || mRequestCode == 14) {
                // delete the database on encountering a new
                // GateWayID
                clearCacheOnDifferentGateway();
                // store the gateway id in preferences
                GatewayPreferences.getInstance(this.activity.getApplicationContext()).setGatewayID(this.gateway.GetID());
                // Store the gateway ssid
                String gatewaySSID = WifiScanner.getCurrentSsid(this.activity.getApplicationContext());

                // The SSID is stored only while the network is connected, an SSID was read, and
                // ChillUtil.isClipsalSSID rejects it.
                if (NetworkHandler.IsConnected(this.activity.getApplication()) && gatewaySSID != null && !ChillUtil.isClipsalSSID(gatewaySSID)) {
                    GatewayPreferences.getInstance(this.activity.getApplicationContext()).setLatestGatewayNetwork(gatewaySSID);
                }
                mResponseCallback.onSuccess(mRequestCode);
            }
        } else if (response.GetResponseCode() == IOResponseCodes.MAXIMUM_SUPPORTED_GATEWAYS.GetValue() || response.GetResponseCode() == -1) {

            // Clearing every gateway frees room before the same address is re-added with this
            // callback, so the next response comes back through run.
            RemoveGateways();
            mGatewayAddress.cache = true;
            if (!mBuilding.AddGateway(mGatewayAddress, this)) {
                mResponseCallback.onFailure(mRequestCode, response_code);
            }

        } else if (this.response.GetResponseCode() == IOResponseCodes.UNABLE_TO_CONNECT.GetValue()) {

            // The post-increment compares the old count: values 0 through 3 pass, allowing four
            // retries. The fifth UNABLE_TO_CONNECT resets the count and reports failure.
            if (retry++ <= 3) {
                mGatewayAddress.cache = true;
                if (!mBuilding.AddGateway(mGatewayAddress, this)) {
                    mResponseCallback.onFailure(mRequestCode, response_code);
                }
            } else {
                retry = 0;
                mResponseCallback.onFailure(mRequestCode, response_code);
            }

        } else {
            mResponseCallback.onFailure(mRequestCode, response_code);
        }
    }

    private void clearCacheOnDifferentGateway() {
        // This must run before setGatewayID in run, since it compares against the ID stored by an
        // earlier add. The database cache is cleared only when the two IDs differ.
        long gatewayId = GatewayPreferences.getInstance(activity.getApplicationContext()).getGatewayID();
        if (gateway != null && gatewayId != this.gateway.GetID()) {
            ChillUtil.clearDatabaseCache(activity);
        }
    }

    private void RemoveGateways() {
        Iterator<Gateway> iterator = mBuilding.iterator();
        while (iterator.hasNext()) {
            Gateway gateway = iterator.next();
            mBuilding.RemoveGateway(gateway.GetID());
        }
    }

}
