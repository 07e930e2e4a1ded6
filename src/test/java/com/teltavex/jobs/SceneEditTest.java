/*
 * Edits an existing scene. Ui.gatewayWith seeds the gateway with group 0, named Movie, and two
 * scenes. The edit screen opens from All switches; the name becomes Film, and the ceiling and the
 * kitchen light are toggled in the selection. Done applies the lights to every preset, then Save
 * is pressed. The asserts read the label, each device's group bytes and the per-scene levels back
 * from the gateway.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.EditSceneSwitchActivityChill;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device;

import org.junit.Test;

import standin.AndroidHost;

/** A scene's lights and name changed. */
public class SceneEditTest extends JobTest {
    @Test
    public void editSceneLightsAndName() throws Exception {
        gateway = Ui.gatewayWith(gateway, "group 0 1,2 Movie", "scene 0 0 120 4", "scene 1 0 0 6");
        ChillControlHome home = home();
        Activity edit = Ui.editFromAllSwitches(host, home, "Scenes", "Movie", EditSceneSwitchActivityChill.class);
        ((EditText) edit.findViewById(R.id.edit_title)).setText("Film");
        edit.findViewById(R.id.selectlightButton).performClick(); // "Change selection"
        // The name layout going GONE shows the light list is open.
        assertTrue(host.runUntil(() -> edit.findViewById(R.id.scenename_layout).getVisibility() == View.GONE, 15000));
        Ui.tick(edit, "Living room - Ceiling");
        Ui.tick(edit, "Kitchen"); // the spots, the kitchen's only light
        assertTrue(Ui.toolbarAction(edit)); // Done: every preset takes the new lights
        // Device 2's first group byte dropping to 0 shows the kitchen light has left the scene; no
        // dialog may remain before Save.
        assertTrue(host.screen(), host.runUntil(() -> Ui.groups(gateway, 2)[0] == 0 && AndroidHost.dialog() == null, 15000));
        assertTrue(Ui.toolbarAction(edit)); // Save
        host.await(ChillControlHome.class, 10000);

        assertEquals("Film", Ui.label(gateway, 0));
        assertArrayEquals(new byte[] {1, 0}, Ui.groups(gateway, 0));
        assertArrayEquals(new byte[] {1, 0}, Ui.groups(gateway, 1));
        // The kitchen light, device 2, now has both group bytes at 0.
        assertArrayEquals(new byte[] {0, 0}, Ui.groups(gateway, 2));
        byte[] ceiling = gateway.cell(ChillGatewaySchema.Device, Device.Scenes, 0), lamp = gateway.cell(ChillGatewaySchema.Device, Device.Scenes, 1);
        assertEquals(0, ceiling[0]); // the ceiling joins both presets at its level now (off)
        assertEquals(0, ceiling[1]);
        // & 0xFF reads the signed byte as 120, the level seeded for scene 0.
        assertEquals(120, lamp[0] & 0xFF); // the floor lamp keeps its levels
        assertEquals(0, lamp[1]);
    }
}
