/*
 * Moves a favourite between pages in organize mode and checks the stored order through stored(),
 * which lists page:switch pairs. "Kitchen" turns out to be switch 1: after its move it is the one
 * shown on Upstairs. Deleting the page is the last step, and its switch is sent back to Home.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.PageEditDialogActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Organize mode, "Move to another page": switches picked, then the target page's tab. A
 * deleted page's switches go back to Home.
 */
public class MoveFavouritesTest extends PagesJobTest {
    @Test
    public void aPickedSwitchMovesToTheTappedPageAfterTheToastsForNoneAndTheSamePage() throws Exception {
        home();
        favourite("Kitchen");
        favourite("Living room");
        organize();
        newPage("Upstairs");
        tap("Move to another page");
        tap("Upstairs");
        // Tapping a target with nothing picked only produces a toast.
        assertEquals("Select one or more switches to move.", ShadowToast.getTextOfLatestToast());
        tap("Kitchen");
        tap("Home");
        // Picking the page that is already shown is refused the same way.
        assertEquals("Select a page other than the current one.", ShadowToast.getTextOfLatestToast());
        // Neither refused move touched the store: page 1 still holds switches 0 and 1.
        assertEquals("1:0 1:1", stored());
        tap("Upstairs");
        // Switch 1 is now on page 2. The screen follows to Upstairs, which shows Kitchen only.
        assertEquals("1:0 2:1", stored());
        assertNotNull(host.screen(), text("Kitchen"));
        assertNull(host.screen(), text("Living room"));

        tap("Edit or remove page"); // the page deleted: its switch back to Home's end
        host.await(PageEditDialogActivity.class, 5000).findViewById(R.id.edit_delete_button_layout).performClick();
        host.press(AlertDialog.BUTTON_POSITIVE);
        host.await(ChillControlHome.class, 5000);
        // The stored order is back to what it was before the move.
        assertEquals("1:0 1:1", stored());
    }
}
