package com.teltavex.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.fragment.ControlFragment;
import com.teltavex.fragment.HelpFragment;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.FileSystem;

import org.junit.Test;

import java.util.Arrays;

/** The favourites page shows its switches with the levels the hub reports, and keeps up with them. */
public class FavouritesDashboardTest extends DashboardJobTest {
    @Test
    public void emptyPageLeadsToHelpThenTheSwitchShowsWithLiveStatusAndTheHubKeepsTheSceneMap() throws Exception {
        ChillControlHome home = home();
        // With nothing on favourites yet, the empty layout with its "Need help?" link is what
        // shows.
        await(() -> home.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.need_help).performClick();
        await(() -> content(home) instanceof HelpFragment);
        // Back from help must land on ControlFragment again before a favourite is added.
        home.onBackPressed();
        await(() -> content(home) instanceof ControlFragment);

        ChillControlHome dashboard = favourite(home, "Living room");
        assertEquals(View.GONE, dashboard.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.pages_list).getVisibility()); // one page: no page tabs
        assertNotNull(find(dashboard, "Slide to turn off all switches")); // page 1 carries the all-off slider
        assertEquals(R.drawable.on_nw, icon(dashboard));

        // Both of the switch's lights are set, and the icon check waits for the tile to reflect
        // the change.
        gateway.setLevel(0, 200); // the lights are switched on at the wall
        gateway.setLevel(1, 200);
        await(() -> icon(dashboard) == R.drawable.on_np);
        // The progress is mapped back to a level and must fall within 2 of the 200 that was set,
        // because the value round-trips through the slider's progress scale.
        assertEquals(200, arc(tile(dashboard, "Living room").groupSeekBar.getProgress()), 2);
        gateway.setLevel(0, 0);
        gateway.setLevel(1, 0);
        await(() -> icon(dashboard) == R.drawable.on_nw);

        // The expected file is 16 zero bytes followed by 64 bytes of 0xFF, and it is compared byte
        // for byte.
        byte[] map = new byte[80]; // file 0: no DALI group is in use, so no scene slots either
        Arrays.fill(map, 16, 80, (byte) 0xFF);
        assertArrayEquals(map, gateway.cell(ChillGatewaySchema.FileSystem, FileSystem.File, 0));
    }

    /**
     * Reads which drawable resource the thumb was created from. No pixels are compared.
     */
    private static int icon(ChillControlHome home) {
        return shadowOf(tile(home, "Living room").groupSeekBar.getSeekBarThumb()).getCreatedFromResId();
    }

    private static int arc(int progress) {
        return com.teltavex.util.ChillUtil.getArcValueForSlider(progress);
    }
}
