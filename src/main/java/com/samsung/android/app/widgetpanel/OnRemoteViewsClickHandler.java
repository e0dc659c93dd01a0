/*
 * Adapts a simple listener into the RemoteViews click handler a widget host needs. The listener
 * sees each click's view, pending intent and fill-in intent first and chooses whether the default
 * handler runs afterwards. Returning false consumes the click, and with no listener every click
 * goes to the default handler.
 */
package com.samsung.android.app.widgetpanel;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

/**
 * Override the RemoteViews OnClickHandler to perform some operations before
 * running its super handler.
 *
 */
public class OnRemoteViewsClickHandler {

    /**
     * Created with the outer object, so getHandler always returns the same instance.
     */
    private OnRemoteViewsClickHandlerWrapper mOnClickHandler = new OnRemoteViewsClickHandlerWrapper();

    public OnRemoteViewsClickHandler(OnRemoteViewsClickHandlerListener l) {
        mOnClickHandler.setOnClickHandlerListener(l);
    }

    public RemoteViews.OnClickHandler getHandler() {
        return mOnClickHandler;
    }

    public interface OnRemoteViewsClickHandlerListener {
        /**
         * See RemoteViews.OnClickHandler
         * @return true to run the super handler afterwards, false to consume the click without it
         */
        boolean onClickHandler(View view, PendingIntent pendingIntent, Intent fillInIntent);
    }

    public class OnRemoteViewsClickHandlerWrapper extends RemoteViews.OnClickHandler {

        OnRemoteViewsClickHandlerListener mListener;

        public void setOnClickHandlerListener(OnRemoteViewsClickHandlerListener l) {
            mListener = l;
        }

        @Override
        public boolean onClickHandler(View view, PendingIntent pendingIntent, Intent fillInIntent) {
            if (mListener != null) {
                if (mListener.onClickHandler(view, pendingIntent, fillInIntent)) {
                    return super.onClickHandler(view, pendingIntent, fillInIntent);
                } else {
                    // Reports the click as handled so nothing else acts on it.
                    return true;
                }
            } else {
                return super.onClickHandler(view, pendingIntent, fillInIntent);
            }
        }

    }

}
