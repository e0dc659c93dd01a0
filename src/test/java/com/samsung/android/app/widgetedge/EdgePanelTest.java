/*
 * Drives the edge panel the way the edge screen does. Each test resets process singletons,
 * installs a clock provider, seeds the content table, enables the panel and lays it out at 160 by
 * 470 px. The tests then check the grid, the help view, the settings button, the drags to reorder
 * or delete, the visibility changes, a locale change and a tap on a shortcut. They assert against
 * both the views and the stored rows.
 */
package com.samsung.android.app.widgetedge;

import static com.samsung.android.app.widgetedge.EdgeTestSupport.app;
import static com.samsung.android.app.widgetedge.EdgeTestSupport.rows;
import static com.samsung.android.app.widgetedge.EdgeTestSupport.savedWidget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.widgetedge.edgepanel.WidgetPanelContainer;
import com.samsung.android.app.widgetedge.settings.WidgetEdgeSettingsActivity;
import com.samsung.android.app.widgetedge.util.DBUtils;
import com.samsung.android.app.widgetedge.util.WidgetEdgePanelUtils;
import com.samsung.android.app.widgetedge.widget.WidgetPanelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The panel as the edge screen loads it through WidgetEdgePanelProvider. */
@RunWith(RobolectricTestRunner.class)
public class EdgePanelTest {
    private AppWidgetProviderInfo mClock;
    private WidgetPanelContainer mPanel;
    private View mRoot;
    private WidgetPanelView mGrid;

    @Before
    public void setUp() {
        // Singletons from an earlier test would keep stale panels and managers, so they are
        // cleared before anything is installed.
        EdgeTestSupport.resetProcess();
        mClock = EdgeTestSupport.installWidget("com.example.clock", "com.example.clock.Clock",
                "Clock", 40, 40);
    }

    /**
     * The grid has no size until it is laid out. The touch and drag coordinates in the tests
     * depend on this 160 px width.
     */
    private void enable() {
        mPanel = EdgeTestSupport.enablePanel();
        mRoot = mPanel.getView();
        mGrid = mRoot.findViewById(R.id.widget_layout);
        EdgeTestSupport.layout(mRoot, 160, 470);
    }

    /**
     * Runs queued and delayed main-thread work for up to a second. This covers posted visibility
     * handling and animations such as the 500 ms bulge.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private int widgetIdAt(int pos) {
        return mGrid.getWidgetContainerViewByKey(pos).getWidgetView()
                .getAppWidgetId();
    }

    @Test
    public void enablingShowsTheSavedWidgetsAndShortcutsAtTheirPlaces() {
        // Positions 0 and 2 hold widgets, and the shortcut fills position 1 between them. This
        // checks that each item lands at its stored position and not at its insertion order.
        savedWidget(0, 1, 1, 11, mClock);
        savedWidget(2, 2, 1, 12, mClock);
        DBUtils.insertShortcut(app().getContentResolver(), 1, "Dial", new Intent("dial"),
                new ColorDrawable(0xff00ff00));
        enable();

        assertEquals(3, mGrid.getWidgetViewContainerCount());
        assertEquals(11, widgetIdAt(0));
        assertEquals(12, widgetIdAt(2));
        assertEquals(2, mGrid.getWidgetContainerViewByKey(2).getCol());
        assertEquals("Dial", mGrid.getWidgetContainerViewByKey(1)
                .getShortcutView().getName());
        assertEquals(View.VISIBLE, mGrid.getVisibility());
        assertEquals(View.GONE, mRoot.findViewById(R.id.add_widget_help_view).getVisibility());
    }

    @Test
    public void emptyPanelShowsHelpAndBothItAndTheSettingsButtonOpenSettings() {
        enable();
        // Visibility 1 is the value the tests use to show the panel.
        mPanel.onPanelVisibilityChanged(1);
        idle();
        View help = mRoot.findViewById(R.id.add_widget_help_view);
        assertEquals(View.VISIBLE, help.getVisibility());

        // Each click must start the settings activity in a new task.
        for (View v : Arrays.asList(help, mRoot.findViewById(R.id.setting_btn))) {
            v.performClick();
            Intent started = shadowOf(app()).getNextStartedActivity();
            assertEquals(WidgetEdgeSettingsActivity.class.getName(),
                    started.getComponent().getClassName());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void contentUpdatesAddReloadDeleteAndDeleteAll() {
        enable();
        // Without this the shadow host would hand out an unpredictable id, and the assertions
        // below would not know what to expect.
        EdgeTestSupport.allocateWidgetId(21);
        WidgetEdgePanelUtils.setSelectedWidget(app(), mClock, 0, 1, 1);
        // The widget row has no name, so rows() gives just "position:id".
        assertEquals(Arrays.asList("0:21"), rows());
        assertEquals(21, widgetIdAt(0));
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        Intent added = sent.get(sent.size() - 1);
        assertEquals(Constants.ACTION_EXTRA_WIDGET_PANEL_WIDGET_ADDED, added.getAction());
        assertEquals(21, added.getIntExtra("widgetId", 0));
        assertEquals(0, added.getIntExtra("position", -1));

        savedWidget(1, 1, 1, 22, mClock);
        // The row is added only to the table, so the grid shows widget 22 only after this reload.
        WidgetEdgePanelUtils.loadSelectedWidget(app());
        assertEquals(22, widgetIdAt(1));

        // After one widget is deleted the grid stays visible. Only deleting everything brings the
        // help view back.
        WidgetEdgePanelUtils.deleteSelectedWidget(app());
        assertEquals(View.VISIBLE, mGrid.getVisibility());
        WidgetEdgePanelUtils.deleteAllWidgetList(app());
        assertEquals(0, mGrid.getWidgetViewContainerCount());
        assertEquals(View.VISIBLE, mRoot.findViewById(R.id.add_widget_help_view).getVisibility());
    }

    @Test
    public void droppingAWidgetOnAnotherPlaceRewritesTheOrder() {
        savedWidget(0, 1, 1, 31, mClock);
        savedWidget(1, 1, 1, 32, mClock);
        enable();
        // In the 160 px grid, x = 40 falls on the position 0 cell and x = 120 on the position 1
        // cell, so the drop swaps the two widgets.
        EdgeTestSupport.longPress(mGrid, 40, 30);
        assertEquals(31, mGrid.getDraggingView().getWidgetView()
                .getAppWidgetId());
        EdgeTestSupport.drag(mGrid, DragEvent.ACTION_DROP, 120, 30);

        assertEquals(32, widgetIdAt(0));
        assertEquals(31, widgetIdAt(1));
        assertEquals(Arrays.asList("0:32", "1:31"), rows());
    }

    @Test
    public void droppingAWidgetOnTheRecycleBinRemovesIt() {
        savedWidget(0, 1, 1, 41, mClock);
        savedWidget(1, 1, 1, 42, mClock);
        enable();
        View bin = mRoot.findViewById(R.id.recyclebin);
        EdgeTestSupport.longPress(mGrid, 40, 30);
        assertEquals(View.VISIBLE, bin.getVisibility());

        // ENTERED followed by LOCATION selects the bin, which is the state that opens the lid.
        EdgeTestSupport.drag(bin, DragEvent.ACTION_DRAG_ENTERED, 5, 5);
        EdgeTestSupport.drag(bin, DragEvent.ACTION_DRAG_LOCATION, 5, 5);
        assertTrue("the lid opens while the widget hovers", bin.isSelected());
        EdgeTestSupport.drag(bin, DragEvent.ACTION_DROP, 5, 5);
        // Idling lets the removal and the 500 ms bulge finish before the checks.
        idle();

        // Only the row at position 1 is left, and it keeps its position.
        assertEquals(Arrays.asList("1:42"), rows());
        assertNull(mGrid.getWidgetContainerViewByKey(0));
        assertEquals(View.INVISIBLE, bin.getVisibility());
        assertEquals(View.VISIBLE, mRoot.findViewById(R.id.setting_btn).getVisibility());
    }

    @Test
    public void hidingThePanelMidDragCancelsTheDrag() {
        savedWidget(0, 1, 1, 51, mClock);
        enable();
        View bin = mRoot.findViewById(R.id.recyclebin);
        EdgeTestSupport.longPress(mGrid, 40, 30);
        assertNotNull(mGrid.getDraggingView());

        // Visibility 2 is the value the tests use to hide the panel, and it must drop the current
        // drag.
        mPanel.onPanelVisibilityChanged(2);
        idle();
        assertNull(mGrid.getDraggingView());
        // The bin is hidden by hand so the next check can see whether a long press would show it
        // again.
        bin.setVisibility(View.INVISIBLE);
        EdgeTestSupport.longPress(mGrid, 40, 30);
        assertEquals("not draggable while hidden", View.INVISIBLE, bin.getVisibility());

        mPanel.onPanelVisibilityChanged(1);
        idle();
        EdgeTestSupport.longPress(mGrid, 40, 30);
        assertEquals(View.VISIBLE, bin.getVisibility());
    }

    @Test
    public void aNewLanguageRelabelsTheRecycleBin() {
        enable();
        TextView label = mRoot.findViewById(R.id.recyclebin_text);
        label.setText("stale");
        // The configuration still has the same locale, so the label is left alone.
        mPanel.onConfigurationChanged(app().getResources().getConfiguration(), null);
        assertEquals("the same language keeps the label", "stale", label.getText().toString());

        // Switching to French makes onConfigurationChanged reset the label from the string
        // resource.
        RuntimeEnvironment.setQualifiers("fr");
        mPanel.onConfigurationChanged(app().getResources().getConfiguration(), null);
        assertEquals(app().getString(R.string.remove), label.getText().toString());
    }

    @Test
    public void tappingAShortcutStartsItsIntent() {
        // The intent carries an action and data, and both must come back unchanged when the stored
        // shortcut is tapped.
        DBUtils.insertShortcut(app().getContentResolver(), 0, "Dial",
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123")), new ColorDrawable(0));
        enable();
        mGrid.getWidgetContainerViewByKey(0).getShortcutView().performClick();

        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals(Uri.parse("tel:123"), started.getData());
    }
}
