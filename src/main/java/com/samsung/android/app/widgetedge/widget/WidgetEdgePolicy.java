/*
 * Size filter that accepts every widget, whatever its minimum dimensions.
 */
package com.samsung.android.app.widgetedge.widget;

public class WidgetEdgePolicy {
    public static boolean isFilteredBySize(int minWidth, int minHeight) {
        return true;
    }
}
