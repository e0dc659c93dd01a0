/*
 * Stands in for the phone and the edge screen in the tests. It resets static singletons by
 * reflection, and it registers widget providers, bound widgets and shortcut activities with
 * Robolectric shadows. It enables the panel through its provider's update broadcast and gives a
 * chosen id to the next widget allocation. It also feeds raw touch and drag events to views and
 * lays views out at exact sizes. Tests call resetProcess before anything else, then install, seed
 * and enable.
 */
package com.samsung.android.app.widgetedge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.samsung.android.app.widgetedge.edgepanel.WidgetEdgePanelProvider;
import com.samsung.android.app.widgetedge.edgepanel.WidgetPanelContainer;
import com.samsung.android.app.widgetedge.util.DBUtils;
import com.samsung.android.app.widgetedge.util.Utils;
import com.samsung.android.app.widgetedge.util.WidgetEdgePanelUtils;
import com.samsung.android.app.widgetedge.widget.WidgetManager;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** What the phone and the edge screen do around the app in the tests. */
public final class EdgeTestSupport {
    private EdgeTestSupport() {
    }

    /** Process-wide singletons outlive a Robolectric test; each test starts like a new process. */
    public static void resetProcess() {
        setStatic(WidgetManager.class, "sInstance", null);
        setStatic(Utils.class, "sInstance", null);
        setStatic(Utils.class, "sContext", null);
        setStatic(SlookCocktailManager.class, "sInstance", null);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
    }

    /**
     * Any reflection failure, such as a renamed field, becomes an AssertionError, so the test
     * fails instead of silently skipping the reset.
     */
    private static void setStatic(Class<?> c, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** An installed app's widget provider, sized in dp. */
    public static AppWidgetProviderInfo installWidget(String pkg, String cls, String label,
            int minWidthDp, int minHeightDp) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(pkg, cls);
        float density = app().getResources().getDisplayMetrics().density;
        // dp is converted to px and truncated. For example, 40 dp at density 1.5 gives 60 px. The
        // resize minimums equal the minimum size, so the widget cannot shrink below it.
        info.minWidth = (int) (minWidthDp * density);
        info.minHeight = (int) (minHeightDp * density);
        info.minResizeWidth = info.minWidth;
        info.minResizeHeight = info.minHeight;
        info.providerInfo = activityInfo(pkg, cls, label);
        shadowOf(AppWidgetManager.getInstance(app())).addInstalledProvider(info);
        return info;
    }

    /** An installed app's activity that answers ACTION_CREATE_SHORTCUT. */
    public static ComponentName installShortcutActivity(String pkg, String cls, String label) {
        shadowOf(app().getPackageManager()).addOrUpdateActivity(activityInfo(pkg, cls, label));
        ComponentName cn = new ComponentName(pkg, cls);
        // The intent filter lets a package manager query for ACTION_CREATE_SHORTCUT find this
        // activity.
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(cn,
                new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));
        return cn;
    }

    private static ActivityInfo activityInfo(String pkg, String cls, String label) {
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = cls;
        ai.nonLocalizedLabel = label;
        ai.exported = true;
        ai.applicationInfo = new ApplicationInfo();
        ai.applicationInfo.packageName = pkg;
        ai.applicationInfo.nonLocalizedLabel = label;
        return ai;
    }

    /**
     * The edge screen enables the panel: its update goes to WidgetEdgePanelProvider. Returns the
     * panel that the edge screen has loaded, or null.
     */
    public static WidgetPanelContainer enablePanel() {
        // An explicit broadcast goes to the provider. Idling the looper lets its onUpdate run
        // before the panel is looked up.
        app().sendBroadcast(new Intent(SlookCocktailProvider.ACTION_COCKTAIL_UPDATE)
                .setComponent(new ComponentName(app(), WidgetEdgePanelProvider.class)));
        ShadowLooper.idleMainLooper();
        SlookCocktailManager manager = SlookCocktailManager.getInstance(app());
        int[] ids = manager.getCocktailIds(new ComponentName(app(),
                WidgetEdgePanelUtils.PROVIDER_COMPONENT_NAME));
        // The first cocktail id registered for the provider's component names the panel that is
        // returned.
        return (WidgetPanelContainer) manager.getPanel(ids[0]);
    }

    /** The system gives the next widget that the app's host allocates this id. */
    public static void allocateWidgetId(int id) {
        try {
            // The host is private to WidgetManager, so it is read from the singleton by reflection
            // to program its shadow.
            Field f = WidgetManager.class.getDeclaredField("mAppWidgetHost");
            f.setAccessible(true);
            shadowOf((AppWidgetHost) f.get(WidgetManager.getInstance(app())))
                    .setAppWidgetIdToAllocate(id);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A widget that an earlier run bound and stored at pos. */
    public static void savedWidget(int pos, int col, int row, int id, AppWidgetProviderInfo info) {
        // The id is bound in the shadow manager before the row is stored, so loading the panel can
        // resolve it.
        shadowOf(AppWidgetManager.getInstance(app())).addBoundWidget(id, info);
        DBUtils.insertWidget(app().getContentResolver(), pos, col, row, id);
    }

    /** The table's rows as "position:widget_id:name", in the table's order. */
    public static List<String> rows() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = DBUtils.getWidgetList(app().getContentResolver())) {
            while (c.moveToNext()) {
                // Columns 0, 1 and 2 of the widget cursor are read as position, widget id and
                // name. A null name is left out, so a widget row at position 0 with id 21 gives
                // "0:21".
                rows.add(c.getInt(0) + ":" + c.getInt(1) + (c.isNull(2) ? "" : ":" + c.getString(2)));
            }
        }
        return rows;
    }

    /** The edge screen hands a drag event to the view's drag listener. */
    public static boolean drag(View view, int action, float x, float y) {
        try {
            // The view's drag listener is private, so it is called directly with an obtained
            // DragEvent instead of dispatching a real drag.
            Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object listenerInfo = info.get(view);
            Field listener = listenerInfo.getClass().getDeclaredField("mOnDragListener");
            listener.setAccessible(true);
            return ((View.OnDragListener) listener.get(listenerInfo)).onDrag(view,
                    DragEvent.obtain(action, x, y, 0, 0, 0, null, null, null, null, null, false));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger held down on the view until it counts as a long press. */
    public static void longPress(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent. Idling a second, with no ACTION_UP, lets the view's pending
        // long-press check fire.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Lets the settings screen's list finish loading in the background. */
    public static ListView awaitList(Activity settings) {
        ListView list = settings.findViewById(R.id.widget_list);
        // Polls up to 500 times, idling the main looper and yielding so the background load can
        // finish and set the adapter.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        if (list.getAdapter() == null) {
            throw new AssertionError("the list was not loaded");
        }
        return list;
    }

    public static void layout(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the layout asks for. The view is then placed
        // at the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    public static int px(Context context, int resId) {
        // Resolves a dimension resource to whole pixels at the current density.
        return context.getResources().getDimensionPixelSize(resId);
    }
}
