/*
 * Drives the All switches screen end to end. It checks A-to-Z order and turns Kitchen on by
 * tapping its slider thumb. It then checks both filter settings and the Virtual switches and
 * Scenes tabs. Kitchen's level is read both from the simulated gateway and from the app's own
 * gateway model, so the filters act on a level the app has already polled.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.util.ChillUtil;
import com.teltavex.widget.ChillTapActionSeekBar;
import com.zentaro.framework.level.enums.LevelStatusValues;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;

import org.junit.Test;

/**
 * All switches, virtual switches and scenes in three tabs; the filter lists all (A to Z),
 * only those on, or only those off.
 */
public class AllSwitchesTest extends PagesJobTest {
    /**
     * Selects a spinner position and waits up to ten seconds until one name is shown and the other
     * is gone; on timeout the screen dump becomes the assertion message.
     */
    private void filter(int position, String shown, String hidden) throws Exception {
        ((Spinner) host.top().findViewById(R.id.spinner_filter_switches)).setSelection(position);
        assertTrue(host.screen(), host.runUntil(() -> text(shown) != null && text(hidden) == null, 10000));
    }

    @Test
    public void alphabeticalThenOnlyTheSwitchOnThenOnlyTheSwitchOffAndTheOtherTabs() throws Exception {
        home();
        menu(ChillControlHome.VIEW_ALL_SWITCHES);
        host.runUntil(() -> shows(home, "Kitchen") && shows(home, "Living room"), 10000);
        String screen = host.screen();
        assertTrue(screen, screen.indexOf("Kitchen") < screen.indexOf("Living room")); // ids: Living room 0, Kitchen 1

        View tile = text("Kitchen"); // a tap on its thumb turns it on
        while (tile.getId() != R.id.group_layout) tile = (View) tile.getParent();
        // The slider is looked up inside the tile root reached by climbing from the label, so
        // another tile's seekLevel cannot be picked.
        ChillTapActionSeekBar bar = (ChillTapActionSeekBar) tile.findViewById(R.id.seekLevel);
        Rect thumb = bar.getSeekBarThumb().getBounds();
        long t = SystemClock.uptimeMillis();
        // Both events carry the same timestamp, so no time passes between press and release on the
        // thumb.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, thumb.centerX(), thumb.centerY(), 0));
        }
        assertTrue(host.runUntil(() -> gateway.level(2) > 0, 5000));
        RotaryGroupItem kitchen = ChillUtil.safeGetGateway(host.top()).Line().ByID(0).RotaryGroup().ByID(1);
        assertTrue(host.runUntil(() -> kitchen.GetCurrentLevel().GetStatus() != LevelStatusValues.OFF.GetStatusValue(), 10000)); // polled

        // Position 1 keeps only switches that are on and position 2 only those that are off;
        // Kitchen was turned on above and Living room was left off.
        filter(1, "Kitchen", "Living room");
        filter(2, "Living room", "Kitchen");

        ViewPager pager = (ViewPager) host.top().findViewById(R.id.master_switch_list_pager);
        tap("Virtual switches");
        assertEquals(1, pager.getCurrentItem());
        tap("Scenes");
        assertEquals(2, pager.getCurrentItem());
        assertTrue(host.screen(), shows(home, "Nothing to show here yet."));
    }
}
