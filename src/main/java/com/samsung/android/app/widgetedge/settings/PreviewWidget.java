/*
 * Holds one settings list entry, which is either an app widget provider or a shortcut activity. It
 * keeps a label and a size in columns and rows, and loads the image the list shows for the entry.
 */
package com.samsung.android.app.widgetedge.settings;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * One entry of the settings list: an app widget provider or a create-shortcut activity, with its
 * label and size in cells.
 */
public class PreviewWidget {
    /**
     * Holds either an AppWidgetProviderInfo or a ResolveInfo. mIsShortCut records which one, and
     * every cast below relies on it.
     */
    private final Object mInfo;
    private final boolean mIsShortCut;
    private final String mLabel;
    private final int mCol;
    private final int mRow;

    public PreviewWidget(AppWidgetProviderInfo info, String label, int col, int row) {
        this(info, false, label, col, row);
    }

    public PreviewWidget(ResolveInfo info, String label, int col, int row) {
        this(info, true, label, col, row);
    }

    private PreviewWidget(Object info, boolean isShortCut, String label, int col, int row) {
        mInfo = info;
        mIsShortCut = isShortCut;
        mLabel = label;
        mCol = col;
        mRow = row;
    }

    public Object getInfo() {
        return mInfo;
    }

    public boolean isShortCut() {
        return mIsShortCut;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getCol() {
        return mCol;
    }

    public int getRow() {
        return mRow;
    }

    public Drawable getPreviewImg(int densityDpi, Context context, PackageManager packageManager) {
        // A shortcut shows its activity icon from the package manager. densityDpi and context are
        // not used on this path.
        if (mIsShortCut) {
            return ((ResolveInfo) mInfo).loadIcon(packageManager);
        }
        AppWidgetProviderInfo info = (AppWidgetProviderInfo) mInfo;
        Drawable preview = info.loadPreviewImage(context, densityDpi);
        // A provider without a preview image falls back to its icon at the same density.
        return preview != null ? preview : info.loadIcon(context, densityDpi);
    }

    @Override
    public String toString() {
        return "PreviewWidget{label=" + mLabel + ",col=" + mCol + ",row=" + mRow
                + ",shortcut=" + mIsShortCut + '}';
    }
}
