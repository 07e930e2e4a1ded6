/*
 * Builds a WHERE clause for switches_data rows by chaining condition methods, each adding one test
 * through an inherited add helper and returning this. query then runs the clause and wraps the
 * result in a SwitchesDataCursor. Conditions cover this table's columns and also the page columns
 * page_name, can_delete, page_icon_id, page_bg_image_id and page_is_selected, which are the ones
 * SwitchesDataCursor reads. Queries on those page columns therefore rely on the result carrying
 * them. The clause and its arguments come from sel() and args(), which
 * SwitchesDataContentValues.update also uses.
 */
package com.teltavex.provider.switchesdata;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.teltavex.provider.base.AbstractSelection;

/**
 * Selection for the {@code switches_data} table.
 */
public class SwitchesDataSelection extends AbstractSelection<SwitchesDataSelection> {
    /**
     * The same constant that SwitchesDataContentValues writes to, so reads and updates address the
     * same table.
     */
    @Override
    public Uri uri() {
        return SwitchesDataColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code SwitchesDataCursor} object, which is positioned before the first entry, or null.
     */
    public SwitchesDataCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // The content URI, the built-up clause and its argument array go to the resolver;
        // projection and sortOrder pass through unchanged.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // A null cursor from the resolver is returned as null rather than wrapped, so callers must
        // check for it before reading rows.
        if (cursor == null) return null;
        return new SwitchesDataCursor(cursor);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, projection, null)}.
     */
    public SwitchesDataCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sortOrder leaves the row order to the provider's default.
        return query(contentResolver, projection, null);
    }


    /**
     * Equivalent of calling {@code query(contentResolver, null, null)}.
     */
    public SwitchesDataCursor query(ContentResolver contentResolver) {
        // Both null: every column is requested, in the provider's default order.
        return query(contentResolver, null, null);
    }

    /**
     * Accepts several ids. The primitive longs are boxed through toObjectArray before going to
     * addEquals. The column is written as switches_data._id, as in DEFAULT_ORDER, so the name
     * points at this table even when the result also holds another table's columns.
     */
    public SwitchesDataSelection id(long... value) {
        addEquals(SwitchesDataColumns.TABLE_NAME + "." + SwitchesDataColumns._ID, toObjectArray(value));
        return this;
    }

    /**
     * Int-typed values are boxed by toObjectArray. Passing several values, e.g. switchId(3, 7),
     * hands both to addEquals as a single condition on switch_id.
     */
    public SwitchesDataSelection switchId(int... value) {
        addEquals(SwitchesDataColumns.SWITCH_ID, toObjectArray(value));
        return this;
    }

    /**
     * Negated counterpart of switchId, with the same boxing of its int values.
     */
    public SwitchesDataSelection switchIdNot(int... value) {
        addNotEquals(SwitchesDataColumns.SWITCH_ID, toObjectArray(value));
        return this;
    }

    /**
     * Range tests take one value, not varargs; e.g. switchIdGt(5) adds one condition on switch_id
     * with the argument 5.
     */
    public SwitchesDataSelection switchIdGt(int value) {
        addGreaterThan(SwitchesDataColumns.SWITCH_ID, value);
        return this;
    }

    public SwitchesDataSelection switchIdGtEq(int value) {
        addGreaterThanOrEquals(SwitchesDataColumns.SWITCH_ID, value);
        return this;
    }

    public SwitchesDataSelection switchIdLt(int value) {
        addLessThan(SwitchesDataColumns.SWITCH_ID, value);
        return this;
    }

    public SwitchesDataSelection switchIdLtEq(int value) {
        addLessThanOrEquals(SwitchesDataColumns.SWITCH_ID, value);
        return this;
    }

    /**
     * Nullable columns take Integer varargs, which go straight to addEquals without a boxing step,
     * so an element may be null.
     */
    public SwitchesDataSelection switchStatus(Integer... value) {
        addEquals(SwitchesDataColumns.SWITCH_STATUS, value);
        return this;
    }

    public SwitchesDataSelection switchStatusNot(Integer... value) {
        addNotEquals(SwitchesDataColumns.SWITCH_STATUS, value);
        return this;
    }

    /**
     * The bound is a primitive int even though the column is nullable, so a null bound cannot be
     * given.
     */
    public SwitchesDataSelection switchStatusGt(int value) {
        addGreaterThan(SwitchesDataColumns.SWITCH_STATUS, value);
        return this;
    }

    public SwitchesDataSelection switchStatusGtEq(int value) {
        addGreaterThanOrEquals(SwitchesDataColumns.SWITCH_STATUS, value);
        return this;
    }

    public SwitchesDataSelection switchStatusLt(int value) {
        addLessThan(SwitchesDataColumns.SWITCH_STATUS, value);
        return this;
    }

    public SwitchesDataSelection switchStatusLtEq(int value) {
        addLessThanOrEquals(SwitchesDataColumns.SWITCH_STATUS, value);
        return this;
    }

    /**
     * Same pattern as switchStatus: the Integer values reach addEquals unchanged.
     */
    public SwitchesDataSelection switchPos(Integer... value) {
        addEquals(SwitchesDataColumns.SWITCH_POS, value);
        return this;
    }

    public SwitchesDataSelection switchPosNot(Integer... value) {
        addNotEquals(SwitchesDataColumns.SWITCH_POS, value);
        return this;
    }

    public SwitchesDataSelection switchPosGt(int value) {
        addGreaterThan(SwitchesDataColumns.SWITCH_POS, value);
        return this;
    }

    public SwitchesDataSelection switchPosGtEq(int value) {
        addGreaterThanOrEquals(SwitchesDataColumns.SWITCH_POS, value);
        return this;
    }

    public SwitchesDataSelection switchPosLt(int value) {
        addLessThan(SwitchesDataColumns.SWITCH_POS, value);
        return this;
    }

    public SwitchesDataSelection switchPosLtEq(int value) {
        addLessThanOrEquals(SwitchesDataColumns.SWITCH_POS, value);
        return this;
    }

    /**
     * is_expanded follows the nullable Integer pattern used for switch_status and switch_pos.
     */
    public SwitchesDataSelection isExpanded(Integer... value) {
        addEquals(SwitchesDataColumns.IS_EXPANDED, value);
        return this;
    }

    public SwitchesDataSelection isExpandedNot(Integer... value) {
        addNotEquals(SwitchesDataColumns.IS_EXPANDED, value);
        return this;
    }

    public SwitchesDataSelection isExpandedGt(int value) {
        addGreaterThan(SwitchesDataColumns.IS_EXPANDED, value);
        return this;
    }

    public SwitchesDataSelection isExpandedGtEq(int value) {
        addGreaterThanOrEquals(SwitchesDataColumns.IS_EXPANDED, value);
        return this;
    }

    public SwitchesDataSelection isExpandedLt(int value) {
        addLessThan(SwitchesDataColumns.IS_EXPANDED, value);
        return this;
    }

    public SwitchesDataSelection isExpandedLtEq(int value) {
        addLessThanOrEquals(SwitchesDataColumns.IS_EXPANDED, value);
        return this;
    }

    /**
     * Values are boxed from long[] to match the long page key; e.g. pageIndexId(2) limits rows to
     * switches whose page_index_id is 2.
     */
    public SwitchesDataSelection pageIndexId(long... value) {
        addEquals(SwitchesDataColumns.PAGE_INDEX_ID, toObjectArray(value));
        return this;
    }

    public SwitchesDataSelection pageIndexIdNot(long... value) {
        addNotEquals(SwitchesDataColumns.PAGE_INDEX_ID, toObjectArray(value));
        return this;
    }

    /**
     * The bound is a long, matching the column's type, so keys beyond the int range can be
     * compared.
     */
    public SwitchesDataSelection pageIndexIdGt(long value) {
        addGreaterThan(SwitchesDataColumns.PAGE_INDEX_ID, value);
        return this;
    }

    public SwitchesDataSelection pageIndexIdGtEq(long value) {
        addGreaterThanOrEquals(SwitchesDataColumns.PAGE_INDEX_ID, value);
        return this;
    }

    public SwitchesDataSelection pageIndexIdLt(long value) {
        addLessThan(SwitchesDataColumns.PAGE_INDEX_ID, value);
        return this;
    }

    public SwitchesDataSelection pageIndexIdLtEq(long value) {
        addLessThanOrEquals(SwitchesDataColumns.PAGE_INDEX_ID, value);
        return this;
    }


    /**
     * Page columns are named without a table prefix, as the cursor reads them. String varargs pass
     * straight through to addEquals.
     */
    public SwitchesDataSelection pagesDataPageName(String... value) {
        addEquals("page_name", value);
        return this;
    }

    public SwitchesDataSelection pagesDataPageNameNot(String... value) {
        addNotEquals("page_name", value);
        return this;
    }

    /**
     * Passes the given strings to addLike for page_name, in the same way
     * pagesDataPageBgImageIdLike does for page_bg_image_id.
     */
    public SwitchesDataSelection pagesDataPageNameLike(String... value) {
        addLike("page_name", value);
        return this;
    }

    /**
     * The cursor reads can_delete as a primitive int, so its values take int varargs and are boxed
     * like switch_id.
     */
    public SwitchesDataSelection pagesDataCanDelete(int... value) {
        addEquals("can_delete", toObjectArray(value));
        return this;
    }

    public SwitchesDataSelection pagesDataCanDeleteNot(int... value) {
        addNotEquals("can_delete", toObjectArray(value));
        return this;
    }

    public SwitchesDataSelection pagesDataCanDeleteGt(int value) {
        addGreaterThan("can_delete", value);
        return this;
    }

    public SwitchesDataSelection pagesDataCanDeleteGtEq(int value) {
        addGreaterThanOrEquals("can_delete", value);
        return this;
    }

    public SwitchesDataSelection pagesDataCanDeleteLt(int value) {
        addLessThan("can_delete", value);
        return this;
    }

    public SwitchesDataSelection pagesDataCanDeleteLtEq(int value) {
        addLessThanOrEquals("can_delete", value);
        return this;
    }

    /**
     * The cursor returns page_icon_id as a nullable Integer, so this condition takes Integer
     * varargs that are passed on unboxed.
     */
    public SwitchesDataSelection pagesDataPageIconId(Integer... value) {
        addEquals("page_icon_id", value);
        return this;
    }

    public SwitchesDataSelection pagesDataPageIconIdNot(Integer... value) {
        addNotEquals("page_icon_id", value);
        return this;
    }

    public SwitchesDataSelection pagesDataPageIconIdGt(int value) {
        addGreaterThan("page_icon_id", value);
        return this;
    }

    public SwitchesDataSelection pagesDataPageIconIdGtEq(int value) {
        addGreaterThanOrEquals("page_icon_id", value);
        return this;
    }

    public SwitchesDataSelection pagesDataPageIconIdLt(int value) {
        addLessThan("page_icon_id", value);
        return this;
    }

    public SwitchesDataSelection pagesDataPageIconIdLtEq(int value) {
        addLessThanOrEquals("page_icon_id", value);
        return this;
    }

    /**
     * The cursor reads page_bg_image_id with getString, so these matches take String values even
     * though the name ends in "Id".
     */
    public SwitchesDataSelection pagesDataPageBgImageId(String... value) {
        addEquals("page_bg_image_id", value);
        return this;
    }

    public SwitchesDataSelection pagesDataPageBgImageIdNot(String... value) {
        addNotEquals("page_bg_image_id", value);
        return this;
    }

    public SwitchesDataSelection pagesDataPageBgImageIdLike(String... value) {
        addLike("page_bg_image_id", value);
        return this;
    }

    /**
     * page_is_selected follows the can_delete pattern: int varargs boxed by toObjectArray.
     */
    public SwitchesDataSelection pagesDataPageIsSelected(int... value) {
        addEquals("page_is_selected", toObjectArray(value));
        return this;
    }

    public SwitchesDataSelection pagesDataPageIsSelectedNot(int... value) {
        addNotEquals("page_is_selected", toObjectArray(value));
        return this;
    }

    public SwitchesDataSelection pagesDataPageIsSelectedGt(int value) {
        addGreaterThan("page_is_selected", value);
        return this;
    }

    public SwitchesDataSelection pagesDataPageIsSelectedGtEq(int value) {
        addGreaterThanOrEquals("page_is_selected", value);
        return this;
    }

    public SwitchesDataSelection pagesDataPageIsSelectedLt(int value) {
        addLessThan("page_is_selected", value);
        return this;
    }

    /**
     * Every condition method returns this, so calls chain, e.g.
     * selection.pageIndexId(2).pagesDataPageIsSelected(1).query(resolver).
     */
    public SwitchesDataSelection pagesDataPageIsSelectedLtEq(int value) {
        addLessThanOrEquals("page_is_selected", value);
        return this;
    }
}
