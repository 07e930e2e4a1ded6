package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Html;
import android.widget.EditText;
import android.widget.ListView;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.ResetInstructionsActivity;
import com.teltavex.activity.Setup3Info;
import com.teltavex.activity.Setup5ConnectHomeNetwork;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.util.ChillUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.AndroidHost;

/**
 * First-time setup joins the gateway to the home Wi-Fi and ends at home; then, after the gateway
 * reboots, the phone rejoins the home Wi-Fi and the app finds it again. The screens' waits for the
 * gateway leave the app responsive.
 */
public class SetupTest extends SetupJobTest {
    @Test
    public void getStartedJoinsTheGatewayToHomeWifiAndAfterARebootThePhoneRejoinsIt() throws Exception {
        setupModeOn();
        Setup5ConnectHomeNetwork s5 = toHomeNetworkScreen();
        String askKey = Html.fromHtml(s5.getString(R.string.text_title_enter_password, "HomeNet")).toString();
        assertTrue(host.runUntil(() -> host.screen().contains(askKey), 10000));
        EditText key = (EditText) s5.findViewById(R.id.etWifiPassword);

        host.tap(s5.getString(R.string.str_btn_continue)); // no key typed: refused, nothing sent
        assertEquals(s5.getString(R.string.err_valid_password), ShadowToast.getTextOfLatestToast());
        assertEquals("", gateway.wlanSsid());

        key.setText("secret123");
        host.tap(s5.getString(R.string.str_btn_continue));
        String done = s5.getString(R.string.str_btn_start_personalize);
        assertTrue(runResponsiveUntil(() -> host.screen().contains(done), 60000));
        assertEquals("HomeNet", gateway.wlanSsid());
        assertEquals("secret123", gateway.wlanPassKey());
        assertEquals("HomeNet", phoneSsid());
        assertEquals(AndroidHost.GATEWAY, GatewayPreferences.getInstance(s5).getIpAddress());

        host.tap(done);
        ChillControlHome home = host.await(ChillControlHome.class, 10000);
        assertEquals(4711, GatewayPreferences.getInstance(s5).getGatewayID());

        // Settings, "Reset hub", setup mode on, then Cancel reboots the gateway; the app
        // rejoins the home Wi-Fi with the key it saved and finds the gateway again.
        ((ListView) home.findViewById(R.id.menu_list)).performItemClick(null, ChillControlHome.SETTINGS, 0);
        assertTrue(host.runUntil(() -> home.findViewById(R.id.reset_clipsal_silc) != null, 5000));
        home.findViewById(R.id.reset_clipsal_silc).performClick();
        host.await(ResetInstructionsActivity.class, 5000).findViewById(R.id.continue_reset).performClick();
        host.await(Setup3Info.class, 5000);
        setupModeOn();
        host.tap(s5.getString(R.string.str_btn_setup_enabled));
        String cancel = s5.getString(R.string.str_btn_cancel);
        assertTrue(runResponsiveUntil(() -> host.screen().contains(cancel), 30000));
        assertTrue(phoneSsid().startsWith(ChillUtil.APMODE_CHILL_IDENTIFIER));
        host.tap(cancel);
        assertTrue(runResponsiveUntil(() -> host.top() instanceof ChillControlHome && host.top() != home, 40000));
        assertEquals("HomeNet", phoneSsid());
    }
}
