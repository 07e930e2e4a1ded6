package com.teltavex.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Switch;
import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.ResetInstructionsActivity;
import com.teltavex.activity.Setup3Info;
import com.teltavex.activity.Setup4Connection;
import com.teltavex.util.ChillUtil;

import standin.AndroidHost;

/** Steps shared by the Settings jobs (PIN, reset): the drawer's Settings, the PIN pad, the hub's own Wi-Fi. */
abstract class SettingsJobs extends SwitchJobTest {
    /** Drawer "Settings"; returns the PIN switch once the screen has asked the hub whether a PIN is set. */
    Switch settings() throws Exception {
        menu(ChillControlHome.SETTINGS);
        host.runUntil(() -> home.findViewById(R.id.pin_toggle) != null && AndroidHost.dialog() == null, 10000);
        return (Switch) home.findViewById(R.id.pin_toggle);
    }

    /** An alert with buttons (not a wait dialog) shows. */
    static boolean alert() {
        return AndroidHost.dialog() instanceof AlertDialog && !(AndroidHost.dialog() instanceof ProgressDialog);
    }

    void awaitAlert(long ms) throws Exception {
        if (!host.runUntil(SettingsJobs::alert, ms)) throw new AssertionError("expected an alert, screen is " + host.screen());
    }

    /** Types four digits on the PIN pad and runs until the pad is cleared for the next entry, closes, or alerts. */
    void typePin(Activity pad, String pin) throws Exception {
        int[] ids = {R.id.pass1, R.id.pass2, R.id.pass3, R.id.pass4};
        for (int i = 0; i < 4; i++) type(pad, ids[i], pin.substring(i, i + 1));
        TextView first = (TextView) pad.findViewById(R.id.pass1);
        host.runUntil(() -> first.length() == 0 || pad.isFinishing() || alert(), 10000);
    }

    /**
     * Settings row (Reset PIN or Reset hub) -> instructions -> the hub put in set up mode -> the phone
     * joins the hub's own Wi-Fi and finds the hub there: the screen offering Continue and Cancel.
     */
    Setup4Connection onHubWifi(int row) throws Exception {
        shadowOf(AndroidHost.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        settings();
        home.findViewById(row).performClick();
        host.await(ResetInstructionsActivity.class, 5000).findViewById(R.id.continue_reset).performClick();
        Setup3Info setupMode = host.await(Setup3Info.class, 5000);
        gateway.pressSetupButton();
        AndroidHost.accessPoints(ChillUtil.APMODE_CHILL_IDENTIFIER + " 4711", "", "HomeNet", "[WPA2-PSK-CCMP]");
        setupMode.findViewById(R.id.btnStart).performClick();
        Setup4Connection connect = host.await(Setup4Connection.class, 5000);
        if (!host.runUntil(() -> connect.findViewById(R.id.btn_reset) != null, 30000)) {
            throw new AssertionError("the phone did not find the hub on its Wi-Fi: " + host.screen());
        }
        return connect;
    }
}
