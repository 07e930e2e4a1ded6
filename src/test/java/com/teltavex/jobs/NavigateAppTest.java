/*
 * Checks the home screen's navigation. The loop opens each screen from index 1 through the
 * toolbar's menu icon: drawer rows 1 to 5 by index, and About and Help by their own views. For
 * each one it checks the toolbar title, then presses Back to return to favourites. The second part
 * leaves a located switch in the editor with an unsaved name and picks another row, so the save
 * prompt appears: Cancel keeps the editor, Discard moves on, and the gateway label stays "Living
 * room". The helpers find the toolbar inside the current content fragment's view.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.fragment.AboutFragment;
import com.teltavex.fragment.ControlFragment;
import com.teltavex.fragment.EditSwitchFragment;
import com.teltavex.fragment.HelpFragment;
import com.teltavex.fragment.LocateSwitchFragment;
import com.teltavex.fragment.MasterSwitchListFragment;
import com.teltavex.fragment.SceneFragment;
import com.teltavex.fragment.SettingsFragment;
import com.teltavex.fragment.VirtualSwitchFragment;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.RotaryGroup;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** The drawer's six rows and Help/About open their screens; Back returns to Favourites; an unsaved edit asks first. */
public class NavigateAppTest extends DashboardJobTest {
    @Test
    public void drawerOpensEveryScreenBackReturnsToFavouritesAndAnUnsavedEditAsksFirst() throws Exception {
        ChillControlHome home = home();
        // screens and titles line up by index. Index 0 is favourites, the starting point and the
        // target of every Back.
        Class<?>[] screens = {ControlFragment.class, LocateSwitchFragment.class, VirtualSwitchFragment.class,
                SceneFragment.class, MasterSwitchListFragment.class, SettingsFragment.class, AboutFragment.class, HelpFragment.class};
        String[] titles = {"Favourites", "Locate switch", "Virtual switches", "Create a scene", "All switches", "Settings", "About", "Help"};
        // Starts at 1 because favourites is already showing.
        for (int i = 1; i < screens.length; i++) {
            navigationButton(home).performClick(); // the menu icon opens the drawer
            if (i < 6) menu(home, i);
            else home.findViewById(i == 6 ? R.id.menu_about : R.id.menu_help).performClick();
            Class<?> screen = screens[i];
            // Waiting for the fragment to be resumed, not just attached, means the title is read
            // after the screen has set it.
            await(() -> screen.isInstance(content(home)) && content(home).isResumed());
            assertEquals(titles[i], toolbar(home).getTitle().toString());

            home.onBackPressed();
            await(() -> content(home) instanceof ControlFragment && content(home).isResumed());
            assertEquals(titles[0], toolbar(home).getTitle().toString());
        }

        menu(home, ChillControlHome.LOCATE_SWITCH); // a located switch being renamed, then another row
        // A one-element array so the lambda can update the next press time.
        long[] next = {0};
        await(() -> {
            // Presses switch 0 at most once per second of wall-clock time while the editor has not
            // opened.
            if (System.currentTimeMillis() > next[0]) {
                gateway.press(0); // pressed at the wall until the app finds it
                next[0] = System.currentTimeMillis() + 1000;
            }
            return content(home) instanceof EditSwitchFragment;
        });
        ((EditText) home.findViewById(R.id.etGroupName)).setText("Lounge");
        menu(home, ChillControlHome.VIEW_ALL_SWITCHES);
        await(() -> host.screen().contains("Do you want to save your changes?"));
        host.press(AlertDialog.BUTTON_NEUTRAL); // Cancel: the edit stays
        // Gives the app 500 ms, so any navigation the Cancel might cause would already have
        // happened before the check.
        host.run(500);
        assertTrue(content(home) instanceof EditSwitchFragment);
        menu(home, ChillControlHome.VIEW_ALL_SWITCHES);
        await(() -> host.screen().contains("Do you want to save your changes?"));
        host.press(AlertDialog.BUTTON_NEGATIVE); // Discard: on to the row picked
        await(() -> content(home) instanceof MasterSwitchListFragment);
        // The label bytes, read as UTF-8, still hold the old name, so the discarded "Lounge" never
        // reached the gateway.
        assertEquals("Living room", new String(gateway.cell(ChillGatewaySchema.RotaryGroup, RotaryGroup.Label, 0), StandardCharsets.UTF_8));
    }

    private static Toolbar toolbar(ChillControlHome home) {
        return (Toolbar) content(home).getView().findViewById(R.id.toolbar);
    }

    private static View navigationButton(ChillControlHome home) {
        Toolbar bar = toolbar(home);
        // The navigation icon is taken to be the first ImageButton child of the toolbar, and the
        // test fails if there is none.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) return bar.getChildAt(i);
        throw new AssertionError("no menu icon");
    }
}
