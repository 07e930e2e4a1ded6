/*
 * Collects column values for pages_data rows through chained put methods that each return this. It
 * sends them as a content resolver update on the table URI, narrowed by an optional
 * PagesDataSelection.
 */
package com.teltavex.provider.pagesdata;

import android.content.ContentResolver;
import android.net.Uri;

import com.teltavex.provider.base.AbstractContentValues;

/**
 *内容提供者类，用于处理数据库中的内容
 */
public class PagesDataContentValues extends AbstractContentValues {

    @Override
    public Uri uri() {
        return PagesDataColumns.CONTENT_URI;
    }

    /**
     * 更新数据表中的内容
     *
     * @param contentResolver 内容代理
     * @param where 查询，更新，删除时，用于条件查询的选项
     */
    public int update( ContentResolver contentResolver, PagesDataSelection where) {
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(),
                where == null ? null : where.args());
    }

    /**
     * pageName的值不能为空。
     */
    public PagesDataContentValues putPageName(String value) {
        // Null is rejected with IllegalArgumentException before anything is stored. There is no
        // null setter, so page_name can only be written non-null through this class.
        if (value == null) {
            throw new IllegalArgumentException("value for pageName must not be null");
        }
        mContentValues.put(PagesDataColumns.PAGE_NAME, value);
        return this;
    }

		/**
		 * Takes a primitive int, so can_delete cannot be set to null here.
		 */
		public PagesDataContentValues putCanDelete(int value) {
			mContentValues.put(PagesDataColumns.CAN_DELETE, value);
			return this;
		}

		public PagesDataContentValues putPageIconId(Integer value) {
			mContentValues.put(PagesDataColumns.PAGE_ICON_ID, value);
			return this;
		}

		/**
		 * Writes an explicit SQL NULL into page_icon_id. Leaving the key out instead keeps the
		 * stored value on update.
		 */
		public PagesDataContentValues putPageIconIdNull() {
			mContentValues.putNull(PagesDataColumns.PAGE_ICON_ID);
			return this;
		}

    /**
     * pageBgImageId的值不能为空。
     */
    public PagesDataContentValues putPageBgImageId(String value) {
        // The background image id is a String and, like the page name, is rejected when null.
        if (value == null) {
            throw new IllegalArgumentException("value for pageBgImageId must not be null");
        }

        mContentValues.put(PagesDataColumns.PAGE_BG_IMAGE_ID, value);
        return this;
    }

		public PagesDataContentValues putPageIsSelected(int value) {
			mContentValues.put(PagesDataColumns.PAGE_IS_SELECTED, value);
			return this;
		}


}
