/*
 * Robolectric tests of the widget settings screen, checked against the panel that the edge screen
 * loads. setUp resets process state and installs three widget providers and two shortcut
 * activities, and open() enables the panel before it builds the settings activity and waits for
 * its list. Tests therefore save rows with savedWidget before open() when the grids should show
 * them at start. Each test compares the stored rows from EdgeTestSupport.rows() with both grids:
 * the settings grid mGrid and the panel's grid. A pause of the settings activity is what makes the
 * panel reload.
 */
package com.samsung.android.app.widgetedge;

import static com.samsung.android.app.widgetedge.EdgeTestSupport.app;
import static com.samsung.android.app.widgetedge.EdgeTestSupport.rows;
import static com.samsung.android.app.widgetedge.EdgeTestSupport.savedWidget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.app.widgetedge.edgepanel.WidgetPanelContainer;
import com.samsung.android.app.widgetedge.settings.ShortcutDummyActivity;
import com.samsung.android.app.widgetedge.settings.WidgetAdvancedSettingActivity;
import com.samsung.android.app.widgetedge.settings.WidgetEdgeSettingsActivity;
import com.samsung.android.app.widgetedge.util.Utils;
import com.samsung.android.app.widgetedge.widget.ShortcutView;
import com.samsung.android.app.widgetedge.widget.WidgetPanelView;
import com.samsung.android.app.widgetedge.widget.WidgetViewContainerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The settings screens, with the panel loaded by the edge screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Kept so tests can save rows for this provider.
     */
    private AppWidgetProviderInfo mClock;
    /**
     * The component the shortcut flow must start for a result.
     */
    private ComponentName mDial;
    private WidgetPanelContainer mPanel;
    private ActivityController<WidgetEdgeSettingsActivity> mController;
    private WidgetEdgeSettingsActivity mSettings;
    private WidgetPanelView mGrid;

    @Before
    public void setUp() {
        EdgeTestSupport.resetProcess();
        mClock = EdgeTestSupport.installWidget("com.example.clock", "com.example.clock.Clock",
                "Clock", 40, 40);
        EdgeTestSupport.installWidget("com.example.note", "com.example.note.Note", "Note", 110, 40);
        EdgeTestSupport.installWidget("com.android.calendar",
                "com.android.calendar.widget.MonthWidgetProvider", "Month", 40, 40);
        mDial = EdgeTestSupport.installShortcutActivity("com.example.dial",
                "com.example.dial.DirectDial", "Direct dial");
        EdgeTestSupport.installShortcutActivity("com.qzone", "com.qzone.Share", "Share");
    }

    /**
     * Must run after any savedWidget call that the initial grids should show, and before any use
     * of mPanel, mSettings or mGrid.
     */
    private void open() {
        mPanel = EdgeTestSupport.enablePanel();
        mController = Robolectric.buildActivity(WidgetEdgeSettingsActivity.class).setup();
        mSettings = mController.get();
        mGrid = mSettings.findViewById(R.id.widget_panel_layout);
        EdgeTestSupport.awaitList(mSettings);
    }

    /** The list's entries as "label col x row", each bound to a fresh view. */
    private List<String> entries() {
        // Each item is built with a null convert view, so no recycled state leaks between entries;
        // an item without an icon drawable fails the test here.
        ListView list = mSettings.findViewById(R.id.widget_list);
        ListAdapter adapter = list.getAdapter();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, list);
            assertNotNull(((android.widget.ImageView) item.findViewById(R.id.image)).getDrawable());
            entries.add(((TextView) item.findViewById(R.id.widget_name)).getText() + " "
                    + ((TextView) item.findViewById(R.id.widget_size)).getText());
        }
        return entries;
    }

    /**
     * Clicks the entry's image view rather than the row, then idles the main looper so work the
     * click posts has run before the test asserts.
     */
    private void tap(String label) {
        ListView list = mSettings.findViewById(R.id.widget_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (((TextView) item.findViewById(R.id.widget_name)).getText().equals(label)) {
                item.findViewById(R.id.image).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached only when no entry's name equals the label exactly.
        throw new AssertionError("no entry " + label);
    }

    private WidgetPanelView panelGrid() {
        return mPanel.getView().findViewById(R.id.widget_layout);
    }

    @Test
    public void listsWidgetsAndShortcutActivitiesLessBlockedOnes() {
        open();
        // Install sizes map to cells here: 40 by 40 shows as 1 x 1 and 110 by 40 as 2 x 1. The
        // calendar month widget and the com.qzone share activity from setUp are expected to be
        // left out.
        assertEquals(Arrays.asList("Clock 1 x 1", "Note 2 x 1", "Direct dial 1 x 1"), entries());
    }

    @Test
    public void tappingAWidgetPutsItInTheFirstEmptySlotOfBothGrids() {
        savedWidget(0, 1, 1, 60, mClock);
        open();
        // The new row is expected to carry this id; slot 0 is already taken by id 60, so the clock
        // lands in slot 1.
        EdgeTestSupport.allocateWidgetId(61);
        tap("Clock");

        assertEquals(Arrays.asList("0:60", "1:61"), rows());
        assertEquals(61, mGrid.getWidgetContainerViewByKey(1)
                .getWidgetView().getAppWidgetId());
        assertEquals(61, panelGrid().getWidgetContainerViewByKey(1)
                .getWidgetView().getAppWidgetId());

        // A second later the settings grid rebuilds the widget and holds the new view.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        WidgetViewContainerView added = mGrid.getWidgetContainerViewByKey(1);
        assertSame(added.getWidgetContainer().getChildAt(0), added.getWidgetView());
    }

    @Test
    public void aFullGridToastsAndStoresNothing() {
        // Twelve 1 x 1 widgets fill both columns of all six rows, so no slot is left for the tap.
        for (int pos = 0; pos < 12; pos++) {
            savedWidget(pos, 1, 1, 100 + pos, mClock);
        }
        open();
        tap("Clock");
        assertEquals(app().getString(R.string.widget_is_full), ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows().size());
    }

    @Test
    public void aShortcutComesBackThroughTheCreateShortcutScreen() {
        open();
        tap("Direct dial");
        // The tap does not start the shortcut activity itself but this pass-through activity.
        Intent pass = shadowOf(mSettings).getNextStartedActivity();
        assertEquals(ShortcutDummyActivity.class.getName(), pass.getComponent().getClassName());

        ShortcutDummyActivity dummy = Robolectric.buildActivity(ShortcutDummyActivity.class, pass)
                .setup().get();
        ShadowActivity.IntentForResult request = shadowOf(dummy).getNextStartedActivityForResult();
        assertEquals(mDial, request.intent.getComponent());
        // The boolean and int-array extras check that the shortcut's intent keeps its extras
        // through storage, not just its data.
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:555"))
                .putExtra("speaker", true).putExtra("lines", new int[] { 1, 2 });
        Intent result = new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call Mom")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, call)
                .putExtra(Intent.EXTRA_SHORTCUT_ICON,
                        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        // The returned name, intent and icon become a stored row with widget id -1, shown as
        // "0:-1:Call Mom", and the pass-through activity finishes.
        shadowOf(dummy).receiveResult(request.intent, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        assertTrue(dummy.isFinishing());

        assertEquals(Arrays.asList("0:-1:Call Mom"), rows());
        ShortcutView shown = mGrid.getWidgetContainerViewByKey(0).getShortcutView();
        assertEquals("Call Mom", shown.getName());

        // The panel reloads the stored shortcut with its intent and extras.
        mController.pause();
        ShortcutView onPanel = panelGrid().getWidgetContainerViewByKey(0)
                .getShortcutView();
        assertEquals("tel:555", onPanel.getIntent().getDataString());
        assertTrue(onPanel.getIntent().getBooleanExtra("speaker", false));
        assertEquals(2, onPanel.getIntent().getIntArrayExtra("lines")[1]);
    }

    @Test
    public void aComponentThatIsNoShortcutActivityLaunchesNothing() {
        // The clock is installed only as a widget provider, so asking the pass-through activity to
        // create a shortcut from it must finish without a request.
        Intent pass = new Intent(app(), ShortcutDummyActivity.class)
                .putExtra("package_name", "com.example.clock")
                .putExtra("activity_name", "com.example.clock.Clock");
        ShortcutDummyActivity dummy = Robolectric.buildActivity(ShortcutDummyActivity.class, pass)
                .setup().get();
        assertTrue(dummy.isFinishing());
        assertNull(shadowOf(dummy).getNextStartedActivityForResult());
    }

    @Test
    public void deletingWidgetsOneByOneTellsThePanel() {
        savedWidget(0, 1, 1, 71, mClock);
        savedWidget(1, 1, 1, 72, mClock);
        open();
        mGrid.getWidgetContainerViewByKey(1).findViewById(R.id.widget_delete_btn).performClick();
        assertEquals(Arrays.asList("0:71"), rows());
        assertNull(mGrid.getWidgetContainerViewByKey(1));
        // The panel's help view stays hidden while one widget remains and shows only once the last
        // one is deleted.
        View help = mPanel.getView().findViewById(R.id.add_widget_help_view);
        assertEquals(View.GONE, help.getVisibility());

        mGrid.getWidgetContainerViewByKey(0).findViewById(R.id.widget_delete_btn).performClick();
        assertEquals(0, rows().size());
        assertEquals(View.VISIBLE, help.getVisibility());
    }

    @Test
    public void deleteAllEmptiesTheTableTheGridAndThePanel() {
        // Slots 0 and 2 leave a gap, so delete-all must clear rows that are not contiguous.
        savedWidget(0, 1, 1, 73, mClock);
        savedWidget(2, 1, 1, 74, mClock);
        open();
        shadowOf(mSettings).clickMenuItem(R.id.delete);
        assertEquals(0, rows().size());
        assertEquals(0, mGrid.getWidgetViewContainerCount());
        assertEquals(0, panelGrid().getWidgetViewContainerCount());
    }

    @Test
    public void upClosesTheScreenAndLeavingItReloadsThePanel() {
        open();
        // Saved after open(), so the panel does not show it until the pause below reloads it.
        savedWidget(0, 1, 1, 81, mClock);
        mController.pause();
        assertEquals(81, panelGrid().getWidgetContainerViewByKey(0)
                .getWidgetView().getAppWidgetId());

        assertTrue(shadowOf(mSettings).clickMenuItem(android.R.id.home));
        assertTrue(mSettings.isFinishing());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void hideContentSwitchIsStoredAndSetsTheCategoryOfLaterUpdates() {
        EdgeTestSupport.enablePanel();
        WidgetAdvancedSettingActivity advanced =
                Robolectric.buildActivity(WidgetAdvancedSettingActivity.class).setup().get();
        SwitchPreference hide = (SwitchPreference) advanced.findPreference("hideContentOnLockScreen");
        assertTrue("on by default", hide.isChecked());

        hide.performClick(advanced.getPreferenceScreen());
        assertFalse(hide.isChecked());
        // The switch's new value is read back from shared preferences under KEY_HIDE_CONTENT, with
        // true as the default.
        assertFalse(Utils.getSharedPreference(app(), Constants.KEY_HIDE_CONTENT, true));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SlookCocktailManager");
        // The latest update that the manager logs must carry category 0x10000 once the switch is
        // off.
        assertTrue(logs.get(logs.size() - 1).msg.endsWith("category=" + 0x10000));

        // A new activity must read the stored value, so the switch starts off.
        advanced = Robolectric.buildActivity(WidgetAdvancedSettingActivity.class).setup().get();
        hide = (SwitchPreference) advanced.findPreference("hideContentOnLockScreen");
        assertFalse(hide.isChecked());
    }
}
