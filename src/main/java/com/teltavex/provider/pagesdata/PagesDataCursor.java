/*
 * Wraps a pages_data query cursor and reads the current row's columns by name. String columns use
 * the base class's column-index lookup; the other columns use its integer getter.
 */
package com.teltavex.provider.pagesdata;

import android.database.Cursor;

import com.teltavex.provider.base.AbstractCursor;

/**
 * 内容代理查询后的回调
 */
public class PagesDataCursor extends AbstractCursor {
    public PagesDataCursor(Cursor cursor) {
        super(cursor);
    }


    /**
     * 获取页面名称
     */
	public String getPageName() {
		Integer index = getCachedColumnIndexOrThrow(PagesDataColumns.PAGE_NAME);
		return getString(index);
	}


    /**
     * 获取是否可删除标志
     */
	public int getCanDelete() {
		return getIntegerOrNull(PagesDataColumns.CAN_DELETE);
	}


    /**
     * 获取页面图标位置id
     */
	public Integer getPageIconId() {
		return getIntegerOrNull(PagesDataColumns.PAGE_ICON_ID);
	}


    /**
     * 获取页面背景图位置id
     */
	public String getPageBgImageId() {
		// page_bg_image_id is read as a String, matching the String written by putPageBgImageId.
		Integer index = getCachedColumnIndexOrThrow(PagesDataColumns.PAGE_BG_IMAGE_ID);
		return getString(index);
	}


    /**
     * 获取此页面是否被选中标志
     */
	public int getPageIsSelected() {
		return getIntegerOrNull(PagesDataColumns.PAGE_IS_SELECTED);
	}

}
