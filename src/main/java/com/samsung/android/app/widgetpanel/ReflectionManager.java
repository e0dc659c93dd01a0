/*
 * Installs the wrapped RemoteViews click handler on a widget host view, so widget clicks pass
 * through the listener first.
 */
package com.samsung.android.app.widgetpanel;

import android.appwidget.AppWidgetHostView;

public class ReflectionManager {
    public static class RemoteViews {

        /** Sets the wrapped click handler on the given host view. */
        public static void setClickHandler(AppWidgetHostView view, OnRemoteViewsClickHandler handler) {
            view.setOnClickHandler(handler.getHandler());
        }
    }
}
