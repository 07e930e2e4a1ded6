package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.util.ChillUtil;

import org.junit.Test;

/** The rules the dashboard's sliders keep (jobs 14 to 16). */
public class SliderRulesTest extends DashboardJobTest {
    @Test
    public void allOffNeedsTheFullSlideSwitchSliderStopsAtTheLowestLevelAndAnOffLightKeepsItsDraggedLevelForTheNextTap() throws Exception {
        ChillControlHome home = favourite("Living room");
        gateway.setLevel(0, 254);
        gateway.setLevel(1, 254);
        SeekBar allOff = (SeekBar) home.findViewById(R.id.seekBar);
        await(allOff::isEnabled);

        drag(allOff, 40, 60); // let go short of the end: nothing is switched off
        await(() -> allOff.getProgress() == 0); // it springs back
        host.run(1000);
        assertTrue(allOff.isEnabled());
        assertEquals(254, gateway.level(0));

        drag(tile(home, "Living room").groupSeekBar, 50, 0); // the far left dims to the lowest level, not off
        await(() -> gateway.level(0) == 86 && gateway.level(1) == 86);
        await(() -> shadowOf(tile(home, "Living room").groupSeekBar.getSeekBarThumb()).getCreatedFromResId() == R.drawable.on_np);

        gateway.setLevel(0, 0); // Ceiling off at the wall, then its slider is moved
        tile(home, "Living room").expand_indicator_layout.performClick();
        await(() -> light(home, "Living room - Ceiling") != null && !light(home, "Living room - Ceiling").childItemSeekbar.getCurrentState());
        SeekBar ceiling = light(home, "Living room - Ceiling").childItemSeekbar;
        drag(ceiling, 30, 50);
        int kept = ChillUtil.getArcValueForSlider(ceiling.getProgress());
        host.run(1000);
        assertEquals(0, gateway.level(0)); // still off
        tap(light(home, "Living room - Ceiling").childItemSeekbar);
        await(() -> gateway.level(0) == kept);
    }
}
