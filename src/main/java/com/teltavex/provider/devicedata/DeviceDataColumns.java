/*
 * Defines the table name, content URI, column names, default sort order and full projection for
 * the device_data table. It also checks whether a projection touches any of the table's non-id
 * columns.
 */
package com.teltavex.provider.devicedata;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 设备数据组的数据表字段内容
 */
public class DeviceDataColumns implements BaseColumns {
    public static final String TABLE_NAME = "device_data";
    public static final Uri CONTENT_URI = Uri.parse("content://com.teltavex.provider/" + TABLE_NAME);

    public static final String _ID = new String("_id");

    /**
     * 设备id
     */
    public static final String DEVICE_ID = "device_id";

    /**
     * 设备的当前状态
     */
    public static final String DEVICE_STATUS = "device_status";

    /**
     * 设备的显示位置
     */
    public static final String DEVICE_POS = "device_pos";
    /**
     * 该设备是否展开过
     */
    public static final String IS_EXPANDED = "is_expanded";

    /**
     * 该设备关联的switches_data字段前缀
     */
    public static final String PREFIX_SWITCH_DATA = "device_data__switches_data";

    /**
     * 外键ID
     */
    public static final String SWITCH_INDEX_ID = "switch_index_id";

    /**
     * Qualified as device_data._id so the sort stays unambiguous when another table with an _id
     * column is in the same query.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;


    /**
     * Lists the six stored columns; PREFIX_SWITCH_DATA is left out, so this array never requests
     * it.
     */
    public static final String[] ALL_COLUMNS = new String[] {
            _ID,
            DEVICE_ID,
            DEVICE_STATUS,
            DEVICE_POS,
            IS_EXPANDED,
            SWITCH_INDEX_ID
    };

    /**
     * A null projection stands for all columns and returns true. Otherwise the first entry that
     * equals a non-id column, or contains one after a dot (e.g. device_data.device_pos), returns
     * true. {"_id"} alone returns false, and a null entry throws NullPointerException.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            if (c.equals(DEVICE_ID) || c.contains("." + DEVICE_ID)) return true;
            if (c.equals(DEVICE_STATUS) || c.contains("." + DEVICE_STATUS)) return true;
            if (c.equals(DEVICE_POS) || c.contains("." + DEVICE_POS)) return true;
            if (c.equals(IS_EXPANDED) || c.contains("." + IS_EXPANDED)) return true;
            if (c.equals(SWITCH_INDEX_ID) || c.contains("." + SWITCH_INDEX_ID)) return true;
        }
        return false;
    }

}
