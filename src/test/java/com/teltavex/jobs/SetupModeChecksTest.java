/*
 * Drives the setup-mode step through its checks in order: location service off, then location
 * permission refused, then no gateway network found. After each check is put right, the next tap
 * gets one step further, and the last tap joins the phone to the gateway's network. The first test
 * keeps one setup-mode screen and tap text throughout, and uses host.external to see which
 * settings screens the app opened. The second test closes the app as soon as the connection screen
 * is up, then checks that the phone's Wi-Fi is unchanged.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.teltavex.R;
import com.teltavex.activity.Setup3Info;
import com.teltavex.activity.Setup4Connection;
import com.teltavex.util.ChillUtil;

import org.junit.Test;

import standin.AndroidHost;

/** Setup mode's checks: location off, location refused, the gateway not yet in setup mode. */
public class SetupModeChecksTest extends SetupJobTest {
    @Test
    public void locationOffOrRefusedAndNoSetupModeStopTheStepUntilPutRight() throws Exception {
        LocationManager lm = (LocationManager) AndroidHost.app().getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider disabled, the first tap stops at the location-off check before any
        // permission prompt appears.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The scan lists only the home network, so the later connection attempt finds no network
        // starting with APMODE_CHILL_IDENTIFIER.
        AndroidHost.accessPoints("HomeNet", "[WPA2-PSK-CCMP]"); // the gateway's own network not up yet
        Setup3Info s3 = toSetupModeScreen();
        String setupModeOn = s3.getString(R.string.str_btn_setup_enabled);

        host.tap(setupModeOn); // location off: dialog 45 leads to the location settings
        assertTrue(host.screen().contains(s3.getString(R.string.str_enable_location_service)));
        host.press(AlertDialog.BUTTON_POSITIVE);
        // host.external holds the intents sent outside the app in the order they were sent, so
        // index 0 is the first one.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, host.external.get(0).getAction());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        host.tap(setupModeOn);
        host.answerPermissions(false); // refused: dialog 46 leads to the app's settings
        assertTrue(host.screen().contains(s3.getString(R.string.str_enable_location_permission)));
        host.press(AlertDialog.BUTTON_POSITIVE);
        // Index 1, because the location settings intent from the first check is still at index 0.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, host.external.get(1).getAction());
        // A refusal leaves the user on the setup-mode screen rather than moving on.
        assertEquals(Setup3Info.class, host.top().getClass());

        shadowOf(AndroidHost.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION); // granted there
        host.tap(setupModeOn);
        Setup4Connection s4 = host.await(Setup4Connection.class, 5000);
        // Waits up to 20 s for the failed search to show Retry, while the phone stays on HomeNet.
        assertTrue(host.runUntil(() -> s4.findViewById(R.id.btnRetry) != null, 20000)); // no gateway network found
        assertEquals("HomeNet", phoneSsid());
        s4.findViewById(R.id.btnRetry).performClick();

        // With setup mode on, the gateway's network can be found, and Retry leads back to the
        // setup-mode screen for another tap.
        setupModeOn();
        host.await(Setup3Info.class, 5000);
        host.tap(setupModeOn);
        Setup4Connection again = host.await(Setup4Connection.class, 5000);
        assertTrue(host.runUntil(() -> again.findViewById(R.id.btnContinue) != null, 20000));
        // This time the phone has joined the gateway's own network.
        assertTrue(phoneSsid().startsWith(ChillUtil.APMODE_CHILL_IDENTIFIER));
    }

    /** Closing the app while the hub connection waits to start: nothing joins the phone to the gateway's network. */
    @Test
    public void closingTheAppBeforeTheHubConnectionStartsLeavesThePhoneOnItsNetwork() throws Exception {
        setupModeOn();
        toSetupModeScreen().findViewById(R.id.btnStart).performClick();
        host.answerPermissions(true);
        host.await(Setup4Connection.class, 5000);
        host.close();
        // Gives any delayed hub connection 8 s to run after the close; the phone must still be on
        // HomeNet.
        host.run(8000);
        assertEquals("HomeNet", phoneSsid());
    }
}
