package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.ChillLoading;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.util.ChillUtil;

import org.junit.Test;

import standin.AndroidHost;

/** The start's checks: the app starts with the phone on the gateway's own network, then with Wi-Fi off. */
public class StartDialogsTest extends JobTest {
    @Test
    public void gatewayNetworkThenNoWifiAreRefusedUntilTheHomeWifiIsBack() throws Exception {
        AndroidHost.joinWifi(ChillUtil.APMODE_CHILL_IDENTIFIER + " 4711");
        ChillLoading loading = (ChillLoading) host.launch();
        String onGatewayAp = loading.getString(R.string.connect_to_home_network);
        assertTrue(host.runUntil(() -> host.screen().contains(onGatewayAp), 5000));

        AndroidHost.joinWifi(null);
        host.press(AlertDialog.BUTTON_POSITIVE); // Retry with Wi-Fi off
        assertTrue(host.screen().contains(loading.getString(R.string.confirm_connect_wifi)));
        assertEquals(loading, host.top());

        AndroidHost.joinWifi("HomeNet");
        host.press(AlertDialog.BUTTON_POSITIVE); // Retry at home: the subnet scan finds the gateway
        host.await(ChillControlHome.class, 20000);
        assertEquals(4711, GatewayPreferences.getInstance(loading).getGatewayID());
        assertEquals("HomeNet", GatewayPreferences.getInstance(loading).getLatestGatewayNetwork());
    }
}
