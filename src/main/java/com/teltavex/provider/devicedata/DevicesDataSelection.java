/*
 * Builds filter conditions on device_data columns through chained methods that each return this.
 * It then runs them as a content resolver query and wraps the result in a DevicesDataCursor; sel()
 * and args() carry the accumulated clause and its arguments.
 */
package com.teltavex.provider.devicedata;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.teltavex.provider.base.AbstractSelection;

/**
 * 用于SQL查询的选择类。
 */
public class DevicesDataSelection extends AbstractSelection<DevicesDataSelection> {
        @Override
        public Uri uri() {
            return DeviceDataColumns.CONTENT_URI;
        }

        /**
         * 处理请求，然后返回一个Cursor对象。
         */
        public DevicesDataCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
            Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
            // The resolver can return null, and that null is passed straight to the caller rather
            // than wrapped.
            if (cursor == null) return null;
            return new DevicesDataCursor(cursor);
        }

        /**
         * 处理请求，然后返回一个Cursor对象。
         */
        public DevicesDataCursor query(ContentResolver contentResolver, String[] projection) {
            return query(contentResolver, projection, null);
        }

        /**
         * 处理请求，然后返回一个Cursor对象。
         */
        public DevicesDataCursor query(ContentResolver contentResolver) {
            // A null projection asks for every column, and a null sort order leaves ordering to
            // the provider.
            return query(contentResolver, null, null);
        }

        public DevicesDataSelection id(long... value) {
            // The id is qualified with the table name, and toObjectArray boxes the primitive
            // values for addEquals.
            addEquals(DeviceDataColumns.TABLE_NAME + "." + DeviceDataColumns._ID, toObjectArray(value));
            return this;
        }


        public DevicesDataSelection deviceId(int... value) {
            addEquals(DeviceDataColumns.DEVICE_ID, toObjectArray(value));
            return this;
        }

        public DevicesDataSelection switchIndexId(int... value) {
            addEquals(DeviceDataColumns.SWITCH_INDEX_ID, toObjectArray(value));
            return this;
        }

        public DevicesDataSelection deviceStatus(Integer... value) {
            // Integer values are passed as given, without the boxing step the primitive-typed
            // filters need.
            addEquals(DeviceDataColumns.DEVICE_STATUS, value);
            return this;
        }

    }
