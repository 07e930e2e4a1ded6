package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.ScanClipsalActivity;
import com.teltavex.activity.Setup1Info;
import com.teltavex.gateway.GatewayPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AndroidHost;
import standin.StandInGateway;

/** Jobs 1, 5 and 6: the app's start finds the gateway, or leads to setup. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StandInGateway gateway;
    private final AndroidHost host = new AndroidHost();

    @Before
    public void setUp() throws Exception {
        gateway = StandInGateway.start(StandInGateway.PORT);
        AndroidHost.joinWifi("HomeNet");
    }

    @After
    public void tearDown() {
        host.close();
        gateway.stop();
    }

    @Test
    public void noSavedGatewayLeadsToSetupThenAlreadySetUpFindsTheGatewayAndTheNextStartGoesHome() throws Exception {
        host.launch();
        Setup1Info welcome = host.await(Setup1Info.class, 15000);
        welcome.findViewById(R.id.btn_already_configured).performClick();
        host.await(ScanClipsalActivity.class, 2000);
        host.await(ChillControlHome.class, 30000);
        assertEquals(4711, GatewayPreferences.getInstance(welcome).getGatewayID());

        host.close();
        host.launch();
        host.await(ChillControlHome.class, 15000);
    }
}
