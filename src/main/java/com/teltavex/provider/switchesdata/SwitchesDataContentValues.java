/*
 * Collects column values for switches_data rows through chained put methods, each returning this,
 * and writes them with update against the table's content URI. Values build up in the inherited
 * mContentValues, so one instance carries every column set before update is called.
 */
package com.teltavex.provider.switchesdata;

import android.content.ContentResolver;
import android.net.Uri;

import com.teltavex.provider.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code switches_data} table.
 */
public class SwitchesDataContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return SwitchesDataColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, SwitchesDataSelection where) {
        // A null selection object sends null for both the where clause and its arguments.
        // Otherwise the selection's clause and argument array are passed together, so its
        // placeholders line up with its values.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }


    /**
     * Takes a primitive int, so switch_id cannot be set to null here, unlike the Integer setters
     * below that each have a matching Null method.
     */
    public SwitchesDataContentValues putSwitchId(int value) {
        mContentValues.put(SwitchesDataColumns.SWITCH_ID, value);
        return this;
    }


    /**
     * ContentValues stores a null Integer as a SQL NULL, which has the same effect as
     * putSwitchStatusNull.
     */
    public SwitchesDataContentValues putSwitchStatus(Integer value) {
        mContentValues.put(SwitchesDataColumns.SWITCH_STATUS, value);
        return this;
    }

    public SwitchesDataContentValues putSwitchStatusNull() {
        mContentValues.putNull(SwitchesDataColumns.SWITCH_STATUS);
        return this;
    }

    public SwitchesDataContentValues putSwitchPos(Integer value) {
        mContentValues.put(SwitchesDataColumns.SWITCH_POS, value);
        return this;
    }

    public SwitchesDataContentValues putSwitchPosNull() {
        mContentValues.putNull(SwitchesDataColumns.SWITCH_POS);
        return this;
    }

    public SwitchesDataContentValues putIsExpanded(Integer value) {
        mContentValues.put(SwitchesDataColumns.IS_EXPANDED, value);
        return this;
    }

    public SwitchesDataContentValues putIsExpandedNull() {
        mContentValues.putNull(SwitchesDataColumns.IS_EXPANDED);
        return this;
    }

    /**
     * page_index_id is a long key with no null setter, matching the primitive long that the cursor
     * returns for it.
     */
    public SwitchesDataContentValues putPageIndexId(long value) {
        mContentValues.put(SwitchesDataColumns.PAGE_INDEX_ID, value);
        return this;
    }
}
