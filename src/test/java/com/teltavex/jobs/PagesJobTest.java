package com.teltavex.jobs;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.EditDeviceActivityChill;
import com.teltavex.activity.PageCreationDialogActivity;
import com.teltavex.provider.pagesdata.PagesDataColumns;
import com.teltavex.provider.switchesdata.SwitchesDataColumns;

import standin.AndroidHost;

/** Steps the favourites and page jobs share: putting switches on favourites, organize mode, page dialogs. */
public abstract class PagesJobTest extends SwitchJobTest {
    /** The visible view showing exactly this text on the top screen (dialog windows aside), or null. */
    protected View text(String s) {
        return text(host.top().getWindow().getDecorView(), s);
    }

    /** Runs until the text shows, then taps it. */
    protected void tap(String s) throws Exception {
        host.runUntil(() -> text(s) != null, 10000);
        View v = text(s);
        if (v == null) throw new AssertionError("no \"" + s + "\" on " + host.screen());
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        host.run(100);
    }

    /** All switches: the switch's "Edit switch", "Add to favourites", back. */
    protected void favourite(String label) throws Exception {
        EditDeviceActivityChill edit = editSwitch(label);
        edit.findViewById(R.id.remove_from_dashboard).performClick();
        edit.onBackPressed();
        host.await(ChillControlHome.class, 5000);
    }

    /** Favourites, then the toolbar's "Organize". */
    protected void organize() throws Exception {
        menu(ChillControlHome.FAVOURITES);
        host.runUntil(() -> text("Slide to turn off all switches") != null, 10000);
        tap("Organize");
        host.runUntil(() -> text("Done") != null, 5000);
    }

    /** A touch on view v at its centre, as the host delivers it to the view's parent. */
    protected static void touch(View v, int action, long downTime) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                v.getLeft() + v.getWidth() / 2f, v.getTop() + v.getHeight() / 2f, 0);
        ((View) v.getParent()).dispatchTouchEvent(e);
        e.recycle();
    }

    /** Holds the finger down for a second of the phone's clock. */
    protected void hold() throws Exception {
        long until = SystemClock.uptimeMillis() + 1000;
        host.runUntil(() -> SystemClock.uptimeMillis() >= until, 10000);
    }

    /** The favourites as stored: "page:switch" in page and position order. */
    protected static String stored() {
        return rows(SwitchesDataColumns.CONTENT_URI, SwitchesDataColumns.PAGE_INDEX_ID + "," + SwitchesDataColumns.SWITCH_POS,
                SwitchesDataColumns.PAGE_INDEX_ID, SwitchesDataColumns.SWITCH_ID);
    }

    /** The pages as stored: "name:icon:background" in id order. */
    protected static String pages() {
        return rows(PagesDataColumns.CONTENT_URI, null, PagesDataColumns.PAGE_NAME, PagesDataColumns.PAGE_ICON_ID,
                PagesDataColumns.PAGE_BG_IMAGE_ID);
    }

    private static String rows(Uri uri, String order, String... columns) {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = AndroidHost.app().getContentResolver().query(uri, columns, null, null, order)) {
            while (c.moveToNext()) {
                for (int i = 0; i < columns.length; i++) sb.append(i == 0 ? (sb.length() > 0 ? " " : "") : ":").append(c.getString(i));
            }
        }
        return sb.toString();
    }

    /** In organize mode: "New page", a name, save. */
    protected void newPage(String name) throws Exception {
        tap("New page");
        Activity dialog = host.await(PageCreationDialogActivity.class, 5000);
        ((EditText) dialog.findViewById(R.id.et_page_name)).setText(name);
        dialog.findViewById(R.id.create_page).performClick();
        host.await(ChillControlHome.class, 5000);
    }

    /** In a page dialog: taps the icon or background row, picks the grid's cell at {@code position}, submits. */
    protected void pick(int row, Class<? extends Activity> picker, int position) throws Exception {
        Activity dialog = host.top();
        dialog.findViewById(row).performClick();
        GridView grid = (GridView) host.await(picker, 5000).findViewById(R.id.IconGrid);
        grid.getChildAt(position).performClick();
        host.top().findViewById(R.id.btnSubmit).performClick();
        host.await(dialog.getClass(), 5000);
    }
}
