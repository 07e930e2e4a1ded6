package com.teltavex.switches.provider.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/**
 * Holds the column values of one row to insert or update.
 */
public abstract class AbstractContentValues {
    protected final ContentValues mContentValues = new ContentValues();

    public abstract Uri uri();

    public ContentValues values() {
        return mContentValues;
    }

    /**
     * Inserts a row and returns its URI, which ends with the new row id.
     */
    public Uri insert(ContentResolver contentResolver) {
        return contentResolver.insert(uri(), values());
    }
}
