/*
 * Robolectric tests of WidgetPanelView's slot rules on a bare grid. Slots are numbered two per
 * row, left then right, so slot = row * 2 + column; the test fills slots with put(). They check
 * where findEmptySlot places a widget of a given size, that a taken cell refuses a new widget, and
 * that emptying a row pulls the rows below up, both in the grid and in the stored rows.
 */
package com.samsung.android.app.widgetedge.widget;

import static com.samsung.android.app.widgetedge.EdgeTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.appwidget.AppWidgetHostView;

import com.samsung.android.app.widgetedge.EdgeTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The grid's rules: two columns, six rows, a widget taking col x row cells from its slot. */
@RunWith(RobolectricTestRunner.class)
public class WidgetPanelViewTest {
    private WidgetPanelView mGrid;

    @Before
    public void setUp() {
        EdgeTestSupport.resetProcess();
        mGrid = new WidgetPanelView(app());
    }

    private void put(int pos, int col, int row, int id) {
        AppWidgetHostView view = new AppWidgetHostView(app());
        // A null provider info is enough, since only the id is read back.
        view.setAppWidget(id, null);
        mGrid.setWidget(pos, view, col, row);
    }

    @Test
    public void emptySlotsFollowColumnsRowsAndTheGridsEdge() {
        put(0, 1, 1, 1);
        assertEquals(1, mGrid.findEmptySlot(1, 1));
        // Slot 1 is free, but a two-column widget cannot start in the right column, so the next
        // row's slot 2 is returned.
        assertEquals("a two-column widget starts in the left column", 2, mGrid.findEmptySlot(2, 1));

        put(2, 2, 2, 2);
        // The 2 x 2 widget covers slots 2, 3, 4 and 5, so four cells plus the one at slot 0 make
        // five.
        assertEquals(5, mGrid.getWidgetCount());
        put(3, 1, 1, 3);
        assertEquals("an occupied slot takes nothing", 2, mGrid.getWidgetViewContainerCount());

        assertEquals(6, mGrid.findEmptySlot(2, 3));
        // Starting at row 3, four rows would need a seventh row.
        assertEquals("no room below the sixth row", -1, mGrid.findEmptySlot(2, 4));
        for (int pos = 1; pos < 12; pos++) {
            if (pos != 2 && pos != 3 && pos != 4 && pos != 5) {
                put(pos, 1, 1, 10 + pos);
            }
        }
        assertEquals(-1, mGrid.findEmptySlot(1, 1));
    }

    @Test
    public void removingTheLastWidgetOfARowMovesTheRowsBelowUp() {
        put(0, 1, 1, 1);
        put(1, 1, 1, 2);
        put(2, 1, 1, 3);
        put(4, 2, 1, 4);
        // Row 1 holds only slot 2 (slot 3 is empty), so removing it empties the row and the 2 x 1
        // widget from slot 4 moves up to slot 2.
        mGrid.removeWidgetAndShortcut(2);

        assertEquals(4, mGrid.getWidgetContainerViewByKey(2).getWidgetView()
                .getAppWidgetId());
        assertNull(mGrid.getWidgetContainerViewByKey(4));
        assertEquals("rows 2 to 5 are free again", 4, mGrid.findEmptySlot(2, 4));
        assertEquals(Arrays.asList("0:1", "1:2", "2:4"), EdgeTestSupport.rows());
    }
}
