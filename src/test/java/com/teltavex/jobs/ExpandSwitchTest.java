/*
 * Expands the Living room favourite, switches its ceiling light on and off with two taps, and
 * collapses it again. Along the way it checks the hub levels, the slider's thumb image and the
 * stored expanded-switch id.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.gateway.GatewayPreferences;

import org.junit.Test;

/** A favourite opens to show its lights, each switched on its own. */
public class ExpandSwitchTest extends DashboardJobTest {
    @Test
    public void expandedSwitchListsItsLightsAndATapSwitchesOneLight() throws Exception {
        ChillControlHome home = favourite("Living room");
        tile(home, "Living room").expand_indicator_layout.performClick();
        await(() -> light(home, "Living room - Floor lamp") != null);
        assertNotNull(light(home, "Living room - Ceiling"));
        assertNotNull(find(home, "Edit switch"));
        // The stored value is the expanded switch's id, 0 for Living room; collapsing sets it to
        // -1.
        assertEquals(0, GatewayPreferences.getInstance(home).getExpandedSwitchId());

        // Ceiling is hub address 0 and Floor lamp is address 1, so only level 0 should change.
        tap(light(home, "Living room - Ceiling").childItemSeekbar);
        await(() -> gateway.level(0) > 0);
        assertEquals(R.drawable.button_slide_on, shadowOf(light(home, "Living room - Ceiling").childItemSeekbar.getThumb()).getCreatedFromResId());
        assertEquals(0, gateway.level(1));

        // A second tap on the same thumb turns the light back off.
        tap(light(home, "Living room - Ceiling").childItemSeekbar);
        await(() -> gateway.level(0) == 0);

        tile(home, "Living room").expand_indicator_layout.performClick();
        await(() -> light(home, "Living room - Ceiling") == null);
        assertEquals(-1, GatewayPreferences.getInstance(home).getExpandedSwitchId());
    }
}
