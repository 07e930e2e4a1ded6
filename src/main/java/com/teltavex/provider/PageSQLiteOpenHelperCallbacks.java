/*
 * Supplies empty hook methods for the database's lifecycle: a step before and a step after
 * creation, a step on open, and an upgrade step given the old and new version numbers; every body
 * is empty.
 */
package com.teltavex.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Hooks for custom create / open / upgrade code of the database.
 */
public class PageSQLiteOpenHelperCallbacks {

	private static final String TAG = PageSQLiteOpenHelperCallbacks.class.getSimpleName();

    public void onPreCreate(Context context, SQLiteDatabase db) {
    }

    public void onPostCreate(Context context, SQLiteDatabase db) {
    }

    public void onOpen(Context context, SQLiteDatabase db) {
    }

    public void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
