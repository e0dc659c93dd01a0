/*
 * Stand-in for the device framework's Vibrator, with the members that edge/SDK/ReflectionManager
 * calls, so that the project compiles. Under Robolectric the real class is loaded.
 */
package android.os;

public abstract class Vibrator {
    public static class MagnitudeTypes {
        public static final int MaxMagnitude = 0;
        public static final int NotificationMagnitude = 1;
    }

    public abstract void vibrateImmVibe(byte[] pattern, int magnitude);

    public abstract void vibrate(long milliseconds);

    public abstract void cancel();
}
