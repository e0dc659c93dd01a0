/*
 * Stand-in for the edge screen's base of a loadable panel (the edge screen is a host program that
 * is not rebuilt). The edge screen creates the panel with its two contexts, shows getView(), calls
 * the callbacks below, and runs the PendingIntent of a click that the panel hands it.
 */
package com.samsung.android.cocktailbar;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public abstract class SemAbsCocktailLoadablePanel {
    private static final String TAG = "SemAbsCocktailLoadablePanel";

    public SemAbsCocktailLoadablePanel(Context context, Context cocktailBarContext) {
    }

    public abstract View getView();

    public abstract void onCreate();

    public abstract void onDestroy();

    public void onConfigurationChanged(Configuration newConfig, Bundle infoBundle) {
    }

    public void onPostResume() {
    }

    public void onPause() {
    }

    public void onReceiveContentInfo(Bundle infoBundle) {
    }

    /** Called by the edge screen when the panel is shown (1) or hidden (2). */
    public void onPanelVisibilityChanged(int visibility) {
    }

    /** The edge screen closes and runs the click's PendingIntent. */
    public void performOnClickInCocktailBar(View view, PendingIntent pendingIntent) {
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Log.e(TAG, "performOnClickInCocktailBar: " + e);
        }
    }
}
