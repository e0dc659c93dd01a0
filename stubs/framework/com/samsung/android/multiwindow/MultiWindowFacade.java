/*
 * Stand-in for the device's multi-window service, with the member that
 * edge/SDK/ReflectionManager calls, so that the project compiles.
 */
package com.samsung.android.multiwindow;

import android.app.ActivityManager;

import java.util.List;

public abstract class MultiWindowFacade {
    public abstract List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum, int flags);
}
