package com.teltavex.jobs;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.teltavex.R;
import com.teltavex.activity.ScanClipsalActivity;
import com.teltavex.activity.Setup1Info;

import org.junit.Test;

/** "Hub already set up" with no hub on the network asks to wait, tries once more, then goes back. */
public class HubNotFoundTest extends JobTest {
    @Test
    public void noHubOnTheNetworkIsSearchedTwiceThenSetupIsOfferedAgain() throws Exception {
        gateway.stop();
        host.launch();
        host.await(Setup1Info.class, 15000).findViewById(R.id.btn_already_configured).performClick();
        ScanClipsalActivity scan = host.await(ScanClipsalActivity.class, 5000);
        String timedOut = scan.getString(R.string.error_gateway_timed_out);
        assertTrue(host.runUntil(() -> host.screen().contains(timedOut), 20000));

        host.press(AlertDialog.BUTTON_POSITIVE); // Wait: one more search
        host.await(Setup1Info.class, 20000);
    }
}
