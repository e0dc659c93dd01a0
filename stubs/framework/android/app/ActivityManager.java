/*
 * Stand-in for the device framework's ActivityManager, with the task members that
 * edge/SDK/ReflectionManager uses, so that the project compiles. Under Robolectric the real class
 * is loaded.
 */
package android.app;

import com.samsung.android.multiwindow.MultiWindowStyle;

import java.util.List;

public abstract class ActivityManager {
    public static class RunningTaskInfo {
        public MultiWindowStyle multiWindowStyle;
    }

    public static class RecentTaskInfo {
    }

    public abstract List<RecentTaskInfo> getRecentTasksForUser(int maxNum, int flags, int userId);
}
