/*
 * Stand-in for the device framework's KeyguardManager, with the members that
 * edge/SDK/ReflectionManager calls, so that the project compiles. Under Robolectric the real class
 * is loaded.
 */
package android.app;

import android.content.Intent;

public abstract class KeyguardManager {
    public abstract void setBendedPendingIntent(PendingIntent pendingIntent, Intent callIntent);

    public abstract void setBendedPendingIntent(PendingIntent pendingIntent);

    public abstract boolean isKeyguardShowingAndNotOccluded();
}
