/*
 * Checks the usage counter on the virtual-switch page and that the create button opens the editor.
 * Two groups and one scene are seeded and the counter reads 3/16, so scenes count against the same
 * limit of 16 as virtual switches.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;

import org.junit.Test;

/** How many of the 16 virtual switches and scenes are used, and starting a new one. */
public class VirtualSwitchUsageTest extends JobTest {
    @Test
    public void usageCountsVirtualSwitchesAndScenesThenCreateStarts() throws Exception {
        gateway = Ui.gatewayWith(gateway, "group 0 0 Reading", "group 1 1,2 Movie", "scene 0 1 120 4");
        ChillControlHome home = home();
        Ui.drawer(home, ChillControlHome.VIRTUAL_SWITCHES);
        // The screen text is passed as the failure message, so a wrong count shows what was
        // displayed.
        assertTrue(host.screen(), host.runUntil(() -> Ui.shows(home, "You have used 3/16 virtual switches and scenes."), 10000));

        home.findViewById(R.id.linearlayout_vs_create_grp).performClick();
        assertTrue(host.runUntil(() -> home.findViewById(R.id.etGroupName) != null, 10000));
        // A new switch starts with the default title string in its name field.
        assertEquals(home.getString(R.string.title_vs_switch), ((TextView) home.findViewById(R.id.etGroupName)).getText().toString());
    }
}
