package com.teltavex.switches.provider.allswitches;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Columns for the {@code all_switches} table.
 */
public class AllSwitchesColumns implements BaseColumns {
    public static final String TABLE_NAME = "all_switches";
    /**
     * Both the selection and the content values classes address the table through this URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.teltavex.switches.provider/all_switches");

    /**
     * Primary key.
     */
    public static final String _ID = BaseColumns._ID;

    /**
     * switch_id
     * <p/>
     * Can be {@code null}.
     */
    public static final String SWITCH_ID = "switch_id";

    /**
     * Can be {@code null}.
     */
    public static final String SWITCH_STATUS = "switch_status";

    /**
     * Can be {@code null}.
     */
    public static final String SWITCH_LEVEL = "switch_level";

    /**
     * Can be {@code null}.
     */
    public static final String IS_EXPANDED = "is_expanded";

    /**
     * Yields "all_switches._id"; the table prefix keeps the order clause unambiguous if other
     * tables are joined in.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

}
