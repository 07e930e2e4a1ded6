/*
 * Android host stand-in: test code, not part of the app. Under Robolectric the Android device is
 * this machine. This class does the host's part and no more: it sets the phone's state (Wi-Fi on
 * and joined to a network, this machine's address 127.0.0.1 with a mask whose range holds it, the
 * access points in range), starts the activities that the app's own intents ask for the way
 * Android's activity stack would (results handed back, a cleared task cleared), and lets the main
 * looper run. It never calls the app's classes past what Android itself calls.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class AndroidHost {
    /**
     * The phone's Wi-Fi address: an address of this machine on an interface whose mask
     * (255.255.255.252) spans 127.0.N.1 to 127.0.N.2, as a home network's would; the app reads the
     * mask from the interface. The stand-in gateway listens on 127.0.N.1, inside that range.
     * N is 0 unless -Dstandin.net=N asks for another, so that two runs can share the machine.
     */
    private static final int NET = Integer.getInteger("standin.net", 0);
    public static final String GATEWAY = "127.0." + NET + ".1";
    public static final String ADDRESS = "127.0." + NET + ".2";
    private static final int NETMASK = 0xFCFFFFFF; // 255.255.255.252, little-endian as DhcpInfo keeps it

    static {
        try {
            if (NetworkInterface.getByInetAddress(InetAddress.getByName(ADDRESS)) == null) {
                new ProcessBuilder("ip", "addr", "add", ADDRESS + "/30", "dev", "lo").inheritIO().start().waitFor();
            }
        } catch (Exception e) {
            throw new IllegalStateException("the phone's address " + ADDRESS + "/30 can't be set on lo", e);
        }
    }

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        boolean paused, stopped;
        Entry(ActivityController<? extends Activity> c, Intent i, int r) { controller = c; intent = i; requestCode = r; }
        Activity activity() { return controller.get(); }
    }

    /** The network the phone is joined to (null: none) and its access point, as the host last set them. */
    private static String joined, accessPoint;

    private final List<Entry> stack = new ArrayList<>();
    /** Intents the host has no activity for (browser, system settings), in order. */
    public final List<Intent> external = new ArrayList<>();
    /** The system's permission prompt that the app started last, answered with answerPermissions. */
    private Intent permissionPrompt;
    private String lastScreen = "";
    public boolean print;

    public static Application app() { return RuntimeEnvironment.getApplication(); }

    private static WifiManager wifi() { return (WifiManager) app().getSystemService(Context.WIFI_SERVICE); }

    /** Wi-Fi on and joined to {@code ssid}, with this machine's address; null = Wi-Fi off. */
    public static void joinWifi(String ssid) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean on = ssid != null;
        joined = ssid;
        NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, on);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(cm).setActiveNetworkInfo(on ? info : null);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(on ? "\"" + ssid + "\"" : WifiManager.UNKNOWN_SSID);
        String bssid = "02:00:00:00:00:10";
        List<ScanResult> inRange = wifi().getScanResults();
        for (ScanResult r : inRange == null ? new ArrayList<ScanResult>() : inRange) if (r.SSID.equals(ssid)) bssid = r.BSSID;
        shadowOf(wifiInfo).setBSSID(accessPoint = bssid);
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName(ADDRESS));
        shadowOf(wifi()).setConnectionInfo(wifiInfo);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0200007F | NET << 16;
        dhcp.netmask = NETMASK;
        shadowOf(wifi()).setDhcpInfo(dhcp);
        wifi().setWifiEnabled(true);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The access points in range: pairs of SSID and capabilities such as "[WPA2-PSK-CCMP]" or "". */
    public static void accessPoints(String... ssidAndCaps) {
        List<ScanResult> results = new ArrayList<>();
        for (int i = 0; i + 1 < ssidAndCaps.length; i += 2) {
            ScanResult r = new ScanResult();
            r.SSID = ssidAndCaps[i];
            r.BSSID = String.format("02:00:00:00:01:%02x", i);
            r.capabilities = ssidAndCaps[i + 1];
            r.level = -50 - i;
            r.frequency = 2437;
            results.add(r);
        }
        shadowOf(wifi()).setScanResults(results);
    }

    /** The user answers the app's last permission request: granted or denied, as Android reports it. */
    public void answerPermissions(boolean grant) throws InterruptedException {
        step(); // the prompt is up
        Activity a = top();
        PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[req.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(app()).grantPermissions(req.requestedPermissions);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, req.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(a).receiveResult(permissionPrompt, Activity.RESULT_OK, answer);
        run(100);
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
    }

    /** Starts an activity from its own intent (for screens that nothing in the app starts). */
    public Activity start(Intent intent, int requestCode) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                remove(stack.get(stack.size() - 1));
            }
        }
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            permissionPrompt = intent;
            return top(); // the system's permission prompt: answered with answerPermissions
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (Exception e) {
            external.add(intent);
            return top();
        }
        Entry below = current();
        if (below != null && !below.paused) {
            focus(below);
            below.controller.pause();
            below.paused = true;
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(new Entry(c, intent, requestCode));
        c.setup();
        if (below != null && !below.stopped && !c.get().getWindow().isFloating()) {
            below.controller.stop();
            below.stopped = true;
        }
        return c.get();
    }

    private Entry current() { return stack.isEmpty() ? null : stack.get(stack.size() - 1); }

    public Activity top() { return stack.isEmpty() ? null : current().activity(); }

    private void remove(Entry e) {
        boolean wasTop = e == current();
        stack.remove(e);
        Activity a = e.activity();
        end(e);
        Entry now = current();
        if (wasTop && now != null && !now.activity().isFinishing()) {
            if (now.stopped) { // as Android: onRestart and onStart, then the result, then onResume
                now.controller.restart();
                now.stopped = false;
            }
            if (e.requestCode >= 0) {
                shadowOf(now.activity()).receiveResult(e.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            if (now.activity().isFinishing()) {
                return;
            }
            now.controller.resume().postResume();
            now.paused = false;
        }
    }

    /** Activity.getCurrentFocus answers the focused view, as Android does (Robolectric keeps a field). */
    private static void focus(Entry e) {
        shadowOf(e.activity()).setCurrentFocus(e.activity().getWindow().getDecorView().findFocus());
    }

    private static void end(Entry e) {
        if (!e.activity().isDestroyed()) {
            focus(e);
            if (!e.paused) {
                e.controller.pause();
            }
            if (!e.stopped) {
                e.controller.stop();
            }
            e.controller.destroy();
        }
    }

    /**
     * The phone joins the network the app enabled (WifiManager addNetwork/enableNetwork/reconnect,
     * which set the connection info's SSID and copy the configuration's BSSID, null unless the app
     * gave one): same address, and CONNECTIVITY_ACTION is sent. Rejoining the network it is on,
     * the phone stays on the same access point and keeps its BSSID.
     */
    private static void followWifi() {
        WifiInfo info = wifi().getConnectionInfo();
        String ssid = joined == null ? null : info.getSSID().replace("\"", "");
        if (joined != null && joined.equals(ssid) && info.getBSSID() == null) {
            shadowOf(info).setBSSID(accessPoint);
        } else if (ssid != null && !ssid.equals(joined) && !WifiManager.UNKNOWN_SSID.equals("\"" + ssid + "\"")) {
            try {
                joinWifi(ssid);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** One step of the host: new activities started, finished ones closed, the main looper run. */
    private void step() {
        followWifi();
        IntentForResult next;
        while (top() != null && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            start(next.intent, next.requestCode);
        }
        for (Entry e : new ArrayList<>(stack)) {
            if (e.activity().isFinishing() || e.activity().isDestroyed()) {
                remove(e);
            } else {
                focus(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (Entry e : stack) {
            focus(e);
        }
        if (print) {
            String s = screen();
            if (!s.equals(lastScreen)) {
                System.out.println(s);
                lastScreen = s;
            }
        }
    }

    /** Lets the app and the network run for {@code ms} of real time. */
    public void run(long ms) throws InterruptedException {
        runUntil(() -> false, ms);
    }

    /** Runs until the condition holds; false if {@code ms} of real time pass first. */
    public boolean runUntil(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        step();
        return condition.getAsBoolean();
    }

    /** Runs until an activity of this class is on top; returns it, or fails. */
    public <T extends Activity> T await(Class<T> cls, long ms) throws InterruptedException {
        if (!runUntil(() -> cls.isInstance(top()), ms)) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", screen is " + screen());
        }
        return cls.cast(top());
    }

    /** The dialog on screen, if any. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Presses a button of the alert on screen: AlertDialog.BUTTON_POSITIVE and so on. */
    public void press(int which) throws InterruptedException {
        ((AlertDialog) dialog()).getButton(which).performClick();
        run(100);
    }

    /** Taps the shown view of the top screen whose text is {@code text} (for buttons without an id). */
    public void tap(String text) throws InterruptedException {
        View v = find(top().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + screen());
        v.performClick();
        run(100);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    /** The top screen's name and the text it shows, dialog included. */
    public String screen() {
        Activity a = top();
        StringBuilder sb = new StringBuilder(a == null ? "(none)" : a.getClass().getSimpleName());
        if (a != null) {
            texts(a.getWindow().getDecorView(), sb);
        }
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) {
            sb.append("\n  [dialog]");
            texts(d.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), sb);
            }
        }
    }

    /** Closes every activity, as a killed task. */
    public void close() {
        while (!stack.isEmpty()) {
            Entry e = current();
            stack.remove(e);
            end(e);
        }
    }
}
