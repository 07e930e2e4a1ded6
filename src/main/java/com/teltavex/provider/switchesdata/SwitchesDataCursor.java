package com.teltavex.provider.switchesdata;

import android.database.Cursor;

import com.teltavex.provider.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code switches_data} table.
 */
public class SwitchesDataCursor extends AbstractCursor {
    public SwitchesDataCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Switches View ID
     */
    public int getSwitchId() {
        // The result of getIntegerOrNull is unboxed to int, so this getter assumes switch_id holds
        // a value in every row read.
        return getIntegerOrNull(SwitchesDataColumns.SWITCH_ID);
    }

    /**
     * Switching status
     * Can be {@code null}.
     */
    public Integer getSwitchStatus() {
        return getIntegerOrNull(SwitchesDataColumns.SWITCH_STATUS);
    }

    /**
     * Switch Position
     * Can be {@code null}.
     */
    public Integer getSwitchPos() {
        return getIntegerOrNull(SwitchesDataColumns.SWITCH_POS);
    }

    /**
     * Expanded state
     * Can be {@code null}.
     */
    public Integer getIsExpanded() {
        return getIntegerOrNull(SwitchesDataColumns.IS_EXPANDED);
    }

    /**
     * Key of the page this switch belongs to
     */
    public long getPageIndexId() {
        // Unboxed to long like getSwitchId, so page_index_id must hold a value.
        return getLongOrNull(SwitchesDataColumns.PAGE_INDEX_ID);
    }

    /**
     * Get the {@code page_name} value.
     * Can be {@code null}.
     */
    public String getPagesDataPageName() {
        // page_name is not a switches_data column. It is present only when the result includes
        // page data, and the cached index lookup throws otherwise.
        Integer index = getCachedColumnIndexOrThrow("page_name");
        return getString(index);
    }

    /**
     * Get the {@code can_delete} value.
     */
    public int getPagesDataCanDelete() {
        // Unboxed to int, so can_delete must be non-null in every row read.
        return getIntegerOrNull("can_delete");
    }

    /**
     * Get the {@code page_icon_id} value.
     * Can be {@code null}.
     */
    public Integer getPagesDataPageIconId() {
        return getIntegerOrNull("page_icon_id");
    }

    /**
     * Get the {@code page_bg_image_id} value.
     * Can be {@code null}.
     */
    public String getPagesDataPageBgImageId() {
        Integer index = getCachedColumnIndexOrThrow("page_bg_image_id");
        return getString(index);
    }

    /**
     * Get the {@code page_is_selected} value.
     */
    public int getPagesDataPageIsSelected() {
        return getIntegerOrNull("page_is_selected");
    }
}
