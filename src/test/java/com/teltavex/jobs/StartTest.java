package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;

import com.teltavex.activity.ChillControlHome;
import com.teltavex.gateway.GatewayPreferences;

import org.junit.Test;

/** Jobs 1, 5 and 6: the app's start leads to setup, finds a set-up gateway, and finds it again. */
public class StartTest extends JobTest {
    @Test
    public void noSavedGatewayLeadsToSetupThenAlreadySetUpFindsTheGatewayAndTheNextStartGoesHome() throws Exception {
        ChillControlHome home = home();
        assertEquals(4711, GatewayPreferences.getInstance(home).getGatewayID());

        host.close();
        host.launch();
        host.await(ChillControlHome.class, 15000);
    }
}
