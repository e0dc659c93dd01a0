/*
 * Exposes the edge_widget table through content URIs. The matcher maps the collection path to ALL
 * and a path ending in a numeric id to SINGLE, and query, delete and update add an _id condition
 * for SINGLE. Every operation opens the database through the helper built in onCreate. Insert,
 * delete and update then notify observers of the exact URI they were given.
 */
package com.samsung.android.app.widgetedge.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public class WidgetContentProvider extends ContentProvider {

    private static final String TAG = WidgetContentProvider.class.getSimpleName();

    private static final String AUTHORITY = "com.samsung.android.app.provider.WidgetContentProvider";
    private static final int ALL = 1;
    private static final int SINGLE = 2;
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/widget");
    /**
     * Registered paths are widget, which maps to ALL, and widget/# (digits only), which maps to
     * SINGLE; any other path matches NO_MATCH.
     */
    private static final UriMatcher sUriMatcher;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, "widget", ALL);
        sUriMatcher.addURI(AUTHORITY, "widget/#", SINGLE);
    }

    /**
     * Assigned in onCreate; every other method dereferences it without a check.
     */
    WidgetDbHelper mDbHelper;

    @Override
    public boolean onCreate() {
        mDbHelper = new WidgetDbHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(WidgetDatabase.TABLE);

        if (sUriMatcher.match(uri) == SINGLE) {
            qb.appendWhere("_id=" + uri.getPathSegments().get(1));
        }
        // No group-by or having clause is applied; projection, selection and sort order pass
        // straight through.
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // An unmatched URI throws instead of returning null.
        switch (sUriMatcher.match(uri)) {
            case ALL:
                return "vnd.android.cursor.dir/vnd.com.kkc.example.contentsprovider.EdgeWidgetProvider.widget";
            case SINGLE:
                return "vnd.android.cursor.item/vnd.com.kkc.example.contentsprovider.EdgeWidgetProvider.widget";
            default:
                throw new IllegalArgumentException("Unsupported URI=" + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Log.d(TAG, "insert uri=" + uri + ",values=" + initialValues);
        long id = db.insert(WidgetDatabase.TABLE, null, initialValues);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.parse(CONTENT_URI + "/" + id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String where;
        // For SINGLE the caller's selection and its arguments are replaced, not combined; for ALL
        // a null selection deletes every row.
        if (sUriMatcher.match(uri) == SINGLE) {
            where = "_id=" + uri.getPathSegments().get(1);
            selectionArgs = null;
        } else {
            where = selection;
        }
        int count = db.delete(WidgetDatabase.TABLE, where, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String where;
        // Same where rules as delete: SINGLE pins the row by id and drops the caller's arguments,
        // otherwise a null selection updates every row.
        if (sUriMatcher.match(uri) == SINGLE) {
            where = "_id=" + uri.getPathSegments().get(1);
            selectionArgs = null;
        } else {
            where = selection;
        }
        int count = db.update(WidgetDatabase.TABLE, values, where, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

}
