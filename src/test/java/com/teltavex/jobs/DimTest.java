/*
 * Puts Living room on favourites and dims it from the tile slider. It then dims only its ceiling
 * light from the expanded list.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.teltavex.activity.ChillControlHome;
import com.teltavex.util.ChillUtil;

import org.junit.Test;

/** Dragging a favourite's slider dims its lights; a light's own slider dims that light alone. */
public class DimTest extends DashboardJobTest {
    @Test
    public void draggingTheSwitchSliderThenOneLightsSliderSetsTheirLevelsOnTheHub() throws Exception {
        ChillControlHome home = favourite("Living room");
        gateway.setLevel(0, 254); // fully on at the wall
        gateway.setLevel(1, 254);
        // The drag starts from wherever the thumb sits, so the test first waits for the thumb to
        // show full progress.
        await(() -> tile(home, "Living room").groupSeekBar.getProgress() == 100);

        SeekBar slider = tile(home, "Living room").groupSeekBar;
        drag(slider, 80, 60, 40);
        int level = ChillUtil.getArcValueForSlider(slider.getProgress());
        assertTrue(slider.getProgress() > 30 && slider.getProgress() < 50);
        await(() -> gateway.level(0) == level && gateway.level(1) == level);

        tile(home, "Living room").expand_indicator_layout.performClick();
        await(() -> light(home, "Living room - Ceiling") != null);
        SeekBar ceiling = light(home, "Living room - Ceiling").childItemSeekbar;
        // A single move to 10 percent; the Ceiling level must end below the switch level, while
        // Floor lamp at address 1 keeps the switch level.
        drag(ceiling, 10);
        int dimmer = ChillUtil.getArcValueForSlider(ceiling.getProgress());
        assertTrue(dimmer < level);
        await(() -> gateway.level(0) == dimmer);
        assertEquals(level, gateway.level(1));
    }
}
