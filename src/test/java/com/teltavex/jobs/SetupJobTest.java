package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.activity.Setup1Info;
import com.teltavex.activity.Setup2Info;
import com.teltavex.activity.Setup3Info;
import com.teltavex.activity.Setup4Connection;
import com.teltavex.activity.Setup5ConnectHomeNetwork;
import com.teltavex.util.ChillUtil;

import java.util.function.BooleanSupplier;

import standin.AndroidHost;

/** Steps shared by the setup jobs: from the launcher to the gateway's own Wi-Fi and the home network step. */
public abstract class SetupJobTest extends JobTest {
    /** The gateway's own access point, up while the gateway is in setup mode. */
    static String gatewayAp() { return ChillUtil.APMODE_CHILL_IDENTIFIER + " 4711"; }

    /** The hub's button pressed for setup mode: its access point in range beside the home networks. */
    void setupModeOn() {
        gateway.pressSetupButton();
        AndroidHost.accessPoints(gatewayAp(), "", "HomeNet", "[WPA2-PSK-CCMP]", "GuestNet", "");
    }

    static String phoneSsid() {
        return ((WifiManager) AndroidHost.app().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID().replace("\"", "");
    }

    /** As host.runUntil, but fails if one step holds the main thread for 4.5 s or more: the app would freeze. */
    boolean runResponsiveUntil(BooleanSupplier condition, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            long start = System.currentTimeMillis();
            boolean done = host.runUntil(condition, 0);
            assertTrue("the main thread was held", System.currentTimeMillis() - start < 4500);
            if (done) return true;
        }
        return false;
    }

    /** From the launcher with no saved gateway: "Get started", the home network shown, "Continue", to "Setup mode is on". */
    protected Setup3Info toSetupModeScreen() throws Exception {
        host.launch();
        host.await(Setup1Info.class, 15000).findViewById(R.id.btnStart).performClick();
        Setup2Info s2 = host.await(Setup2Info.class, 5000);
        assertEquals(phoneSsid(), ((TextView) s2.findViewById(R.id.tvHomeWifiName)).getText().toString());
        s2.findViewById(R.id.btnStart).performClick();
        return host.await(Setup3Info.class, 5000);
    }

    /** With the gateway in setup mode: location granted, the phone on the gateway's access point, "Continue". */
    protected Setup5ConnectHomeNetwork toHomeNetworkScreen() throws Exception {
        toSetupModeScreen().findViewById(R.id.btnStart).performClick();
        host.answerPermissions(true);
        Setup4Connection s4 = host.await(Setup4Connection.class, 5000);
        assertTrue(host.runUntil(() -> s4.findViewById(R.id.btnContinue) != null, 20000));
        assertTrue(phoneSsid().startsWith(ChillUtil.APMODE_CHILL_IDENTIFIER));
        s4.findViewById(R.id.btnContinue).performClick();
        return host.await(Setup5ConnectHomeNetwork.class, 20000);
    }
}
