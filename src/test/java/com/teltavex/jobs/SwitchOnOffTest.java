/*
 * Two taps on the Living room tile's slider switch lights 0 and 1 on and then off again. The thumb
 * drawable follows each change, on_np when on and on_nw when off, and lights 2 and 3 stay off.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.adapters.DashBoardExpandedAdapter.SwitchesViewHolder;

import org.junit.Test;

/** A tap on a favourite's tile switches its lights on, and off again. */
public class SwitchOnOffTest extends DashboardJobTest {
    @Test
    public void tapOnTheTileSwitchesTheLightsOnThenOffAndTheIconFollows() throws Exception {
        ChillControlHome home = favourite("Living room");
        assertEquals(R.drawable.on_nw, icon(tile(home, "Living room")));

        tap(tile(home, "Living room").groupSeekBar);
        await(() -> gateway.level(0) > 0 && gateway.level(1) > 0);
        assertEquals(R.drawable.on_np, icon(tile(home, "Living room")));

        tap(tile(home, "Living room").groupSeekBar);
        await(() -> gateway.level(0) == 0 && gateway.level(1) == 0);
        assertEquals(R.drawable.on_nw, icon(tile(home, "Living room")));
        // Lights 2 and 3 belong to no tile tapped here, so they stay at level 0.
        assertTrue(gateway.level(2) == 0 && gateway.level(3) == 0);
    }

    /**
     * Reads the drawable resource the thumb was created from, through Robolectric's shadow.
     */
    private static int icon(SwitchesViewHolder tile) {
        return shadowOf(tile.groupSeekBar.getSeekBarThumb()).getCreatedFromResId();
    }
}
