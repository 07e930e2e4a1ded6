/*
 * Exercises the content providers through their generated helper classes. ContentValues builders
 * insert and update rows, Selection builders filter, query and delete, and Cursors read the
 * columns back. setUp registers PageProvider under two authorities, so one resolver reaches the
 * pages, switches and devices tables as well as the all-switches table. Each test starts from
 * empty tables, as the exact row counts below require.
 */
package com.teltavex.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

import com.teltavex.provider.devicedata.DevicesDataContentValues;
import com.teltavex.provider.devicedata.DevicesDataCursor;
import com.teltavex.provider.devicedata.DevicesDataSelection;
import com.teltavex.provider.pagesdata.PagesDataContentValues;
import com.teltavex.provider.pagesdata.PagesDataCursor;
import com.teltavex.provider.pagesdata.PagesDataSelection;
import com.teltavex.provider.switchesdata.SwitchesDataContentValues;
import com.teltavex.provider.switchesdata.SwitchesDataCursor;
import com.teltavex.provider.switchesdata.SwitchesDataSelection;
import com.teltavex.switches.provider.allswitches.AllSwitchesContentValues;
import com.teltavex.switches.provider.allswitches.AllSwitchesCursor;
import com.teltavex.switches.provider.allswitches.AllSwitchesSelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The provider rules PagesDataWrapper and ChillUtil rely on, through the project's own
 * Selection / ContentValues / Cursor classes.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderRulesTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // One provider class serves both authorities, listed separated by a semicolon.
        Robolectric.setupContentProvider(PageProvider.class,
                "com.teltavex.provider;com.teltavex.switches.provider");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Inserts a page with fixed default columns and returns the row id parsed from the URI that
     * insert gives back.
     */
    private long insertPage(String name) {
        Uri uri = new PagesDataContentValues().putPageName(name).putCanDelete(0)
                .putPageIconId(0).putPageBgImageId("").putPageIsSelected(1).insert(resolver);
        return ContentUris.parseId(uri);
    }

    /**
     * Ties a switch to a page through pageIndexId, which takes the id returned by insertPage.
     */
    private void insertSwitch(int switchId, long pageId) {
        new SwitchesDataContentValues().putSwitchId(switchId).putSwitchPos(0)
                .putPageIndexId(pageId).insert(resolver);
    }

    @Test
    public void insertThenQueryBySelection() {
        long home = insertPage("Home");
        long kitchen = insertPage("Kitchen");
        // Ids grow with insertion, so in the unsorted query below the earlier row comes first.
        assertTrue(kitchen > home);

        // No sort order: _id order, so Home comes first.
        PagesDataCursor pages = new PagesDataSelection().query(resolver);
        assertTrue(pages.moveToNext());
        assertEquals(home, pages.getId());
        assertEquals("Home", pages.getPageName());
        pages.close();

        // id(kitchen) matches exactly one row; the second moveToNext returning false shows that
        // nothing else matched.
        pages = new PagesDataSelection().id(kitchen).query(resolver);
        assertTrue(pages.moveToNext());
        assertEquals("Kitchen", pages.getPageName());
        assertFalse(pages.moveToNext());
        pages.close();

        insertSwitch(7, home);
        insertSwitch(8, kitchen);
        insertSwitch(9, kitchen);
        // Only switches 8 and 9 are on the kitchen page, and without a sort order they come back
        // in insert order, so 8 is first.
        SwitchesDataCursor switches = new SwitchesDataSelection().pageIndexId(kitchen).query(resolver);
        assertEquals(2, switches.getCount());
        assertTrue(switches.moveToNext());
        assertEquals(8, switches.getSwitchId());
        switches.close();
        // switchId with several values matches any of them: 7 and 9, which sit on different pages,
        // give 2 rows.
        switches = new SwitchesDataSelection().switchId(7, 9).query(resolver);
        assertEquals(2, switches.getCount());
        switches.close();

        // Second authority.
        new AllSwitchesContentValues().putSwitchId(3).putSwitchLevel(254).insert(resolver);
        AllSwitchesCursor all = new AllSwitchesSelection().switchId(3).query(resolver);
        assertTrue(all.moveToNext());
        assertEquals(Integer.valueOf(254), all.getSwitchLevel());
        assertEquals(null, all.getSwitchStatus());
        all.close();
    }

    @Test
    public void updateCountDecidesInsert() {
        DevicesDataSelection device5 = new DevicesDataSelection().deviceId(5);
        DevicesDataContentValues level = new DevicesDataContentValues().putDeviceStatus(100);
        // update returns the number of rows changed; 0 here means no row for device 5 exists yet,
        // which is the cue to insert one.
        assertEquals(0, level.update(resolver, device5));

        new DevicesDataContentValues().putDeviceId(5).putDeviceStatus(100).putSwitchIndexId(2)
                .insert(resolver);
        // After the insert the same selection changes exactly one row, and the query below shows a
        // single row holding 40, not a second row.
        assertEquals(1, new DevicesDataContentValues().putDeviceStatus(40).update(resolver, device5));

        DevicesDataCursor cursor = device5.query(resolver);
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToNext());
        assertEquals(Integer.valueOf(40), cursor.getDeviceStatus());
        cursor.close();

        // Also 0 on the all-switches table, since no row for switch 3 exists in this test.
        assertEquals(0, new AllSwitchesContentValues().putSwitchLevel(1)
                .update(resolver, new AllSwitchesSelection().switchId(3)));
    }

    @Test
    public void deleteWithoutConditionDeletesAllRows() {
        long home = insertPage("Home");
        insertPage("Kitchen");
        insertSwitch(1, home);
        new DevicesDataContentValues().putDeviceId(5).putSwitchIndexId(1).insert(resolver);
        new AllSwitchesContentValues().putSwitchId(3).insert(resolver);

        // A Selection without conditions deletes every row of its table and returns the count: one
        // device, one switch, both pages, one all-switches row.
        assertEquals(1, new DevicesDataSelection().delete(resolver));
        assertEquals(1, new SwitchesDataSelection().delete(resolver));
        assertEquals(2, new PagesDataSelection().delete(resolver));
        assertEquals(1, new AllSwitchesSelection().delete(resolver));

        PagesDataCursor pages = new PagesDataSelection().query(resolver);
        assertEquals(0, pages.getCount());
        pages.close();
        AllSwitchesCursor all = new AllSwitchesSelection().query(resolver);
        assertEquals(0, all.getCount());
        all.close();
    }
}
