/*
 * Opens ChangeWiFi and WelcomeSelectMode straight from intents and taps their buttons, found by
 * visible text. It then checks the toast, which activity is on top, and where the launch path
 * ends.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.teltavex.R;
import com.teltavex.activity.ChangeWiFi;
import com.teltavex.activity.ChillLoading;
import com.teltavex.activity.Setup1Info;
import com.teltavex.activity.WelcomeSelectMode;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.AndroidHost;

/** Screens nothing in the app starts, opened from their own intents. */
public class UnstartedScreensTest extends JobTest {
    @Test
    public void changeWifiSaysNotImplementedAndCancelCloses() throws Exception {
        Activity screen = host.start(new Intent(AndroidHost.app(), ChangeWiFi.class), -1);
        button(screen, screen.getString(R.string.str_btn_continue)).performClick();
        host.run(100);
        // Continue only shows the not-implemented toast, and the screen stays on top.
        assertEquals(screen.getString(R.string.title_not_implemented), ShadowToast.getTextOfLatestToast());
        assertSame(screen, host.top());
        button(screen, screen.getString(R.string.str_btn_cancel)).performClick();
        host.run(100);
        // Cancel finishes the only activity, so nothing is left on top.
        assertNull(host.top());
    }

    @Test
    public void welcomeLaunchesTheAppInANewTaskAndTestApiDoesNothing() throws Exception {
        Activity welcome = host.start(new Intent(AndroidHost.app(), WelcomeSelectMode.class), -1);
        button(welcome, "Test API").performClick();
        host.run(100);
        // Test API neither opens nor closes a screen.
        assertSame(welcome, host.top());
        button(welcome, "Launch app").performClick();
        host.await(ChillLoading.class, 5000);
        // The welcome screen is destroyed once the loading screen is up.
        assertTrue(welcome.isDestroyed());
        host.await(Setup1Info.class, 15000);
    }

    /**
     * findViewsWithText matches views whose text contains the given text, ignoring case. The first
     * match is taken, and get(0) throws when nothing matches.
     */
    private static View button(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
