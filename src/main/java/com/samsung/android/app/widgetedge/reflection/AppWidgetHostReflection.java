/*
 * Calls getAppWidgetIds on an AppWidgetHost instance through the reflection base class, returning
 * null when the call yields null and otherwise the result cast to int[].
 */
package com.samsung.android.app.widgetedge.reflection;

public class AppWidgetHostReflection extends AbstractBaseReflection{
    
    @Override
    protected String getBaseClassName() {
        return "android.appwidget.AppWidgetHost";
    }

    public int[] getAppWidgetIds(Object instance){
        Object o = invokeNormalMethod(instance, "getAppWidgetIds");
        int[] result = null;
        if(null != o){
            result = (int[]) o;
        }
        return result;
    }
}
