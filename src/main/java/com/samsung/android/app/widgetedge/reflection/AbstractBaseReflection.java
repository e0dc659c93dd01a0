/*
 * Calls methods of the class that getBaseClassName names by reflection, returning null when the
 * class, the method or the call fails.
 */
package com.samsung.android.app.widgetedge.reflection;

import android.util.Log;

import java.lang.reflect.Method;

public abstract class AbstractBaseReflection {
    private static final String TAG = "AbstractBaseReflection";

    protected abstract String getBaseClassName();

    protected Object invokeNormalMethod(Object instance, String methodName) {
        try {
            Method method = Class.forName(getBaseClassName()).getDeclaredMethod(methodName);
            method.setAccessible(true);
            return method.invoke(instance);
        } catch (Exception e) {
            Log.e(TAG, "invokeNormalMethod " + getBaseClassName() + "." + methodName + " : " + e);
            return null;
        }
    }
}
