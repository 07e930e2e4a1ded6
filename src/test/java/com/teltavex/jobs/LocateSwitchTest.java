package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.fragment.ControlFragment;
import com.teltavex.fragment.EditSwitchFragment;

import org.junit.Test;

/** Locate a switch by pressing it, name it and put it on favourites. */
public class LocateSwitchTest extends SwitchJobTest {
    /**
     * True once EditSwitchFragment fills content_frame, which is the sign that a press was matched
     * to a switch.
     */
    private boolean editing() { return home.getFragmentManager().findFragmentById(R.id.content_frame) instanceof EditSwitchFragment; }

    @Test
    public void pressingASwitchOpensItWithItsLights() throws Exception {
        home();
        menu(ChillControlHome.LOCATE_SWITCH);
        assertTrue(shows(home, "Press the switch you want to find."));
        assertTrue(pressUntil(0, this::editing));
        // Gives the editor 200 ms to fill its fields before they are read.
        host.run(200);
        assertEquals("Living room", ((TextView) home.findViewById(R.id.etGroupName)).getText().toString());
        // Only the pressed switch's lights are listed. "Spots" belongs to switch 1.
        assertTrue(shows(home, "Ceiling") && shows(home, "Floor lamp") && !shows(home, "Spots"));
    }

    @Test
    public void nameALocatedSwitchAndItsLightThenSaveToFavourites() throws Exception {
        home();
        menu(ChillControlHome.LOCATE_SWITCH);
        assertTrue(pressUntil(1, this::editing));
        host.run(200);
        type(home, R.id.etGroupName, "Cooking");
        ((TextView) row(home, "Spots", R.id.led_device_rename_et)).setText("Bench spots");
        save(home);
        // Waits up to 8 s for favourites to come back showing the new switch name.
        assertTrue(host.runUntil(() -> home.getFragmentManager().findFragmentById(R.id.content_frame) instanceof ControlFragment
                && shows(home, "Cooking"), 8000));
        // The new names must reach the gateway itself: switch 1's label and light 2's label.
        assertEquals("Cooking", switchName(1));
        assertEquals("Bench spots", lightName(2));
    }

    @Test
    public void aSwitchNotFoundIsReportedAndRetryLocatesAgain() throws Exception {
        home();
        menu(ChillControlHome.LOCATE_SWITCH);
        assertTrue(pressUntil(5, () -> host.screen().contains("The pressed switch was not found."))); // a switch with no group
        host.press(AlertDialog.BUTTON_POSITIVE);
        // After Retry, the locate screen is still listening, so a press on a switch that has a
        // group opens the editor.
        assertTrue(pressUntil(0, this::editing));
    }
}
