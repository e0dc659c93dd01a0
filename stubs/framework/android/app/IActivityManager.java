/*
 * Stand-in for the device framework's activity manager interface, so that the project compiles
 * against the members edge/SDK/ReflectionManager calls. Under Robolectric the real class is loaded.
 */
package android.app;

import android.os.RemoteException;

public interface IActivityManager {
    void keyguardWaitingForActivityDrawn() throws RemoteException;

    void registerProcessObserver(IProcessObserver observer) throws RemoteException;

    void unregisterProcessObserver(IProcessObserver observer) throws RemoteException;
}
