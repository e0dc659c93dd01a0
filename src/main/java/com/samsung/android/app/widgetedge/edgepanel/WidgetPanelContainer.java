/*
 * Shows a grid of app widgets and shortcuts inside the panel host that SemAbsCocktailLoadablePanel
 * connects to. The grid is rebuilt from the rows of the widget database, and incremental add,
 * shortcut and delete notices arrive as content-info bundles. mWidgetCount tracks how many items
 * the grid holds and decides whether the grid or the add-widget help text is shown. The grid
 * reports drags to the inner RecycleBinViewManager, whose drag listener animates a dropped item
 * into the bin and then removes it from the grid through a delayed handler message. Panel
 * visibility changes also go through the handler, after a fixed delay, before the drag and help
 * state is updated.
 */
package com.samsung.android.app.widgetedge.edgepanel;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.PendingIntent;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.widgetedge.Constants;
import com.samsung.android.app.widgetedge.R;
import com.samsung.android.app.widgetedge.settings.WidgetEdgeSettingsActivity;
import com.samsung.android.app.widgetedge.util.DBUtils;
import com.samsung.android.app.widgetedge.widget.ShortcutView;
import com.samsung.android.app.widgetedge.widget.WidgetManager;
import com.samsung.android.app.widgetedge.widget.WidgetPanelView;
import com.samsung.android.app.widgetedge.widget.WidgetViewContainerView;
import com.samsung.android.cocktailbar.SemAbsCocktailLoadablePanel;

import java.util.Locale;

/**
 * Container for the widget panel view.
 */
public class WidgetPanelContainer extends SemAbsCocktailLoadablePanel {

    private final String TAG = WidgetPanelContainer.class.getSimpleName();

    /**
     * Handler message codes. MSG_UPDATE_DB carries a grid position in arg1, and
     * MSG_PANEL_VISIBILITY_CHANGED carries the host's visibility value in arg1.
     */
    private static final int MSG_UPDATE_DB = 2;
    private static final int MSG_PANEL_VISIBILITY_CHANGED = 3;

    /**
     * Delays in milliseconds for handler messages. The short one follows a drop or a drag end, and
     * the 450 ms one holds back visibility handling.
     */
    private static final int SEND_UPDATE_MESSAGE_DELAY_SHORT = 50;
    private static final int SEND_UPDATE_MESSAGE_DELAY_LONG = 200;
    private static final int SEND_UPDATE_PANEL_VISIBILITY_DELAY = 450;

    private RelativeLayout mRootView;
    private ProgressBar mPanelProgressBar;
    private WidgetPanelView mWidgetPanelView;
    /**
     * Number of widgets and shortcuts the grid is taken to hold. Content-info notices and drops
     * raise or lower it, and full reloads and delete-all reset it. setWidgetLayoutVisibility
     * receives it, so zero or less shows the help text instead of the grid.
     */
    private int mWidgetCount = 0;
    private Context mContext;
    private Context mCocktailContext;
    private FrameLayout mSettingBtn;
    private TextView mAddWidgetHelpView;
    private RecycleBinViewManager mRecycleBinViewManager;
    /**
     * Shared by the recycle bin's scale-in and scale-out animators, so each new animator can
     * cancel whichever one is still running. Both animators' end listeners reset it to null.
     */
    private ObjectAnimator bgScaleAnimation = null;
    /**
     * Display-language name of the locale at creation, compared in onConfigurationChanged to
     * detect a language switch.
     */
    private String mLocale;
    /**
     * Set to true or false only by the delayed visibility message.
     */
    private boolean isVisible = false;

    /**
     * Gives the host context to the shared WidgetManager and starts it listening before any widget
     * view is built. It then builds the views and, while the count is still zero, loads every
     * saved item from the database.
     */
    public WidgetPanelContainer(Context context, Context cocktailBarContext) {
        super(context, cocktailBarContext);
        mContext = context;
        mCocktailContext = cocktailBarContext;

        WidgetManager manager = WidgetManager.getInstance(context);
        if (manager != null) {
            manager.setCocktailContext(cocktailBarContext);
            manager.startListening();
        }
        mLocale = context.getResources().getConfiguration().locale
                .getDisplayLanguage();

        // initView must come before updateWidgetView, which fills mWidgetPanelView and toggles the
        // help text.
        initView();
        if (mWidgetCount == 0) {
            updateWidgetView();
        }
    }

    /**
     * Returns the root built in initView, which the constructor has already run.
     */
    public View getView() {
        return mRootView;
    }

    public void onCreate() {

    }

    public void onDestroy() {

    }

    /**
     * Only the recycle bin label is reloaded, and only when the display-language name differs from
     * the stored one. Switching the system language therefore sets the R.string.remove text again.
     * A change that keeps the language, such as a rotation, leaves the label alone.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig, Bundle infoBundle) {
        super.onConfigurationChanged(newConfig, infoBundle);
        Locale curLocale = mContext.getResources().getConfiguration().locale;
        if (curLocale != null) {
            if (!curLocale.getDisplayLanguage().equals(mLocale)) {
                mLocale = curLocale.getDisplayLanguage();
                if (mRecycleBinViewManager != null
                        && mRecycleBinViewManager.getRecycleBinText() != null) {
                    mRecycleBinViewManager.getRecycleBinText().setText(
                            mContext.getResources().getString(R.string.remove));
                }
            }
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Defers handling by 450 ms through MSG_PANEL_VISIBILITY_CHANGED, passing the value in arg1.
     * Each call posts its own message and none are dropped, so quick changes are handled one after
     * another in the order they arrived.
     */
    @Override
    public void onPanelVisibilityChanged(int visibility) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_PANEL_VISIBILITY_CHANGED, visibility, 0),
                SEND_UPDATE_PANEL_VISIBILITY_DELAY);
    }


    /**
     * Runs once, guarded by mRootView being null. The layout is inflated into a fresh
     * RelativeLayout first, because every lookup, including those in initRecycleBin, searches
     * mRootView. The manager is created before setRecycleBinInterface because that interface calls
     * into it. Delete buttons start off, and the help text and progress bar start gone;
     * setWidgetLayoutVisibility or the visibility message later shows the help text.
     */
    private void initView() {
        if (mRootView == null) {
            mRootView = new RelativeLayout(mContext);
            LayoutInflater.from(mContext).inflate(R.layout.widget_panel_main_layout, mRootView);
            mWidgetPanelView = mRootView.findViewById(R.id.widget_layout);
            mWidgetPanelView.setDelBtnVisibility(false);
            mAddWidgetHelpView = mRootView.findViewById(R.id.add_widget_help_view);
            mAddWidgetHelpView.setOnClickListener(mOnClickOpenSettings);
            mAddWidgetHelpView.setVisibility(View.GONE);
            mRecycleBinViewManager = new RecycleBinViewManager();
            mRecycleBinViewManager.initRecycleBin();
            mSettingBtn = mRootView.findViewById(R.id.setting_btn);
            mSettingBtn.setOnClickListener(mOnClickOpenSettings);
            mPanelProgressBar = mRootView.findViewById(R.id.edge_panel_progressBar);
            mPanelProgressBar.setVisibility(View.GONE);
            setRecycleBinInterface();
            // Widget-updated callbacks from the grid are accepted and ignored.
            mWidgetPanelView.setWidgetUpdatedInterface(new WidgetPanelView.WidgetUpdateInterface() {

                @Override
                public void widgetUpdated() {
                }
            });
        }
    }

    /**
     * Shared by the help text and the settings button. The settings activity intent is wrapped in
     * an immutable PendingIntent made from mCocktailContext with request code 0, so repeated taps
     * update one matching PendingIntent. The launch goes through the base class's
     * performOnClickInCocktailBar instead of starting directly, and CLEAR_TASK with NEW_TASK
     * starts the activity in a fresh task.
     */
    View.OnClickListener mOnClickOpenSettings = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v != null) {
                Intent intent = new Intent(mContext, WidgetEdgeSettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(mCocktailContext, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                performOnClickInCocktailBar(v, pendingIntent);
            }
        }
    };

    /**
     * When the grid asks to show the bin, its states are first reset to enabled, unselected and
     * not activated. A bin left selected and activated by an earlier drop therefore appears idle
     * again.
     */
    private void setRecycleBinInterface() {
        mWidgetPanelView.setRecyclebinInterface(new WidgetPanelView.RecycleBinInterface() {

            @Override
            public void showRecyclebin() {
                mRecycleBinViewManager.setRecycleBinStates(true, false, false);
                mRecycleBinViewManager.showRecycleBin();
            }

            @Override
            public void hideRecyclebin() {
                mRecycleBinViewManager.hideRecycleBin();
            }
        });
    }

    /**
     * Deletes ids that WidgetManager still holds but the database no longer lists. The database
     * ids are copied into an array and the cursor is closed, then each held id is searched for
     * linearly. For example, held ids {5, 7, 9} checked against stored {5, 9} delete only 7. A
     * null id list or a null cursor skips the pass entirely.
     */
    private void deleteUnbindedWidgetId() {
        int[] finalIdList = WidgetManager.getInstance(mContext).getWidgetIds();
        if (finalIdList == null) {
            return;
        }
        Cursor cursor = DBUtils.getWidgetList(mContext.getContentResolver());
        if (cursor != null) {
            int[] bindIdList = new int[cursor.getCount()];
            int count = 0;
            try {
                while (cursor.moveToNext()) {

                    int getWidgetId = cursor.getInt(cursor.getColumnIndex("widget_id"));
                    bindIdList[count++] = getWidgetId;
                }
            } finally {
                cursor.close();
            }
            for (int i = 0; i < finalIdList.length; i++) {
                boolean isFound = false;
                // find the id from database
                for (int dbListId = 0; dbListId < bindIdList.length; dbListId++) {
                    if (finalIdList[i] == bindIdList[dbListId]) {
                        isFound = true;
                        break;
                    }
                }
                // if not exist, then literally delete the id
                if (!isFound) {
                    WidgetManager.getInstance(mContext).deleteWidgetId(finalIdList[i]);
                }
            }
        }
    }

    /**
     * Full rebuild: stale ids are pruned, the grid is emptied, and each database row is placed
     * again. mWidgetCount is set and the grid or help text is chosen before any row is read, so an
     * empty table shows the help text.
     */
    private void updateWidgetView() {
        deleteUnbindedWidgetId();
        mWidgetPanelView.removeAllWidgetAndShortcut();
        Cursor cursor = DBUtils.getWidgetList(mContext.getContentResolver());
        Log.d(TAG, "setData cursor=" + (cursor != null ? cursor.getCount() : null));
        if (cursor != null) {
            try {
                int count = cursor.getCount();
                mWidgetCount = count;
                setWidgetLayoutVisibility(count);
                if (cursor.moveToFirst()) {
                    // Loops by the count read above and advances the cursor at the end of each
                    // pass.
                    for (int i = 0; i < count; i++) {
                        int pos = cursor.getInt(cursor.getColumnIndex("position"));
                        int widgetId = cursor.getInt(cursor.getColumnIndex("widget_id"));
                        String shortcutName = cursor.getString(cursor.getColumnIndex("name"));
                        byte[] shortcutIcon = cursor.getBlob(cursor
                                .getColumnIndex("shortcut_icon"));
                        String shortcutIntent = cursor.getString(cursor
                                .getColumnIndex("intent"));

                        int row = cursor.getInt(cursor.getColumnIndex("row"));
                        int col = cursor.getInt(cursor.getColumnIndex("col"));
                        AppWidgetHostView view = WidgetManager.getInstance(mContext).createWidgetView(widgetId);
                        // A positive widget_id places the row as a widget with its host view. Zero
                        // or a negative value builds a ShortcutView from the stored name, icon
                        // bytes and intent string. For example, widget_id 12 at position 3 is set
                        // as a widget, while widget_id 0 at position 4 becomes a shortcut.
                        if (widgetId > 0) {
                            mWidgetPanelView.setWidget(pos, view, col, row);
                        } else {
                            ShortcutView shortcut = WidgetManager.getInstance(mContext).createShortcutView(shortcutName, shortcutIcon, shortcutIntent);
                            mWidgetPanelView.setShortcut(pos, shortcut, col, row);
                        }
                        cursor.moveToNext();
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Dispatches on the key string in the bundle. Only the update key rebuilds from the database.
     * The other keys change mWidgetCount by one or reset it, and they change the grid directly
     * without a reload.
     */
    @Override
    public void onReceiveContentInfo(Bundle infoBundle) {
        super.onReceiveContentInfo(infoBundle);
        String key = infoBundle.getString(Constants.ACTION_EXTRA_WIDGET_KEY);
        Log.d(TAG, "setData action=" + key);
        if (Constants.ACTION_EXTRA_WIDGET_PANEL_UPDATES.equals(key)) {
            updateWidgetView();
        } else if (Constants.ACTION_EXTRA_WIDGET_PANEL_WIDGET_ADDED.equals(key)) {
            // The count rises first, so adding to an empty panel swaps the help text for the grid.
            // A new widget is then created from the provider info in the bundle, stored in the
            // database at its position, col and row, placed in the grid, and announced by
            // broadcast with its new id.
            setWidgetLayoutVisibility(++mWidgetCount);
            AppWidgetProviderInfo info = infoBundle.getParcelable("widget_info");
            AppWidgetHostView widget = WidgetManager.getInstance(mContext).createWidget(info);
            int pos = infoBundle.getInt("position");
            int col = infoBundle.getInt("col");
            int row = infoBundle.getInt("row");
            DBUtils.insertWidget(mContext.getContentResolver(), pos, col, row, widget.getAppWidgetId());
            mWidgetPanelView.setWidget(pos, widget, col, row);
            requestWidgetUpdate(widget.getAppWidgetId(), pos, col, row);
        } else if (Constants.ACTION_EXTRA_WIDGET_PANEL_SHORTCUT_ADDED.equals(key)) {
            setWidgetLayoutVisibility(++mWidgetCount);
            // The shortcut view is rebuilt from the database row stored under shortcut_pos, not
            // from the bundle, so the sender must store the row first. If no row matches, the
            // count still rises but the grid is not changed.
            int pos = infoBundle.getInt("shortcut_pos");
            Cursor cursor = DBUtils.getShortcut(mContext.getContentResolver(), pos);
            try{
                if(cursor != null ){
                    if(cursor.moveToFirst()){
                        int widgetId = cursor.getInt(cursor.getColumnIndex("widget_id"));
                        String shortcutName = cursor.getString(cursor.getColumnIndex("name"));
                        byte[] shortcutIcon = cursor.getBlob(cursor
                                .getColumnIndex("shortcut_icon"));
                        String shortcutIntent = cursor.getString(cursor.getColumnIndex("intent"));
                        ShortcutView shortcut = WidgetManager.getInstance(mContext).createShortcutView(shortcutName, shortcutIcon, shortcutIntent);
                        mWidgetPanelView.updateShortcut(pos, shortcut);
                    }
                }
            } finally{
                if(cursor != null){
                    cursor.close();
                }
            }
        } else if (Constants.ACTION_EXTRA_WIDGET_PANEL_DELETE_ALL.equals(key)) {
            // Sets the count to zero outright instead of decrementing, so the help text shows
            // whatever the count was before.
            mWidgetCount = 0;
            mWidgetPanelView.removeAllWidgetAndShortcut();
            setWidgetLayoutVisibility(mWidgetCount);
        }else if (Constants.ACTION_EXTRA_WIDGET_PANEL_DELETE.equals(key)) {
            // Only the count and the grid-or-help choice change here. A count at zero or below
            // keeps the help text shown.
            setWidgetLayoutVisibility(--mWidgetCount);
        }
    }

    private void requestWidgetUpdate(int widgetId, int pos, int col, int row) {

        // broadcast that a widget was added at the given cell
        Intent intent = new Intent(Constants.ACTION_EXTRA_WIDGET_PANEL_WIDGET_ADDED);
        // FLAG_RECEIVER_FOREGROUND lets receivers run at foreground priority. The extras carry the
        // new id as widgetId, whereas the incoming notice supplied widget_info rather than an id.
        intent.setFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        Bundle bundle = new Bundle();
        bundle.putInt("widgetId", widgetId);
        bundle.putInt("position", pos);
        bundle.putInt("col", col);
        bundle.putInt("row", row);
        intent.putExtras(bundle);
        mContext.sendBroadcast(intent);
    }

    /**
     * Keeps at most one MSG_UPDATE_DB pending: a queued one is dropped before the new one is
     * posted, so the last caller wins. The handler ignores a negative position, so posting -1
     * cancels any earlier pending removal and does nothing itself.
     */
    private void sendUpdateMessage(int oldPos, int delay) {
        if (mHandler.hasMessages(MSG_UPDATE_DB)) {
            mHandler.removeMessages(MSG_UPDATE_DB);
        }
        Message message = mHandler.obtainMessage(MSG_UPDATE_DB);
        message.arg1 = oldPos;
        mHandler.sendMessageDelayed(message, delay);
    }

    /**
     * Bound to the looper of the thread that builds the panel. dispatchMessage is overridden
     * directly, so messages are handled here without reaching handleMessage.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_DB:
                    int oldPos = msg.arg1;
                    // Negative positions, as sent on a drag end, are no-ops.
                    if (oldPos >= 0) {
                        deleteWidgetFromDB(oldPos);
                    }
                    break;

                case MSG_PANEL_VISIBILITY_CHANGED:
                    int visibility = msg.arg1;
                    // Value 1 marks the panel shown. Once both views exist, the progress bar is
                    // hidden, the grid is shown if it holds items and the help text otherwise, and
                    // dragging is enabled.
                    if (visibility == 1) {
                        isVisible = true;
                        if (mWidgetPanelView != null) {
                            if (mPanelProgressBar != null) {
                                mPanelProgressBar.setVisibility(View.GONE);
                                if (mWidgetCount > 0) {
                                    mWidgetPanelView.setVisibility(View.VISIBLE);
                                } else {
                                    mAddWidgetHelpView.setVisibility(View.VISIBLE);
                                }
                                mWidgetPanelView.setDraggable(true);
                            }
                        }
                    } else if (visibility == 2) {
                        isVisible = false;
                        if(mWidgetPanelView != null && mWidgetPanelView.getDraggingView() != null) {
                            mWidgetPanelView.setDraggable(false);
                            mWidgetPanelView.getDraggingView().setAlpha(1.0f);
                            mWidgetPanelView.setDraggingView(null);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Called from the handler after a drop. It works only on the count and the grid view: the
     * count falls by one and the item at oldPos is removed.
     */
    private void deleteWidgetFromDB(int oldPos) {
        Log.e(TAG, "DeleteWidget from DB" + oldPos + " ");
        setWidgetLayoutVisibility(--mWidgetCount);
        mWidgetPanelView.removeWidgetAndShortcut(oldPos);
    }

    /**
     * Zero or less shows the help text and hides the grid, and any positive count does the
     * reverse. For example, when the last item is dropped on the bin the count goes from 1 to 0
     * and the help text appears.
     */
    private void setWidgetLayoutVisibility(int count) {
        if (count > 0) {
            mWidgetPanelView.setVisibility(View.VISIBLE);
            mAddWidgetHelpView.setVisibility(View.GONE);
        } else {
            mWidgetPanelView.setVisibility(View.GONE);
            mAddWidgetHelpView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Owns the recycle bin views: the bin, its focus background, icon, label, and the image that
     * animates a dropped item. initRecycleBin must run after the root layout is inflated, since
     * every field is looked up there.
     */
    private class RecycleBinViewManager {
        private View mRecycleBin;

        private ImageView mRecycleBinFocusBg;

        private TextView mRecycleBinText;

        private RecycleBinDrawable mRecycleBinDrawable;

        private ImageView mRecycleBinIcon;

        private ImageView mRecycleDrag;

        /**
         * Passed to RecycleBinDrawable in initRecycleBin. On start, stateful mode is turned off,
         * the focus background shrinks, the label fades to 0 over 233 ms and the icon runs the
         * recyclebin_translatey animator. On end, the label alpha, icon offset and bin offset are
         * reset, the bin and focus background are hidden, and the settings button returns.
         */
        RecycleBinDrawable.BulgeAnimationListener mBulgeAnimationListener = new RecycleBinDrawable.BulgeAnimationListener() {

            @Override
            public void onBulgeAnimationStarted() {
                mRecycleBinDrawable.setStateful(false);
                recycleBinScaleOutAnimation();
                Animator alphaAnimator = ObjectAnimator.ofFloat(mRecycleBinText, View.ALPHA, 0f);
                alphaAnimator.setDuration(233);
                alphaAnimator.start();
                Animator yAnim = AnimatorInflater.loadAnimator(mContext, R.animator.recyclebin_translatey);
                yAnim.setTarget(mRecycleBinIcon);
                yAnim.start();
            }

            @Override
            public void onBulgeAnimationEnded() {
                mRecycleBinText.setAlpha(1.0f);
                mRecycleBinIcon.setTranslationY(0);
                mRecycleBinFocusBg.setVisibility(View.GONE);
                mRecycleBin.setTranslationY(0);
                mRecycleBin.setVisibility(View.INVISIBLE);
                mRecycleBinDrawable.setStateful(false);
                mSettingBtn.setVisibility(View.VISIBLE);
            }
        };

        public void initRecycleBin() {
            mRecycleBin = mRootView.findViewById(R.id.recyclebin);
            mRecycleBinFocusBg = mRootView.findViewById(R.id.recyclebin_focus_bg);
            mRecycleBinIcon = mRootView.findViewById(R.id.recyclebin_icon);
            Drawable binDrawable = mContext.getResources().getDrawable(R.drawable.homescreen_toolbar_ic_delete_bin, null);
            Drawable lidDrawable = mContext.getResources().getDrawable(R.drawable.homescreen_toolbar_ic_delete_lid, null);
            // The icon's current drawable is wrapped together with separate bin and lid drawables,
            // and the resulting RecycleBinDrawable replaces it.
            mRecycleBinDrawable = new RecycleBinDrawable(mContext, mRecycleBinIcon.getDrawable(), binDrawable, lidDrawable, mBulgeAnimationListener);
            mRecycleBinIcon.setImageDrawable(mRecycleBinDrawable);
            mRecycleBinText = mRootView.findViewById(R.id.recyclebin_text);
            mRecycleDrag = mRootView.findViewById(R.id.recyclebin_drag);
            mRecycleBin.setOnDragListener(mRecycleDragListener);
        }

        /**
         * Turns on the drawable's stateful mode each time before the flags are set. Enabled
         * applies to the bin and the label; selected and activated apply to the bin only. Calls
         * here use idle (true, false, false), hovering (true, true, false) and dropped (true,
         * true, true).
         */
        private void setRecycleBinStates(boolean isEnabled, boolean isSelected, boolean isActivated) {
            mRecycleBinDrawable.setStateful(true);
            mRecycleBin.setEnabled(isEnabled);
            mRecycleBinText.setEnabled(isEnabled);
            mRecycleBin.setSelected(isSelected);
            mRecycleBin.setActivated(isActivated);
        }

        /**
         * Picks the drawable's angle direction from which half of the bin the pointer is over.
         * With a 200 px wide bin, x = 80 gives 1 and x = 150 gives -1.
         */
        private void setAngleDirectionForAnimation(DragEvent event) {
            float angleDegree = -1;
            if (event.getX() < mRecycleBin.getWidth() / 2f) {
                angleDegree = 1;
            }
            mRecycleBinDrawable.setAngleDirection(angleDegree);
        }

        /**
         * Returns true for every event, including DRAG_STARTED, so this view keeps receiving the
         * rest of the drag.
         */
        View.OnDragListener mRecycleDragListener = new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                // Each location update marks the bin selected again and refreshes the direction as
                // the pointer moves.
                case DragEvent.ACTION_DRAG_LOCATION:
                    setRecycleBinStates(true, true, false);
                    setAngleDirectionForAnimation(event);
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    recycleBinScaleInAnimation();
                    setAngleDirectionForAnimation(event);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    setRecycleBinStates(true, false, false);
                    recycleBinScaleOutAnimation();
                    break;
                // A drag that ends without a drop still has its dragging view, so the bin hides
                // and resets. A drop has already cleared that view, so this branch is skipped and
                // the drop's pending removal is not replaced by the -1 message.
                case DragEvent.ACTION_DRAG_ENDED:
                    if (mWidgetPanelView.getDraggingView() != null) {
                        hideRecycleBin();
                        setRecycleBinStates(true, false, false);
                        sendUpdateMessage(-1, SEND_UPDATE_MESSAGE_DELAY_SHORT);
                    }
                    break;
                // Starts the fly-in from a snapshot of the view, then clears the grid's dragging
                // view and leaves the bin selected and activated.
                case DragEvent.ACTION_DROP:
                    if (mWidgetPanelView.getDraggingView() != null) {
                        recycleBinDragViewMovingAnimation(mWidgetPanelView.getDraggingView(), event);
                        mWidgetPanelView.setDraggingView(null);
                        setRecycleBinStates(true, true, true);
                    }
                    break;
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                default:
                    break;
                }
                return true;
            }
        };

        /**
         * Animates a bitmap snapshot of the dropped view in mRecycleDrag, not the view itself.
         * Removal of its grid position is queued 50 ms after the 266 ms animation ends. Only a
         * WidgetViewContainerView supplies a position, so other views are not removed this way.
         */
        private void recycleBinDragViewMovingAnimation(final View view, DragEvent event) {
            AnimationSet animSet = new AnimationSet(false);
            animSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mRecycleDrag != null) {
                        mRecycleDrag.setVisibility(View.GONE);
                    }
                    if (view instanceof WidgetViewContainerView) {
                        sendUpdateMessage(((WidgetViewContainerView) view).getPos(),
                                SEND_UPDATE_MESSAGE_DELAY_SHORT);
                    }
                }
            });
            // The start offsets centre the snapshot on the drop point: a drop at x = 120 on a 100
            // px wide view starts 70 px right. The snapshot then moves to 0.42 of the parent's
            // width and -0.6 of its height. Meanwhile it shrinks from 0.9 to 0.4 around the
            // parent's centre and fades out.
            final int offsetX = (int) event.getX() - view.getWidth() / 2;
            int offsetY = (int) event.getY() - view.getHeight() / 2;
            TranslateAnimation trans = new TranslateAnimation(Animation.ABSOLUTE, offsetX,
                    Animation.RELATIVE_TO_PARENT, 0.42f, Animation.ABSOLUTE, offsetY,
                    Animation.RELATIVE_TO_PARENT, -0.6f);
            trans.setInterpolator(new PathInterpolator(0.33f, 0.0f, 1.0f, 1.0f));
            animSet.addAnimation(trans);

            Animation scale = new ScaleAnimation(0.9f, 0.4f, 0.9f, 0.4f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
            scale.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
            animSet.addAnimation(scale);

            Animation alpha = new AlphaAnimation(1.0f, 0.0f);
            alpha.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
            animSet.addAnimation(alpha);

            // The snapshot is copied from the view's drawing cache, which is released right after.
            // Without mRecycleDrag nothing animates and no removal message is sent.
            if (mRecycleDrag != null) {
                view.buildDrawingCache();
                Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
                view.destroyDrawingCache();

                if (mRecycleDrag != null) {
                    mRecycleDrag.setImageBitmap(b);
                }
                animSet.setDuration(266);
                mRecycleDrag.setVisibility(View.VISIBLE);
                mRecycleDrag.startAnimation(animSet);
            }
        }

        /**
         * Shows the bin only if the show animation loads. The settings button is set INVISIBLE,
         * which keeps its space in the layout.
         */
        private void showRecycleBin() {
            if (mRecycleBin != null) {
                Animation showAnimation = AnimationUtils.loadAnimation(mContext, R.anim.recyclebin_show);
                if (showAnimation != null) {
                    mRecycleBin.setVisibility(View.VISIBLE);
                    mRecycleBin.invalidate();
                    mRecycleBin.startAnimation(showAnimation);
                    mSettingBtn.setVisibility(View.INVISIBLE);
                }
            }
        }

        private void hideRecycleBin() {
            if (mRecycleBin != null) {
                // Made visible before the hide animation starts so the animation is drawn. Its end
                // listener hides the bin, turns off stateful mode and brings back the settings
                // button. If the animation fails to load, the bin stays visible.
                mRecycleBin.setVisibility(View.VISIBLE);
                Animation hideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.recyclebin_hide);
                if (hideAnimation != null) {
                    hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mRecycleBin.setVisibility(View.INVISIBLE);
                            mRecycleBinDrawable.setStateful(false);
                            mSettingBtn.setVisibility(View.VISIBLE);
                        }
                    });
                    mRecycleBin.startAnimation(hideAnimation);
                }
            }
        }

        /**
         * Grows the focus background from 0.75 to full size and fades it in over 233 ms.
         * Cancelling a running scale-out runs its end listener, which hides the background and
         * nulls the field. That is why the field is assigned only after the cancel, and why the
         * start listener makes the background visible again.
         */
        private void recycleBinScaleInAnimation() {
            if (mRecycleBinFocusBg != null) {
                if (bgScaleAnimation != null) {
                    bgScaleAnimation.cancel();
                }
                bgScaleAnimation = ObjectAnimator.ofPropertyValuesHolder(mRecycleBinFocusBg,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 0.75f, 1.0f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.75f, 1.0f),
                        PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f));
                bgScaleAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mRecycleBinFocusBg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bgScaleAnimation = null;
                    }
                });
                bgScaleAnimation
                        .setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
                bgScaleAnimation.setDuration(233);
                bgScaleAnimation.start();
            }
        }

        /**
         * Reverse of the scale-in: ends with the background gone and the field cleared. The bulge
         * start callback runs it as well.
         */
        private void recycleBinScaleOutAnimation() {
            if (mRecycleBinFocusBg != null) {
                if (bgScaleAnimation != null) {
                    bgScaleAnimation.cancel();
                }
                bgScaleAnimation = ObjectAnimator.ofPropertyValuesHolder(mRecycleBinFocusBg,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.75f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.75f),
                        PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.0f));
                bgScaleAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mRecycleBinFocusBg.setVisibility(View.GONE);
                        bgScaleAnimation = null;
                    }
                });
                bgScaleAnimation
                        .setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
                bgScaleAnimation.setDuration(233);
                bgScaleAnimation.start();
            }
        }

        /**
         * Resets the bin's vertical offset and makes it invisible while keeping its layout space.
         */
        public void setVisibilityToGone() {
            mRecycleBin.setTranslationY(0);
            mRecycleBin.setVisibility(View.INVISIBLE);
        }

        public int getVisibility() {
            return mRecycleBin.getVisibility();
        }

        /**
         * Read by onConfigurationChanged to reload the label; it is null until initRecycleBin has
         * run.
         */
        public TextView getRecycleBinText() {
            return mRecycleBinText;
        }
    }

}
