package com.teltavex.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.activity.ChangePin;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.EditDeviceActivityChill;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.RotaryGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** Jobs 34 and 35: a PIN guards the hub's settings. */
public class PinTest extends SettingsJobs {
    @Test
    public void job35_turnPinProtectionOnThenOffAMismatchAndAWrongPinRefused() throws Exception {
        ChillControlHome home = start();
        Switch toggle = settings(home);
        assertFalse(toggle.isChecked());

        toggle.performClick();
        ChangePin pad = host.await(ChangePin.class, 5000);
        typePin(pad, "1234");
        assertEquals(pad.getString(R.string.str_reenter_pin), text(pad, R.id.pin_text));
        typePin(pad, "5678");
        assertEquals(pad.getString(R.string.str_pin_toast_mismatch), ShadowToast.getTextOfLatestToast());
        assertFalse(gateway.adminPasswordSet());
        typePin(pad, "1234");
        host.await(ChillControlHome.class, 5000);
        assertEquals(home.getString(R.string.pin_change_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(toggle.isChecked() && gateway.adminPasswordSet());

        toggle.performClick();
        ChangePin off = host.await(ChangePin.class, 5000);
        typePin(off, "9999");
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(off.getString(R.string.str_pin_toast_mismatch), ShadowToast.getTextOfLatestToast());
        assertSame(off, host.top());
        assertTrue(gateway.adminPasswordSet());
        typePin(off, "1234");
        host.await(ChillControlHome.class, 5000);
        assertFalse(toggle.isChecked() || gateway.adminPasswordSet());
    }

    /** A hub that stops answering while the PIN is checked is reported as unreachable, not as a wrong PIN. */
    @Test
    public void anUnreachableHubIsNoWrongPin() throws Exception {
        gateway.adminPassword("12341234");
        Switch toggle = settings(start());
        assertTrue(toggle.isChecked());
        toggle.performClick();
        ChangePin pad = host.await(ChangePin.class, 5000);
        gateway.stop();
        typePin(pad, "1234");
        awaitAlert(10000);
        assertTrue(host.screen(), host.screen().contains(pad.getString(R.string.confirm_connect_home_wifi_gateway_reach)));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void job34_aStoreRefusedForTheAdminPasswordIsRepeatedAfterThePin() throws Exception {
        gateway.adminPassword("12341234"); // set from another phone
        ChillControlHome home = start();
        ((ListView) home.findViewById(R.id.menu_list)).performItemClick(null, ChillControlHome.VIEW_ALL_SWITCHES, 0);
        host.runUntil(() -> home.findViewById(R.id.expand_indicator_layout) != null, 10000);
        home.findViewById(R.id.expand_indicator_layout).performClick(); // Kitchen
        host.runUntil(() -> home.findViewById(R.id.edit_option) != null, 5000);
        home.findViewById(R.id.edit_option).performClick();
        EditDeviceActivityChill edit = host.await(EditDeviceActivityChill.class, 5000);
        ((EditText) edit.findViewById(R.id.etGroupName)).setText("Pantry");
        Menu menu = ((Toolbar) edit.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        awaitAlert(10000);
        assertTrue(host.screen().contains(edit.getString(R.string.err_wrong_pin_entered)));
        assertArrayEquals("Kitchen".getBytes(StandardCharsets.UTF_8), label(1));

        host.press(AlertDialog.BUTTON_POSITIVE);
        ChangePin pad = host.await(ChangePin.class, 5000);
        typePin(pad, "9999");
        assertEquals(pad.getString(R.string.str_pin_toast_mismatch), ShadowToast.getTextOfLatestToast());
        assertSame(pad, host.top());

        typePin(pad, "1234");
        host.await(ChillControlHome.class, 10000);
        assertArrayEquals("Pantry".getBytes(StandardCharsets.UTF_8), label(1));
    }

    private byte[] label(int rotaryGroup) {
        return gateway.cell(ChillGatewaySchema.RotaryGroup, RotaryGroup.Label, rotaryGroup);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
