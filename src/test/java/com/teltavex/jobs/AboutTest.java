package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;

import org.junit.Test;

/**
 * About shows the app's version and the gateway's firmware version; its link opens the
 * browser. With the hub gone, the alert tells so.
 */
public class AboutTest extends PagesJobTest {
    @Test
    public void aboutShowsTheVersionsAndTheLinkOpensTheBrowser() throws Exception {
        home();
        home.findViewById(R.id.menu_about).performClick();
        host.runUntil(() -> text("1.0.0") != null, 10000);
        assertEquals("1.0.0", ((TextView) host.top().findViewById(R.id.gatewayversion)).getText().toString());
        assertEquals("1.0 (1)", ((TextView) host.top().findViewById(R.id.appversion)).getText().toString());
        host.top().findViewById(R.id.link_clipsal).performClick();
        host.run(100);
        assertEquals(Intent.ACTION_VIEW, host.external.get(0).getAction());

        gateway.stop(); // the hub gone: no version, the "cannot reach the hub" alert instead
        home.findViewById(R.id.menu_about).performClick();
        assertTrue(host.screen(), host.runUntil(() -> host.screen().contains("Cannot reach the hub"), 10000));
        assertEquals("-", ((TextView) host.top().findViewById(R.id.gatewayversion)).getText().toString());
    }
}
