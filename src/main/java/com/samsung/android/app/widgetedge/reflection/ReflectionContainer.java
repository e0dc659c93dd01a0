/*
 * Creates one AppWidgetHostReflection on the first request and returns that same cached instance
 * on every later call.
 */
package com.samsung.android.app.widgetedge.reflection;

public class ReflectionContainer {

    private static AppWidgetHostReflection sAppWidgetHostReflection;

    public static AppWidgetHostReflection getAppWidgetHostManager() {
        if (sAppWidgetHostReflection == null) {
            sAppWidgetHostReflection = new AppWidgetHostReflection();
        }
        return sAppWidgetHostReflection;
    }

}
