/*
 * Stand-in for the device framework's LockPatternUtils, with the members that
 * edge/SDK/ReflectionManager calls, so that the project compiles.
 */
package com.android.internal.widget;

public abstract class LockPatternUtils {
    public abstract boolean isCarrierLockPlusEnabled();

    public abstract boolean isLockScreenDisabled(int userId);
}
