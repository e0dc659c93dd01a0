/*
 * Opens widgets.db at version 1. SQLiteOpenHelper calls onCreate on first open and onUpgrade when
 * the stored version is lower; both hand the work to WidgetDatabase.
 */
package com.samsung.android.app.widgetedge.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WidgetDbHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "widgets.db";

    public WidgetDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        WidgetDatabase.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        WidgetDatabase.onUpgrade(db, oldVersion, newVersion);
    }
}
