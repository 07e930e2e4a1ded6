/*
 * Builds filter conditions on pages_data columns through chained methods that each return this,
 * such as new PagesDataSelection().pageIsSelected(1).query(resolver). It then runs them as a
 * content resolver query and wraps the result in a PagesDataCursor. Equality, inequality and LIKE
 * filters accept several values; comparison filters take one int. sel() and args() supply the
 * accumulated clause and its arguments to the query.
 */
package com.teltavex.provider.pagesdata;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.teltavex.provider.base.AbstractSelection;

/**
 *  查询、更新、删除时，定义查询项
 */
public class PagesDataSelection extends AbstractSelection<PagesDataSelection> {

        @Override
        public Uri uri() {
            return PagesDataColumns.CONTENT_URI;
        }

        /**
         * 处理请求，然后返回一个Cursor对象。
         *
         * @param contentResolver 内容代理
         * @param projection 调用后，要返回的字段
         * @param sortOrder 查询后排序的字段
         */
        public PagesDataCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
            Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
            // A null cursor from the resolver is returned as null, so callers must check it before
            // reading.
            if (cursor == null) return null;
            return new PagesDataCursor(cursor);
        }

        /**
         * 处理请求，然后返回一个Cursor对象。
         *
         * @param contentResolver 内容代理
         * @param projection 调用后，要返回的字段
         */
        public PagesDataCursor query(ContentResolver contentResolver, String[] projection) {
            // Delegates with a null sort order, leaving ordering to the provider.
            return query(contentResolver, projection, null);
        }

        /**
         * 处理请求，然后返回一个Cursor对象。
         *
         * @param contentResolver 内容代理
         */
        public PagesDataCursor query(ContentResolver contentResolver) {
            // A null projection and sort order ask for every column in the provider's default
            // order.
            return query(contentResolver, null, null);
        }


        public PagesDataSelection id(long... value) {
            // Qualifies _id with the table name and boxes the long values with toObjectArray
            // before handing them to addEquals.
            addEquals(PagesDataColumns.TABLE_NAME + "." + PagesDataColumns._ID, toObjectArray(value));
            return this;
        }


	/**
	 * String values go straight to addEquals; the Not and Like variants below use the same array
	 * for inequality and pattern matching.
	 */
	public PagesDataSelection pageName(String... value) {
		addEquals(PagesDataColumns.PAGE_NAME, value);
		return this;
	}

	public PagesDataSelection pageNameNot(String... value) {
		addNotEquals(PagesDataColumns.PAGE_NAME, value);
		return this;
	}

	/**
	 * Each value is passed to addLike unchanged as the pattern.
	 */
	public PagesDataSelection pageNameLike(String... value) {
		addLike(PagesDataColumns.PAGE_NAME, value);
		return this;
	}


	/**
	 * Primitive int flags are boxed by toObjectArray, since addEquals and addNotEquals receive an
	 * object array.
	 */
	public PagesDataSelection canDelete(int... value) {
		addEquals(PagesDataColumns.CAN_DELETE, toObjectArray(value));
		return this;
	}

	public PagesDataSelection canDeleteNot(int... value) {
		addNotEquals(PagesDataColumns.CAN_DELETE, toObjectArray(value));
		return this;
	}


	/**
	 * Comparison filters take a single int; for example, canDeleteGt(0) asks addGreaterThan for
	 * rows whose can_delete is above 0.
	 */
	public PagesDataSelection canDeleteGt(int value) {
		addGreaterThan(PagesDataColumns.CAN_DELETE, value);
		return this;
	}

	public PagesDataSelection canDeleteGtEq(int value) {
		addGreaterThanOrEquals(PagesDataColumns.CAN_DELETE, value);
		return this;
	}

	public PagesDataSelection canDeleteLt(int value) {
		addLessThan(PagesDataColumns.CAN_DELETE, value);
		return this;
	}

	public PagesDataSelection canDeleteLtEq(int value) {
		addLessThanOrEquals(PagesDataColumns.CAN_DELETE, value);
		return this;
	}


	/**
	 * Integer values are passed as given, but the range filters below take a primitive int.
	 */
	public PagesDataSelection pageIconId(Integer... value) {
		addEquals(PagesDataColumns.PAGE_ICON_ID, value);
		return this;
	}

	public PagesDataSelection pageIconIdNot(Integer... value) {
		addNotEquals(PagesDataColumns.PAGE_ICON_ID, value);
		return this;
	}


	public PagesDataSelection pageIconIdGt(int value) {
		addGreaterThan(PagesDataColumns.PAGE_ICON_ID, value);
		return this;
	}

	public PagesDataSelection pageIconIdGtEq(int value) {
		addGreaterThanOrEquals(PagesDataColumns.PAGE_ICON_ID, value);
		return this;
	}

	public PagesDataSelection pageIconIdLt(int value) {
		addLessThan(PagesDataColumns.PAGE_ICON_ID, value);
		return this;
	}

	public PagesDataSelection pageIconIdLtEq(int value) {
		addLessThanOrEquals(PagesDataColumns.PAGE_ICON_ID, value);
		return this;
	}


	/**
	 * Filters on the String background image id, with the same equal, not-equal and LIKE forms as
	 * page_name.
	 */
	public PagesDataSelection pageBgImageId(String... value) {
		addEquals(PagesDataColumns.PAGE_BG_IMAGE_ID, value);
		return this;
	}

	public PagesDataSelection pageBgImageIdNot(String... value) {
		addNotEquals(PagesDataColumns.PAGE_BG_IMAGE_ID, value);
		return this;
	}

	public PagesDataSelection pageBgImageIdLike(String... value) {
		addLike(PagesDataColumns.PAGE_BG_IMAGE_ID, value);
		return this;
	}


	/**
	 * Same shape as the can_delete filters: boxed int arrays for equality and inequality, and
	 * single int values for the four comparisons.
	 */
	public PagesDataSelection pageIsSelected(int... value) {
		addEquals(PagesDataColumns.PAGE_IS_SELECTED, toObjectArray(value));
		return this;
	}

	public PagesDataSelection pageIsSelectedNot(int... value) {
		addNotEquals(PagesDataColumns.PAGE_IS_SELECTED, toObjectArray(value));
		return this;
	}


	public PagesDataSelection pageIsSelectedGt(int value) {
		addGreaterThan(PagesDataColumns.PAGE_IS_SELECTED, value);
		return this;
	}

	public PagesDataSelection pageIsSelectedGtEq(int value) {
		addGreaterThanOrEquals(PagesDataColumns.PAGE_IS_SELECTED, value);
		return this;
	}

	public PagesDataSelection pageIsSelectedLt(int value) {
		addLessThan(PagesDataColumns.PAGE_IS_SELECTED, value);
		return this;
	}

	public PagesDataSelection pageIsSelectedLtEq(int value) {
				addLessThanOrEquals(PagesDataColumns.PAGE_IS_SELECTED, value);
				return this;
		}

}
