package com.teltavex.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;

import org.junit.Test;

/** Sliding the all-off control on page 1 turns every light off. */
public class AllLightsOffTest extends DashboardJobTest {
    @Test
    public void slideToTheEndTurnsEveryLightOff() throws Exception {
        ChillControlHome home = favourite("Living room");
        for (int address = 0; address < 4; address++) gateway.setLevel(address, 254); // every light on at the wall
        SeekBar allOff = (SeekBar) home.findViewById(R.id.seekBar);
        await(allOff::isEnabled); // it wakes while a light is on

        drag(allOff, 50, 100);
        await(() -> gateway.level(0) + gateway.level(1) + gateway.level(2) + gateway.level(3) == 0);
        assertFalse(allOff.isEnabled());
        await(() -> shadowOf(tile(home, "Living room").groupSeekBar.getSeekBarThumb()).getCreatedFromResId() == R.drawable.on_nw);
    }
}
