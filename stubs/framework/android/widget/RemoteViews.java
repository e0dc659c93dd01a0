/*
 * Stand-in for the device framework's RemoteViews click handler, which Android 35 lacks, so that
 * widgetpanel/OnRemoteViewsClickHandler compiles and runs. The default handling sends the clicked
 * pending intent with its fill-in intent. Under Robolectric the real RemoteViews is loaded.
 */
package android.widget;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;

public class RemoteViews {
    public static class OnClickHandler {
        public boolean onClickHandler(View view, PendingIntent pendingIntent, Intent fillInIntent) {
            try {
                pendingIntent.send(view.getContext(), 0, fillInIntent);
                return true;
            } catch (PendingIntent.CanceledException e) {
                return false;
            }
        }
    }
}
