/*
 * Static helpers that read and write the rows of the widget panel through one ContentResolver and
 * WidgetContentProvider.CONTENT_URI, with each row keyed by its "position" column. A widget row
 * stores the app widget id and its col/row span, while a shortcut row stores widget_id -1, a fixed
 * 1x1 span, a name, the intent as a string and an optional PNG icon. Each method makes a single
 * provider call. Cursors returned by the query methods stay open, and the caller must close them.
 */
package com.samsung.android.app.widgetedge.util;

import android.appwidget.AppWidgetHostView;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.samsung.android.app.widgetedge.provider.WidgetContentProvider;
import com.samsung.android.app.widgetedge.widget.ShortcutView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DBUtils {
    private static final String TAG = "EdgetWidgetDbUtil";

    /**
     * Counts rows with the aggregate projection "count(*) AS count" instead of walking a cursor.
     * It returns 0 when the provider gives back a null or empty cursor.
     */
    public static int getCount(ContentResolver cr) {
        int count = 0;

        Cursor c = null;
        try {
            c = cr.query(
                    WidgetContentProvider.CONTENT_URI,
                    new String[] { "count(*) AS count" }, null,
                    null, null);
            if ((c != null) && c.moveToFirst()) {
                count = c.getInt(0);
            }
        } finally {
            // Runs even when moveToFirst or getInt throws, so the cursor is never left open.
            if (c != null) {
                c.close();
            }
        }

        return count;
    }

    /**
     * Records a widget at pos with its span in columns and rows, and returns the Uri the provider
     * gives for the new row.
     */
    public static Uri insertWidget(ContentResolver cr, int pos, int col, int row, int appWidgetId) {
        Log.d(TAG, "insertWidget pos = " + pos + ", appWidgetId = " + appWidgetId);

        ContentValues values = new ContentValues();
        values.put("position", pos);
        values.put("widget_id", appWidgetId);
        values.put("col", col);
        values.put("row", row);

        return cr.insert(WidgetContentProvider.CONTENT_URI, values);
    }

    public static Uri insertShortcut(ContentResolver cr, int pos, String name, Intent in, Drawable icon) {
        Log.d(TAG, "insertShortcut pos = " + pos + ", label = " + name + ", Intent = " + in);

        ContentValues values = new ContentValues();
        values.put("position", pos);
        // A widget_id of -1 marks the row as a shortcut, not a bound app widget.
        values.put("widget_id", -1);
        values.put("name", name);
        values.put("col", 1);
        values.put("row", 1);        
        // Converted with Utils.toUriEx so the intent can be stored as text in the row.
        values.put("intent", Utils.toUriEx(in));

        Bitmap bitmap = Utils.drawableToBitmap(icon);
        
        // The icon is encoded as PNG, which ignores the quality of 100. If compression throws, the
        // trace is printed and the row is inserted without shortcut_icon.
        if (icon != null) {
            ByteArrayOutputStream out = null;
            try {
                out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                values.put("shortcut_icon", out.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return cr.insert(WidgetContentProvider.CONTENT_URI, values);
    }

    /**
     * Takes only the position and the id of the host view's widget. col and row are left out of
     * the values.
     */
    public static Uri insertWidget(ContentResolver cr, int pos, AppWidgetHostView view) {
        ContentValues values = new ContentValues();
        values.put("position", pos);
        values.put("widget_id", view.getAppWidgetId());

        return cr.insert(WidgetContentProvider.CONTENT_URI, values);
    }

    /**
     * Same as the other insertShortcut, but the name, intent and drawable come from the
     * ShortcutView.
     */
    public static Uri insertShortcut(ContentResolver cr, int pos, ShortcutView scv) {
        ContentValues values = new ContentValues();
        values.put("position", pos);
        values.put("widget_id", -1);
        values.put("name", scv.getName());
        values.put("intent", Utils.toUriEx(scv.getIntent()));
        values.put("col", 1);
        values.put("row", 1);
        
        Bitmap bitmap = Utils.drawableToBitmap(scv.getDrawable());
        
        if (scv.getDrawable() != null) {
            ByteArrayOutputStream out = null;
            try {
                out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                values.put("shortcut_icon", out.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return cr.insert(WidgetContentProvider.CONTENT_URI, values);
    }

    /**
     * Returns all columns of all rows, in no set order.
     */
    public static Cursor query(ContentResolver cr) {
        return cr.query(WidgetContentProvider.CONTENT_URI,
                null, null, null, null);
    }

    /**
     * The fixed projection order lets callers read by index: position 0, widget_id 1, name 2,
     * shortcut_icon 3, intent 4, col 5, row 6.
     */
    public static Cursor getWidgetList(ContentResolver cr) {
        return cr.query(WidgetContentProvider.CONTENT_URI,
                new String[] { "position",
                        "widget_id", "name",
                        "shortcut_icon", "intent",
                        "col", "row"}, null, null,
                null);
    }

    /**
     * Matches rows whose position equals pos, passed as a bound string argument. col and row are
     * not returned.
     */
    public static Cursor getShortcut(ContentResolver cr, int pos) {
        return cr.query(WidgetContentProvider.CONTENT_URI,
                new String[] { "position",
                        "widget_id", "name",
                        "shortcut_icon", "intent"},
                "position = ?", 
                new String[] { Integer.toString(pos) }, null);
    }

    /**
     * Deletes every row and returns how many were removed.
     */
    public static int deleteWidgetList(ContentResolver cr) {
        return cr.delete(WidgetContentProvider.CONTENT_URI, null, null);
    }

    /**
     * Deletes only the rows at pos, using the same bound-argument selection as getShortcut.
     */
    public static int deleteWidgetList(ContentResolver cr, int pos) {
        return cr.delete(WidgetContentProvider.CONTENT_URI,
                "position = ?", 
                new String[] { Integer.toString(pos) });
    }

    /**
     * Sets both the col and row span of the rows at position, and returns the number of rows
     * updated.
     */
    public static int updateWidgetHeight(ContentResolver cr, int col, int row, int position) {
        ContentValues values = new ContentValues();
        values.put("col", col);
        values.put("row", row);

        return cr.update(
                WidgetContentProvider.CONTENT_URI,
                values,
                "position = ?",
                new String[] { Integer.toString(position) });
    }
}
