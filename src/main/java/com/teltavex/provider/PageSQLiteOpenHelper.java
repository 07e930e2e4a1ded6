/*
 * Creates and opens one SQLite file holding the pages, switches, device and all-switches tables,
 * and forwards each lifecycle step to two callback objects, page callbacks first. On first
 * creation both onPreCreate hooks run before any table exists, and both onPostCreate hooks run
 * after all four tables are created, so post-create code may write to any table. onUpgrade only
 * forwards to the callbacks, so any schema change on a version bump is theirs to make.
 */
package com.teltavex.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltavex.provider.devicedata.DeviceDataColumns;
import com.teltavex.provider.pagesdata.PagesDataColumns;
import com.teltavex.provider.switchesdata.SwitchesDataColumns;
import com.teltavex.switches.provider.AllSwitchesSQLiteOpenHelperCallbacks;
import com.teltavex.switches.provider.allswitches.AllSwitchesColumns;

/**
 * Opens the database behind {@link PageProvider}: the tables of both provider authorities.
 */
class PageSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * Both provider authorities read and write this one file, so their tables share a single
     * database.
     */
    private static final String DATABASE_FILE_NAME = "chill_pages.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the old and new numbers the next
     * time an existing file is opened.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Ends with a comma and a space so each table's column list is appended right after it;
     * AUTOINCREMENT stops SQLite reusing the ids of deleted rows.
     */
    private static final String ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";

    /**
     * IF NOT EXISTS lets these statements run against a file that already has the tables, without
     * an error and without losing rows.
     */
    private static final String[] SQL_CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS " + PagesDataColumns.TABLE_NAME + " (" + ID
                    + PagesDataColumns.PAGE_NAME + " TEXT, "
                    + PagesDataColumns.CAN_DELETE + " INTEGER, "
                    + PagesDataColumns.PAGE_ICON_ID + " INTEGER, "
                    + PagesDataColumns.PAGE_BG_IMAGE_ID + " TEXT, "
                    + PagesDataColumns.PAGE_IS_SELECTED + " INTEGER)",
            "CREATE TABLE IF NOT EXISTS " + SwitchesDataColumns.TABLE_NAME + " (" + ID
                    + SwitchesDataColumns.SWITCH_ID + " INTEGER, "
                    + SwitchesDataColumns.SWITCH_STATUS + " INTEGER, "
                    + SwitchesDataColumns.SWITCH_POS + " INTEGER, "
                    + SwitchesDataColumns.IS_EXPANDED + " INTEGER, "
                    + SwitchesDataColumns.PAGE_INDEX_ID + " INTEGER)",
            "CREATE TABLE IF NOT EXISTS " + DeviceDataColumns.TABLE_NAME + " (" + ID
                    + DeviceDataColumns.DEVICE_ID + " INTEGER, "
                    + DeviceDataColumns.DEVICE_STATUS + " INTEGER, "
                    + DeviceDataColumns.DEVICE_POS + " INTEGER, "
                    + DeviceDataColumns.IS_EXPANDED + " INTEGER, "
                    + DeviceDataColumns.SWITCH_INDEX_ID + " INTEGER)",
            "CREATE TABLE IF NOT EXISTS " + AllSwitchesColumns.TABLE_NAME + " (" + ID
                    + AllSwitchesColumns.SWITCH_ID + " INTEGER, "
                    + AllSwitchesColumns.SWITCH_STATUS + " INTEGER, "
                    + AllSwitchesColumns.SWITCH_LEVEL + " INTEGER, "
                    + AllSwitchesColumns.IS_EXPANDED + " INTEGER)"
    };

    private final Context mContext;
    private final PageSQLiteOpenHelperCallbacks mPageCallbacks = new PageSQLiteOpenHelperCallbacks();
    private final AllSwitchesSQLiteOpenHelperCallbacks mAllSwitchesCallbacks =
            new AllSwitchesSQLiteOpenHelperCallbacks();

    PageSQLiteOpenHelper(Context context) {
        super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mPageCallbacks.onPreCreate(mContext, db);
        mAllSwitchesCallbacks.onPreCreate(mContext, db);
        for (String sql : SQL_CREATE_TABLES) {
            db.execSQL(sql);
        }
        // Runs only once all four tables exist.
        mPageCallbacks.onPostCreate(mContext, db);
        mAllSwitchesCallbacks.onPostCreate(mContext, db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // The base onOpen runs before the callbacks see the opened database.
        super.onOpen(db);
        mPageCallbacks.onOpen(mContext, db);
        mAllSwitchesCallbacks.onOpen(mContext, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mPageCallbacks.onUpgrade(mContext, db, oldVersion, newVersion);
        mAllSwitchesCallbacks.onUpgrade(mContext, db, oldVersion, newVersion);
    }
}
