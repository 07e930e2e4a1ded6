/*
 * Wraps a device_data query cursor and reads the current row's columns by name. It uses the base
 * class's column-index lookup and its integer and long getters.
 */
package com.teltavex.provider.devicedata;

import android.database.Cursor;

import com.teltavex.provider.base.AbstractCursor;

/**
 * 内容代理实体类
 */
public class DevicesDataCursor extends AbstractCursor {

    public DevicesDataCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * 获取设备id
     */
    public int getSwitchId() {
        return getIntegerOrNull(DeviceDataColumns.DEVICE_ID);
    }

    /**
     * 获取设备状态
     */
    public Integer getDeviceStatus() {
        return getIntegerOrNull(DeviceDataColumns.DEVICE_STATUS);
    }

    /**
     * 获取设备位置
     */
    public Integer getSwitchPos() {
        return getIntegerOrNull(DeviceDataColumns.DEVICE_POS);
    }

    /**
     * 获取设备的展开状态
     */
    public Integer getIsExpanded() {
        return getIntegerOrNull(DeviceDataColumns.IS_EXPANDED);
    }

    public long getPageIndexId() {
        return getLongOrNull(DeviceDataColumns.SWITCH_INDEX_ID);
    }

    public String getDeviceDataPageName() {
        // Reads a column named switches_data, which none of the DeviceDataColumns constants name.
        // The query behind this cursor must therefore return a column with exactly that name.
        Integer index = getCachedColumnIndexOrThrow("switches_data");
        return this.getString(index);
    }

}
