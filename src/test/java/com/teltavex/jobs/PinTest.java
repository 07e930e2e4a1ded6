/*
 * Drives the Settings PIN switch through the app's screens and checks two things: what the user
 * sees (pad prompts, toasts, the activity on top) and whether the gateway itself records an admin
 * password. Each test reaches the switch through settings() from SettingsJobs. PINs are entered
 * with typePin, which runs the host until the pad clears, closes or alerts, so an assertion right
 * after it sees the settled result. The tests cover turning protection on and off, a refused store
 * that the PIN authorises, a hub that stops answering, the delete key, and recovery after the hub
 * was unreachable.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.activity.ChangePin;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.EditDeviceActivityChill;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandInGateway;

/** A PIN guards the hub's settings. */
public class PinTest extends SettingsJobs {
    @Test
    public void turnPinProtectionOnThenOffAMismatchAndAWrongPinRefused() throws Exception {
        // home() comes first, because settings() reaches the switch through the drawer of the home
        // screen it opens.
        home();
        Switch toggle = settings();
        // The gateway starts with no admin password, so the switch is off; settings() only returns
        // after the screen has asked the hub.
        assertFalse(toggle.isChecked());

        toggle.performClick();
        ChangePin pad = host.await(ChangePin.class, 5000);
        typePin(pad, "1234");
        // After the first entry the pad stays open and asks for the same PIN again; typePin
        // returned because pass1 was cleared for that entry.
        assertEquals(pad.getString(R.string.str_reenter_pin), ((TextView) pad.findViewById(R.id.pin_text)).getText().toString());
        typePin(pad, "5678");
        // A second entry that differs from the first gives the mismatch toast and stores nothing
        // on the gateway.
        assertEquals(pad.getString(R.string.str_pin_toast_mismatch), toast());
        assertFalse(gateway.adminPasswordSet());
        // Entering 1234 again, matching the first entry, closes the pad to home with a success
        // toast, and the gateway now holds a password.
        typePin(pad, "1234");
        host.await(ChillControlHome.class, 5000);
        assertEquals(pad.getString(R.string.pin_change_successfully), toast());
        assertTrue(toggle.isChecked() && gateway.adminPasswordSet());

        // With protection on, turning the switch off asks for the current PIN on a fresh pad.
        toggle.performClick();
        ChangePin off = host.await(ChangePin.class, 5000);
        typePin(off, "9999");
        // There are three toasts so far: the earlier mismatch, the success, and this wrong-PIN
        // one, which reuses the mismatch string.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(off.getString(R.string.str_pin_toast_mismatch), toast());
        // A wrong PIN keeps this pad on top and leaves the gateway's password in place.
        assertSame(off, host.top());
        assertTrue(gateway.adminPasswordSet());
        typePin(off, "1234");
        host.await(ChillControlHome.class, 5000);
        assertFalse(toggle.isChecked() || gateway.adminPasswordSet());
    }

    /** The store is refused for the admin password; a wrong PIN and a cancelled pad leave it unstored. */
    @Test
    public void theRightPinAuthorisesTheRefusedStoreAfterAWrongPinAndACancel() throws Exception {
        gateway.adminPassword("12341234"); // set from another phone
        home();
        EditDeviceActivityChill edit = editSwitch("Kitchen");
        type(edit, R.id.etGroupName, "Pantry");
        // Saving the rename makes the gateway refuse the store, so the app shows the wrong-PIN
        // alert.
        save(edit);
        awaitAlert(10000);
        assertTrue(host.screen().contains(edit.getString(R.string.err_wrong_pin_entered)));

        host.press(AlertDialog.BUTTON_POSITIVE);
        ChangePin pad = host.await(ChangePin.class, 5000);
        typePin(pad, "9999");
        assertEquals(pad.getString(R.string.str_pin_toast_mismatch), toast());
        assertSame(pad, host.top());
        // Backing out of the pad after a wrong PIN brings the same alert back, and the switch
        // keeps its old name.
        pad.findViewById(R.id.btnBack).performClick();
        awaitAlert(5000); // asked again
        assertEquals("Kitchen", switchName(1));

        host.press(AlertDialog.BUTTON_POSITIVE);
        // The right PIN lets the refused rename be stored; home then lists Pantry at index 1.
        typePin(host.await(ChangePin.class, 5000), "1234");
        host.await(ChillControlHome.class, 10000);
        assertEquals("Pantry", switchName(1));
    }

    /** A hub that stops answering while the PIN is checked is reported as unreachable, not as a wrong PIN. */
    @Test
    public void anUnreachableHubIsNoWrongPin() throws Exception {
        gateway.adminPassword("12341234");
        home();
        Switch toggle = settings();
        assertTrue(toggle.isChecked());
        toggle.performClick();
        ChangePin pad = host.await(ChangePin.class, 5000);
        // The gateway is stopped only after the pad is open, so the PIN check itself is what gets
        // no answer.
        gateway.stop();
        typePin(pad, "1234");
        awaitAlert(10000);
        // Passing host.screen() as the message shows the whole screen if the unreachable alert is
        // missing.
        assertTrue(host.screen(), host.screen().contains(pad.getString(R.string.confirm_connect_home_wifi_gateway_reach)));
        // No toast was shown at all, so the app never reported a mismatch.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** One press of delete (key down, then key up on the field it moved to) clears one digit. */
    @Test
    public void onePressOfDeleteClearsOneDigit() throws Exception {
        home();
        settings().performClick();
        ChangePin pad = host.await(ChangePin.class, 5000);
        type(pad, R.id.pass1, "1");
        type(pad, R.id.pass2, "2");
        View third = pad.findViewById(R.id.pass3);
        // The third field is empty and focused, so the key down lands on it and focus moves back.
        third.requestFocus();
        third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        // The key up is sent to whichever field now has focus, as a real press would deliver it;
        // pass1 keeping its digit shows the up did not clear a second one.
        pad.getWindow().getDecorView().findFocus().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("1", ((TextView) pad.findViewById(R.id.pass1)).getText().toString());
        assertEquals("", ((TextView) pad.findViewById(R.id.pass2)).getText().toString());
    }

    /** Settings opened while the hub can't be reached: once it is back, the PIN switch works. */
    @Test
    public void thePinSwitchWorksAfterSettingsOpenedWithTheHubUnreachable() throws Exception {
        home();
        // The gateway stops before Settings opens, so the PIN query fails and an alert shows.
        gateway.stop();
        Switch toggle = settings();
        awaitAlert(10000);
        host.press(AlertDialog.BUTTON_POSITIVE);
        // A new gateway on the same port replaces the field, so later asserts and the app both
        // reach it.
        gateway = StandInGateway.start(StandInGateway.PORT);
        toggle.performClick();
        // The await is the test's only check: the pad must open within ten seconds.
        host.await(ChangePin.class, 10000);
    }
}
