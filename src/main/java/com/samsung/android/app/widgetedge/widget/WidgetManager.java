/*
 * A single shared manager for hosting app widgets and shortcuts on the edge panel. It owns one
 * AppWidgetHost under a fixed host id and the system AppWidgetManager. It allocates, binds,
 * inflates and deletes widget ids, and caches provider info per id through weak references. Static
 * lists match widgets by provider class name and shortcuts by package name. Panel geometry comes
 * from dimension resources. Shortcut views launch their stored Intent on click, and
 * createAndAddShortCut also saves them through DBUtils. Views are inflated in the cocktail context
 * once setCocktailContext has been called, otherwise in the context given at construction.
 */
package com.samsung.android.app.widgetedge.widget;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.samsung.android.app.widgetedge.Constants;
import com.samsung.android.app.widgetedge.R;
import com.samsung.android.app.widgetedge.reflection.ReflectionContainer;
import com.samsung.android.app.widgetedge.settings.ShortcutDummyActivity;
import com.samsung.android.app.widgetedge.util.DBUtils;
import com.samsung.android.app.widgetedge.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WidgetManager {
    private static final String TAG = "WidgetManager";

    /**
     * Number of widget columns; getCellWidth splits the panel into this many halves.
     */
    public static final int MAX_COL = 2;

    /**
     * Passed to AppWidgetHost, so it decides which widget ids belong to this host and which ids
     * getWidgetIds returns.
     */
    public static int APPWIDGET_HOST_ID_OWNER = 1262836041;
    private Context mContext;
    private Context mCocktailContext;
    private AppWidgetHost mAppWidgetHost;
    private AppWidgetManager mAppWidgetManager;

    /**
     * Created on first getInstance call. The context from that first call is kept for the life of
     * the process, and contexts from later calls are ignored.
     */
    private static WidgetManager sInstance;

    /**
     * These lists are static but refilled (clear, then add) by the constructor. Lookups lock on
     * each list while iterating.
     */
    private static final ArrayList<String> sBlockedWidgetList = new ArrayList<String>();
    private static final ArrayList<String> sBlockedShortcutList = new ArrayList<String>();
    private static final ArrayList<String> sMaxSizeWidgetList = new ArrayList<String>();

    /**
     * Maps widget id to provider info. Weak references let entries be collected, and a collected
     * or null entry is fetched again from AppWidgetManager on the next lookup.
     */
    private HashMap<Integer,WeakReference<AppWidgetProviderInfo>> mWidgetInfoMap =
            new HashMap<Integer, WeakReference<AppWidgetProviderInfo>>();

    private WidgetManager(Context context) {
        mContext = context;
        mAppWidgetManager = AppWidgetManager.getInstance(mContext);
        mAppWidgetHost = new AppWidgetHost(mContext, APPWIDGET_HOST_ID_OWNER);
        initBlockedWidgetList();
        initBlockedShortcutList();
        initMaxSizeWidgetList();
    }

    public static WidgetManager getInstance(Context context) {
        if ( sInstance == null )
            sInstance = new WidgetManager(context);
        return sInstance;
    }

    public void setCocktailContext(Context context) {
        mCocktailContext = context;
    }

    public static int getPanelSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.widget_panel_size);
    }

    public static int getCellRealWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.widget_cell_real_width);
    }

    /**
     * Integer half of the panel size. For example, 600px gives 300 and 601px also gives 300,
     * dropping the odd pixel.
     */
    public static int getCellWidth(Context context) {
         return context.getResources().getDimensionPixelSize(R.dimen.widget_panel_size) / 2;
    }

    public static int getCellHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.widget_cell_height);
    }

    private void initBlockedWidgetList() {
        sBlockedWidgetList.clear();
        // add not support widget in blockedList
        sBlockedWidgetList.add("com.android.calendar.widget.MonthWidgetProvider");
        sBlockedWidgetList.add("com.android.calendar.widget.month.MonthWidgetProvider");
    }

    private void initBlockedShortcutList() {
        sBlockedShortcutList.clear();
        sBlockedShortcutList.add("com.qzone");
    }

    private void initMaxSizeWidgetList() {
        sMaxSizeWidgetList.clear();
        sMaxSizeWidgetList.add("com.sec.android.app.clockpackage.alarmwidget.ClockAlarmWidgetProvider");
        sMaxSizeWidgetList.add("com.sec.android.widgetapp.digitalclock.DigitalClockWidgetProvider");
    }

    /**
     * Matches on the exact provider class name only, so the same class name in any package is
     * blocked.
     */
    public static boolean isBlockedWidget(ComponentName provider) {
        if(provider == null)
            return false;
        if(provider.getClassName() == null)
            return false;
        synchronized (sBlockedWidgetList) {
            String className = provider.getClassName();
            for (String value: sBlockedWidgetList) {
                if (value != null && value.equals(className))
                    return true;
            }
            return false;
        }
    }

    /**
     * Matches on the activity's package name, so every shortcut from a listed package is blocked.
     */
    public static boolean isBlockedShortcut(ResolveInfo shortcut) {
        if(shortcut == null || shortcut.activityInfo == null)
            return false;
        synchronized (sBlockedShortcutList) {
            String packageName =  shortcut.activityInfo.packageName;
            for (String value: sBlockedShortcutList) {
                if (value != null && value.equals(packageName))
                    return true;
            }
            return false;
        }
    }

    public static boolean isMaxSizeWidget(ComponentName provider) {
        if(provider == null)
            return false;
        if(provider.getClassName() == null)
            return false;
        synchronized (sMaxSizeWidgetList) {
            String className = provider.getClassName();
            for (String value: sMaxSizeWidgetList) {
                if (value != null && value.equals(className))
                    return true;
            }
            return false;
        }
    }

    /**
     * Rounds up the number of cells needed, with a minimum of 1 and a maximum of maxCount. For
     * example, size 450, cell 300 and max 2 gives ceil(1.5) = 2, then 2. Size 0 gives 0, raised to
     * 1. A cellSize of 0 makes the float division infinite, which casts to Integer.MAX_VALUE and
     * is capped at maxCount.
     */
    public static int getSpanCount(int size, int cellSize, int maxCount) {
         int spanCount = (int) Math.ceil((float) size / cellSize);

         return Math.min(maxCount, spanCount == 0 ? 1 : spanCount);
    }

    /**
     * RuntimeException is caught and logged so callers continue, but the host may then not be
     * listening for widget updates.
     */
    public void startListening() {
        try {
            Log.d(TAG, "startListening");
            mAppWidgetHost.startListening();
        } catch (RuntimeException e) {
            Log.e(TAG, "Occur exception at startListening()");
            e.printStackTrace();
        }
    }

    public void stopListening() {
        try {
            Log.d(TAG, "stopListening");
            mAppWidgetHost.stopListening();
        } catch (RuntimeException e) {
            Log.e(TAG, "Occur exception at stopListening()");
            e.printStackTrace();
        }
    }

    /**
     * Cache first. On a miss, asks AppWidgetManager and stores the result even when it is null, so
     * that id is looked up again next time.
     */
    public AppWidgetProviderInfo getAppWidgetInfo(int widgetId) {
        WeakReference<AppWidgetProviderInfo> weakInfo = mWidgetInfoMap.get(widgetId);
        if(weakInfo != null && weakInfo.get() != null) {
            Log.d(TAG, "getAppWidgetInfo widgetId=" + widgetId + ",appWidgetInfo" + weakInfo.get());
            return weakInfo.get();
        }
        AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(widgetId);
        Log.d(TAG, "getAppWidgetInfo widgetId=" + widgetId + ",appWidgetInfo" + appWidgetInfo);
        mWidgetInfoMap.remove(null);
        mWidgetInfoMap.put(widgetId,new WeakReference<AppWidgetProviderInfo>(appWidgetInfo));
        return appWidgetInfo;

    }

    /**
     * Allocates a fresh id on every call. appWidgetInfo must be non-null because its provider is
     * read here. The view is created whatever bindAppWidgetIdIfAllowed returns.
     */
    public AppWidgetHostView createWidget(AppWidgetProviderInfo appWidgetInfo) {
        int widgetId = mAppWidgetHost.allocateAppWidgetId();
        Log.d(TAG, "createWidget appWidgetInfo=" + appWidgetInfo + ",widgetId" + widgetId);
        mAppWidgetManager.bindAppWidgetIdIfAllowed(widgetId, appWidgetInfo.provider);
        return createWidgetView(widgetId, appWidgetInfo);
    }

    public AppWidgetHostView createWidgetView(int widgetId) {
        AppWidgetProviderInfo appWidgetInfo = getAppWidgetInfo(widgetId);
        return createWidgetView(widgetId, appWidgetInfo);
    }

    /**
     * The cocktail context is preferred so the widget inflates with the panel's resources.
     * hostView.setAppWidget then applies the same id and info to the returned view.
     */
    public AppWidgetHostView createWidgetView(int widgetId, AppWidgetProviderInfo appWidgetInfo) {
        Log.d(TAG, "createWidgetView widgetId=" + widgetId + ",appWidgetInfo" + appWidgetInfo);
        AppWidgetHostView hostView = null;
        if(mCocktailContext != null) {
            hostView = mAppWidgetHost.createView(mCocktailContext, widgetId, appWidgetInfo);
        }
        else {
            hostView = mAppWidgetHost.createView(mContext, widgetId, appWidgetInfo);
        }
        if(hostView != null) {
            hostView.setAppWidget(widgetId, appWidgetInfo);
        }
        else
            Log.d(TAG, "hostView is null at createWidgetView");
        return hostView;
    }

    public void deleteWidgetId(int widgetId) {
        Log.d(TAG, "deleteWidgetId widgetId=" + widgetId);
        // Releases the id from this host; callers that hold a view for it keep that view.
        mAppWidgetHost.deleteAppWidgetId(widgetId);
    }

    public List<AppWidgetProviderInfo> getWidgetInfoList() {
        return mAppWidgetManager.getInstalledProviders();
    }

    public int[] getWidgetIds() {
        // Reads the ids allocated under this host through the reflection helper rather than a
        // public AppWidgetHost call.
        return ReflectionContainer.getAppWidgetHostManager().getAppWidgetIds(mAppWidgetHost);
    }

    /**
     * Rebuilds a shortcut from stored bytes and a URI string. No position is set and nothing is
     * written to the database.
     */
    public ShortcutView createShortcutView(String name, byte[] icon, String uri) {
        Bitmap image = Utils.convertByteArrayToBitmap(icon);

        ShortcutView v = ShortcutView.create(mContext);
        v.setDetail(new BitmapDrawable(mContext.getResources(),  image), name, Utils.parseUriEx(uri));
        v.setOnClickListener(mOnShortcutClickListener);

        return v;
    }

    /**
     * Builds the view and also inserts a database row for it, so each call persists one more
     * shortcut at pos.
     */
    public ShortcutView createAndAddShortCut(int pos, String name, Intent intent, Drawable resolved) {
        ShortcutView v = ShortcutView.create(mContext);
        v.setDetail(resolved, name, intent);
        v.setPos(pos);
        v.setOnClickListener(mOnShortcutClickListener);

        DBUtils.insertShortcut(mContext.getContentResolver(), pos, name, intent, resolved);
        return v;
    }

    /**
     * Shared by every shortcut view and casts the clicked view, so it must only be attached to
     * ShortcutView instances. setFlags replaces any flags already on the stored Intent and changes
     * that Intent object itself. NEW_TASK allows starting from the non-activity context held here.
     */
    View.OnClickListener mOnShortcutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShortcutView shortcutView = (ShortcutView) v;
            Intent intent = shortcutView.getIntent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    };

    /**
     * Returns nothing. It starts ShortcutDummyActivity in a new, possibly additional, task and
     * passes the target package and activity class names as extras for that activity to resolve.
     */
    public void getShortcutInfo(Context context, ResolveInfo resolveInfo) {
        ActivityInfo act = resolveInfo.activityInfo;
        Intent i = new Intent(context, ShortcutDummyActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        i.putExtra(Constants.INTENT_SHORTCUT_PACKAGE_NAME, act.applicationInfo.packageName);
        i.putExtra(Constants.INTENT_SHORTCUT_ACTIVITY_NAME, act.name);
        context.startActivity(i);
    }
}
