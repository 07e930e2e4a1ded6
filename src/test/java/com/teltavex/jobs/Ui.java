package com.teltavex.jobs;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.SelectSwitchTypeGrid;
import com.teltavex.widget.ChillTapActionSeekBar;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.FileSystem;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Group;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AndroidHost;
import standin.StandInGateway;

/** What a user's finger does on the virtual-switch and scene screens, and the gateway they start with. */
final class Ui {
    private Ui() {}

    /** The stand-in restarted with the usual bus plus these lines (groups, scenes). */
    static StandInGateway gatewayWith(StandInGateway old, String... lines) throws Exception {
        old.stop();
        List<String> bus = new ArrayList<>(Files.readAllLines(Paths.get("stubs/standin/bus.txt")));
        bus.addAll(Arrays.asList(lines));
        Path file = Files.createTempFile("bus", ".txt");
        Files.write(file, bus);
        return StandInGateway.start(StandInGateway.PORT, file.toString());
    }

    /** The gateway's file 0 (which groups are scenes), or null. */
    static byte[] file0(StandInGateway gateway) {
        return gateway.cell(ChillGatewaySchema.FileSystem, FileSystem.File, 0);
    }

    static String label(StandInGateway gateway, int group) {
        byte[] l = gateway.cell(ChillGatewaySchema.Group, Group.Label, group);
        return l == null ? null : new String(l);
    }

    /** A device's Groups cell: {1, 0} is group 0 only, {0, 0} no group. */
    static byte[] groups(StandInGateway gateway, int device) {
        return gateway.cell(ChillGatewaySchema.Device, Device.Groups, device);
    }

    static boolean shows(Activity a, String text) {
        return a != null && SwitchJobTest.text(a.getWindow().getDecorView(), text) != null;
    }

    /** Taps the view with this id in the row that shows the text. */
    static void tapIn(Activity a, String text, int id) {
        View row = SwitchJobTest.text(a.getWindow().getDecorView(), text);
        while (row.findViewById(id) == null) row = (View) row.getParent();
        row.findViewById(id).performClick();
    }

    static CheckBox box(View v) {
        if (v instanceof CheckBox) return (CheckBox) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CheckBox f = box(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    /** Ticks (or unticks) the light shown with this text in a selection list. */
    static void tick(Activity a, String light) {
        View row = SwitchJobTest.text(a.getWindow().getDecorView(), light);
        while (box(row) == null) row = (View) row.getParent();
        box(row).performClick();
    }

    /** Opens the drawer item at this position. */
    static void drawer(Activity home, int position) {
        ListView menu = (ListView) home.findViewById(R.id.menu_list);
        menu.performItemClick(menu.getChildAt(position), position, position);
    }

    /** The toolbar's one action (Save or Done); false when it is disabled. */
    static boolean toolbarAction(Activity a) {
        Toolbar bar = (Toolbar) a.findViewById(R.id.toolbar);
        if (!bar.getMenu().getItem(0).isEnabled()) return false;
        bar.getMenu().performIdentifierAction(bar.getMenu().getItem(0).getItemId(), 0);
        return true;
    }

    /** The toolbar's back arrow. */
    static void toolbarBack(Activity a) {
        Toolbar bar = (Toolbar) a.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
    }

    /** Scrolls the list that shows this text to its end (the list is rebuilt as the gateway is polled). */
    static boolean scrollDown(Activity a, String text) {
        View v = SwitchJobTest.text(a.getWindow().getDecorView(), text);
        while (v != null && !(v instanceof AbsListView)) v = (View) v.getParent();
        if (v != null) ((AbsListView) v).setSelection(((AbsListView) v).getCount() - 1);
        return true;
    }

    /** From "All switches", the tab with this title, then the item's "edit switch" row. */
    static <T extends Activity> T editFromAllSwitches(AndroidHost host, Activity home, String tab, String item, Class<T> screen)
            throws InterruptedException {
        drawer(home, ChillControlHome.VIEW_ALL_SWITCHES);
        host.runUntil(() -> home.findViewById(R.id.pager_header) != null, 10000);
        SwitchJobTest.text(home.findViewById(R.id.pager_header), tab).performClick();
        if (!host.runUntil(() -> shows(home, item), 10000)) throw new AssertionError(host.screen());
        tapIn(home, item, R.id.expand_indicator_layout);
        String editRow = home.getString(R.string.edit_switch_name);
        if (!host.runUntil(() -> scrollDown(home, item) && shows(home, editRow), 10000)) throw new AssertionError(host.screen());
        tapIn(home, editRow, R.id.edit_option);
        T edit = host.await(screen, 3000);
        settle(host);
        return edit;
    }

    /** Waits out the screen's "please wait" while it loads. */
    static void settle(AndroidHost host) throws InterruptedException {
        host.runUntil(() -> AndroidHost.dialog() != null, 2000);
        if (!host.runUntil(() -> AndroidHost.dialog() == null, 15000)) throw new AssertionError(host.screen());
        host.run(200);
    }

    /** Picks the switch icon at this place in the icon grid. */
    static void pickSwitchIcon(AndroidHost host, Activity screen, int place) throws InterruptedException {
        screen.findViewById(R.id.rlSwitchType).performClick();
        SelectSwitchTypeGrid icons = host.await(SelectSwitchTypeGrid.class, 3000);
        host.run(200);
        ((GridView) icons.findViewById(R.id.IconGrid)).getChildAt(place).performClick();
        icons.findViewById(R.id.btnSubmit).performClick();
        host.await(screen.getClass(), 3000);
    }

    /** A short tap on the light's on/off thumb in the scene's light list. */
    static void tapThumb(Activity a, String light) {
        View row = SwitchJobTest.text(a.findViewById(R.id.lvLEDControl), light);
        while (row.findViewById(R.id.seekLevel) == null) row = (View) row.getParent();
        ChillTapActionSeekBar bar = (ChillTapActionSeekBar) row.findViewById(R.id.seekLevel);
        int x = bar.getSeekBarThumb().getBounds().centerX(), y = bar.getSeekBarThumb().getBounds().centerY();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
