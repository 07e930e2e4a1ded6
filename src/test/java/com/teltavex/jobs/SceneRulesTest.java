/*
 * Checks the app's scene limits against a gateway seeded with 13 plain groups, a scene group Movie
 * and one scene; the inline comment counts that as 15 of 16 used. A new scene needs a group and a
 * scene, so starting one is refused with the maximum-reached alert. One preset added to Movie fits
 * as the 16th, and a second is refused. Untoggling every light of the scene is refused with the
 * no-empty-devices alert, and the light list stays open.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.EditSceneSwitchActivityChill;
import com.teltavex.activity.SelectZoneSceneTypeGrid;
import com.teltavex.widget.CustomTabLayout;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Scene;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import standin.AndroidHost;

/** Scene rules: the limits on scenes and presets, and a scene with presets keeps a light. */
public class SceneRulesTest extends JobTest {
    /**
     * Looks the string up in the top activity's resources and checks whether the screen text
     * contains it.
     */
    private boolean shows(int dialogText) {
        return host.screen().contains(host.top().getString(dialogText));
    }

    /**
     * Taps a preset tab, picks grid icon 1, submits and waits to be back on the edit screen.
     */
    private void addPreset(Activity edit, int tab) throws Exception {
        ((CustomTabLayout) edit.findViewById(R.id.presetui)).getTabAt(tab).performClick();
        Activity icons = host.await(SelectZoneSceneTypeGrid.class, 3000);
        // Running 200 ms lets the icon grid lay out its children before one is clicked.
        host.run(200);
        ((GridView) icons.findViewById(R.id.IconGrid)).getChildAt(1).performClick();
        icons.findViewById(R.id.btnSubmit).performClick();
        host.await(EditSceneSwitchActivityChill.class, 3000);
    }

    @Test
    public void fifteenUsedRefusesASceneSixteenUsedRefusesAPresetAndPresetsKeepALight() throws Exception {
        List<String> bus = new ArrayList<>();
        // Groups 0 to 12 each hold only device 3, so they are ordinary groups, not scenes.
        for (int g = 0; g < 13; g++) bus.add("group " + g + " 3 Hall " + g);
        bus.add("group 13 1,2 Movie");
        bus.add("scene 0 13 120 4");
        gateway = Ui.gatewayWith(gateway, bus.toArray(new String[0])); // 14 groups and 1 scene: 15 of 16 used
        ChillControlHome home = home();
        Ui.drawer(home, ChillControlHome.SCENES);
        host.runUntil(() -> home.findViewById(R.id.btnStart) != null, 10000);
        home.findViewById(R.id.btnStart).performClick();
        host.runUntil(() -> home.findViewById(R.id.edit_title) != null, 10000);
        ((EditText) home.findViewById(R.id.edit_title)).setText("Party");
        home.findViewById(R.id.selectlightButton).performClick(); // a scene needs a group and a scene: 17
        assertTrue(host.screen(), host.runUntil(() -> shows(R.string.str_maximum_zonescene_reached), 15000));
        host.press(AlertDialog.BUTTON_POSITIVE);
        // The name layout stays visible, so the light list never opened, and group 14 has no
        // label, so nothing was stored.
        assertEquals(View.VISIBLE, home.findViewById(R.id.scenename_layout).getVisibility());
        assertNull(Ui.label(gateway, 14));

        Activity edit = Ui.editFromAllSwitches(host, home, "Scenes", "Movie", EditSceneSwitchActivityChill.class);
        addPreset(edit, 2); // a preset is one more scene: 16
        assertTrue(host.runUntil(() -> gateway.cell(ChillGatewaySchema.Scene, Scene.TargetGroup, 1) != null
                && AndroidHost.dialog() == null, 15000));
        // Tab 1 asks for one more preset, which would be the 17th scene.
        addPreset(edit, 1); // 17
        assertTrue(host.screen(), host.runUntil(() -> shows(R.string.str_maximum_zonescene_reached), 15000));
        host.press(AlertDialog.BUTTON_POSITIVE);
        // Scene 2 was never stored on the gateway.
        assertNull(gateway.cell(ChillGatewaySchema.Scene, Scene.TargetGroup, 2));

        edit.findViewById(R.id.selectlightButton).performClick(); // "Change selection": no light left
        assertTrue(host.runUntil(() -> edit.findViewById(R.id.scenename_layout).getVisibility() == View.GONE, 15000));
        Ui.tick(edit, "Living room - Floor lamp");
        Ui.tick(edit, "Kitchen");
        // Going back from the light list with no light selected is what triggers the check.
        Ui.toolbarBack(edit);
        assertTrue(host.screen(), host.runUntil(() -> shows(R.string.str_no_empty_devices), 10000));
        host.press(AlertDialog.BUTTON_POSITIVE);
        // The light list stays open after the alert, and device 1 keeps its group bytes.
        assertEquals(View.GONE, edit.findViewById(R.id.scenename_layout).getVisibility());
        assertArrayEquals(new byte[] {0, 0x20}, Ui.groups(gateway, 1)); // still in group 13
    }
}
