/*
 * Stand-in for the device framework's AppWidgetHostView, with the click-handler setter that
 * widgetpanel/ReflectionManager calls and the members the project uses, so that the project
 * compiles. Under Robolectric the real class is loaded.
 */
package android.appwidget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

public class AppWidgetHostView extends FrameLayout {
    private int mAppWidgetId;
    private AppWidgetProviderInfo mInfo;

    public AppWidgetHostView(Context context) {
        super(context);
    }

    public void setOnClickHandler(RemoteViews.OnClickHandler handler) {
    }

    public int getAppWidgetId() {
        return mAppWidgetId;
    }

    public void setAppWidget(int appWidgetId, AppWidgetProviderInfo info) {
        mAppWidgetId = appWidgetId;
        mInfo = info;
    }

    public AppWidgetProviderInfo getAppWidgetInfo() {
        return mInfo;
    }
}
