package com.teltavex.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.GridView;

import com.teltavex.R;
import com.teltavex.activity.ChangePin;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.EditSceneSwitchActivityChill;
import com.teltavex.activity.EditZoneSceneTypeGrid;
import com.teltavex.widget.CustomTabLayout;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Scene;

import org.junit.Test;

import java.util.Arrays;

/** A preset's icon changed (with a PIN set), one preset deleted, then the whole scene. */
public class ScenePresetsTest extends SettingsJobs {
    private byte[] scene(int n) {
        return gateway.cell(ChillGatewaySchema.Scene, Scene.IconID, n);
    }

    /** The preset editor, with the presets at these tabs marked and deleted. */
    private void deletePresets(Activity edit, int... tabs) throws Exception {
        edit.findViewById(R.id.edit_preset).performClick();
        Activity presets = host.await(EditZoneSceneTypeGrid.class, 3000);
        presets.findViewById(R.id.deleteButton).performClick();
        for (int tab : tabs) ((CustomTabLayout) presets.findViewById(R.id.presetui)).getTabAt(tab).performClick();
        presets.findViewById(R.id.deleteButton).performClick();
        host.run(100);
        host.press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void changePresetIconDeleteAPresetThenTheScene() throws Exception {
        gateway = Ui.gatewayWith(gateway, "group 0 1,2 Movie", "scene 0 0 120 4", "scene 1 0 0 6");
        gateway.adminPassword("12341234");
        ChillControlHome home = home();
        Activity edit = Ui.editFromAllSwitches(host, home, "Scenes", "Movie", EditSceneSwitchActivityChill.class);

        edit.findViewById(R.id.edit_preset).performClick(); // the selected preset (tab 3) is scene 0
        Activity presets = host.await(EditZoneSceneTypeGrid.class, 3000);
        host.run(200);
        ((GridView) presets.findViewById(R.id.IconGrid)).getChildAt(2).performClick();
        presets.findViewById(R.id.btnSubmit).performClick();
        awaitAlert(10000); // the store is refused: the PIN is asked for, and the same slot is stored again
        host.press(AlertDialog.BUTTON_POSITIVE);
        typePin(host.await(ChangePin.class, 5000), "1234");
        host.await(EditSceneSwitchActivityChill.class, 10000);
        assertArrayEquals(new byte[] {0, 2}, scene(0));
        assertArrayEquals(new byte[] {0, 6}, scene(1));

        deletePresets(edit, 2); // tab 2 is scene 1
        host.await(EditSceneSwitchActivityChill.class, 10000);
        assertTrue(host.runUntil(() -> scene(1) == null, 10000));
        assertArrayEquals(new byte[] {0, 2}, scene(0));
        assertTrue(host.runUntil(() -> Ui.file0(gateway)[17] == -1, 10000));
        assertEquals(2, Ui.file0(gateway)[0]); // still a scene, with scene 0 as its one preset
        assertArrayEquals(new byte[] {0, -1, -1, -1}, Arrays.copyOfRange(Ui.file0(gateway), 16, 20));

        deletePresets(edit, 3); // the last preset: the whole scene goes
        host.await(ChillControlHome.class, 10000);
        assertTrue(host.runUntil(() -> Ui.file0(gateway)[0] == 0, 10000));
        assertNull(Ui.label(gateway, 0));
        assertNull(scene(0));
        assertArrayEquals(new byte[] {0, 0}, Ui.groups(gateway, 1));
        assertArrayEquals(new byte[] {-1, -1, -1, -1}, Arrays.copyOfRange(Ui.file0(gateway), 16, 20));
    }
}
