package com.teltavex.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.teltavex.provider.devicedata.DeviceDataColumns;
import com.teltavex.provider.pagesdata.PagesDataColumns;
import com.teltavex.provider.switchesdata.SwitchesDataColumns;
import com.teltavex.switches.provider.allswitches.AllSwitchesColumns;

/**
 * Pages, favourite switches and last-known levels. Serves both authorities: pages_data,
 * switches_data and device_data under com.teltavex.provider, all_switches under
 * com.teltavex.switches.provider. Each table URI addresses the whole table; rows are chosen by the
 * selection.
 */
public class PageProvider extends ContentProvider {
    public static final String AUTHORITY = "com.teltavex.provider";
    public static final String SWITCHES_AUTHORITY = "com.teltavex.switches.provider";

    private static final String[] TABLES = {
            PagesDataColumns.TABLE_NAME,
            SwitchesDataColumns.TABLE_NAME,
            DeviceDataColumns.TABLE_NAME,
            AllSwitchesColumns.TABLE_NAME
    };
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, TABLES[0], 0);
        URI_MATCHER.addURI(AUTHORITY, TABLES[1], 1);
        URI_MATCHER.addURI(AUTHORITY, TABLES[2], 2);
        URI_MATCHER.addURI(SWITCHES_AUTHORITY, TABLES[3], 3);
    }

    private PageSQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new PageSQLiteOpenHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        int match = URI_MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match];
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * A null sort order sorts by _id, so the first page read is the Home page written first.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String table = table(uri);
        if (sortOrder == null) {
            sortOrder = table + "._id";
        }
        return mHelper.getReadableDatabase().query(table, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    /**
     * Returns the table URI with the new row id appended; throws if the row cannot be written.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insertOrThrow(table(uri), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    /**
     * An empty selection deletes every row of the table.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }
}
