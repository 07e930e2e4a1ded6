package com.teltavex.jobs;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.Setup1Info;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AndroidHost;
import standin.StandInGateway;

/**
 * A job run from the app's start: the stand-in gateway on this machine, the phone on the home
 * Wi-Fi, the launcher started by the host. Each test class runs in a new JVM, that is a new app
 * process; test methods of one class share the process's static state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected StandInGateway gateway;
    protected final AndroidHost host = new AndroidHost();

    @Before
    public void startGatewayAndJoinHomeWifi() throws Exception {
        gateway = StandInGateway.start(StandInGateway.PORT);
        AndroidHost.joinWifi("HomeNet");
    }

    @After
    public void closeAppAndGateway() {
        host.close();
        gateway.stop();
    }

    /** From the launcher, with no saved gateway, through "hub already set up" to the home screen. */
    protected ChillControlHome home() throws Exception {
        host.launch();
        host.await(Setup1Info.class, 15000).findViewById(R.id.btn_already_configured).performClick();
        return host.await(ChillControlHome.class, 30000);
    }
}
