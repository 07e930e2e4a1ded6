/*
 * Runs the reset flows from Settings. onHubWifi takes the app through the reset instructions, puts
 * the gateway in setup mode and finds it on its own access point; it returns the connect screen,
 * whose btn_reset continues. Each test then confirms or cancels on the reset screen and checks the
 * gateway's password and setup-mode flags. The factory reset also checks the app's cached pages
 * through pages(). Where an alert follows a reset, the phone joins HomeNet before it is answered,
 * so the app goes on over the home network.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.Cursor;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.ChillLoading;
import com.teltavex.activity.ResetAdminPasswordActivity;
import com.teltavex.activity.ResetClipsalHubActivity;
import com.teltavex.activity.Setup1Info;
import com.teltavex.provider.pagesdata.PagesDataColumns;

import org.junit.Test;

import standin.AndroidHost;

/** From Settings through the hub's own Wi-Fi, reset its PIN or the whole hub, or cancel. */
public class ResetTest extends SettingsJobs {
    @Test
    public void resetAForgottenPinThenRebootAndRejoinHomeWifi() throws Exception {
        gateway.adminPassword("12341234"); // the PIN nobody remembers
        home();
        onHubWifi(R.id.rlChangePin).findViewById(R.id.btn_reset).performClick(); // Continue
        // Confirms on the PIN reset screen; the loading screen then follows while the hub reboots.
        host.await(ResetAdminPasswordActivity.class, 5000).findViewById(R.id.btn_reset).performClick();
        host.await(ChillLoading.class, 10000);
        assertEquals(home.getString(R.string.str_reset_successfull), toast());
        // After the reset the gateway has no password and has left setup mode.
        assertFalse(gateway.adminPasswordSet() || gateway.inSetupMode());

        awaitAlert(15000); // still on the hub's Wi-Fi: join HomeNet and re-launch
        AndroidHost.joinWifi("HomeNet");
        // The negative answer is given once the phone is back on HomeNet; home must show within
        // thirty seconds.
        host.press(AlertDialog.BUTTON_NEGATIVE);
        host.await(ChillControlHome.class, 30000);
    }

    @Test
    public void factoryResetClearsTheHubAndTheLocalCacheThenSetupStarts() throws Exception {
        gateway.adminPassword("12341234");
        home();
        // One page is cached before the reset, so the later zero shows the cache was cleared.
        assertEquals(1, pages());
        onHubWifi(R.id.reset_clipsal_silc).findViewById(R.id.btn_reset).performClick();
        host.await(ResetClipsalHubActivity.class, 5000).findViewById(R.id.btn_reset).performClick();
        awaitAlert(20000);
        assertTrue(host.screen().contains(home.getString(R.string.str_after_system_is_reset_lights_turn_on)));
        assertFalse(gateway.adminPasswordSet() || gateway.inSetupMode());
        // The factory reset empties the app's pages table as well as the hub.
        assertEquals(0, pages());

        host.press(AlertDialog.BUTTON_POSITIVE);
        host.await(ChillLoading.class, 5000);
        awaitAlert(15000);
        AndroidHost.joinWifi("HomeNet");
        // After this second alert, with the phone on HomeNet again, the app starts setup from its
        // first screen.
        host.press(AlertDialog.BUTTON_POSITIVE);
        host.await(Setup1Info.class, 15000);
    }

    @Test
    public void cancelAResetRebootsTheHubBackToNormal() throws Exception {
        gateway.adminPassword("12341234");
        home();
        onHubWifi(R.id.reset_clipsal_silc).findViewById(R.id.btn_reset).performClick();
        // Cancel is pressed instead of reset; the hub reboots and the app shows loading.
        host.await(ResetClipsalHubActivity.class, 5000).findViewById(R.id.btn_cancel_operation).performClick();
        host.await(ChillLoading.class, 10000);
        assertFalse(gateway.inSetupMode());
        // The password is kept and the gateway still answers a level read.
        assertTrue(gateway.adminPasswordSet() && gateway.level(0) >= 0);
    }

    /** A hub that no longer answers when the reset is asked for: the failed-reboot path, the PIN kept. */
    @Test
    public void aResetTheHubDoesNotAnswerEndsInTheFailedRebootPath() throws Exception {
        gateway.adminPassword("12341234");
        home();
        onHubWifi(R.id.rlChangePin).findViewById(R.id.btn_reset).performClick();
        ResetAdminPasswordActivity reset = host.await(ResetAdminPasswordActivity.class, 5000);
        // The gateway stops while the reset screen is open, so the reset request gets no answer.
        gateway.stop();
        reset.findViewById(R.id.btn_reset).performClick();
        awaitAlert(10000);
        assertTrue(host.screen().contains(reset.getString(R.string.str_about_to_reboot)));
        host.press(AlertDialog.BUTTON_POSITIVE);
        // The loading screen must carry REBOOT_GATEWAY_FAILED as true; getBooleanExtra gives false
        // when the extra is absent, which fails the assert.
        assertTrue(host.await(ChillLoading.class, 5000).getIntent().getBooleanExtra("REBOOT_GATEWAY_FAILED", false));
        assertTrue(gateway.adminPasswordSet());
    }

    /**
     * Counts the rows the app's content provider returns for PagesDataColumns.CONTENT_URI;
     * try-with-resources closes the cursor.
     */
    private static int pages() {
        try (Cursor c = AndroidHost.app().getContentResolver().query(PagesDataColumns.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }
}
