/*
 * Creates a virtual switch from the Virtual switches drawer item: one light ticked, the name
 * Reading, and the icon at grid place 4. After saving, it reads the gateway's Group, Device and
 * FileSystem cells back.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.fragment.ControlFragment;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Group;

import org.junit.Test;

/** A virtual switch (a DALI group) created with a name, an icon and its lights. */
public class VirtualSwitchCreateTest extends JobTest {
    @Test
    public void createVirtualSwitchWithNameIconAndLights() throws Exception {
        ChillControlHome home = home();
        Ui.drawer(home, ChillControlHome.VIRTUAL_SWITCHES);
        host.runUntil(() -> home.findViewById(R.id.linearlayout_vs_create_grp) != null, 10000);
        home.findViewById(R.id.linearlayout_vs_create_grp).performClick();
        // Waits for the create screen's loading dialog to close before ticking a light.
        Ui.settle(host);

        Ui.tick(home, "Living room - Ceiling");
        ((EditText) home.findViewById(R.id.etGroupName)).setText("Reading");
        Ui.pickSwitchIcon(host, home, 4);
        assertTrue(Ui.toolbarAction(home));
        // Waits up to 10 s for the control list to show Reading again; if it fails, the message is
        // the screen's text.
        assertTrue(host.screen(), host.runUntil(() -> home.getFragmentManager().findFragmentById(R.id.content_frame)
                instanceof ControlFragment && Ui.shows(home, "Reading"), 10000));

        assertEquals("Reading", Ui.label(gateway, 0));
        // The two-byte IconID cell ends in 4, the grid place that was picked.
        assertArrayEquals(new byte[] {0, 4}, gateway.cell(ChillGatewaySchema.Group, Group.IconID, 0));
        // Device 0 is in group 0 only and device 1 is in no group, so exactly one light joined.
        assertArrayEquals(new byte[] {1, 0}, Ui.groups(gateway, 0));
        assertArrayEquals(new byte[] {0, 0}, Ui.groups(gateway, 1));
        assertEquals(1, Ui.file0(gateway)[0]); // group 0 is a virtual switch, not a scene
    }
}
