package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.PageCreationDialogActivity;
import com.teltavex.activity.PageEditDialogActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.AndroidHost;

/**
 * A blank or taken page name is refused on creating and on editing, the page's own
 * name is not taken; at most 5 pages, and then the last tab, a page, checks a move like the others.
 */
public class PageRulesTest extends PagesJobTest {
    private String refused(Activity dialog, int save, String name) throws Exception {
        ((EditText) dialog.findViewById(R.id.et_page_name)).setText(name);
        dialog.findViewById(save).performClick();
        host.run(100);
        assertEquals(dialog, host.top());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void blankAndTakenNamesAreRefusedAndTheFifthPageEndsNewPageAndIsCheckedAsAMoveTarget() throws Exception {
        home();
        favourite("Kitchen");
        // A phone whose pages table has handed out 200 ids before (pages created and deleted).
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(AndroidHost.app().getDatabasePath("chill_pages.db").getPath(), null, 0)) {
            db.execSQL("UPDATE sqlite_sequence SET seq = ? WHERE name = ?", new Object[] {200, "pages_data"});
        }
        organize();
        tap("New page");
        Activity create = host.await(PageCreationDialogActivity.class, 5000);
        assertEquals("Please enter a page name.", refused(create, R.id.create_page, "  "));
        assertEquals("A page with this name already exists.", refused(create, R.id.create_page, "hOME"));
        create.findViewById(R.id.cancel_container).performClick();
        for (String name : new String[] {"P2", "P3", "P4", "P5"}) newPage(name);
        assertEquals("Home:0: P2:0:0 P3:0:0 P4:0:0 P5:0:0", pages());
        assertNull(host.screen(), text("New page"));
        tap("Move to another page"); // the last tab is a page now, with the same checks
        tap("P5");
        assertEquals("Select one or more switches to move.", ShadowToast.getTextOfLatestToast());
        host.top().findViewById(R.id.move_to_page).performClick();

        tap("P2");
        tap("Edit or remove page");
        Activity edit = host.await(PageEditDialogActivity.class, 5000);
        assertEquals("Please enter a page name.", refused(edit, R.id.edit_done_button_layout, " "));
        assertEquals("A page with this name already exists.", refused(edit, R.id.edit_done_button_layout, "p3"));
        assertEquals("Home:0: P2:0:0 P3:0:0 P4:0:0 P5:0:0", pages());
        ((EditText) edit.findViewById(R.id.et_page_name)).setText("p2"); // its own name is not taken
        edit.findViewById(R.id.edit_done_button_layout).performClick();
        host.await(ChillControlHome.class, 5000);
        assertEquals("Home:0: p2:0:0 P3:0:0 P4:0:0 P5:0:0", pages());
    }
}
