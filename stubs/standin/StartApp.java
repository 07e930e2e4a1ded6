/*
 * The app's start, under Robolectric as the Android host: starts the stand-in gateway on this
 * machine, sets the phone's Wi-Fi the way a phone at home would be, launches the manifest's
 * launcher activity and prints each screen it reaches until the app settles. Run it with
 * `mvn -ntp -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
package standin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInGateway gateway = StandInGateway.start(StandInGateway.PORT);
        try {
            AndroidHost.joinWifi("HomeNet");
            AndroidHost host = new AndroidHost();
            host.print = true;
            host.launch();
            host.run(Long.getLong("start.seconds", 20) * 1000);
            host.close();
        } finally {
            gateway.stop();
        }
    }
}
