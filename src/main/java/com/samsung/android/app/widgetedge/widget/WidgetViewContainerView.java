/*
 * Hosts either an app widget view or a shortcut view inside an inflated inner frame, with a delete
 * button for edit mode. setWidgetView or setShortcutView stores the child, fixes a base size from
 * the panel and cell metrics, and derives one scale factor. onMeasure then measures each child at
 * base size times that scale and shrinks it back by the same factor, so larger content draws
 * inside the base slot. The owner reports deletes through WidgetContainerInterface, keyed by the
 * position given to setPos. setRefresh and setWidgetId must be called before setWidgetView to
 * schedule a one-time delayed rebuild of the widget.
 */
package com.samsung.android.app.widgetedge.widget;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.app.widgetedge.R;

public class WidgetViewContainerView extends FrameLayout {
    private static final String TAG = "WidgetViewContainerView";
    private static boolean DEBUG_SIZE = true;
    /**
     * Set true by every constructor; decides in setWidgetView and setShortcutView whether the
     * delete button is shown or GONE.
     */
    private boolean mEnableEditMode;
    private FrameLayout mWidgetContainer;
    private ImageView mDeleteBtn;
    /**
     * Content is measured this many times larger than the slot and drawn scaled down by its
     * inverse; setWidgetView keeps it at 1 or more.
     */
    private float mScaleW;
    private float mScaleH;
    private ShortcutView mShortcutView;
    private AppWidgetHostView mWidgetView;
    private boolean mResized;
    private int mWidth;
    private int mHeight;
    private Context mContext;
    private WidgetContainerInterface mWidgetInterface;
    /**
     * Together with mWidgetId, arms one delayed widget rebuild in setWidgetView; both are reset
     * once the rebuild runs.
     */
    private boolean mRefreshEnabled = false;
    private int mWidgetId = -1;
    private int mPos;
    private int mRow;
    private int mCol;

    public WidgetViewContainerView(Context context) {
        super(context);
        mContext = context;
        mEnableEditMode = true;
        init();
    }

    public WidgetViewContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mEnableEditMode = true;
        init();
    }

    public WidgetViewContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mEnableEditMode = true;
        init();
    }

    public WidgetViewContainerView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        mContext = context;
        mEnableEditMode = true;
        init();
    }

    private void init() {
        // Attaches the layout to this view, so the lookups below must find both ids or later calls
        // fail on null.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_container_layout, this, true);
        mWidgetContainer = findViewById(R.id.widget_container);
        mDeleteBtn = findViewById(R.id.widget_delete_btn);
        mDeleteBtn.setOnClickListener(onClickListener);
    }

    /**
     * set the widget view
     * @param v the mWidgetView to be added
     * @param minW the number of columns the widget spans
     * @param minH the number of rows the widget spans
     */
    public void setWidgetView(AppWidgetHostView v, int minW, int minH) {
        mWidgetView = v;
        int updateW = minW * WidgetManager.getCellRealWidth(getContext());
        int updateH = minH * WidgetManager.getCellHeight(getContext());
        // Base width is half the panel per column, capped at two columns, while updateW is not
        // capped. Example: panel 600, real cell width 400, one column gives updateW 400, mWidth
        // 300 and scale 400/300 ≈ 1.33.
        mWidth = WidgetManager.getPanelSize(getContext()) / 2 * Math.min(minW, WidgetManager.MAX_COL);
        mHeight = WidgetManager.getCellHeight(getContext()) * minH;
        mScaleW = updateW * 1f / mWidth;
        // Height reuses the width scale so content keeps its aspect ratio; updateH is only logged.
        mScaleH = mScaleW;
        if (DEBUG_SIZE) {
            Log.d(TAG, "col=" + minW + ",row=" + minH + ",width=" + updateW + ",height=" + updateH + ", mWidth=" + mWidth + ",mHeight=" + mHeight
                    + ",mScaleW=" + mScaleW + ", mScaleH" + mScaleH);
        }

        // When content is narrower than the slot, the scale is clamped to 1 so it is never
        // stretched up.
        if (mScaleW < 1f) {
            mScaleW = 1f;
        }
        if (mScaleH < 1f) {
            mScaleH = 1f;
        }
        mDeleteBtn.setVisibility(mEnableEditMode ? VISIBLE : GONE);

        // Only a positive id counts; the default -1 never triggers a rebuild.
        if (mRefreshEnabled && mWidgetId > 0) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    mResized = true;
                    // Removes whatever mWidgetView holds when the task runs, then adds a fresh
                    // host view from WidgetManager at the base size and keeps it as mWidgetView.
                    mWidgetContainer.removeView(mWidgetView);
                    AppWidgetHostView appWidgetView = WidgetManager.getInstance(getContext()).createWidgetView(mWidgetId);
                    mWidgetContainer.addView(appWidgetView, mWidth, mHeight);
                    mWidgetView = appWidgetView;
                    mRefreshEnabled = false;
                    mWidgetId = -1;
                }
            };
            // Runs about a second later on the looper of the thread that called setWidgetView.
            new Handler().postDelayed(task, 1000);
        }
        // Lets onMeasure apply the scale to this child.
        mResized = true;
        mWidgetContainer.addView(v, mWidth, mHeight);
    }

    /**
     * set the shortcut view
     *
     * @param v shortcut view to be added
     */
    public void setShortcutView(ShortcutView v) {
        v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();
        // The scale is measured width over the full panel and is not clamped. It is only logged,
        // because mResized is false, so onMeasure never rescales shortcuts.
        mScaleW = width * 1f / WidgetManager.getPanelSize(getContext());
        mScaleH = mScaleW;
        mDeleteBtn.setVisibility(mEnableEditMode ? VISIBLE : GONE);

        mShortcutView = v;
        mWidth = WidgetManager.getPanelSize(getContext()) / 2;
        mHeight = WidgetManager.getCellHeight(getContext());
        mResized = false;

        if (DEBUG_SIZE) {
            Log.d(TAG, "setShortcutView width=" + width + ",height=" + height + ",mScaleW=" + mScaleW + ",mScaleH=" + mScaleH);
        }
        mWidgetContainer.addView(v, mWidth, mHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Runs after super.onMeasure so each child's exact size replaces what the frame gave it.
        if (mResized && mWidgetContainer != null) {
            int childCount = mWidgetContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                //make container resized along with the real size changed
                View child = mWidgetContainer.getChildAt(i);
                // Example: base 300x150 at scale 1.33 measures the child at 400x200.
                child.measure(MeasureSpec.makeMeasureSpec((int)(mWidth * mScaleW), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)(mHeight * mScaleH), MeasureSpec.EXACTLY));
                // A top-left pivot keeps the shrunken child anchored to the slot corner instead of
                // its centre.
                child.setPivotX(0);
                child.setPivotY(0);
                child.setScaleX(1 / mScaleW);
                child.setScaleY(1 / mScaleH);
            }
        }
    }

    public int getCol() {
        return mCol;
    }

    public void setCol(int col) {
        this.mCol = col;
    }

    public int getRow() {
        return mRow;
    }

    public void setRow(int row) {
        this.mRow = row;
    }

    public int getPos(){
        return mPos;
    }

    public void setPos(int position){
        this.mPos = position;
    }

    public AppWidgetHostView getWidgetView() {
        return mWidgetView;
    }

    public ShortcutView getShortcutView() {
        return mShortcutView;
    }

    public FrameLayout getWidgetContainer() {
        return mWidgetContainer;
    }

    public void setDeleteBtnVisibility(boolean visible) {

        if (visible) {
            mDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE in the setters.
            mDeleteBtn.setVisibility(View.INVISIBLE);
        }
    }

    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.widget_delete_btn) {
                // Passes the position from setPos; an interface must be set before the first
                // click.
                mWidgetInterface.deleteWidget(mPos);
                mDeleteBtn.setVisibility(View.INVISIBLE);
            }
        }
    };

    public void setWidgetContainerInterface(WidgetContainerInterface i) {
        mWidgetInterface = i;
    }

    public interface WidgetContainerInterface{
        void deleteWidget(int id);
    }

    public void setRefresh(boolean refresh) {
        mRefreshEnabled = refresh;
    }

    public void setWidgetId(int id) {
        mWidgetId = id;
    }
}
