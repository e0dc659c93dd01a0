/*
 * Stand-in for the device framework's process observer, in the shape that
 * edge/SDK/ReflectionManager's observer overrides, so that the project compiles.
 */
package android.app;

import android.os.RemoteException;

public interface IProcessObserver {
    void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities)
            throws RemoteException;

    void onProcessDied(int pid, int uid) throws RemoteException;

    abstract class Stub implements IProcessObserver {
    }
}
