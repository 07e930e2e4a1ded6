/*
 * Collects column values for device_data rows through chained put methods, each returning this. It
 * then sends them to the content resolver as an update against the table URI, filtered by an
 * optional DevicesDataSelection.
 */
package com.teltavex.provider.devicedata;

import android.content.ContentResolver;
import android.net.Uri;

import com.teltavex.provider.base.AbstractContentValues;

/**
 * 内容代理实体类
 */
public class DevicesDataContentValues extends AbstractContentValues {

    @Override
    public Uri uri() {
        return DeviceDataColumns.CONTENT_URI;
    }

    /**
     * 更新设备表
     */
    public int update(ContentResolver contentResolver, DevicesDataSelection where) {
        // With a null where, null selection and arguments reach the resolver, so this class
        // applies no filter.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(),
                where == null ? null : where.args());
    }

    /**
     * 设备id
     */
    public DevicesDataContentValues putDeviceId(int value) {
        mContentValues.put(DeviceDataColumns.DEVICE_ID, value);
        return this;
    }

    /**
     * 设备状态
     */
    public DevicesDataContentValues putDeviceStatus(Integer value) {
        mContentValues.put(DeviceDataColumns.DEVICE_STATUS, value);
        return this;
    }

    /**
     * Stores an explicit SQL NULL. Never calling a put method instead leaves the column out of the
     * update altogether.
     */
    public DevicesDataContentValues putDeviceStatusNull() {
        mContentValues.putNull(DeviceDataColumns.DEVICE_STATUS);
        return this;
    }

    /**
     * 设备位置
     */
    public DevicesDataContentValues putDevicehPos(Integer value) {
        mContentValues.put(DeviceDataColumns.DEVICE_POS, value);
        return this;
    }

    public DevicesDataContentValues putDevicePosNull() {
        mContentValues.putNull(DeviceDataColumns.DEVICE_POS);
        return this;
    }

    /**
     * 外键id
     */
    public DevicesDataContentValues putSwitchIndexId(long value) {
        // Stored as a long, the same width DevicesDataCursor reads back with getLongOrNull.
        mContentValues.put(DeviceDataColumns.SWITCH_INDEX_ID, value);
        return this;
    }

}
