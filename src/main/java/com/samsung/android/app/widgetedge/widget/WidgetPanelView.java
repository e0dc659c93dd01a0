/*
 * Lays out widget and shortcut containers on a grid of two columns and six rows, and lets the user
 * rearrange them by dragging after a long press. A slot number pos maps to column pos % 2 and row
 * pos / 2. Each container is anchored at its top-left slot and spans col cells across and row
 * cells down. Three structures must stay in step: the SparseArray of containers keyed by anchor
 * slot, the boolean occupancy grid, and the child views with their margins. Every placement, swap,
 * shift or removal therefore updates all three. After a drop or a removal, the full ordering is
 * rewritten through DBUtils and the divider lines are rebuilt.
 */
package com.samsung.android.app.widgetedge.widget;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.android.app.widgetedge.R;
import com.samsung.android.app.widgetedge.util.DBUtils;
import com.samsung.android.app.widgetedge.util.WidgetEdgePanelUtils;

import java.util.ArrayList;

public class WidgetPanelView extends FrameLayout {

    private static final String TAG = "WidgetPanelView";
    private GestureDetector mGestureDetector;
    /**
     * Containers keyed by anchor slot. SparseArray keeps its keys sorted, so walks by index visit
     * slots top to bottom and left to right.
     */
    private final SparseArray<WidgetViewContainerView> mWidgetViewContainerViewMap =
                                                        new SparseArray<WidgetViewContainerView>();
    /**
     * Occupancy grid indexed [row][column]. A cell is true while any container covers it, not only
     * at the container's anchor.
     */
    private final boolean[][] mWidgetArrangement;
    /**
     * Container picked by the last long press. The drag listener hides and restores it, and a drop
     * moves it.
     */
    private WidgetViewContainerView mDraggingWidgetView;
    /**
     * Read only when a container is added, so changing it leaves containers already on the panel
     * as they were.
     */
    private boolean mDeleteBtnVisibility;
    private static final int MAX_ROW = 6;
    private static final int MAX_COL = 2;
    private boolean mIsDraggable = true;
    private RecycleBinInterface mRecyclebinInterface;
    /**
     * Divider views added by addDivider, kept so they can all be removed before the dividers are
     * rebuilt.
     */
    private ArrayList<View> mDividerViewList = new ArrayList<View>();
    private View mDragOutlineView;
    private WidgetUpdateInterface mWidgetUpdateInterface;
    private WidgetDeletedInterface mWidgetDeletedInterface;

    /**
     * Every constructor allocates the grid itself because the field is final, then wires up
     * gestures and drag handling through init.
     */
    public WidgetPanelView(Context context) {
        super(context);

        mWidgetArrangement = new boolean[MAX_ROW][MAX_COL];

        init();
    }

    public WidgetPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mWidgetArrangement = new boolean[MAX_ROW][MAX_COL];

        init();
    }

    public WidgetPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mWidgetArrangement = new boolean[MAX_ROW][MAX_COL];

        init();
    }

    public WidgetPanelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mWidgetArrangement = new boolean[MAX_ROW][MAX_COL];

        init();
    }

    private void init() {
        // The no-argument Handler binds to the looper of the constructing thread, so long-press
        // callbacks are delivered on that thread.
        mGestureDetector = new GestureDetector(getContext(), new LongClickGestureListener(),
                                                new Handler());
        setOnDragListener(mDragListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Every event reaches the gesture detector first, so a long press is detected even when a
        // child widget consumes the touch.
        mGestureDetector.onTouchEvent(event);

             // ACTION_DOWN is still dispatched to children, but the panel claims it regardless.
             // This keeps the later moves and the up of the same gesture routed here, even when
             // the down lands on empty space where no child would take it.
             if (event.getAction() == MotionEvent.ACTION_DOWN) {
                 super.dispatchTouchEvent(event);

                 return true;
             }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Applies a drop at panel coordinates x,y by moving draggingView relative to the container
     * under the point. If both containers are one cell wide, they swap places. A drop above the
     * dragged container pushes the containers in between down, and a drop below its bottom pulls
     * them up. A drop within the dragged container's own vertical span that is not a one-wide swap
     * moves nothing, but still rewrites the database and the dividers.
     */
    private void changeView(WidgetViewContainerView draggingView, int x, int y) {

        WidgetViewContainerView enteredWidgetView = null;
        if (isOutOfPanelView(x, y)) {
            return;
        }

        // An empty cell falls back to the cell beside it in the same row: one cell left when x is
        // past the first column, otherwise one cell right. Dropping onto the dragged container
        // itself returns early.
        enteredWidgetView = findViewByCoord(x, y);
        if (enteredWidgetView == null) {
            if ((x / WidgetManager.getCellWidth(getContext())) > 0) {
                enteredWidgetView = findViewByCoord(x - WidgetManager.getCellWidth(getContext()), y);
            } else {
                enteredWidgetView = findViewByCoord(x + WidgetManager.getCellWidth(getContext()), y);
            }
        } else if (enteredWidgetView.getPos() == draggingView.getPos()) {
            Log.d(TAG, "Entered view pos = " +
                        enteredWidgetView.getPos() + ", dragging view pos = " + draggingView.getPos());
            return;
        }

        if (enteredWidgetView == null) {
            Log.d(TAG, "Entered view is null");
            return;
        }

        // A one-wide container may only move against a wider one when its row partner slot (pos -
        // 1 for odd, pos + 1 for even) holds no container; otherwise the drop is refused.
        if (draggingView.getCol() == 1 && enteredWidgetView.getCol() > 1) {
            View neighborView = null;
            int draggingPos = draggingView.getPos();
            if (draggingPos % 2 == 1) {
                neighborView = mWidgetViewContainerViewMap.get(draggingPos - 1);
            } else {
                neighborView = mWidgetViewContainerViewMap.get(draggingPos + 1);
            }

            if (neighborView != null) {
                Log.d(TAG, "Neighbor view is not null");
                return;
            }
        }

        // Both containers leave the map, the grid and the view tree, exchange top and left
        // margins, and each re-enters at the other's anchor. Both are cleared before either is set
        // because the dragged container's new cells always include the entered container's old
        // anchor cell.
        if (draggingView.getCol() == 1 && enteredWidgetView.getCol() == 1) {
            Log.d(TAG, "1x1 and 1x1 change view");
            int draggingViewPos = draggingView.getPos();
            int enteredViewPos = enteredWidgetView.getPos();

            if (draggingViewPos == enteredViewPos) {
                return;
            }

            mWidgetViewContainerViewMap.delete(draggingViewPos);
            removeView(draggingView);
            updateWidgetArrangement(draggingViewPos, draggingView.getCol(), draggingView.getRow(),
                                                                            false);
            mWidgetViewContainerViewMap.delete(enteredViewPos);
            removeView(enteredWidgetView);
            updateWidgetArrangement(enteredViewPos, enteredWidgetView.getCol(),
                                    enteredWidgetView.getRow(), false);
            LayoutParams draggingParams = (LayoutParams) draggingView.getLayoutParams();
            LayoutParams enteredParams = (LayoutParams) enteredWidgetView.getLayoutParams();

            int tempMargin = draggingParams.topMargin;
            draggingParams.topMargin = enteredParams.topMargin;
            enteredParams.topMargin = tempMargin;

            tempMargin = draggingParams.leftMargin;
            draggingParams.leftMargin = enteredParams.leftMargin;
            enteredParams.leftMargin = tempMargin;

            mWidgetViewContainerViewMap.put(enteredViewPos, draggingView);
            updateWidgetArrangement(enteredViewPos, draggingView.getCol(), draggingView.getRow(), true);
            draggingView.setPos(enteredViewPos);
            addView(draggingView, draggingParams);

            mWidgetViewContainerViewMap.put(draggingViewPos, enteredWidgetView);
            updateWidgetArrangement(draggingViewPos, enteredWidgetView.getCol(), enteredWidgetView.getRow(), true);
            enteredWidgetView.setPos(draggingViewPos);
            addView(enteredWidgetView, enteredParams);
        } else if (y < draggingView.getY()) {
            // Drop above: every container anchored from startPos to the slot just before the
            // dragged one moves down by the dragged container's height, and the dragged container
            // takes the entered anchor. Example: a two-wide, one-row container is dragged from
            // slot 4 onto a two-wide, two-row container at slot 0. Slot 0 moves to slot 2 with its
            // top one cell lower, and the dragged container lands at slot 0 with top 0.
            Log.d(TAG, "Y = " + y + ", dragging view y = " + draggingView.getY());
            int enteredViewPos = enteredWidgetView.getPos();
            int enteredViewTop = (int) enteredWidgetView.getY();
            int draggingViewRow = draggingView.getRow();
            mWidgetViewContainerViewMap.delete(draggingView.getPos());
            WidgetViewContainerView enteredView = null;
            int startPos = enteredViewPos;
            // A two-wide dragged container needs an even anchor, so an odd entered slot is widened
            // to include its left partner.
            if ((enteredViewPos % 2 == 1) && (draggingView.getCol() > 1)) {
                startPos = enteredViewPos - 1;
            }

            // Walking from the highest slot down means each target slot, i plus two per shifted
            // row, was already vacated, either by the dragged container's removed key or by an
            // earlier iteration. No entry is overwritten.
            for (int i = draggingView.getPos() - 1; i >= startPos; i--) {
                enteredView = mWidgetViewContainerViewMap.get(i);
                if (enteredView != null) {
                    removeView(enteredView);
                    mWidgetViewContainerViewMap.delete(i);
                    mWidgetViewContainerViewMap.put(i + (MAX_COL * draggingViewRow),
                                                        enteredView);

                    LayoutParams lp = (LayoutParams) enteredView.getLayoutParams();

                    // The new top comes from the view's current on-screen y plus the dragged
                    // height, so it relies on the last layout having placed the view at its
                    // margins.
                    int top = (int) enteredView.getY() + (WidgetManager.getCellHeight(getContext())
                            * draggingViewRow);
                    lp.topMargin = top;
                    // Old cells are cleared before new ones are marked. In the reverse order, a
                    // tall container shifted by less than its height would lose the cells the two
                    // regions share.
                    updateWidgetArrangement(i, enteredView.getCol(), enteredView.getRow(), false);
                    updateWidgetArrangement(i + (MAX_COL * draggingViewRow),
                            enteredView.getCol(), enteredView.getRow(), true);
                    enteredView.setPos(i + (MAX_COL * draggingViewRow));
                    addView(enteredView, lp);
                }
            }

            removeView(draggingView);
            LayoutParams lp = (LayoutParams) draggingView.getLayoutParams();

            // The dragged container keeps its own left margin and only takes the entered top; its
            // slot is aligned just below.
            lp.topMargin = enteredViewTop;

            int alignedPos = enteredViewPos;
            if (enteredViewPos % 2 == 1 && draggingView.getCol() > 1) {
                alignedPos = enteredViewPos - 1;
            }

            mWidgetViewContainerViewMap.put(alignedPos, draggingView);
            updateWidgetArrangement(alignedPos, draggingView.getCol(), draggingView.getRow(), true);
            draggingView.setPos(alignedPos);
            addView(draggingView, lp);
        } else if (y > draggingView.getY() + draggingView.getHeight()) {
            // Drop below: containers anchored after the dragged one, through endPos, move up by
            // the dragged height. The dragged container is placed so its bottom edge meets the
            // entered container's old bottom. Example: a two-wide, one-row container is dragged
            // from slot 0 onto a two-wide, two-row container at slot 2. Slot 2 moves to slot 0,
            // and the dragged container goes to slot 2 + 2*(2-1) - 0 = 4 with a top two cells
            // down.
            Log.d(TAG, "Y = " + y + ", dragging view y = " + draggingView.getY() +
                        ", dragging view height = " + draggingView.getHeight());
            int enteredViewPos = enteredWidgetView.getPos();
            int enteredViewTop = (int) enteredWidgetView.getY();
            int enteredViewRow = enteredWidgetView.getRow();
            int draggingViewRow = draggingView.getRow();
            mWidgetViewContainerViewMap.delete(draggingView.getPos());
            WidgetViewContainerView enteredView = null;
            int endPos = enteredViewPos;

            // An even entered slot with a two-wide dragged container extends the range to the
            // right-hand partner, so both cells of that row are shifted.
            if ((enteredViewPos % 2 == 0) && (draggingView.getCol() > 1)) {
                endPos = enteredViewPos + 1;
            }

            // Ascending order for the same reason as in the upward case: each target slot is lower
            // and has already been vacated.
            for (int i = draggingView.getPos() + 1; i <= endPos; i++) {
                enteredView = mWidgetViewContainerViewMap.get(i);
                if (enteredView != null) {
                    removeView(enteredView);
                    mWidgetViewContainerViewMap.delete(i);
                    mWidgetViewContainerViewMap.put(i - (MAX_COL * draggingViewRow),
                                                        enteredView);

                    LayoutParams lp = (LayoutParams) enteredView.getLayoutParams();

                    int top = (int) enteredView.getY() - (WidgetManager.getCellHeight(getContext())
                            * draggingViewRow);
                    lp.topMargin = top;
                    updateWidgetArrangement(i, enteredView.getCol(), enteredView.getRow(), false);
                    updateWidgetArrangement(i - (MAX_COL * draggingViewRow),
                            enteredView.getCol(), enteredView.getRow(), true);
                    enteredView.setPos(i - (MAX_COL * draggingViewRow));
                    addView(enteredView, lp);
                }
            }

            removeView(draggingView);
            LayoutParams lp = (LayoutParams) draggingView.getLayoutParams();

            // enteredViewTop was read before the loop moved the entered container, so it is the
            // old top. Adding enteredRow - 1 cells reaches its old bottom row, and subtracting
            // draggingRow - 1 cells puts the dragged container's bottom there.
            int top = enteredViewTop + (WidgetManager.getCellHeight(getContext())
                        * (enteredViewRow - 1));
            lp.topMargin = top - (WidgetManager.getCellHeight(getContext())
                                    * (draggingViewRow - 1));

            int alignedPos = enteredViewPos;
            if (enteredViewPos % 2 == 1 && draggingView.getCol() > 1) {
                alignedPos = enteredViewPos - 1;
            }

            // The slot arithmetic mirrors the margin math, at two slots per row.
            mWidgetViewContainerViewMap.put(alignedPos + (MAX_COL * (enteredViewRow - 1))
                                            - (MAX_COL * (draggingViewRow - 1)), draggingView);
            updateWidgetArrangement(alignedPos + (MAX_COL * (enteredViewRow - 1))
                                    - (MAX_COL * (draggingViewRow - 1)), draggingView.getCol(),
                                    draggingView.getRow(), true);
            draggingView.setPos(alignedPos + (MAX_COL * (enteredViewRow - 1))
                                - (MAX_COL * (draggingViewRow - 1)));
            addView(draggingView, lp);
        }

        // Runs after every branch, so the stored order and the divider lines match the new layout.
        updateWidgetOrderDB();
        updateDivider();
    }

    /**
     * Rewrites the stored order from scratch: all rows are deleted, then each container is
     * inserted in ascending slot order. Widgets store slot, size and app widget id. Shortcuts
     * store slot, name, intent and icon, but no size. A container holding neither is skipped and
     * so drops out of the stored list.
     */
    private void updateWidgetOrderDB() {
        DBUtils.deleteWidgetList(getContext().getContentResolver());
        WidgetViewContainerView widgetContainer;
        for (int i = 0; i < mWidgetViewContainerViewMap.size(); i++) {
            widgetContainer = getWidgetContainerViewByIndex(i);
            if (widgetContainer != null) {
                if (widgetContainer.getWidgetView() != null) {
                    int widgetId = widgetContainer.getWidgetView().getAppWidgetId();
                    DBUtils.insertWidget(getContext().getContentResolver(), widgetContainer.getPos(),
                            widgetContainer.getCol(), widgetContainer.getRow(), widgetId);
                    Log.d(TAG, "updateWidgetOrderDB : pos = " + widgetContainer.getPos() + ", " + widgetId);
                } else if (widgetContainer.getShortcutView() != null) {
                    String shortcutName = widgetContainer.getShortcutView().getName();
                    Intent shortcutIntent =
                            widgetContainer.getShortcutView().getIntent();
                    Drawable shortcutDrawable =
                            widgetContainer.getShortcutView().getDrawable();
                    DBUtils.insertShortcut(getContext().getContentResolver(),
                            widgetContainer.getPos(), shortcutName, shortcutIntent, shortcutDrawable);
                    Log.d(TAG, "updateWidgetOrderDB : pos = " + widgetContainer.getPos() + ", name = " + shortcutName);
                }
            }
        }
    }

    /**
     * Places a new widget container at slot pos, spanning col by row cells. widgetView must not be
     * null, because the log line reads its id. If any covered cell is taken or lies outside the
     * grid, nothing is added and only an error is logged.
     */
    public void setWidget(int pos, AppWidgetHostView widgetView, int col, int row) {
        Log.d(TAG, "setWidget pos="+ pos + ",widgetView=" + widgetView.getAppWidgetId()+",col="+col+",row="+row);
        if(!isEmpty(pos, col, row)) {
            Log.e(TAG, "The slot is not empty.");
            return;
        }

        WidgetViewContainerView widgetViewContainerView = new WidgetViewContainerView(getContext());
        widgetViewContainerView.setWidgetView(widgetView, col, row);
        widgetViewContainerView.setPos(pos);
        widgetViewContainerView.setRow(row);
        widgetViewContainerView.setCol(col);
        mWidgetViewContainerViewMap.put(pos, widgetViewContainerView);
        updateWidgetArrangement(pos, col, row, true);

        addWidgetViewContainer(widgetViewContainerView);
    }

    /**
     * Works like setWidget, except the container is flagged for refresh and given id before the
     * widget view is attached.
     */
    public void setRefreshWidget(int pos, AppWidgetHostView widgetView, int col, int row, int id) {
        Log.d(TAG, "setWidget pos="+ pos + ",widgetView=" + widgetView.getAppWidgetId()+",col="+col+",row="+row);
        if(!isEmpty(pos, col, row)) {
            Log.e(TAG, "The slot is not empty.");
            return;
        }

        WidgetViewContainerView widgetViewContainerView = new WidgetViewContainerView(getContext());
        widgetViewContainerView.setRefresh(true);
        widgetViewContainerView.setWidgetId(id);
        widgetViewContainerView.setWidgetView(widgetView, col, row);
        widgetViewContainerView.setPos(pos);
        widgetViewContainerView.setRow(row);
        widgetViewContainerView.setCol(col);
        mWidgetViewContainerViewMap.put(pos, widgetViewContainerView);
        updateWidgetArrangement(pos, col, row, true);

        addWidgetViewContainer(widgetViewContainerView);
    }

    /**
     * Uses the same occupancy check and registration as setWidget. The container's size comes only
     * from setRow and setCol here, because setShortcutView takes no size.
     */
    public void setShortcut(int pos, ShortcutView shortcutView, int col, int row) {
        Log.d(TAG, "setWidget pos="+ pos + ",widgetView=" + shortcutView.getName()+",col="+col+",row="+row);
        if(!isEmpty(pos, col, row)) {
            Log.e(TAG, "The slot is not empty.");
            return;
        }

        WidgetViewContainerView widgetViewContainerView = new WidgetViewContainerView(getContext());
        widgetViewContainerView.setPos(pos);
        widgetViewContainerView.setRow(row);
        widgetViewContainerView.setCol(col);
        widgetViewContainerView.setShortcutView(shortcutView);
        mWidgetViewContainerViewMap.put(pos, widgetViewContainerView);
        updateWidgetArrangement(pos, col, row, true);

        addWidgetViewContainer(widgetViewContainerView);
    }

    /**
     * Sizes and positions a container from its anchor slot and adds it with a divider under it.
     * Example: slot 5 with col 1 and row 2 gives a left margin of one cell width, a top margin of
     * two cell heights and a height of two cell heights. Width is clamped to two cells.
     */
    private void addWidgetViewContainer(WidgetViewContainerView container) {
        int pos = container.getPos();
        int posX = pos % 2;
        int posY = pos / 2;
        int col = container.getCol();
        int row = container.getRow();
        Log.d(TAG, "addWidgetViewContainer pos="+pos+",posX="+posX+",posY="+posY+",col="+col+",row="+row);

        // The delete button's callback removes the container at the slot it reports, then notifies
        // the deleted listener if one is set.
        if (mDeleteBtnVisibility) {
            container.setDeleteBtnVisibility(true);

            container.setWidgetContainerInterface(new WidgetViewContainerView.WidgetContainerInterface() {
                @Override
                public void deleteWidget(int pos) {
                    Log.d(TAG, "remove widget pos : " + pos);
                    removeWidgetAndShortcut(pos);
                    WidgetEdgePanelUtils.deleteSelectedWidget(getContext());
                    if (mWidgetDeletedInterface != null) {
                        mWidgetDeletedInterface.widgetDeleted();
                    }
                }
            });
        } else {
            container.setDeleteBtnVisibility(false);
        }

        int fixedCol = Math.min(col, MAX_COL);
        LayoutParams lp = new LayoutParams(
                fixedCol * WidgetManager.getCellWidth(getContext()),
                row * WidgetManager.getCellHeight(getContext()));

        lp.leftMargin = posX * WidgetManager.getCellWidth(getContext());
        lp.topMargin = posY * WidgetManager.getCellHeight(getContext());

        // The divider is added before the container, so it comes earlier in child order.
        addDivider(posY, row);

        addView(container, lp);
        requestLayout();
        invalidate();
    }

    /**
     * Adds a one-pixel line across both columns, less the side margins, at the bottom edge of rows
     * posY to posY + row - 1. Two one-wide containers ending on the same row each add a line,
     * drawn at the same y. Negative elevation draws it beneath the containers.
     */
    private void addDivider(int posY, int row) {
        View dividerView = new View(getContext());
        dividerView.setBackgroundColor(getResources()
                .getColor(R.color.panel_widget_list_divider_color, null));
        FrameLayout.LayoutParams lp = null;
        int horizontalMargin = getResources()
                .getDimensionPixelSize(R.dimen.widget_panel_view_divider_side_margin);
        lp = new LayoutParams(
                2 * WidgetManager.getCellWidth(getContext()) - horizontalMargin * 2, 1);
        lp.leftMargin = horizontalMargin;
        lp.topMargin = WidgetManager.getCellHeight(getContext()) * (posY + row);
        dividerView.setElevation(-1);
        addView(dividerView, lp);

        mDividerViewList.add(dividerView);
    }

    /**
     * Rebuilds the dividers from the map, one per container, after a move or a removal.
     */
    private void updateDivider() {
        deleteDivider();

        for (int i = 0; i < mWidgetViewContainerViewMap.size(); i++) {
           WidgetViewContainerView container = getWidgetContainerViewByIndex(i);
            if (container != null) {
                addDivider(container.getPos() / 2, container.getRow());
            }
        }
    }

    private void deleteDivider() {
        for (View divider : mDividerViewList) {
            removeView(divider);
        }

        mDividerViewList.clear();
    }

    /**
     * Clears the map and the grid in finally, so the bookkeeping is emptied even if removeAllViews
     * throws. Widget ids are not released here.
     */
    public void removeAllWidgetAndShortcut() {
        Log.d(TAG, "removeAllWidgetAndShortcut");
        try {
            removeAllViews();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            mWidgetViewContainerViewMap.clear();
            clearWidgetArrangement();
        }
    }

    /**
     * Also releases each hosted widget's id through WidgetManager. The map is still read after the
     * views are gone, so ids are released even if view removal failed. Shortcuts have no id and
     * are skipped.
     */
    public void removeAllWidgetAndShortcutWithId() {
        Log.d(TAG, "removeAllWidgetAndShortcut");
        try {
            removeAllViews();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            for (int i = 0; i < mWidgetViewContainerViewMap.size(); i++) {
                deleteWidgetId(getWidgetContainerViewByIndex(i));
            }
            mWidgetViewContainerViewMap.clear();
            clearWidgetArrangement();
        }
    }

    private void deleteWidgetId(WidgetViewContainerView widgetViewContainerView) {
        AppWidgetHostView widgetView = widgetViewContainerView.getWidgetView();
        if (widgetView != null) {
            int widgetId = widgetView.getAppWidgetId();
            WidgetManager.getInstance(getContext()).deleteWidgetId(widgetId);
        }
    }

    /**
     * Sets or clears each cell covered by a block anchored at pos, with width clamped to two. The
     * first cell outside the grid ends the call, and cells already written keep their new value.
     * Example: slot 11 with row 2 writes row 5, column 1, then stops at row 6.
     */
    private void updateWidgetArrangement(int pos, int col, int row, boolean value) {
        int posX = pos % 2;
        int posY = pos / 2;
        int fixedCol = Math.min(col, MAX_COL);

        for (int i = posY; i < posY + row; i++) {
            for (int j = posX; j < posX + fixedCol; j++) {
                if (i >= MAX_ROW || j >= MAX_COL) {
                    Log.e(TAG, "Wrong value : pos = " + pos + ", col = "
                            + fixedCol +" ,row = " + row);
                    return;
                }
                Log.d(TAG, "updateWidgetArrangement x = " + j + ", y = " + i + " TRUE");
                mWidgetArrangement[i][j] = value;
            }
        }
    }

    /**
     * Marks every cell empty; used when all containers are removed at once.
     */
    private void clearWidgetArrangement() {
        for (int i = 0; i < MAX_ROW; i++) {
            for (int j = 0; j < MAX_COL; j++) {
                mWidgetArrangement[i][j] = false;
            }
        }
    }

    /**
     * Replaces the shortcut view inside an existing container, leaving the map, the grid and the
     * database unchanged. An unknown slot is a no-op.
     */
    public void updateShortcut(int pos, ShortcutView shortcutView) {
        Log.d(TAG, "updateShortcut pos="+ pos + ",shortCutView=" + shortcutView.getName());
        WidgetViewContainerView widgetViewContainerView = mWidgetViewContainerViewMap.get(pos);
        if (widgetViewContainerView == null) {
            return;
        }
        widgetViewContainerView.setShortcutView(shortcutView);
        widgetViewContainerView.requestLayout();
        widgetViewContainerView.invalidate();
    }

    /**
     * Returns the first slot, in ascending order, where a col by row block fits, or -1 when none
     * does. A two-wide block only fits even slots. Example: with only a one-wide container at slot
     * 0, slot 1 fails because the block would reach column 2, so the result is 2.
     */
    public int findEmptySlot(int col, int row) {
        Log.d(TAG, "findEmptySlot toString()=" + toString());
        for (int i = 0; i < MAX_ROW * MAX_COL; i++) {
            if (isEmpty(i, col, row)) {
                Log.d(TAG, "findEmptySlot=" + i);
                return i;
            }
        }

        return -1;
    }

    /**
     * Bounds are inclusive, so a point exactly on the right or bottom edge still counts as inside.
     */
    private boolean isOutOfPanelView(int x, int y) {
        return x < 0 || x > WidgetManager.getPanelSize(getContext())
                || y < 0 || y > WidgetManager.getCellHeight(getContext()) * MAX_ROW;
    }

    /**
     * Returns the first container, in ascending slot order, whose rectangle contains the point.
     * Rectangles are computed from slot numbers, not from where views are drawn. Edges are
     * inclusive, so a point on a shared border matches the lower slot.
     */
    private WidgetViewContainerView findViewByCoord(int x, int y) {
        if (isOutOfPanelView(x, y)) {
            return null;
        }

        int left = 0;
        int top = 0;

        for (int i = 0; i < mWidgetViewContainerViewMap.size(); i++) {
            WidgetViewContainerView container = getWidgetContainerViewByIndex(i);
            if (container == null) {
                continue;
            }
            top = (container.getPos() / 2)
                    * WidgetManager.getCellHeight(getContext());
            left = (container.getPos() % 2) * WidgetManager.getCellWidth(getContext());

            if ((left <= x)
                    && (left + container.getCol() * WidgetManager.getCellWidth(getContext()) >= x)
                    && (top <= y)
                    && (top + container.getRow() * WidgetManager.getCellHeight(getContext()) >= y)) {
                Log.d(TAG, "findViewByCoord : pos = " + container.getPos());
                return container;
            }
        }
        return null;
    }

    /**
     * True only when every cell of the block lies inside the grid and is unoccupied. A block with
     * zero rows or a width below one checks no cells and returns true.
     */
    private boolean isEmpty(int pos, int col, int row) {
        int fixedCol = Math.min(col, MAX_COL);
        int posX = pos % 2;
        int posY = pos / 2;
        for (int i = posY; i < posY + row; i++) {
            for (int j = posX; j < posX + fixedCol; j++) {
                Log.d(TAG, "isEmpty pos=" + pos + ",col=" + fixedCol + ",row=" + row);
                if (i >= MAX_ROW || j >= MAX_COL) {
                    Log.e(TAG, "Wrong value : pos = " + pos + ", col = "
                            + fixedCol +" ,row = " + row);
                    return false;
                }
                if (mWidgetArrangement[i][j]) {
                    Log.e(TAG, "Not empty : x = " + j + ", y = " + i);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Counts containers, not cells; compare getWidgetCount.
     */
    public int getWidgetViewContainerCount() {
        return mWidgetViewContainerViewMap.size();
    }

    public WidgetViewContainerView getWidgetContainerViewByKey(int pos) {
        return mWidgetViewContainerViewMap.get(pos);
    }

    /**
     * index is a position in ascending key order, from 0 to count - 1, not a slot number.
     */
    public WidgetViewContainerView getWidgetContainerViewByIndex(int index) {
        return mWidgetViewContainerViewMap.get(mWidgetViewContainerViewMap.keyAt(index));
    }

    /**
     * Debug text: the hash code, the map, then six lines of two T or F characters, one line per
     * grid row.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.hashCode());

        builder.append("WidgetPanelView" + " child=" + mWidgetViewContainerViewMap);

        builder.append("\n");
        for (int i = 0; i < MAX_ROW; i++) {
            for (int j = 0; j < MAX_COL; j++) {
                builder.append(mWidgetArrangement[i][j] ? 'T' : 'F');
            }
            builder.append("\n");
        }

        return builder.toString();

    }

    /**
     * Deletes the stored row for the slot, releases its widget id, and removes the container from
     * the view tree, the map and the grid. Any exception is logged and swallowed. That includes an
     * unknown slot, whose null container fails after the stored row has already been deleted.
     */
    public void removeWidgetAndShortcut(int position) {
        try {
            DBUtils.deleteWidgetList(getContext().getContentResolver(), position);
            WidgetViewContainerView container = mWidgetViewContainerViewMap.get(position);
            deleteWidgetId(container);
            int col = container.getCol();
            int row = container.getRow();

            removeView(mWidgetViewContainerViewMap.get(position));
            mWidgetViewContainerViewMap.remove(position);
            updateWidgetArrangement(position, col, row, false);

            // The partner slot is position - 1 for odd and position + 1 for even. Later containers
            // shift up only when no container is anchored there. Example: removing a one-row
            // container at slot 2 with slot 3 empty moves slot 4 to 2 and slot 5 to 3, each one
            // cell higher.
            if ((position % 2 == 1 && mWidgetViewContainerViewMap.get(position - 1) == null)
                    || (position % 2 == 0 && mWidgetViewContainerViewMap.get(position + 1) == null)) {
                // shift the following views up into the freed rows
                for (int index = position + 1; index < MAX_COL * MAX_ROW; index++) {
                    // Ascending order guarantees each target slot, index minus two per removed
                    // row, is already vacated.
                    WidgetViewContainerView nextContainer = mWidgetViewContainerViewMap.get(index);

                    if (nextContainer != null) {
                        removeView(nextContainer);
                        mWidgetViewContainerViewMap.delete(index);
                        mWidgetViewContainerViewMap.put(index - (MAX_COL * row), nextContainer);
                        LayoutParams lp = (LayoutParams) nextContainer.getLayoutParams();

                        int top = (int) nextContainer.getY() - (WidgetManager.getCellHeight(getContext()) * row);
                        lp.topMargin = top;
                        updateWidgetArrangement(index, nextContainer.getCol(),
                                nextContainer.getRow(), false);
                        updateWidgetArrangement(index - (MAX_COL * row),
                                nextContainer.getCol(), nextContainer.getRow(), true);
                        nextContainer.setPos(index - (MAX_COL * row));
                        addView(nextContainer, lp);
                    }
                }
            }

            // The stored order and the dividers are refreshed only when every step above
            // succeeded.
            updateWidgetOrderDB();
            updateDivider();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * A long press picks the container under the touch point and, when dragging is allowed, starts
     * a system drag showing a shadow of it, then shows the recycle bin. The picked container is
     * stored even when dragging is off.
     */
    private class LongClickGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            Log.d(TAG, "onLongPress");

            mDraggingWidgetView = findViewByCoord((int) e.getX(), (int) e.getY());
            if (mDraggingWidgetView != null && mIsDraggable) {
                DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDraggingWidgetView);
                startDrag(null, shadowBuilder, null, 0);

                if (mRecyclebinInterface != null) {
                    mRecyclebinInterface.showRecyclebin();
                }
            }
        }
    }

    public WidgetViewContainerView getDraggingView() {
        return mDraggingWidgetView;
    }

    public void setDraggingView(WidgetViewContainerView draggingView) {
        mDraggingWidgetView = draggingView;
    }

    /**
     * Returns true for every action; answering true to ACTION_DRAG_STARTED is what keeps the panel
     * receiving the rest of the drag, including the drop. Alpha 0 hides the original while its
     * shadow moves, and drag end restores it whether or not the drop landed here.
     */
    View.OnDragListener mDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    if (mDraggingWidgetView != null) {
                        mDraggingWidgetView.setAlpha(0);
                    }
                    break;

                case DragEvent.ACTION_DRAG_ENDED:

                    if (mDraggingWidgetView != null) {
                        mDraggingWidgetView.setAlpha(1);
                    }
                    if (mRecyclebinInterface != null) {
                        mRecyclebinInterface.hideRecyclebin();
                    }
                    if (mDragOutlineView != null) {
                        WidgetPanelView.this.removeView(mDragOutlineView);
                        mDragOutlineView = null;
                    }
                    break;
                case DragEvent.ACTION_DROP:
                    // Drop coordinates are relative to this panel, the same frame the grid math in
                    // changeView uses.
                    changeView(mDraggingWidgetView, (int) event.getX(), (int) event.getY());
                    break;

                default :
                    break;
            }

            return true;
        }
    };

    /**
     * Takes effect only for containers added afterwards, since addWidgetViewContainer reads it.
     */
    public void setDelBtnVisibility(boolean visibility) {
        mDeleteBtnVisibility = visibility;
    }

    /**
     * Checked only when a long press starts a drag.
     */
    public void setDraggable(boolean draggable) {
        mIsDraggable = draggable;
    }

    public static interface RecycleBinInterface {
        void showRecyclebin();
        void hideRecyclebin();
    }

    public void setRecyclebinInterface(RecycleBinInterface ri) {
        mRecyclebinInterface = ri;
    }

    /**
     * Children's layout requests propagate up to this method, so the update listener fires on any
     * layout change inside the panel, not only the panel's own.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();

        if (mWidgetUpdateInterface != null) {
            mWidgetUpdateInterface.widgetUpdated();
        }
    }

    public interface WidgetUpdateInterface {
        void widgetUpdated();
    }

    public void setWidgetUpdatedInterface(WidgetUpdateInterface wi) {
        mWidgetUpdateInterface = wi;
    }

    public interface WidgetDeletedInterface {
        void widgetDeleted();
    }

    public void setWidgetDeletedInterface(WidgetDeletedInterface di) {
        mWidgetDeletedInterface = di;
    }

    /**
     * Counts occupied cells, not containers: one two-by-two widget counts as 4.
     */
    public int getWidgetCount() {
        int count = 0;

        for (int i=0; i < MAX_ROW; i++) {
            for (int j = 0; j < MAX_COL; j++) {
                if (mWidgetArrangement[i][j]) {
                    count++;
                }
            }
        }
        return count;
    }
}
