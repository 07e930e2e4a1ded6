/*
 * Reads nullable typed values from the current row by column name, caching each column's index
 * after its first lookup; subclasses decide how getId reads the row id.
 */
package com.teltavex.switches.provider.base;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.HashMap;

/**
 * Cursor wrapper with null-aware getters by column name.
 */
public abstract class AbstractCursor extends CursorWrapper {
    private final HashMap<String, Integer> mColumnIndexes = new HashMap<>();

    public AbstractCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Abstract, so each subclass must say which column holds the id.
     */
    public abstract long getId();

    private int getCachedColumnIndexOrThrow(String colName) {
        Integer index = mColumnIndexes.get(colName);
        if (index == null) {
            // Throws IllegalArgumentException for an unknown column, leaving the map unchanged.
            index = getColumnIndexOrThrow(colName);
            mColumnIndexes.put(colName, index);
        }
        return index;
    }

    public Integer getIntegerOrNull(String colName) {
        int index = getCachedColumnIndexOrThrow(colName);
        return isNull(index) ? null : getInt(index);
    }

    public Long getLongOrNull(String colName) {
        int index = getCachedColumnIndexOrThrow(colName);
        return isNull(index) ? null : getLong(index);
    }
}
