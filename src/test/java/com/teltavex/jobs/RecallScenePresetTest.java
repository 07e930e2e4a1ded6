package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.fragment.ControlFragment;
import com.teltavex.fragment.SceneSelectionLightFragment;

import org.junit.Test;

/** A preset on a scene's tile brings its lights back to the stored levels. */
public class RecallScenePresetTest extends DashboardJobTest {
    @Test
    public void presetOnTheSceneTileRecallsItsLevels() throws Exception {
        ChillControlHome home = home();
        gateway.setLevel(0, 200); // the levels the scene will keep
        gateway.setLevel(1, 120);
        menu(home, ChillControlHome.SCENES); // the scene is made the app's own way: name, lights, Done, Save
        await(() -> home.findViewById(R.id.btnStart) != null);
        home.findViewById(R.id.btnStart).performClick();
        await(() -> content(home) instanceof SceneSelectionLightFragment && tile(home, "Living room") != null);
        EditText name = (EditText) home.findViewById(R.id.edit_title);
        name.requestFocus();
        name.setText("Evening");
        home.findViewById(R.id.selectlightButton).performClick();
        await(() -> !home.findViewById(R.id.selectlightButton).isShown()); // the light list is up
        tile(home, "Living room").checkbox_sel_grp.performClick();
        Menu save = ((Toolbar) content(home).getView().findViewById(R.id.toolbar)).getMenu();
        await(() -> save.getItem(0).isEnabled());
        save.performIdentifierAction(save.getItem(0).getItemId(), 0); // Done
        await(() -> find(home, "Select a preset") != null && save.getItem(0).isEnabled());
        save.performIdentifierAction(save.getItem(0).getItemId(), 0); // Save
        await(() -> content(home) instanceof ControlFragment && tile(home, "Evening") != null);

        await(() -> presetIcon(home) == R.drawable.zonescene_np_zone); // lit: the lights are at its levels
        gateway.setLevel(0, 0); // switched off at the wall
        gateway.setLevel(1, 0);
        await(() -> presetIcon(home) == R.drawable.dashboard_nw_63);
        tile(home, "Evening").scene_buttonlayout.getChildAt(0).performClick();
        await(() -> gateway.level(0) == 200 && gateway.level(1) == 120);
        assertEquals(0, gateway.level(2));
        assertEquals(R.drawable.zonescene_np_zone, presetIcon(home));
    }

    private static int presetIcon(ChillControlHome home) {
        return shadowOf(tile(home, "Evening").scene_buttonlayout.getChildAt(0).getBackground()).getCreatedFromResId();
    }
}
