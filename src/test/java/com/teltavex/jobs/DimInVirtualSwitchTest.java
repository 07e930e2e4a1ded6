/*
 * Builds a virtual switch holding Living room and Kitchen through the app's own create flow. It
 * then drags the Living room slider inside that switch and checks that only Living room's lights
 * change on the hub.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;
import android.widget.SeekBar;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.fragment.ControlFragment;
import com.teltavex.fragment.VirtualSwitchGroupFragment;
import com.teltavex.util.ChillUtil;

import org.junit.Test;

/** Dimming inside a virtual switch: the slider of a switch it holds dims that switch's lights. */
public class DimInVirtualSwitchTest extends DashboardJobTest {
    @Test
    public void draggingAHeldSwitchsSliderSetsItsLevelOnTheHub() throws Exception {
        ChillControlHome home = home();
        menu(home, ChillControlHome.VIRTUAL_SWITCHES); // made the app's own way: name, switches, Save
        await(() -> home.findViewById(R.id.linearlayout_vs_create_grp) != null);
        home.findViewById(R.id.linearlayout_vs_create_grp).performClick();
        // Waits for the Kitchen tile too, because the checkboxes below are clicked on tiles that
        // must already exist.
        await(() -> content(home) instanceof VirtualSwitchGroupFragment && tile(home, "Kitchen") != null);
        EditText name = (EditText) home.findViewById(R.id.etGroupName);
        name.requestFocus();
        name.setText("Downstairs");
        tile(home, "Living room").checkbox_sel_grp.performClick();
        tile(home, "Kitchen").checkbox_sel_grp.performClick();
        Menu save = ((Toolbar) content(home).getView().findViewById(R.id.toolbar)).getMenu();
        // Save is the toolbar's first item, and the test waits until it is enabled after the name
        // and switches are set.
        await(() -> save.getItem(0).isEnabled());
        save.performIdentifierAction(save.getItem(0).getItemId(), 0);
        await(() -> content(home) instanceof ControlFragment && tile(home, "Downstairs") != null);

        // Addresses 0 and 1 are Living room's lights and address 2 is Kitchen's; all start fully
        // on, so any drop is visible.
        for (int address = 0; address < 3; address++) gateway.setLevel(address, 254);
        tile(home, "Downstairs").expand_indicator_layout.performClick();
        await(() -> tile(home, "Living room") != null && tile(home, "Living room").groupSeekBar.getProgress() == 100);
        SeekBar livingRoom = tile(home, "Living room").groupSeekBar;
        drag(livingRoom, 80, 60, 40);
        // The expected hub level comes from the slider's final progress through the app's own
        // mapping, so the test does not fix that mapping's numbers; moving through 80, 60 and 40
        // percent must leave progress between 30 and 50.
        int level = ChillUtil.getArcValueForSlider(livingRoom.getProgress());
        assertTrue(livingRoom.getProgress() > 30 && livingRoom.getProgress() < 50);
        await(() -> gateway.level(0) == level && gateway.level(1) == level);
        assertEquals(254, gateway.level(2));
    }
}
