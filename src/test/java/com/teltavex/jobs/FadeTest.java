package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.teltavex.R;
import com.teltavex.activity.EditDeviceActivityChill;
import com.teltavex.activity.FadeRateConfigActivity;
import com.teltavex.activity.FadeTimeConfigActivity;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device;

import org.junit.Test;

/** Fade time and fade rate of a switch, stored on each of its lights. */
public class FadeTest extends SwitchJobTest {
    /** Device.FadeRateTime: the fade time in the high nibble, the rate in the low one. */
    private int fade(int address) { return gateway.cell(ChillGatewaySchema.Device, Device.FadeRateTime, address)[0] & 0xFF; }

    /**
     * Only the fade time is changed here, so the rate nibble must come through as it was.
     */
    @Test
    public void setFadeTime() throws Exception {
        home();
        EditDeviceActivityChill e = editSwitch("Living room");
        e.findViewById(R.id.fade_timer_toggle).performClick();
        FadeTimeConfigActivity f = host.await(FadeTimeConfigActivity.class, 3000);
        SeekBar slider = (SeekBar) f.findViewById(R.id.fade_config_slider);
        assertEquals(0, slider.getProgress()); // "Off": the lights' fade time is 0
        slide(slider, 2); // "Long"
        f.findViewById(R.id.save_fade_button).performClick();
        host.await(EditDeviceActivityChill.class, 8000);
        // Traced as 0x77: the high nibble becomes 7 from "Long", and the low nibble keeps the rate
        // 7 it already had.
        assertEquals(0x77, fade(0));
        assertEquals(0x77, fade(1));
        assertEquals(0x07, fade(2)); // the kitchen's light keeps its own
    }

    /**
     * Only the rate is changed here, so the time nibble must stay as the gateway started it.
     */
    @Test
    public void setFadeRate() throws Exception {
        home();
        EditDeviceActivityChill e = editSwitch("Living room");
        e.findViewById(R.id.fade_rate_toggle).performClick();
        FadeRateConfigActivity f = host.await(FadeRateConfigActivity.class, 3000);
        SeekBar slider = (SeekBar) f.findViewById(R.id.fade_config_slider);
        // Polls for up to 3 s instead of asserting at once, since the slider may not yet show the
        // stored rate when the screen first appears.
        assertTrue(host.runUntil(() -> slider.getProgress() == 1, 3000)); // "Medium": rate 7
        slide(slider, 0); // "Slow"
        f.findViewById(R.id.save_fade_button).performClick();
        host.await(EditDeviceActivityChill.class, 8000);
        // Traced as 0x08: the time nibble is still 0 and the rate nibble is 8 for "Slow". The
        // "Long" time from the other test is absent because each test gets a freshly started
        // gateway.
        assertEquals(0x08, fade(0));
        assertEquals(0x08, fade(1));
    }

    @Test
    public void aPinSetElsewhereIsAskedForThenTheFadeIsSaved() throws Exception {
        home();
        // The admin password is set on the gateway only after the app has reached home, so the
        // save runs into a PIN request.
        gateway.adminPassword("12341234");
        EditDeviceActivityChill e = editSwitch("Living room");
        e.findViewById(R.id.fade_rate_toggle).performClick();
        FadeRateConfigActivity f = host.await(FadeRateConfigActivity.class, 3000);
        slide((SeekBar) f.findViewById(R.id.fade_config_slider), 2); // "Fast": rate 6
        f.findViewById(R.id.save_fade_button).performClick();
        enterPin("1234");
        host.await(EditDeviceActivityChill.class, 8000);
        // Traced as 0x06: the time nibble is 0 and the rate nibble is 6. The save only lands once
        // the PIN step is passed.
        assertEquals(0x06, fade(0));
    }
}
