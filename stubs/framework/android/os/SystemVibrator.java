/*
 * Stand-in for the device framework's SystemVibrator, with the members that
 * edge/SDK/ReflectionManager calls, so that the project compiles. Under Robolectric the real class
 * is loaded.
 */
package android.os;

public abstract class SystemVibrator extends Vibrator {
    public static class MagnitudeType {
        public static final int NotificationMagnitude = 1;
    }

    public abstract int getMaxMagnitude();
}
