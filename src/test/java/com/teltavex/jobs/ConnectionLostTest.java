package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.Setup1Info;

import org.junit.Test;

import standin.AndroidHost;

/**
 * The phone loses its Wi-Fi at home; Retry waits for it, Re-launch finds the gateway
 * again by scanning the subnet; with the gateway gone, Re-launch finds none and opens setup.
 */
public class ConnectionLostTest extends JobTest {
    @Test
    public void lostWifiIsReportedRetryWaitsForItAndRelaunchLocatesTheGatewayAgain() throws Exception {
        ChillControlHome home = home();
        String lost = home.getString(R.string.confirm_connect_wifi_gateway_reach, "HomeNet");

        AndroidHost.joinWifi(null);
        assertTrue(host.runUntil(() -> host.screen().contains(lost), 5000));
        host.press(AlertDialog.BUTTON_POSITIVE); // Retry, still off: asked again
        assertTrue(host.screen().contains(lost));

        AndroidHost.joinWifi("HomeNet");
        host.press(AlertDialog.BUTTON_POSITIVE); // Retry, back on: the page reloads
        assertTrue(host.runUntil(() -> AndroidHost.dialog() == null, 10000));
        assertEquals(home, host.top());

        AndroidHost.joinWifi(null);
        assertTrue(host.runUntil(() -> host.screen().contains(lost), 5000));
        AndroidHost.joinWifi("HomeNet");
        host.press(AlertDialog.BUTTON_NEGATIVE); // Re-launch: the subnet is scanned for the gateway
        ChillControlHome old = home;
        assertTrue(host.runUntil(() -> host.top() instanceof ChillControlHome && host.top() != old, 20000));
        home = (ChillControlHome) host.top();

        gateway.stop(); // the gateway goes away: Re-launch finds none and opens setup
        String unreachable = home.getString(R.string.confirm_connect_home_wifi_gateway_reach);
        assertTrue(host.runUntil(() -> host.screen().contains(unreachable), 20000));
        host.press(AlertDialog.BUTTON_NEGATIVE);
        host.await(Setup1Info.class, 20000);
    }
}
