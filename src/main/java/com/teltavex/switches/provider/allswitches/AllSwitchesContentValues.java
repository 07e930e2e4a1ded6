/*
 * Builds column values for the all_switches table through chained put calls and writes them
 * through a ContentResolver against the table's content URI, with an optional AllSwitchesSelection
 * restricting which rows change.
 */
package com.teltavex.switches.provider.allswitches;

import android.content.ContentResolver;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.teltavex.switches.provider.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code all_switches} table.
 */
public class AllSwitchesContentValues extends AbstractContentValues {
    /**
     * Fixes the target of every write from this object to the all_switches content URI; update
     * relies on it.
     */
    @Override
    public Uri uri() {
        return AllSwitchesColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, @Nullable AllSwitchesSelection where) {
        // Returns the row count reported by ContentResolver.update; with a null selection both the
        // clause and its arguments are passed as null, so no row filter reaches the provider.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }


    /**
     * Each put method returns this for chaining, e.g. new
     * AllSwitchesContentValues().putSwitchStatus(1).putSwitchLevel(200) sets two columns before
     * one update; a null Integer here stores SQL NULL just as putSwitchIdNull does.
     */
    public AllSwitchesContentValues putSwitchId(@Nullable Integer value) {
        mContentValues.put(AllSwitchesColumns.SWITCH_ID, value);
        return this;
    }

    public AllSwitchesContentValues putSwitchIdNull() {
        mContentValues.putNull(AllSwitchesColumns.SWITCH_ID);
        return this;
    }

    public AllSwitchesContentValues putSwitchStatus(@Nullable Integer value) {
        mContentValues.put(AllSwitchesColumns.SWITCH_STATUS, value);
        return this;
    }

    public AllSwitchesContentValues putSwitchStatusNull() {
        mContentValues.putNull(AllSwitchesColumns.SWITCH_STATUS);
        return this;
    }

    public AllSwitchesContentValues putSwitchLevel(@Nullable Integer value) {
        mContentValues.put(AllSwitchesColumns.SWITCH_LEVEL, value);
        return this;
    }

    public AllSwitchesContentValues putSwitchLevelNull() {
        mContentValues.putNull(AllSwitchesColumns.SWITCH_LEVEL);
        return this;
    }

    public AllSwitchesContentValues putIsExpanded(@Nullable Integer value) {
        mContentValues.put(AllSwitchesColumns.IS_EXPANDED, value);
        return this;
    }

    public AllSwitchesContentValues putIsExpandedNull() {
        mContentValues.putNull(AllSwitchesColumns.IS_EXPANDED);
        return this;
    }

}
