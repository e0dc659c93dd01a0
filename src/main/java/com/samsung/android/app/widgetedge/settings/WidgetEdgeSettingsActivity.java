/*
 * Runs the settings screen for the widget edge panel, with a list of installable widgets and
 * shortcuts and a panel showing what has already been placed. init registers two broadcast
 * receivers, rebuilds the panel from the database cursor and starts the adapter's background load.
 * Tapping a preview image runs onClick, which stores a free slot in mPos and calls addWidget.
 * addWidget clears mIsWidgetAdded, then either asks WidgetManager for shortcut info or calls
 * setSelectedWidget. The panel gains the new view only when ShortCutActionReceiver or
 * WidgetUpdateReceiver gets its broadcast, and those receivers set mIsWidgetAdded back to true so
 * further taps are accepted.
 */
package com.samsung.android.app.widgetedge.settings;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.widgetedge.Constants;
import com.samsung.android.app.widgetedge.R;
import com.samsung.android.app.widgetedge.util.DBUtils;
import com.samsung.android.app.widgetedge.util.Utils;
import com.samsung.android.app.widgetedge.util.WidgetEdgePanelUtils;
import com.samsung.android.app.widgetedge.widget.ShortcutView;
import com.samsung.android.app.widgetedge.widget.WidgetEdgePolicy;
import com.samsung.android.app.widgetedge.widget.WidgetManager;
import com.samsung.android.app.widgetedge.widget.WidgetPanelView;

import java.util.ArrayList;
import java.util.List;

public class WidgetEdgeSettingsActivity extends Activity {
    private static final String TAG = WidgetEdgeSettingsActivity.class.getSimpleName();
    private ProgressBar mProgressBar;
    private ListView mWidgetListView;
    private WidgetListAdapter mWidgetListAdapter;
    /**
     * Slot index chosen by findEmptySlot on each tap. addWidget reads it, and so does
     * ShortCutActionReceiver when the shortcut result arrives later; a negative value means the
     * panel had no room.
     */
    private int mPos;
    private WidgetPanelView mWidgetPanelView;
    private ShortCutActionReceiver mShortCutActionReceiver = null;
    private WidgetUpdateReceiver mWidgetUpdateReceiver = null;
    /**
     * Gates onClick so a new add starts only when this is true. addWidget clears it; either
     * receiver or onResume sets it again, so leaving and returning to the screen re-enables taps
     * even if no broadcast came back.
     */
    private boolean mIsWidgetAdded = true;
    /**
     * Stays null until onPrepareOptionsMenu runs, which is why onResume checks it before use.
     */
    private MenuItem mDeleteAll;
    /**
     * Read once in init and passed to every PreviewWidget.getPreviewImg call when rows are bound.
     */
    private int mDensityDpi = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_widget_edge);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        init();
    }

    @Override
    protected void onResume() {
        // Resetting the flag here means an add flow that never produced a broadcast cannot block
        // taps once the user is back on this screen.
        mIsWidgetAdded = true;
        if (mDeleteAll != null) {
            // The Delete item is enabled only while the panel holds at least one widget or
            // shortcut.
            mDeleteAll.setEnabled(mWidgetPanelView.getWidgetCount() > 0);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WidgetEdgePanelUtils.loadSelectedWidget(this);
    }

    @Override
    protected void onDestroy() {
        if (mShortCutActionReceiver != null) {
            // Each receiver is unregistered through the same manager it was registered with in
            // init: the shortcut receiver through LocalBroadcastManager, the widget receiver
            // through the base context.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
                    mShortCutActionReceiver);
        }
        if (mWidgetUpdateReceiver != null) {
            getBaseContext().unregisterReceiver(mWidgetUpdateReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.widget_edge_settings_menu, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The item is cached so onResume, the receivers and the deletion callback can change it
        // later.
        mDeleteAll = menu.findItem(R.id.delete);
        mDeleteAll.setEnabled(mWidgetPanelView.getWidgetCount() > 0);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.delete:
                // After the delete, control falls through to the superclass handler, so its return
                // value is what gets returned.
                deleteSelectedWidgetList();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        mDensityDpi = getApplicationContext().getResources().getDisplayMetrics().densityDpi;

        mProgressBar = findViewById(R.id.progressBar);
        mWidgetListView = findViewById(R.id.widget_list);
        mWidgetPanelView = findViewById(R.id.widget_panel_layout);
        // Deleting a single widget from the panel hides the Delete item once the count reaches
        // zero; this path toggles visibility, while onResume and onPrepareOptionsMenu toggle the
        // enabled state.
        mWidgetPanelView.setWidgetDeletedInterface(new WidgetPanelView.WidgetDeletedInterface() {
            @Override
            public void widgetDeleted() {
                mDeleteAll.setVisible(mWidgetPanelView.getWidgetCount() > 0);
            }
        });
        mWidgetPanelView.setDelBtnVisibility(true);

        mShortCutActionReceiver = new ShortCutActionReceiver();
        // Shortcut results come as a local broadcast, while widget additions come through a
        // receiver registered on the base context.
        IntentFilter intentFilter = new IntentFilter(Constants.ACTION_SHORTCUT_ADDED);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                mShortCutActionReceiver, intentFilter);

        mWidgetUpdateReceiver = new WidgetUpdateReceiver();
        IntentFilter widgetAddedFilter = new IntentFilter(
                Constants.ACTION_EXTRA_WIDGET_PANEL_WIDGET_ADDED);
        getBaseContext().registerReceiver(mWidgetUpdateReceiver, widgetAddedFilter);

        mWidgetListAdapter = new WidgetListAdapter(this);
        // load runs in the background and attaches the adapter only when it finishes, so the panel
        // below is filled from the database before the preview list appears.
        mWidgetListAdapter.load();

        initSelectedWidgetList();
    }

    private void initSelectedWidgetList() {
        // The panel is cleared first so that rebuilding it from the database does not stack on top
        // of existing views.
        mWidgetPanelView.removeAllWidgetAndShortcut();
        Cursor aCursor = DBUtils.getWidgetList(getContentResolver());
        // When there is no cursor, the panel is left empty after the clear above.
        if (aCursor == null) {
            Log.e(TAG, "initSelectedWidgetList : list is empty");
            return;
        }
        try {
            if (aCursor.moveToFirst()) {
                do {
                    int position = aCursor.getInt(aCursor
                                .getColumnIndex("position"));
                    int widgetId = aCursor.getInt(aCursor
                                .getColumnIndex("widget_id"));
                    String name = aCursor.getString(aCursor
                                .getColumnIndex("name"));
                    byte[] icon = aCursor.getBlob(aCursor
                                .getColumnIndex("shortcut_icon"));
                    String intent = aCursor.getString(aCursor
                                .getColumnIndex("intent"));
                    // A row with a positive widget_id is hosted as an app widget by that id. Any
                    // other value, such as 0, makes the row a shortcut built from its name, icon
                    // blob and intent string. In both cases col and row give the span.
                    if (widgetId > 0) {
                        mWidgetPanelView.setWidget(position, WidgetManager
                                .getInstance(getApplicationContext()).createWidgetView(widgetId),
                              aCursor.getInt(aCursor.getColumnIndex("col")),
                              aCursor.getInt(aCursor.getColumnIndex("row")));
                    } else {
                        mWidgetPanelView.setShortcut(position,
                                WidgetManager.getInstance(getApplicationContext()).
                                createShortcutView(name, icon, intent),
                                aCursor.getInt(aCursor.getColumnIndex("col")),
                                aCursor.getInt(aCursor.getColumnIndex("row")));
                    }
                } while (aCursor.moveToNext());
            }
        } finally {
            // The finally block closes the cursor even when creating a view throws partway through
            // the rows.
            aCursor.close();
        }
    }

    private void deleteSelectedWidgetList() {
        // Rows are removed from the database before the panel views are cleared; the deleted row
        // count is only logged.
        int rows = DBUtils.deleteWidgetList(getContentResolver());
        mWidgetPanelView.removeAllWidgetAndShortcutWithId();
        Log.d(TAG, rows + " widget is deleted.");
        WidgetEdgePanelUtils.deleteAllWidgetList(this);
    }

    private class ShortCutActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name;

            if (intent == null) {
                Log.e(TAG, "ShortCutActionReceiver : intent is null");
                return;
            }

            Bundle aBundle = intent.getExtras();
            if (aBundle == null) {
                Log.e(TAG, "ShortCutActionReceiver : aBundle is null");
                return;
            }

            // The extra is read as a plain object and turned into text with toString; when it is
            // missing, the name becomes an empty string.
            name = aBundle.get(Intent.EXTRA_SHORTCUT_NAME) != null ? aBundle.get(
                    Intent.EXTRA_SHORTCUT_NAME).toString() : "";

            // Without a shortcut intent nothing is placed, and mIsWidgetAdded stays false until
            // onResume.
            Intent shortcutIntent = (Intent)aBundle.get(Intent.EXTRA_SHORTCUT_INTENT);

            if (shortcutIntent != null) {
                // The icon is taken from the whole broadcast intent, not from the inner shortcut
                // intent.
                Drawable icon = Utils.getInstance(getApplicationContext())
                        .getShortCutIcon(intent);
                Log.d(TAG, "EXTRA_SHORTCUT_INTENT :" + shortcutIntent);
                Log.d(TAG, "EXTRA_SHORTCUT_NAME :" + name);

                // The shortcut goes to the slot picked at tap time and always spans 1 x 1.
                ShortcutView shortcutView =
                        WidgetManager.getInstance(getApplicationContext())
                            .createAndAddShortCut(mPos, name, shortcutIntent, icon);
                mWidgetPanelView.setShortcut(mPos, shortcutView, 1, 1);
                        mIsWidgetAdded = true;
                        mDeleteAll.setVisible(true);
            }
        }
    }

    private class WidgetUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                Log.e(TAG, "WidgetUpdateReceiver : intent is null");
                return;
            }

            Bundle aBundle = intent.getExtras();
            if (aBundle == null) {
                Log.e(TAG, "WidgetUpdateReceiver : aBundle is null");
                return;
            }

            // All four keys must be present as Integer extras, because the casts unbox them
            // directly.
            int wid = (Integer)aBundle.get("widgetId");
            int col = (Integer)aBundle.get("col");
            int row = (Integer)aBundle.get("row");
            int position = (Integer)aBundle.get("position");

            AppWidgetHostView appWidgetHostView =
                    WidgetManager.getInstance(context).createWidgetView(wid);
            // The widget is placed at the position carried in the broadcast, not at mPos.
            mWidgetPanelView.setRefreshWidget(position, appWidgetHostView, col, row, wid);
            mIsWidgetAdded = true;
            mDeleteAll.setVisible(true);
        }
    }

    /**
     * Backs the preview list, where each row shows an image, a label and a "col x row" size. A
     * click on the image starts an add for that entry.
     */
    public class WidgetListAdapter extends BaseAdapter implements View.OnClickListener {
        private static final String TAG = "WidgetListAdapter";

        /**
         * Filled on the background thread by load; the list view gets this adapter only in
         * onPostExecute, after filling is done.
         */
        private ArrayList<PreviewWidget> mWidgetList = new ArrayList<PreviewWidget>();
        private LayoutInflater mInflater;
        private PackageManager mPackageManager;
        private Context mContext;

        /**
         * Caches a row's subviews and is stored as that row's tag, so recycled rows skip
         * findViewById.
         */
        private class WidgetListHolder {
            public View parent;
            public ImageView widgetImageView;
            public TextView widgetName;
            public TextView widgetSize;

            private WidgetListHolder(View parent) {
                this.parent = parent;
                widgetImageView = parent.findViewById(R.id.image);
                widgetName = parent.findViewById(R.id.widget_name);
                widgetSize = parent.findViewById(R.id.widget_size);
            }
        }

        public WidgetListAdapter(Context context) {
            this.mContext = context;
            this.mInflater = (LayoutInflater)
            this.mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
            this.mPackageManager = mContext.getPackageManager();
        }

        /**
         * Works out a preview's grid span from the provider's sizes. Max-size widgets take the
         * larger of min and minResize, others the smaller. After conversion to dp, 30 is added and
         * the sum is divided by 70 with truncation. For example, 110 dp gives (110+30)/70 = 2, and
         * 39 dp gives 69/70 = 0.
         */
        private void addWidgetPreview(AppWidgetProviderInfo appWidgetProviderInfo) {
            int minWidth;
            int minHeight;
            final boolean isMaxSize =
                    WidgetManager.isMaxSizeWidget(appWidgetProviderInfo.provider);

            // Grid cell size and offset in dp, the same at every density
            final int OFFSET = 30;
            final int oneCellSizeInDP = 70;

            if (isMaxSize) {
                minWidth =
                Math.max(appWidgetProviderInfo.minWidth, appWidgetProviderInfo.minResizeWidth);
                minHeight =
                Math.max(appWidgetProviderInfo.minHeight, appWidgetProviderInfo.minResizeHeight);
            } else {
                minWidth =
                Math.min(appWidgetProviderInfo.minWidth, appWidgetProviderInfo.minResizeWidth);
                minHeight =
                Math.min(appWidgetProviderInfo.minHeight, appWidgetProviderInfo.minResizeHeight);
            }
            final int minWidthDp = Utils.convertPixelToDP(
                    WidgetEdgeSettingsActivity.this, minWidth) + OFFSET;
            final int minHeightDp = Utils.convertPixelToDP(
                    WidgetEdgeSettingsActivity.this, minHeight) + OFFSET;

            // The division truncates, so a span below 70 dp after the offset gives 0, which is
            // clamped later.
            int col = minWidthDp / oneCellSizeInDP;
            int row = minHeightDp / oneCellSizeInDP;
            // The entry is skipped unless isFilteredBySize returns true. The check sees the raw
            // counts, which may still be 0.
            if (!WidgetEdgePolicy.isFilteredBySize(col, row)) {
                return;
            }
            // Clamping happens only for entries that passed the filter, so the list never shows a
            // 0 span.
            col = col < 1 ? 1 : col;
            row = row < 1 ? 1 : row;
            String label = appWidgetProviderInfo.loadLabel(mPackageManager);
            Log.d(TAG, "addPreviewImage pi name=" + label + ",minWidth="
                    + appWidgetProviderInfo.minWidth + ",minResizeWidth="
                    + appWidgetProviderInfo.minResizeWidth + ",minHeight="
                    + appWidgetProviderInfo.minHeight + ",minResizeHeight="
                    + appWidgetProviderInfo.minResizeHeight + ",col=" + col + ",row=" + row);

            // The column count shown and used for placement is capped at 4; the row count is not
            // capped.
            mWidgetList.add(new PreviewWidget(appWidgetProviderInfo, label, Math.min(
                        col, 4),
                                row));
        }

        private void addShortcutPreview(ResolveInfo resolveInfo) {
            // Shortcut providers are always treated as a single 1 x 1 cell.
            mWidgetList.add(new PreviewWidget(resolveInfo,
                    resolveInfo.loadLabel(mPackageManager).toString(), 1, 1));
        }

        public void load() {
            AsyncTask<Void, Void, Void> loadPkgList = new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    // The adapter is detached while loading so the list does not read mWidgetList
                    // as it changes.
                    mWidgetListView.setAdapter(null);
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                protected Void doInBackground(Void... arg0) {

                    List<AppWidgetProviderInfo> appWidgetProviderInfos = WidgetManager
                            .getInstance(mContext)
                            .getWidgetInfoList();

                    // Shortcut sources are the activities that answer ACTION_CREATE_SHORTCUT.
                    Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
                    List<ResolveInfo> shortcutResolveInfoList = mPackageManager
                            .queryIntentActivities(intent, 0);

                    // All widget entries are added before any shortcut entries, so widgets come
                    // first in the list.
                    for (AppWidgetProviderInfo appWidgetProviderInfo : appWidgetProviderInfos) {
                        if (WidgetManager
                                .isBlockedWidget(appWidgetProviderInfo.provider)) {
                            continue;
                        }

                        addWidgetPreview(appWidgetProviderInfo);
                    }

                    for (ResolveInfo resolveInfo : shortcutResolveInfoList) {
                        if (WidgetManager.isBlockedShortcut(resolveInfo)) {
                            continue;
                        }
                        addShortcutPreview(resolveInfo);
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    mProgressBar.setVisibility(View.GONE);
                    mWidgetListView.setAdapter(mWidgetListAdapter);
                    mWidgetListView.setVisibility(View.VISIBLE);
                }
            };
            loadPkgList.execute();
        }

        @Override
        public int getCount() {
            return mWidgetList.size();
        }

        @Override
        public Object getItem(int position) {
            return mWidgetList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply list positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            WidgetListHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.widget_preview_list_item, null);
                holder = new WidgetListHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (WidgetListHolder)convertView.getTag();
            }

            // The position is stored on the image and read back by onClick. It must be set on
            // every bind, because a recycled row's image otherwise keeps the old position.
            holder.widgetImageView.setTag(position);
            holder.widgetImageView.setImageDrawable(
                    mWidgetList.get(position).getPreviewImg(mDensityDpi, mContext, mPackageManager));
            holder.widgetImageView.setOnClickListener(this);

            holder.widgetName.setText(mWidgetList.get(position).getLabel());
            // The size is shown as, for example, "2 x 1".
            holder.widgetSize.setText(mWidgetList.get(position).getCol() + " x "
                    + mWidgetList.get(position).getRow());

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while an earlier add is still waiting for its broadcast. mPos is
            // stored even when it is negative, because addWidget handles that case.
            if (mIsWidgetAdded) {
                int position = (Integer)v.getTag();
                PreviewWidget widget = mWidgetList.get(position);
                mPos = findEmptySlot(widget.getCol(), widget.getRow());
                addWidget(widget);
            }
        }
    }

    /**
     * Asks the panel for room for a col x row block; a negative result means no room.
     */
    public int findEmptySlot(int col, int row) {
        return mWidgetPanelView.findEmptySlot(col, row);
    }

    public void addWidget(PreviewWidget previewWidget) {
        // This count is only logged; placement uses mPos.
        int pos = DBUtils.getCount(getBaseContext().getContentResolver());

        // When there is no free slot, a toast is shown and mIsWidgetAdded stays true, so the user
        // can try another entry.
        if (mPos < 0) {
            Toast.makeText(getBaseContext(),
                    getResources().getString(R.string.widget_is_full), Toast.LENGTH_SHORT).show();
            return;
        }
        mIsWidgetAdded = false;
        Log.d(TAG, "addWidget pos=" + pos + ",widget=" + previewWidget);

        // Shortcuts go through getShortcutInfo; on this screen the panel changes only when
        // ShortCutActionReceiver later places the result at mPos.
        if (previewWidget.isShortCut()) {
            ResolveInfo resolveInfo = (ResolveInfo)previewWidget.getInfo();
            WidgetManager.getInstance(getBaseContext()).getShortcutInfo(
                    this, resolveInfo);
        } else {
            // Widgets are handed to setSelectedWidget with the slot and span; WidgetUpdateReceiver
            // adds the view when the matching broadcast arrives.
            WidgetEdgePanelUtils.setSelectedWidget(this, (AppWidgetProviderInfo)
                previewWidget.getInfo(), mPos, previewWidget.getCol(), previewWidget.getRow());
        }
    }
}
