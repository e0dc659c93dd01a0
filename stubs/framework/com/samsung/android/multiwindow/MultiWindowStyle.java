/*
 * Stand-in for the device's multi-window style of a running task, with the member that
 * edge/SDK/ReflectionManager calls, so that the project compiles.
 */
package com.samsung.android.multiwindow;

public abstract class MultiWindowStyle {
    public abstract boolean isCascade();
}
