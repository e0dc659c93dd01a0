/*
 * Wraps platform calls that ordinary app code cannot reach, grouped by the system class they
 * touch. Many wrappers pass one call straight through to the manager they are given, then print
 * and swallow any Exception so the caller gets false, null or nothing instead of a throw. A few
 * inner classes keep state. LockPatternUtils caches a reflectively built instance below SDK 23.
 * SystemVibrator keeps the service in static fields set by its constructor. ProcessObserver relays
 * activity-manager process callbacks to one listener. ViewTreeObserver widens a window's touchable
 * region to the given screen rectangles.
 */
package com.samsung.android.app.edge.SDK;

import android.app.ActivityManagerNative;
import android.app.IProcessObserver;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.RemoteException;
import android.os.Vibrator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class ReflectionManager {

    public static class IActivityManager {
        /**
         * Any Exception thrown by the call is printed and swallowed, so the caller gets no signal
         * that it failed.
         */
        public static void keyguardWaitingForActivityDrawn(android.app.IActivityManager am){
            try{
                am.keyguardWaitingForActivityDrawn();
            } catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    public static class MultiWindowFacade {
        /**
         * Bit flags meant to be ORed together, for example 1 | 8 = 9 to ask for both behaviours.
         */
        public static final int GET_TASK_RESUMED_ONLY = 1 << 0;
        public static final int GET_TOP_ACTIVITY_MULTIWINDOW_STYLE = 1 << 3;

        /**
         * Returns null when the "multiwindow_facade" service lookup yields nothing, so callers
         * must null-check the list before iterating.
         */
        public static List<android.app.ActivityManager.RunningTaskInfo> getRunningTasks(Context context, int maxNum, int flags) {
            com.samsung.android.multiwindow.MultiWindowFacade mwf =
                    (com.samsung.android.multiwindow.MultiWindowFacade) context.getSystemService("multiwindow_facade");

            if (mwf != null) {
                return mwf.getRunningTasks(maxNum, flags);
            } else {
                return null;
            }
        }
    }

    public static class ActivityManager {

        /**
         * Null here means the query threw, so it is not the same as an empty task list.
         */
        public static List<android.app.ActivityManager.RecentTaskInfo> getRecentTasksForUser(android.app.ActivityManager am, int maxNum, int flags, int userId) {
            try {
                return am.getRecentTasksForUser(maxNum, flags, userId);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static class KeyguardManager {

        public static void setBendedPendingIntent(android.app.KeyguardManager km, PendingIntent pi, Intent callIntent) {
            try {
                km.setBendedPendingIntent(pi, callIntent);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        public static void setBendedPendingIntent(android.app.KeyguardManager km, PendingIntent pi) {
            try {
                km.setBendedPendingIntent(pi);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * bRet starts false, so a failed call reports the keyguard as not showing.
         */
        public static boolean isKeyguardShowingAndNotOccluded(android.app.KeyguardManager km) {
            boolean bRet = false;

            try {
                bRet = km.isKeyguardShowingAndNotOccluded();
            } catch (Exception e){
                e.printStackTrace();
            }

            return bRet;
        }
    }

    public static class PowerManager {

        public static void userActivity(android.os.PowerManager pm, long when, boolean noChangeLights) {
            try {
                pm.userActivity(when, noChangeLights);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Same swallow-and-print handling as the two-argument overload; only the platform
         * signature differs.
         */
        public static void userActivity(android.os.PowerManager pm, long when, int event, int flags) {
            try {
                pm.userActivity(when, event, flags);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static class MultiWindowStyle {

        /**
         * Neither taskInfo nor its multiWindowStyle field is checked, so both must be non-null.
         */
        public static boolean isCascade(android.app.ActivityManager.RunningTaskInfo taskInfo) {
            if (taskInfo.multiWindowStyle.isCascade()) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static class LockPatternUtils {
        /**
         * Handles built on the pre-23 path and kept per instance so later calls skip the class
         * lookup and construction.
         */
        private Object mRealLockPatternUtils = null;
        private Method mIsLockScreenDisabledMethod = null;

        private final int SDK_INT = Build.VERSION.SDK_INT;

        public boolean isCarrierLockPlusEnabled(com.android.internal.widget.LockPatternUtils lpu) {
            return lpu.isCarrierLockPlusEnabled();
        }

        public boolean isLockScreenDisabled(com.android.internal.widget.LockPatternUtils lpu, Context context, int userId) {
            boolean isDisabled = false;

            // From SDK 23 the per-user method is called directly. Below 23 userId is unused, and
            // the no-argument method is invoked by reflection on an instance built from context.
            if (SDK_INT >= 23) {
                isDisabled = lpu.isLockScreenDisabled(userId);
            } else {
                // The cache is built only while either field is still null. If construction
                // throws, the missing field stays null and the next call tries again.
                if(mRealLockPatternUtils == null || mIsLockScreenDisabledMethod == null) {
                    try {
                        Class[] parameterTypes = new Class[] { Context.class };

                        Class<?> lockPatternUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");
                        mRealLockPatternUtils = lockPatternUtilsClass.getConstructor(parameterTypes).newInstance(context);
                        mIsLockScreenDisabledMethod = lockPatternUtilsClass.getMethod("isLockScreenDisabled");
                        mIsLockScreenDisabledMethod.setAccessible(true);
                        isDisabled = (boolean) mIsLockScreenDisabledMethod.invoke(mRealLockPatternUtils);
                    } catch (IllegalAccessException | ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalArgumentException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }

                // Every pre-23 call invokes the cached method here, so the returned value reflects
                // the state at call time rather than when the cache was built.
                try {
                    isDisabled = (boolean) mIsLockScreenDisabledMethod.invoke(mRealLockPatternUtils);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

            return isDisabled;
        }
    }

    public static class ProcessObserver {
        /**
         * One stub per instance, so the same object is handed to register and unregister.
         */
        private MyProcessObserver mMyProcessObserver = new MyProcessObserver();
        private OnProcessStatusChange mOnStatusChangeListener;

        /**
         * The observer is registered before the listener is stored, so callbacks arriving in
         * between are dropped by the null checks in MyProcessObserver. A RemoteException is
         * printed and the listener is stored anyway.
         */
        public void start(OnProcessStatusChange l) {
            android.app.IActivityManager am = ActivityManagerNative.getDefault();

            try {
                am.registerProcessObserver(mMyProcessObserver);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            mOnStatusChangeListener = l;
        }

        public void stop() {
            // The listener is cleared before unregistering, so a callback still in flight sees
            // null and is ignored.
            mOnStatusChangeListener = null;

            android.app.IActivityManager am = ActivityManagerNative.getDefault();

            try {
                am.unregisterProcessObserver(mMyProcessObserver);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Each callback forwards to whatever listener is current at the moment it arrives, and
         * does nothing when none is set.
         */
        private class MyProcessObserver extends IProcessObserver.Stub {

            @Override
            public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities) {
                if (mOnStatusChangeListener != null) {
                    mOnStatusChangeListener.onForegroundActivitiesChanged(pid, uid, foregroundActivities);
                }
            }

            public void onProcessStateChanged(int pid, int uid, int procState) throws RemoteException {
                if (mOnStatusChangeListener != null) {
                    mOnStatusChangeListener.onProcessStateChanged(pid, uid, procState);
                }
            }

            @Override
            public void onProcessDied(int pid, int uid) {
                if (mOnStatusChangeListener != null) {
                    mOnStatusChangeListener.onProcessDied(pid, uid);
                }
            }
        }

        public interface OnProcessStatusChange {
            public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities);
            public void onProcessStateChanged(int pid, int uid, int procState);
            public void onProcessDied(int pid, int uid);
        }
    }

    public static class SystemVibrator {
        /**
         * These are static, so they are shared by every instance and the static methods, and the
         * last constructed instance wins. Only the field matching the running SDK is ever
         * assigned.
         */
        private static Vibrator mVibrator = null;
        private static android.os.SystemVibrator mSystemVibrator = null;

        private static final int SDK_INT = Build.VERSION.SDK_INT;

        /**
         * Must run before vibrate, cancel or the one-argument vibrateImmVibe, which read these
         * fields with no null check.
         */
        public SystemVibrator(Context context) {
            if(SDK_INT >= 23){
                mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            } else {
                mSystemVibrator = (android.os.SystemVibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
        }

        /**
         * Looks the service up from context on each call, so no prior constructor call is needed.
         * It plays at maximum magnitude, while the one-argument overload uses notification
         * magnitude.
         */
        public static void vibrateImmVibe(Context context, byte[] pattern) {
            if(SDK_INT >= 23){
                Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrateImmVibe(pattern, Vibrator.MagnitudeTypes.MaxMagnitude);
            } else{
                android.os.SystemVibrator vibrator = (android.os.SystemVibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrateImmVibe(pattern, vibrator.getMaxMagnitude());
            }
        }

        public static void vibrateImmVibe(byte[] pattern) {
            if(SDK_INT >= 23) {
                mVibrator.vibrateImmVibe(pattern, Vibrator.MagnitudeTypes.NotificationMagnitude);
            } else {
                mSystemVibrator.vibrateImmVibe(pattern, android.os.SystemVibrator.MagnitudeType.NotificationMagnitude);
            }
        }

        public static void vibrate(int milliseconds) {
            if(SDK_INT >= 23) {
                mVibrator.vibrate(milliseconds);
            } else {
                mSystemVibrator.vibrate(milliseconds);
            }
        }

        public static void cancel() {
            if(SDK_INT >= 23) {
                mVibrator.cancel();
            } else {
                mSystemVibrator.cancel();
            }
        }
    }

    public static class ViewTreeObserver {
        /**
         * Static, so every instance and listener reads whichever array was stored last, by a
         * constructor or by addOnComputeInternalInsetsListener.
         */
        private static Rect[] mTouchRegion;
        private int mCurActiveArea;
        private int mKnockIconWidth;
        private int mTouchRegionWidth;
        private boolean mIsKnockEffect;
        /**
         * An mCurActiveArea of 1 means the right edge. Any other value takes the left-edge
         * branches in convertScreenToWindow.
         */
        private final int ACTIVE_RIGHT_AREA = 1;

        /**
         * Pass this same object to both add and remove so that removal finds the registered
         * listener.
         */
        public MyOnComputeInternalInsetsListener mMyOnComputeInternalInsetsListener;

        public ViewTreeObserver(boolean isKnockEffect, int curActiveArea, int knockIconWidth, int touchRegionWidth, Rect[] touchRegion) {
            super();
            mIsKnockEffect = isKnockEffect;
            mCurActiveArea = curActiveArea;
            mKnockIconWidth = knockIconWidth;
            mTouchRegionWidth = touchRegionWidth;
            mTouchRegion = touchRegion;
            mMyOnComputeInternalInsetsListener = new MyOnComputeInternalInsetsListener();
        }

        public static void addOnComputeInternalInsetsListener(
                android.view.ViewTreeObserver viewTreeObserver,
                MyOnComputeInternalInsetsListener listener, Rect[] touchRegion) {
            // The shared rectangles are replaced before registering, so the new set applies from
            // the next inset computation.
            mTouchRegion = touchRegion;
            viewTreeObserver.addOnComputeInternalInsetsListener(listener);
        }

        public static void removeOnComputeInternalInsetsListener(
                android.view.ViewTreeObserver viewTreeObserver,
                MyOnComputeInternalInsetsListener listener) {
            viewTreeObserver.removeOnComputeInternalInsetsListener(listener);
        }

        public class MyOnComputeInternalInsetsListener implements android.view.ViewTreeObserver.OnComputeInternalInsetsListener {

            @Override
            public void onComputeInternalInsets(
                    android.view.ViewTreeObserver.InternalInsetsInfo info) {
                // One Rect is reused for every entry. union adds its current bounds to the region,
                // so overwriting it on the next pass leaves earlier additions intact.
                Rect windowTouchRegion = new Rect();

                if (mTouchRegion != null) {
                    for (int i = 0; i < mTouchRegion.length; i++) {
                        if (mTouchRegion[i] != null) {
                            // Knock mode keeps the rectangle's own edges widened by the icon
                            // width. Otherwise a band of mTouchRegionWidth replaces the horizontal
                            // extent.
                            convertScreenToWindow(mTouchRegion[i], windowTouchRegion, !mIsKnockEffect);
                            info.touchableRegion.union(windowTouchRegion);
                        }
                    }
                }

                // Limits touches to touchableRegion. Null entries and a null array add nothing to
                // it.
                info.setTouchableInsets(android.view.ViewTreeObserver.InternalInsetsInfo.TOUCHABLE_INSETS_REGION);
            }
        }

        /**
         * Top and bottom are copied as is. With rect left 1000, right 1030 and icon width 50, the
         * right edge gives 950..1030 and the left edge gives 1000..1050.
         */
        private void convertScreenToWindow(Rect rect, Rect convertRect, boolean useTouchRegionWidth) {
            convertRect.top = rect.top;
            convertRect.bottom = rect.bottom;

            if (!useTouchRegionWidth) {
                if (mCurActiveArea == ACTIVE_RIGHT_AREA) {
                    convertRect.left = rect.left - mKnockIconWidth;
                    convertRect.right = rect.right;
                } else {
                    convertRect.left = rect.left;
                    convertRect.right = rect.left + mKnockIconWidth;
                }
            } else {
                if (mCurActiveArea == ACTIVE_RIGHT_AREA) {
                    // With a touch width of 20, the right edge gives -20..20, centred on x=0, and
                    // the left edge gives 0..40, twice the width.
                    convertRect.left = -mTouchRegionWidth;
                    convertRect.right = mTouchRegionWidth;
                } else {
                    convertRect.left = 0;
                    convertRect.right = mTouchRegionWidth * 2;
                }
            }
        }
    }
}
