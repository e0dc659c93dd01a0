/*
 * Robolectric tests of OnRemoteViewsClickHandler, which wraps a listener in a click handler for
 * remote views. Each click goes through getHandler().onClickHandler with a pending intent and a
 * fill-in intent, and every case here reports the click as handled. A listener that returns false
 * keeps the pending intent from being sent. A listener that returns true, or no listener at all,
 * lets the intent go out with the fill-in extras merged.
 */
package com.samsung.android.app.widgetpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnRemoteViewsClickHandlerTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final View mView = new View(mApp);
    /**
     * Mutable, so the fill-in intent's extras can be merged into the sent intent.
     */
    private final PendingIntent mPendingIntent = PendingIntent.getActivity(mApp, 0,
            new Intent("widget.CLICK"), PendingIntent.FLAG_MUTABLE);

    private boolean click(OnRemoteViewsClickHandler.OnRemoteViewsClickHandlerListener listener) {
        return new OnRemoteViewsClickHandler(listener).getHandler()
                .onClickHandler(mView, mPendingIntent, new Intent().putExtra("item", 3));
    }

    @Test
    public void listenerThatReturnsFalseConsumesTheClick() {
        // The click still reports handled, but nothing is started.
        assertTrue(click((view, pendingIntent, fillInIntent) -> false));
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void listenerThatReturnsTrueOrNoListenerLetsTheDefaultHandlerSend() {
        assertTrue(click((view, pendingIntent, fillInIntent) -> true));
        Intent sent = shadowOf(mApp).getNextStartedActivity();
        assertEquals("widget.CLICK", sent.getAction());
        // The extra from the fill-in intent reaches the started activity.
        assertEquals(3, sent.getIntExtra("item", 0));

        assertTrue(click(null));
        assertEquals("widget.CLICK", shadowOf(mApp).getNextStartedActivity().getAction());
    }
}
