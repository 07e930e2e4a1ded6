/*
 * Edits pages in organize mode. The Home page's dialog hides Delete. A new page is renamed and
 * given a new icon and background. Deletion happens only after the confirmation's positive button.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.PageEditDialogActivity;
import com.teltavex.activity.SelectPageBgTypeGrid;
import com.teltavex.activity.SelectPageTypeGrid;

import org.junit.Test;

/** Organize mode, a page's "Edit or remove page": new name, icon and background; then deleted after a "No". */
public class EditPageTest extends PagesJobTest {
    @Test
    public void aPageIsRenamedThenDeletedOnlyAfterYes() throws Exception {
        home();
        favourite("Kitchen");
        organize();
        tap("Edit page");
        PageEditDialogActivity edit = host.await(PageEditDialogActivity.class, 5000);
        assertEquals(View.GONE, edit.findViewById(R.id.delete_page_container).getVisibility()); // Home stays
        edit.findViewById(R.id.cancel_container).performClick();
        host.await(ChillControlHome.class, 5000);

        newPage("Upstairs");
        tap("Upstairs");
        tap("Edit or remove page");
        edit = host.await(PageEditDialogActivity.class, 5000);
        ((EditText) edit.findViewById(R.id.et_page_name)).setText("Attic");
        // Icon 3 and background 4 are the values expected after Attic in the stored page list.
        pick(R.id.rl_page_icon, SelectPageTypeGrid.class, 3);
        pick(R.id.rl_bg_image_container, SelectPageBgTypeGrid.class, 4);
        edit.findViewById(R.id.edit_done_button_layout).performClick();
        host.await(ChillControlHome.class, 5000);
        assertEquals("Home:0: Attic:3:4", pages());

        tap("Edit or remove page");
        edit = host.await(PageEditDialogActivity.class, 5000);
        edit.findViewById(R.id.edit_delete_button_layout).performClick();
        // The negative button cancels, so the list must be unchanged and the same edit dialog is
        // used again.
        host.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Home:0: Attic:3:4", pages());
        edit.findViewById(R.id.edit_delete_button_layout).performClick();
        host.press(AlertDialog.BUTTON_POSITIVE);
        host.await(ChillControlHome.class, 5000);
        assertEquals("Home:0:", pages());
        // A short run lets the tab strip drop the deleted page before the absence check.
        host.run(300);
        assertNull(host.screen(), text("Attic"));
    }
}
