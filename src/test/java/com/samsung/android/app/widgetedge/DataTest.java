/*
 * Tests the widget content provider through a ContentResolver, covering whole-table and single-row
 * URIs, MIME types and a rejected path. It also checks that an Intent with many kinds of extras
 * survives a round trip through Utils.toUriEx and Utils.parseUriEx.
 */
package com.samsung.android.app.widgetedge;

import static com.samsung.android.app.widgetedge.EdgeTestSupport.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import java.util.ArrayList;
import java.util.Arrays;

import com.samsung.android.app.widgetedge.provider.WidgetContentProvider;
import com.samsung.android.app.widgetedge.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The provider's table and a shortcut intent's form in it. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    private final ContentResolver mResolver = app().getContentResolver();
    private static final Uri ALL = WidgetContentProvider.CONTENT_URI;

    /**
     * Sets only position and name, so every other column keeps the provider's default.
     */
    private Uri insert(int position, String name) {
        ContentValues values = new ContentValues();
        values.put("position", position);
        values.put("name", name);
        return mResolver.insert(ALL, values);
    }

    /**
     * Reads the rows in position order and joins name, widget_id, col and row with no separator,
     * putting a space between rows. trim makes an empty table give "".
     */
    private String names(Uri uri) {
        StringBuilder names = new StringBuilder();
        try (Cursor c = mResolver.query(uri, new String[] { "name", "widget_id", "col", "row" },
                null, null, "position")) {
            while (c.moveToNext()) {
                names.append(c.getString(0)).append(c.getInt(1)).append(c.getInt(2))
                        .append(c.getInt(3)).append(' ');
            }
        }
        return names.toString().trim();
    }

    @Test
    public void providerAnswersTheWholeTableAndSingleRows() {
        Uri a = insert(0, "a");
        Uri b = insert(1, "b");
        // With the defaults, row "a" reads as "a" + "-1" + "1" + "1", which is "a-111". That means
        // widget_id is -1 and col and row are 1.
        assertEquals("a-111 b-111", names(ALL));
        assertEquals("b-111", names(b));

        ContentValues values = new ContentValues();
        values.put("col", 2);
        // An update on a row URI changes only that row, so col becomes 2 and the string becomes
        // "a-121".
        assertEquals(1, mResolver.update(a, values, null, null));
        assertEquals("a-121 b-111", names(ALL));
        assertEquals(1, mResolver.delete(b, null, null));
        assertEquals("a-121", names(ALL));
        // Deleting the whole-table URI reports 1 because only row "a" is left.
        assertEquals(1, mResolver.delete(ALL, null, null));
        assertEquals("", names(ALL));
    }

    @Test
    public void providerTypesAndAnUnsupportedUri() {
        assertEquals("vnd.android.cursor.dir/vnd.com.kkc.example.contentsprovider.EdgeWidgetProvider.widget",
                mResolver.getType(ALL));
        assertEquals("vnd.android.cursor.item/vnd.com.kkc.example.contentsprovider.EdgeWidgetProvider.widget",
                mResolver.getType(ContentUris.withAppendedId(ALL, 7)));
        // A path segment that is not a numeric id matches neither URI form, so getType throws.
        assertThrows(IllegalArgumentException.class,
                () -> mResolver.getType(Uri.withAppendedPath(ALL, "x")));
    }

    @Test
    public void shortcutIntentKeepsItsExtras() {
        // The values include a space in the data URI, a semicolon in a string, and arrays and
        // lists of several element types. These are the cases the encoding has to escape or tag.
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/a b"))
                .putExtra("title", "News; today")
                .putExtra("count", 3)
                .putExtra("tags", new String[] { "x", "y z" })
                .putExtra("ids", new long[] { 5L, 6L })
                .putExtra("flags", new boolean[] { true, false })
                .putStringArrayListExtra("names", new ArrayList<>(Arrays.asList("ann", "bob")))
                .putIntegerArrayListExtra("sizes", new ArrayList<>(Arrays.asList(3, 4)));

        Intent out = Utils.parseUriEx(Utils.toUriEx(in));
        assertEquals(in.getAction(), out.getAction());
        assertEquals(in.getData(), out.getData());
        assertEquals("News; today", out.getStringExtra("title"));
        assertEquals(3, out.getIntExtra("count", 0));
        assertArrayEquals(new long[] { 5L, 6L }, out.getLongArrayExtra("ids"));
        assertArrayEquals(new boolean[] { true, false }, out.getBooleanArrayExtra("flags"));
        assertArrayEquals(new String[] { "x", "y z" }, out.getStringArrayExtra("tags"));
        assertEquals(Arrays.asList("ann", "bob"), out.getStringArrayListExtra("names"));
        assertEquals(Arrays.asList(3, 4), out.getIntegerArrayListExtra("sizes"));
    }
}
