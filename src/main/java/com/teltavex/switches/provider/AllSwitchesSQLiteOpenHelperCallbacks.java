/*
 * Hook points around creation, opening and upgrade of the all_switches database; every method here
 * has an empty body, so none of them changes the schema or the stored rows.
 */
package com.teltavex.switches.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Lifecycle callbacks for the database block in the application.
 */
public class AllSwitchesSQLiteOpenHelperCallbacks {

    private static final String TAG = AllSwitchesSQLiteOpenHelperCallbacks.class.getSimpleName();

    public void onPreCreate(Context context, SQLiteDatabase db) {
    }

    public void onPostCreate(Context context, SQLiteDatabase db) {
    }

    public void onOpen(Context context, SQLiteDatabase db) {
    }

    public void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
