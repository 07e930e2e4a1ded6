/*
 * Defines the table name, content URI, column names, default sort order and full projection for
 * the pages_data table. It also checks whether a projection touches any non-id column.
 */
package com.teltavex.provider.pagesdata;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 数据表字段属性定义
 */
public class PagesDataColumns implements BaseColumns {
    public static final String TABLE_NAME = "pages_data";
    public static final Uri CONTENT_URI = Uri.parse("content://com.teltavex.provider/" + TABLE_NAME);

    public static final String _ID = new String("_id");

    /**
     * 页面名
     */
    public static final String PAGE_NAME = "page_name";

    /**
     * 是否能删除此页面
     */
    public static final String CAN_DELETE = "can_delete";

    /**
     * 页面图标id
     */
    public static final String PAGE_ICON_ID = "page_icon_id";

    /**
     * 页面背景图
     */
    public static final String PAGE_BG_IMAGE_ID = "page_bg_image_id";

    /**
     * 该页面是否被选中
     */
    public static final String PAGE_IS_SELECTED = "page_is_selected";

    /**
     * Qualified as pages_data._id so the sort stays unambiguous if another table with an _id
     * column is in the same query.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;


    public static final String[] ALL_COLUMNS = new String[] {
            _ID,
            PAGE_NAME,
            CAN_DELETE,
            PAGE_ICON_ID,
            PAGE_BG_IMAGE_ID,
            PAGE_IS_SELECTED
    };

    /**
     * A null projection, meaning all columns, returns true. Otherwise the first entry equal to a
     * non-id column, or containing one after a dot (such as pages_data.page_name), returns true.
     * {"_id"} alone returns false.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            if (c.equals(PAGE_NAME) || c.contains("." + PAGE_NAME)) return true;
            if (c.equals(CAN_DELETE) || c.contains("." + CAN_DELETE)) return true;
            if (c.equals(PAGE_ICON_ID) || c.contains("." + PAGE_ICON_ID)) return true;
            if (c.equals(PAGE_BG_IMAGE_ID) || c.contains("." + PAGE_BG_IMAGE_ID)) return true;
            if (c.equals(PAGE_IS_SELECTED) || c.contains("." + PAGE_IS_SELECTED)) return true;
        }
        return false;
    }

}
