package com.teltavex.jobs;

import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.EditDeviceActivityChill;
import com.teltavex.adapters.DashBoardExpandedAdapter.DeviceViewHolder;
import com.teltavex.adapters.DashBoardExpandedAdapter.SwitchesViewHolder;
import com.teltavex.fragment.ControlFragment;
import com.teltavex.widget.ActiveExpandableGridLayout;

/** Steps the dashboard jobs share: the drawer, a switch put on favourites, tiles, taps and drags. */
public abstract class DashboardJobTest extends JobTest {

    /** Home, then the user puts a switch on favourites: All switches, expand it, Edit switch, Add to favourites, Back, Back. */
    protected ChillControlHome favourite(String name) throws Exception {
        return favourite(home(), name);
    }

    protected ChillControlHome favourite(ChillControlHome home, String name) throws Exception {
        menu(home, ChillControlHome.VIEW_ALL_SWITCHES);
        await(() -> tile(home, name) != null);
        View row = find(home, name);
        while (!(row.getParent() instanceof ExpandableListView)) row = (View) row.getParent();
        ExpandableListView list = (ExpandableListView) row.getParent();
        int group = ExpandableListView.getPackedPositionGroup(list.getExpandableListPosition(list.getPositionForView(row)));
        tile(home, name).expand_indicator_layout.performClick();
        await(() -> list.isGroupExpanded(group));
        list.setSelectedChild(group, list.getExpandableListAdapter().getChildrenCount(group) - 1, true); // scrolls to "Edit switch"
        await(() -> home.findViewById(R.id.edit_option) != null);
        home.findViewById(R.id.edit_option).performClick();
        EditDeviceActivityChill edit = host.await(EditDeviceActivityChill.class, 5000);
        edit.findViewById(R.id.remove_from_dashboard).performClick();
        edit.onBackPressed();
        host.await(ChillControlHome.class, 5000);
        home.onBackPressed();
        // Until the page's load has ended the grid is rebuilt, with new tiles and a new all-off slider.
        await(() -> content(home) instanceof ControlFragment && tile(home, name) != null
                && ((ActiveExpandableGridLayout) home.findViewById(R.id.expandable_grid_container)).isPopulated);
        return home;
    }

    protected void menu(ChillControlHome home, int row) {
        ListView menu = (ListView) home.findViewById(R.id.menu_list);
        menu.performItemClick(menu.getChildAt(row), row, row);
    }

    protected static Fragment content(ChillControlHome home) {
        return home.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        if (!host.runUntil(condition, 20000)) throw new AssertionError("not reached; screen is " + host.screen());
    }

    /** The visible text view in the content frame whose text starts with {@code text}. */
    protected static TextView find(ChillControlHome home, String text) {
        return find(home.findViewById(R.id.content_frame), text);
    }

    private static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    private static Object holder(TextView label) {
        for (View v = label; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getTag() instanceof SwitchesViewHolder || v.getTag() instanceof DeviceViewHolder) return v.getTag();
        }
        return null;
    }

    /** The switch tile labelled {@code name}, or null. */
    protected static SwitchesViewHolder tile(ChillControlHome home, String name) {
        TextView t = find(home, name);
        return t != null && t.getText().toString().equals(name) && holder(t) instanceof SwitchesViewHolder ? (SwitchesViewHolder) holder(t) : null;
    }

    /** The light row whose label ("Switch - Light") starts with {@code label}, or null. */
    protected static DeviceViewHolder light(ChillControlHome home, String label) {
        TextView t = find(home, label);
        return t != null && holder(t) instanceof DeviceViewHolder ? (DeviceViewHolder) holder(t) : null;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A short tap on a slider's thumb. */
    protected static void tap(SeekBar s) {
        android.graphics.Rect b = s.getThumb().getBounds();
        touch(s, MotionEvent.ACTION_DOWN, b.centerX(), b.centerY());
        touch(s, MotionEvent.ACTION_UP, b.centerX(), b.centerY());
    }

    /** Presses the thumb, drags it through the given positions (0-100) and lets go on it. */
    protected void drag(SeekBar s, int... positions) throws InterruptedException {
        android.graphics.Rect b = s.getThumb().getBounds();
        touch(s, MotionEvent.ACTION_DOWN, b.centerX(), b.centerY());
        for (int p : positions) {
            touch(s, MotionEvent.ACTION_MOVE, s.getPaddingLeft() + (s.getWidth() - s.getPaddingLeft() - s.getPaddingRight()) * p / 100f, b.centerY());
            host.run(150);
        }
        Thread.sleep(250); // held, not tapped
        b = s.getThumb().getBounds();
        touch(s, MotionEvent.ACTION_UP, b.centerX(), b.centerY());
    }
}
