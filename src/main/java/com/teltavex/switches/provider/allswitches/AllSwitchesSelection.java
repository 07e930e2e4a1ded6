/*
 * Accumulates filter conditions on the all_switches columns through chained methods inherited from
 * AbstractSelection, then runs them as a ContentResolver query whose rows come back wrapped in an
 * AllSwitchesCursor. Each filter method adds one condition for one column and returns this, so
 * calls chain, e.g. new AllSwitchesSelection().switchStatus(1).switchLevelGt(100).query(resolver)
 * adds two conditions and then queries with them. The same object also serves as the row filter
 * for AllSwitchesContentValues.update through its sel() and args().
 */
package com.teltavex.switches.provider.allswitches;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.teltavex.switches.provider.base.AbstractSelection;

/**
 * Selection for the {@code all_switches} table.
 */
public class AllSwitchesSelection extends AbstractSelection<AllSwitchesSelection> {
    /**
     * Supplies the all_switches content URI to the base class; query itself calls uri() rather
     * than this method.
     */
    @Override
    protected Uri baseUri() {
        return AllSwitchesColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code AllSwitchesCursor} object, which is positioned before the first entry, or null.
     */
    public AllSwitchesCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // Passes the accumulated clause and arguments from sel() and args(); a null cursor from
        // the resolver is returned as null rather than wrapped, so callers must check for it.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) return null;
        return new AllSwitchesCursor(cursor);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, projection, null)}.
     */
    public AllSwitchesCursor query(ContentResolver contentResolver, String[] projection) {
        // The shorter overloads only fill in null for the sort order and projection, so all three
        // reach the same query path.
        return query(contentResolver, projection, null);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, null, null)}.
     */
    public AllSwitchesCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }


    /**
     * The id column is qualified with the table name, unlike the other columns, and its primitive
     * long varargs are boxed with toObjectArray because addEquals takes objects.
     */
    public AllSwitchesSelection id(long... value) {
        addEquals("all_switches." + AllSwitchesColumns._ID, toObjectArray(value));
        return this;
    }


    /**
     * Equality and inequality filters take Integer varargs, so several values, or a null value,
     * can be passed in one call and are handed unchanged to the base class.
     */
    public AllSwitchesSelection switchId(Integer... value) {
        addEquals(AllSwitchesColumns.SWITCH_ID, value);
        return this;
    }

    public AllSwitchesSelection switchIdNot(Integer... value) {
        addNotEquals(AllSwitchesColumns.SWITCH_ID, value);
        return this;
    }

    /**
     * Range filters take a primitive int, so they cannot be given null; switch_status,
     * switch_level and is_expanded repeat this same six-method pattern of equals, not-equals,
     * greater, greater-or-equal, less and less-or-equal.
     */
    public AllSwitchesSelection switchIdGt(int value) {
        addGreaterThan(AllSwitchesColumns.SWITCH_ID, value);
        return this;
    }

    public AllSwitchesSelection switchIdGtEq(int value) {
        addGreaterThanOrEquals(AllSwitchesColumns.SWITCH_ID, value);
        return this;
    }

    public AllSwitchesSelection switchIdLt(int value) {
        addLessThan(AllSwitchesColumns.SWITCH_ID, value);
        return this;
    }

    public AllSwitchesSelection switchIdLtEq(int value) {
        addLessThanOrEquals(AllSwitchesColumns.SWITCH_ID, value);
        return this;
    }

    public AllSwitchesSelection switchStatus(Integer... value) {
        addEquals(AllSwitchesColumns.SWITCH_STATUS, value);
        return this;
    }

    public AllSwitchesSelection switchStatusNot(Integer... value) {
        addNotEquals(AllSwitchesColumns.SWITCH_STATUS, value);
        return this;
    }

    public AllSwitchesSelection switchStatusGt(int value) {
        addGreaterThan(AllSwitchesColumns.SWITCH_STATUS, value);
        return this;
    }

    public AllSwitchesSelection switchStatusGtEq(int value) {
        addGreaterThanOrEquals(AllSwitchesColumns.SWITCH_STATUS, value);
        return this;
    }

    public AllSwitchesSelection switchStatusLt(int value) {
        addLessThan(AllSwitchesColumns.SWITCH_STATUS, value);
        return this;
    }

    public AllSwitchesSelection switchStatusLtEq(int value) {
        addLessThanOrEquals(AllSwitchesColumns.SWITCH_STATUS, value);
        return this;
    }

    public AllSwitchesSelection switchLevel(Integer... value) {
        addEquals(AllSwitchesColumns.SWITCH_LEVEL, value);
        return this;
    }

    public AllSwitchesSelection switchLevelNot(Integer... value) {
        addNotEquals(AllSwitchesColumns.SWITCH_LEVEL, value);
        return this;
    }

    public AllSwitchesSelection switchLevelGt(int value) {
        addGreaterThan(AllSwitchesColumns.SWITCH_LEVEL, value);
        return this;
    }

    public AllSwitchesSelection switchLevelGtEq(int value) {
        addGreaterThanOrEquals(AllSwitchesColumns.SWITCH_LEVEL, value);
        return this;
    }

    public AllSwitchesSelection switchLevelLt(int value) {
        addLessThan(AllSwitchesColumns.SWITCH_LEVEL, value);
        return this;
    }

    public AllSwitchesSelection switchLevelLtEq(int value) {
        addLessThanOrEquals(AllSwitchesColumns.SWITCH_LEVEL, value);
        return this;
    }

    /**
     * is_expanded is filtered as a plain Integer column like the others, with the same comparison
     * operators.
     */
    public AllSwitchesSelection isExpanded(Integer... value) {
        addEquals(AllSwitchesColumns.IS_EXPANDED, value);
        return this;
    }

    public AllSwitchesSelection isExpandedNot(Integer... value) {
        addNotEquals(AllSwitchesColumns.IS_EXPANDED, value);
        return this;
    }

    public AllSwitchesSelection isExpandedGt(int value) {
        addGreaterThan(AllSwitchesColumns.IS_EXPANDED, value);
        return this;
    }

    public AllSwitchesSelection isExpandedGtEq(int value) {
        addGreaterThanOrEquals(AllSwitchesColumns.IS_EXPANDED, value);
        return this;
    }

    public AllSwitchesSelection isExpandedLt(int value) {
        addLessThan(AllSwitchesColumns.IS_EXPANDED, value);
        return this;
    }

    public AllSwitchesSelection isExpandedLtEq(int value) {
        addLessThanOrEquals(AllSwitchesColumns.IS_EXPANDED, value);
        return this;
    }

}
