package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.LinearLayout;

import com.teltavex.R;

import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.Setup1Info;
import com.teltavex.gateway.GatewayPreferences;

import org.junit.Test;

import standin.AndroidHost;

/** The app's start leads to setup, finds a set-up gateway, and finds it again. */
public class StartTest extends JobTest {
    @Test
    public void noSavedGatewayLeadsToSetupThenAlreadySetUpFindsTheGatewayAndTheNextStartGoesHome() throws Exception {
        ChillControlHome home = home();
        assertEquals(4711, GatewayPreferences.getInstance(home).getGatewayID());

        host.close();
        host.launch();
        host.await(ChillControlHome.class, 15000);
    }

    /** With no gateway saved, the user leaves the app while the start waits to open setup; setup opens on return. */
    @Test
    public void leavingDuringTheStartOpensSetupOnReturn() throws Exception {
        GatewayPreferences.getInstance(AndroidHost.app()).setGatewayID(-1);
        Activity loading = host.launch();
        Instrumentation user = new Instrumentation();
        user.callActivityOnPause(loading);
        user.callActivityOnStop(loading);
        host.run(4000);
        user.callActivityOnRestart(loading);
        user.callActivityOnStart(loading);
        user.callActivityOnResume(loading);
        Setup1Info setup = host.await(Setup1Info.class, 5000);

        user.callActivityOnPause(setup); // and again from setup: its options show once
        user.callActivityOnStop(setup);
        user.callActivityOnRestart(setup);
        user.callActivityOnStart(setup);
        user.callActivityOnResume(setup);
        assertEquals(1, ((LinearLayout) setup.findViewById(R.id.llInfoPanel)).getChildCount());
    }
}
