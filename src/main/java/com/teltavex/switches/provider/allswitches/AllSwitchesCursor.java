/*
 * Reads typed values from the current row of a wrapped Cursor as an AllSwitchesModel, looking up
 * each column by name through the base class's null-aware getters.
 */
package com.teltavex.switches.provider.allswitches;

import android.database.Cursor;
import android.support.annotation.Nullable;

import com.teltavex.switches.provider.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code all_switches} table.
 */
public class AllSwitchesCursor extends AbstractCursor implements AllSwitchesModel {
    public AllSwitchesCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Primary key.
     */
    @Override
    public long getId() {
        // _id is treated as mandatory: a null value becomes a NullPointerException with an
        // explanatory message instead of a bare unboxing failure.
        Long res = getLongOrNull(AllSwitchesColumns._ID);
        if (res == null)
            throw new NullPointerException("The value of '_id' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * switch_id
     * <p/>
     * Can be {@code null}.
     */
    @Override
    @Nullable
    public Integer getSwitchId() {
        // The four Integer columns are nullable, so their getters return the boxed value, null
        // included, without any check.
        Integer res = getIntegerOrNull(AllSwitchesColumns.SWITCH_ID);
        return res;
    }

    /**
     * Can be {@code null}.
     */
    @Override
    @Nullable
    public Integer getSwitchStatus() {
        Integer res = getIntegerOrNull(AllSwitchesColumns.SWITCH_STATUS);
        return res;
    }

    /**
     * Can be {@code null}.
     */
    @Override
    @Nullable
    public Integer getSwitchLevel() {
        Integer res = getIntegerOrNull(AllSwitchesColumns.SWITCH_LEVEL);
        return res;
    }

    /**
     * Can be {@code null}.
     */
    @Override
    @Nullable
    public Integer getIsExpanded() {
        Integer res = getIntegerOrNull(AllSwitchesColumns.IS_EXPANDED);
        return res;
    }
}
