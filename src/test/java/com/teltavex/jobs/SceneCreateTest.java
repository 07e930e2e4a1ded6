/*
 * Creates a scene named Movie from the Scenes drawer item, with two lights and a second preset
 * picked from the icon grid, then reads back what the gateway stores. That covers the group label,
 * each device's group bytes, each scene's target group and icon, the devices' per-scene levels,
 * and group 0's record in file0. Each host.runUntil waits on the UI and the gateway together;
 * AndroidHost.dialog() == null confirms no dialog is still open.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.SelectZoneSceneTypeGrid;
import com.teltavex.fragment.ControlFragment;
import com.teltavex.widget.CustomTabLayout;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Scene;

import standin.AndroidHost;

import org.junit.Test;

import java.util.Arrays;

/** A scene (a DALI group with its scenes) created with two presets at different levels. */
public class SceneCreateTest extends JobTest {
    @Test
    public void createSceneWithTwoPresets() throws Exception {
        ChillControlHome home = home();
        Ui.drawer(home, ChillControlHome.SCENES);
        host.runUntil(() -> home.findViewById(R.id.btnStart) != null, 10000);
        home.findViewById(R.id.btnStart).performClick();
        host.runUntil(() -> home.findViewById(R.id.edit_title) != null, 10000);
        ((EditText) home.findViewById(R.id.edit_title)).setText("Movie");
        home.findViewById(R.id.selectlightButton).performClick();
        // The name layout going GONE shows the light list has replaced it.
        assertTrue(host.runUntil(() -> home.findViewById(R.id.scenename_layout).getVisibility() == View.GONE, 15000));

        Ui.tick(home, "Living room - Ceiling");
        Ui.tick(home, "Living room - Floor lamp");
        assertTrue(Ui.toolbarAction(home)); // Done: the scene group and the first preset
        // Waits for the preset prompt with no dialog left, so the group and first preset are
        // stored before the next step.
        assertTrue(host.screen(), host.runUntil(() -> Ui.shows(home, home.getString(R.string.str_zonescene_selectpreset))
                && AndroidHost.dialog() == null, 15000));

        ((CustomTabLayout) home.findViewById(R.id.presetui)).getTabAt(2).performClick(); // the "+" preset
        Activity icons = host.await(SelectZoneSceneTypeGrid.class, 3000);
        // Running 200 ms lets the grid lay out its children, so getChildAt(5) returns a view.
        host.run(200);
        ((GridView) icons.findViewById(R.id.IconGrid)).getChildAt(5).performClick();
        icons.findViewById(R.id.btnSubmit).performClick();
        host.await(ChillControlHome.class, 3000);
        // Scene 1's TargetGroup cell appearing shows the second preset reached the gateway.
        assertTrue(host.runUntil(() -> gateway.cell(ChillGatewaySchema.Scene, Scene.TargetGroup, 1) != null
                && AndroidHost.dialog() == null, 15000));
        Ui.tapThumb(home, "Living room - Ceiling"); // the second preset has the ceiling on
        // Moving the ceiling's thumb raises device 0's level on the gateway; Save keeps that level
        // in the second preset.
        assertTrue(host.runUntil(() -> gateway.level(0) > 0, 10000));
        assertTrue(Ui.toolbarAction(home)); // Save
        assertTrue(host.screen(), host.runUntil(() -> home.getFragmentManager().findFragmentById(R.id.content_frame)
                instanceof ControlFragment && Ui.shows(home, "Movie"), 15000));

        assertEquals("Movie", Ui.label(gateway, 0));
        assertArrayEquals(new byte[] {1, 0}, Ui.groups(gateway, 0));
        assertArrayEquals(new byte[] {1, 0}, Ui.groups(gateway, 1));
        for (int s = 0; s < 2; s++) assertArrayEquals(new byte[] {0}, gateway.cell(ChillGatewaySchema.Scene, Scene.TargetGroup, s));
        // The icon ID's second byte is 5, the index of the grid child clicked.
        assertArrayEquals(new byte[] {0, 5}, gateway.cell(ChillGatewaySchema.Scene, Scene.IconID, 1));
        byte[] ceiling = gateway.cell(ChillGatewaySchema.Device, Device.Scenes, 0), lamp = gateway.cell(ChillGatewaySchema.Device, Device.Scenes, 1);
        assertEquals(0, ceiling[0]);
        // The level byte is signed, so & 0xFF reads it unsigned: a level of 200 is stored as -56
        // and reads back as 200.
        assertEquals(gateway.level(0), ceiling[1] & 0xFF);
        assertEquals(0, lamp[0]);
        // The floor lamp was never moved, so it is 0 in both presets.
        assertEquals(0, lamp[1]);
        byte[] file = Ui.file0(gateway);
        assertEquals(2, file[0]); // group 0 is a scene, its presets are scenes 0 and 1
        // Bytes 16 to 19 of file0 hold the presets 0 and 1, with -1 in the other two slots.
        assertArrayEquals(new byte[] {0, 1, -1, -1}, Arrays.copyOfRange(file, 16, 20));
    }
}
