/*
 * Scans an IP range for gateways and, when any answer, replaces the building's gateways with one
 * of the addresses found. ScanForGateways starts the locate call, retrying when the call cannot be
 * started. MethodToCallback collects the hosts and posts run to the UI thread. run removes
 * duplicate hosts and, depending on the activity type and request code, either reports failure
 * code 1 or calls addNewGateway. addNewGateway clears the building and hands the next step to a
 * NewGatewayCallback.
 */
package com.teltavex.callbacks;

import android.widget.Toast;

import com.teltavex.ChillApplication;
import com.teltavex.R;
import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.activity.ChillLoading;
import com.teltavex.activity.ScanClipsalActivity;
import com.teltavex.interfaces.MacoApiResponse;
import com.zentaro.framework.building.Building;
import com.zentaro.framework.building.GatewayAddress;
import com.zentaro.framework.building.interfaces.LocateGatewayCallback;
import com.zentaro.framework.gateway.Gateway;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FindGatewayCallback2 implements Runnable, LocateGatewayCallback {

    /**
     * Counted by retry_attempt across every ScanForGateways call on this instance, so at most two
     * locate calls are ever started.
     */
    private static final int SCAN_RETRIES = 2;
    private int retry_attempt = 0;

    private ArrayList<String> resultSet;

    private ChillBaseActivity activity;
    private Building building;
    private String ip_address_low_range, ip_address_high_range;
    /**
     * Timeout passed to LocateGateways, tripled after each successful start. For example, 2000
     * becomes 6000 for a later scan.
     */
    private int previous_connection_timeout = 2000;
    private String mPassword;
    boolean isSetupRequired = false;
    public static final String TAG = FindGatewayCallback2.class.getSimpleName();
    int mRequestCode;
    private MacoApiResponse mResponseCallback;

    public FindGatewayCallback2(ChillBaseActivity activity, int requestCOde, Building building, String ip_address_low_range, String ip_address_high_range, String password, MacoApiResponse responseCallback) {
        this.activity = activity;
        mRequestCode = requestCOde;
        this.building = building;
        this.ip_address_low_range = ip_address_low_range;
        this.ip_address_high_range = ip_address_high_range;
        this.mPassword = password;
        resultSet = new ArrayList<String>();
        mResponseCallback = responseCallback;
    }

    public FindGatewayCallback2(ChillBaseActivity activity, int requestCOde, Building building, String ip_address_low_range, String ip_address_high_range, String password, MacoApiResponse responseCallback, int connectionTimeout) {
        this(activity, requestCOde, building, ip_address_low_range, ip_address_high_range, password, responseCallback);
        this.previous_connection_timeout = connectionTimeout;
    }

    @Override
    public void MethodToCallback(List<GatewayAddress> gateway_list) {
        // An empty list leaves isSetupRequired true, which run turns into failure code 1.
        // Otherwise every host is appended, so repeated callbacks accumulate hosts.
        isSetupRequired = true;
        if (gateway_list.size() > 0) {
            isSetupRequired = false;
            for (GatewayAddress gateway : gateway_list) {
                resultSet.add(gateway.host);
            }
        }
        activity.runOnUiThread(this);
    }

    @Override
    public void run() {

        // The HashSet drops repeated hosts but also loses their order, so resultSet.get(0) in
        // addNewGateway can be any one of the distinct hosts.
        RemoveDuplicates();

        // For ChillLoading and ScanClipsalActivity the request code is not checked. For other
        // activities only codes 2, 5, 6 and 14 get a reply, and any other code leaves the listener
        // uncalled.
        if (isSetupRequired && (activity instanceof ChillLoading || activity instanceof ScanClipsalActivity)) {
            this.mResponseCallback.onFailure(this.mRequestCode, 1);
        } else if (!isSetupRequired && (activity instanceof ChillLoading || activity instanceof ScanClipsalActivity))
            addNewGateway();
        else {
            if ((mRequestCode == 2) || (mRequestCode == 6) || (mRequestCode == 14)) {
                if (isSetupRequired)
                    this.mResponseCallback.onFailure(this.mRequestCode, 1);
                else
                    addNewGateway();
            }
            // Same outcome as the branch above, with the test written the other way round.
            if ((mRequestCode == 5)) {
                if (!isSetupRequired)
                    addNewGateway();
                else
                    this.mResponseCallback.onFailure(this.mRequestCode, 1);
            }
        }
    }

    private void addNewGateway() {
        // Every existing gateway is removed first, so the building ends up holding only the new
        // address.
        RemoveGateways();
        GatewayAddress gateway_address = new GatewayAddress(resultSet.get(0));
        // The empty server password and the cache flag are set before the add. NewGatewayCallback
        // reuses this same address object when it retries AddGateway.
        gateway_address.SetServerPassword("");
        gateway_address.cache = true;
        NewGatewayCallback callback = new NewGatewayCallback(activity, mRequestCode, gateway_address, building, mResponseCallback);
        // A null building is replaced by the application-wide one, which is set up from the
        // application context.
        if (building == null) {
            ChillApplication.setBuilding(activity.getApplicationContext());
            building = ChillApplication.Building();
        }
        // A false return means the add was not started. The user sees a toast, the listener gets
        // code 103, and the NewGatewayCallback is never used.
        if (!building.AddGateway(gateway_address, callback)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.err_failed_add_gateway), Toast.LENGTH_LONG).show();
            this.mResponseCallback.onFailure(mRequestCode, 103);
        }


    }


    private void RemoveGateways() {
        Iterator<Gateway> iterator = building.iterator();
        while (iterator.hasNext()) {
            Gateway gateway = iterator.next();
            building.RemoveGateway(gateway.GetID());
        }
    }

    private void RemoveDuplicates() {
        HashSet<String> hash_set = new HashSet<String>();
        hash_set.addAll(resultSet);
        resultSet.clear();
        resultSet.addAll(hash_set);
    }

    /**
     * Recursion repeats only when LocateGateways returns false. For example, false then true
     * returns true and triples the timeout. Two false returns give false, and after that every
     * call returns false at once.
     */
    public boolean ScanForGateways() {
        boolean result = false;
        if (retry_attempt++ < SCAN_RETRIES) {
            result = building.LocateGateways(previous_connection_timeout, ip_address_low_range, ip_address_high_range, this, mPassword);
            if (!result)
                result = ScanForGateways();
            else
                previous_connection_timeout *= 3;
        }
        return result;
    }

}
