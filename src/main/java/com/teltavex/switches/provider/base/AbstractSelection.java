package com.teltavex.switches.provider.base;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the WHERE clause (without the word WHERE) and its bound arguments for one table.
 * Each added condition is ANDed with the earlier ones.
 */
public abstract class AbstractSelection<T extends AbstractSelection<?>> {
    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<>();

    protected abstract Uri baseUri();

    public Uri uri() {
        return baseUri();
    }

    /**
     * col=? for one value, col IN (?,...) for several, col IS NULL for a null array or a single
     * null.
     */
    protected void addEquals(String column, Object[] value) {
        addValues(column, value, "=?", " IN (", " IS NULL");
    }

    protected void addNotEquals(String column, Object[] value) {
        addValues(column, value, "<>?", " NOT IN (", " IS NOT NULL");
    }

    private void addValues(String column, Object[] value, String one, String in, String isNull) {
        and().append(column);
        if (value == null || (value.length == 1 && value[0] == null)) {
            mSelection.append(isNull);
        } else if (value.length == 1) {
            mSelection.append(one);
            mSelectionArgs.add(String.valueOf(value[0]));
        } else {
            mSelection.append(in);
            for (int i = 0; i < value.length; i++) {
                mSelection.append(i == 0 ? "?" : ",?");
                mSelectionArgs.add(String.valueOf(value[i]));
            }
            mSelection.append(')');
        }
    }

    protected void addGreaterThan(String column, Object value) {
        addCompare(column, ">?", value);
    }

    protected void addGreaterThanOrEquals(String column, Object value) {
        addCompare(column, ">=?", value);
    }

    protected void addLessThan(String column, Object value) {
        addCompare(column, "<?", value);
    }

    protected void addLessThanOrEquals(String column, Object value) {
        addCompare(column, "<=?", value);
    }

    private void addCompare(String column, String op, Object value) {
        and().append(column).append(op);
        mSelectionArgs.add(String.valueOf(value));
    }

    private StringBuilder and() {
        if (mSelection.length() > 0) mSelection.append(" AND ");
        return mSelection;
    }

    protected Object[] toObjectArray(long... array) {
        Object[] res = new Object[array.length];
        for (int i = 0; i < array.length; i++) res[i] = array[i];
        return res;
    }

    /**
     * The WHERE text, "" when there is no condition.
     */
    public String sel() {
        return mSelection.toString();
    }

    /**
     * The bound arguments in order, null when there are none.
     */
    public String[] args() {
        if (mSelectionArgs.isEmpty()) return null;
        return mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
    }

    /**
     * Deletes the selected rows; with no condition every row of the table is deleted.
     */
    public int delete(ContentResolver contentResolver) {
        return contentResolver.delete(uri(), sel(), args());
    }
}
