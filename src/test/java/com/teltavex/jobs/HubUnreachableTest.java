package com.teltavex.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;

import org.junit.Test;

import standin.AndroidHost;
import standin.StandInGateway;

/** The favourites page's error path: the status polls notice that the hub is gone, and Retry brings the page back once it answers. */
public class HubUnreachableTest extends DashboardJobTest {
    @Test
    public void lostHubShowsRetryAndRetryResumesLiveStatus() throws Exception {
        ChillControlHome home = favourite("Living room");
        await(() -> AndroidHost.dialog() == null && home.findViewById(R.id.progressbar).getVisibility() != View.VISIBLE);

        gateway.stop();
        await(() -> host.screen().contains("Cannot reach the hub"));

        gateway = StandInGateway.start(StandInGateway.PORT);
        host.press(AlertDialog.BUTTON_POSITIVE); // Retry
        gateway.setLevel(0, 200);
        gateway.setLevel(1, 200);
        await(() -> shadowOf(tile(home, "Living room").groupSeekBar.getSeekBarThumb()).getCreatedFromResId() == R.drawable.on_np);
    }
}
