/*
 * Holds the edge_widget column names shared with the provider, plus the schema and the create and
 * upgrade steps that the open helper delegates to. The defaults matter to callers: widget_id is -1
 * and col and row are 1 when an insert leaves them out.
 */
package com.samsung.android.app.widgetedge.provider;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

// Edge widget provider database for Sqlite
public class WidgetDatabase {

    /**
     * Autoincrement key; SINGLE provider URIs filter on this column.
     */
    public static final String ID = "_id";
    public static final String TABLE = "edge_widget";
    public static final String POSITION = "position";
    public static final String WIDGET_ID = "widget_id";
    public static final String NAME = "name";
    public static final String SHORTCUT_ICON = "shortcut_icon";
    public static final String COL = "col";
    public static final String ROW = "row";
    public static final String INTENT = "intent";

    // Database creation sql statement
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + TABLE + " ("
            + ID + " integer PRIMARY KEY autoincrement, "
            + POSITION + " integer,"
            + WIDGET_ID + " integer DEFAULT -1,"
            + NAME + " text,"
            + SHORTCUT_ICON + " blob,"
            + COL + " integer DEFAULT 1,"
            + ROW + " integer DEFAULT 1,"
            + INTENT + " text );";

    public static final String TAG = "HomeWidgetDataBase";

    // Drops and recreates the widget table
    public static void onCreate(SQLiteDatabase db) {
        Log.i(TAG, DATABASE_CREATE);
        // Dropping first matters because the create statement uses if not exists and would
        // otherwise keep an older table as it is.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "onUpgrade oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        // Only drops the table; nothing in this method runs the create statement.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
    }
}
