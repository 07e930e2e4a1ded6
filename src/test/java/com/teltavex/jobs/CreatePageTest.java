/*
 * Creates a page through the organize-mode dialog and checks that the stored page list and the tab
 * strip both show it.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.PageCreationDialogActivity;
import com.teltavex.activity.SelectPageBgTypeGrid;
import com.teltavex.activity.SelectPageTypeGrid;

import org.junit.Test;

/** Organize mode, "New page": a name, an icon and a background; the page gets its tab. */
public class CreatePageTest extends PagesJobTest {
    @Test
    public void aNewPageWithNameIconAndBackgroundIsStoredAndGetsATab() throws Exception {
        home();
        favourite("Kitchen");
        organize();
        tap("New page");
        PageCreationDialogActivity dialog = host.await(PageCreationDialogActivity.class, 5000);
        // Index 5 is picked for the icon and 2 for the background; both reappear after the name in
        // the stored page list checked below.
        pick(R.id.rl_page_icon_container, SelectPageTypeGrid.class, 5);
        assertEquals("Kitchen", ((TextView) dialog.findViewById(R.id.page_icon_name)).getText().toString());
        pick(R.id.rl_page_bg_container, SelectPageBgTypeGrid.class, 2);
        ((EditText) dialog.findViewById(R.id.et_page_name)).setText("Upstairs");
        dialog.findViewById(R.id.create_page).performClick();
        host.await(ChillControlHome.class, 5000);
        assertEquals("Home:0: Upstairs:5:2", pages());
        // The result of runUntil is not checked here; the next assertion carries the screen dump
        // if the tab never appears.
        host.runUntil(() -> text("Upstairs") != null, 5000);
        assertNotNull(host.screen(), text("Upstairs"));
    }
}
