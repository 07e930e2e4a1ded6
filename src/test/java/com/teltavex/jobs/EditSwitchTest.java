/*
 * Covers the switch edit screen against the simulated hub: live levels, saving the name, icon and
 * light names, adding and removing favourites, refusing bad names, and the admin PIN flow. Each
 * test opens the editor with editSwitch. It checks what the hub stores through switchName,
 * lightName and gateway.cell rather than only the screen.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.EditDeviceActivityChill;
import com.teltavex.activity.SelectSwitchTypeGrid;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.RotaryGroup;

import org.junit.Test;

/** On a switch's edit screen: name, icon and light names of a switch; favourites. */
public class EditSwitchTest extends SwitchJobTest {
    @Test
    public void editSwitchShowsLiveLevelsThenSavesNameIconAndLightNames() throws Exception {
        home();
        EditDeviceActivityChill e = editSwitch("Living room");
        // Live status: the wall switch pressed once the home screen has stopped its own polling.
        host.run(2500);
        // Presses the hub's input 0; the Ceiling row reaching 100 shows that the editor picks up
        // the change itself.
        gateway.press(0);
        SeekBar ceiling = (SeekBar) row(e, "Ceiling", R.id.seekLevel);
        assertTrue("live level", host.runUntil(() -> ceiling.getProgress() == 100, 5000));

        type(e, R.id.etGroupName, "Lounge");
        e.findViewById(R.id.rlSwitchType).performClick();
        SelectSwitchTypeGrid icons = host.await(SelectSwitchTypeGrid.class, 3000);
        ((GridView) icons.findViewById(R.id.IconGrid)).getChildAt(3).performClick();
        icons.findViewById(R.id.btnSubmit).performClick();
        host.await(EditDeviceActivityChill.class, 3000);
        assertEquals("Nursery", ((TextView) e.findViewById(R.id.tvGroupType)).getText().toString());
        ((TextView) row(e, "Ceiling", R.id.led_device_rename_et)).setText("Lounge ceiling");
        save(e);

        host.await(ChillControlHome.class, 8000);
        assertTrue(host.runUntil(() -> shows(home, "Lounge"), 5000));
        assertEquals("Lounge", switchName(0));
        // cell returns a row of values, and element 1 is compared with the chosen icon position.
        assertEquals(3, gateway.cell(ChillGatewaySchema.RotaryGroup, RotaryGroup.IconID, 0)[1]);
        assertEquals("Lounge ceiling", lightName(0));
        // Floor lamp was not renamed, so its name on the hub must stay unchanged.
        assertEquals("Floor lamp", lightName(1));
    }

    @Test
    public void addToFavouritesThenRemoveItFromTheFavouritesPage() throws Exception {
        home();
        EditDeviceActivityChill e = editSwitch("Living room");
        // The same button toggles: here it adds the switch, and its text turns to Remove from
        // favourites.
        e.findViewById(R.id.remove_from_dashboard).performClick();
        assertEquals("Added to favourites.", toast());
        assertTrue(shows(e, "Remove from favourites"));
        e.onBackPressed();
        host.await(ChillControlHome.class, 3000);

        menu(ChillControlHome.FAVOURITES);
        edit("Living room");
        e = host.await(EditDeviceActivityChill.class, 5000);
        e.findViewById(R.id.remove_from_dashboard).performClick();
        host.run(200);
        // Removing, unlike adding, asks first; the positive button confirms.
        assertTrue(host.screen().contains("Remove this switch from favourites?"));
        host.press(AlertDialog.BUTTON_POSITIVE);
        host.await(ChillControlHome.class, 3000);
        assertEquals("Removed from favourites.", toast());
        assertTrue(host.runUntil(() -> !shows(home, "Living room"), 5000));
    }

    @Test
    public void emptyAndDuplicateNamesAreRefusedAndNothingIsStored() throws Exception {
        home();
        EditDeviceActivityChill e = editSwitch("Living room");
        type(e, R.id.etGroupName, " ");
        save(e);
        assertEquals("Please enter a switch name.", toast());
        // Lower-case kitchen is refused as a duplicate of Kitchen, so the name check ignores case.
        type(e, R.id.etGroupName, "kitchen");
        save(e);
        assertEquals("Two switches or two lights cannot have the same name.", toast());
        type(e, R.id.etGroupName, "Lounge");
        ((TextView) row(e, "Floor lamp", R.id.led_device_rename_et)).setText("Ceiling");
        save(e);
        assertEquals("Two switches or two lights cannot have the same name.", toast());
        ((TextView) row(e, "Ceiling", R.id.led_device_rename_et)).setText(" ");
        save(e);
        assertEquals("Please enter a name for every light.", toast());
        // After all the refusals the editor must still be on top with no dialog, and the hub keeps
        // the old name.
        host.run(500);
        assertTrue(host.top() == e && host.dialog() == null);
        assertEquals("Living room", switchName(0));
    }

    @Test
    public void aPinSetElsewhereIsAskedForAndAStalePinIsDroppedByTheProbe() throws Exception {
        home();
        gateway.adminPassword("12341234"); // another phone set PIN 1234
        EditDeviceActivityChill e = editSwitch("Living room");
        type(e, R.id.etGroupName, "Lounge");
        save(e);
        // The app does not hold the PIN set elsewhere, so the hub refuses the save; the app shows
        // Wrong PIN and, after OK, asks for it.
        assertTrue(host.runUntil(() -> host.screen().contains("Wrong PIN entered."), 5000));
        host.press(AlertDialog.BUTTON_POSITIVE);
        enterPin("1234");
        host.await(ChillControlHome.class, 8000);
        assertEquals("Lounge", switchName(0));

        gateway.adminPassword(""); // the other phone turned the PIN off: the app's PIN is stale
        e = editSwitch("Lounge");
        type(e, R.id.etGroupName, "Den");
        save(e);
        // The save goes through without a PIN prompt, and the hub ends with no admin password set.
        host.await(ChillControlHome.class, 8000);
        assertEquals("Den", switchName(0));
        assertFalse(gateway.adminPasswordSet());
    }
}
