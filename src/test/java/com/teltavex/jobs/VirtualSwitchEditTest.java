/*
 * Drives the virtual-switch edit screen against a simulated gateway, then reads the gateway's
 * tables back to check what was written. Each test seeds one group named "Reading" and opens its
 * edit activity from the all-switches list through the Ui helpers. It then acts on the screen and
 * waits for ChillControlHome to return. Writes finish asynchronously, so the gateway state is
 * polled with host.runUntil. The second test sets an administrator password, which routes the
 * delete through the ChangePin screen.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.teltavex.R;
import com.teltavex.activity.ChangePin;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.EditVirtualSwitchActivityChill;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Group;

import org.junit.Test;

/** A virtual switch's lights, name and icon changed, then the switch deleted. */
public class VirtualSwitchEditTest extends SettingsJobs {
    @Test
    public void editVirtualSwitchLightsNameAndIconThenDeleteIt() throws Exception {
        // Seeds a single group labelled "Reading"; the edit screen is then found in the list by
        // that label.
        gateway = Ui.gatewayWith(gateway, "group 0 0 Reading");
        ChillControlHome home = home();
        Activity edit = Ui.editFromAllSwitches(host, home, "Virtual switches", "Reading", EditVirtualSwitchActivityChill.class);
        Ui.tick(edit, "Living room - Floor lamp");
        Ui.tick(edit, "Living room - Ceiling");
        ((EditText) edit.findViewById(R.id.etGroupName)).setText("Lamp");
        // Icon index 2 comes back below as the two-byte IconID cell {0, 2}.
        Ui.pickSwitchIcon(host, edit, 2);
        assertTrue(Ui.toolbarAction(edit));
        // Saving returns to the home activity, so this wait also shows the save was accepted.
        host.await(ChillControlHome.class, 10000);
        assertEquals("Lamp", Ui.label(gateway, 0));
        assertArrayEquals(new byte[] {0, 2}, gateway.cell(ChillGatewaySchema.Group, Group.IconID, 0));
        assertArrayEquals(new byte[] {0, 0}, Ui.groups(gateway, 0));
        assertArrayEquals(new byte[] {1, 0}, Ui.groups(gateway, 1));

        // Reopening by the new label "Lamp" also shows that the rename reached the switch list.
        edit = Ui.editFromAllSwitches(host, home, "Virtual switches", "Lamp", EditVirtualSwitchActivityChill.class);
        edit.findViewById(R.id.del_virtual_switch).performClick();
        // Lets the confirmation dialog appear before its positive button is pressed.
        host.run(100);
        host.press(AlertDialog.BUTTON_POSITIVE);
        host.await(ChillControlHome.class, 10000);
        // The delete is written asynchronously, so this polls until the first byte of the
        // gateway's file 0 drops to 0 instead of asserting at once.
        assertTrue(host.runUntil(() -> Ui.file0(gateway)[0] == 0, 10000));
        assertNull(Ui.label(gateway, 0));
        assertArrayEquals(new byte[] {0, 0}, Ui.groups(gateway, 1));
    }

    /** With a PIN set, the delete is refused until the PIN is entered, and then the switch is deleted. */
    @Test
    public void withAPinSetTheDeleteGoesOnAfterThePin() throws Exception {
        gateway = Ui.gatewayWith(gateway, "group 0 0 Reading");
        // "12341234" is the 4-digit PIN 1234 sent twice, which fits the 8-byte minimum of the
        // password rule.
        gateway.adminPassword("12341234");
        home();
        Activity edit = Ui.editFromAllSwitches(host, home, "Virtual switches", "Reading", EditVirtualSwitchActivityChill.class);
        edit.findViewById(R.id.del_virtual_switch).performClick();
        host.run(100);
        host.press(AlertDialog.BUTTON_POSITIVE);
        // The first confirmation leads to an alert about the PIN; its positive button opens
        // ChangePin, where the four digits are typed.
        awaitAlert(10000);
        host.press(AlertDialog.BUTTON_POSITIVE);
        typePin(host.await(ChangePin.class, 5000), "1234");
        host.await(ChillControlHome.class, 10000);
        assertTrue(host.runUntil(() -> Ui.label(gateway, 0) == null, 10000));
    }
}
