package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.teltavex.R;
import com.teltavex.activity.Setup5ConnectHomeNetwork;
import com.teltavex.activity.Setup6WiFiList;
import com.teltavex.activity.Setup7newSSID;
import com.teltavex.gateway.GatewayPreferences;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.wifinetwork.WiFiNetwork;
import com.zentaro.mncp.wifi.enums.WiFiSecurityValues;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.AndroidHost;

/** The gateway can't see the phone's network; the user types a hidden one, then picks one it sees. */
public class OtherNetworkTest extends SetupJobTest {
    @Test
    public void hiddenNetworkTheGatewayCantSeeIsReportedThenOneFromItsListIsPicked() throws Exception {
        gateway.pressSetupButton();
        AndroidHost.accessPoints(gatewayAp(), "", "Home5G", "[WPA2-PSK-CCMP]", "HomeNet", "[WPA2-PSK-CCMP]");
        AndroidHost.joinWifi("Home5G"); // the phone's home network, out of the gateway's reach
        Setup5ConnectHomeNetwork s5 = toHomeNetworkScreen();
        String notFound = s5.getString(R.string.error_cannot_find_home_wifi_network);
        assertTrue(host.runUntil(() -> host.screen().contains(notFound), 5000));

        ListView list = otherNetwork(s5);
        list.performItemClick(null, list.getCount() - 1, 0); // "Other..."
        Setup7newSSID s7 = host.await(Setup7newSSID.class, 5000);
        host.tap(s7.getString(R.string.str_btn_continue)); // no name typed: refused
        assertEquals(s7.getString(R.string.err_enter_ssid), ShadowToast.getTextOfLatestToast());
        ((EditText) s7.findViewById(R.id.etSsidName)).setText(" Hidden ");
        int scans = gateway.scans();
        host.tap(s7.getString(R.string.str_btn_continue));
        host.await(Setup5ConnectHomeNetwork.class, 5000);
        assertEquals("Hidden", GatewayPreferences.getInstance(s5).getCurrentSsid());
        // the gateway is asked to look for it and can't find it: the progress dots back to grey, the error shown
        View dots = s5.findViewById(R.id.ivConnection);
        assertTrue(host.runUntil(() -> gateway.scans() > scans && grey(dots) && host.screen().contains(notFound), 20000));

        list = otherNetwork(s5);
        for (int i = 0; i < list.getCount(); i++) {
            if (MacoStringHandler.ByteArrayToString(((WiFiNetwork) list.getItemAtPosition(i)).GetSSID()).equals("GuestNet")) {
                list.performItemClick(null, i, i);
            }
        }
        host.await(Setup5ConnectHomeNetwork.class, 5000);
        assertTrue(host.runUntil(() -> host.screen().contains("GuestNet") && s5.findViewById(R.id.etWifiPassword) != null, 20000));
        assertEquals(View.GONE, s5.findViewById(R.id.etWifiPassword).getVisibility()); // an open network: no key asked
        assertEquals(WiFiSecurityValues.OPEN.GetSecurityValue(), GatewayPreferences.getInstance(s5).getCurrentSecurityType());
    }

    /** "Other network": the list of networks the gateway sees, with "Other..." last. */
    private ListView otherNetwork(Setup5ConnectHomeNetwork s5) throws Exception {
        s5.findViewById(R.id.btn_connect_to_other_network).performClick();
        Setup6WiFiList s6 = host.await(Setup6WiFiList.class, 5000);
        ListView list = (ListView) s6.findViewById(R.id.lvWifiNetwork);
        assertTrue(host.runUntil(() -> list.getAdapter() != null, 20000));
        assertEquals("[HomeNet, GuestNet, Other...]", names(list));
        return list;
    }

    /** All progress dots grey: the search is over and failed (one blinks while it runs, some are white on success). */
    private static boolean grey(View v) {
        if (v instanceof ImageView) return v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.ic_dot_image_grey;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (!grey(((ViewGroup) v).getChildAt(i))) return false;
        }
        return true;
    }

    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            sb.append(i == 0 ? "[" : ", ").append(MacoStringHandler.ByteArrayToString(((WiFiNetwork) list.getItemAtPosition(i)).GetSSID()));
        }
        return sb.append("]").toString();
    }
}
