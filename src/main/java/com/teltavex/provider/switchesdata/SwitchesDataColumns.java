/*
 * Defines the switches_data table: its name, its content URI under the com.teltavex.provider
 * authority, and its column names. The selection, values and cursor classes for this table build
 * their queries from these constants. hasColumns tests whether a projection asks for any of the
 * table's own data columns.
 */
package com.teltavex.provider.switchesdata;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Table for switches data for each page
 */
public class SwitchesDataColumns implements BaseColumns {
    public static final String TABLE_NAME = "switches_data";
    public static final Uri CONTENT_URI = Uri.parse("content://com.teltavex.provider/" + TABLE_NAME);

    public static final String PREFIX_PAGES_DATA = TABLE_NAME + "__pages_data";

    /**
     * Switches View ID
     */
    public static final String SWITCH_ID = "switch_id";

    /**
     * Switching status
     */
    public static final String SWITCH_STATUS = "switch_status";

    /**
     * Switch Position
     */
    public static final String SWITCH_POS = "switch_pos";

    /**
     * Expanded state
     */
    public static final String IS_EXPANDED = "is_expanded";

    /**
     * Key of the page this switch belongs to
     */
    public static final String PAGE_INDEX_ID = "page_index_id";

    public static final String _ID =  new String("_id");

    /**
     * Qualified with the table name, giving "switches_data._id", so the sort key names this
     * table's column.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;

    // @formatter:off
    public static final String[] ALL_COLUMNS = new String[] {
            _ID,
            SWITCH_ID,
            SWITCH_STATUS,
            SWITCH_POS,
            IS_EXPANDED,
            PAGE_INDEX_ID
    };
    // @formatter:on

    public static boolean hasColumns(String[] projection) {
        // A null projection stands for all columns, so it counts as containing them.
        if (projection == null) return true;
        for (String c : projection) {
            // A column matches either by its bare name or as a qualified name such as
            // "switches_data.switch_pos", through the "." check. _id is not tested, so a
            // projection holding only "_id" returns false.
            if (SWITCH_ID.equals(c) || c.contains("." + SWITCH_ID)) return true;
            if (SWITCH_STATUS.equals(c) || c.contains("." + SWITCH_STATUS)) return true;
            if (SWITCH_POS.equals(c) || c.contains("." + SWITCH_POS)) return true;
            if (IS_EXPANDED.equals(c) || c.contains("." + IS_EXPANDED)) return true;
            if (PAGE_INDEX_ID.equals(c) || c.contains("." + PAGE_INDEX_ID)) return true;
        }
        return false;
    }

}
