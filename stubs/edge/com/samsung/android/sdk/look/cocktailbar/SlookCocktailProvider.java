/*
 * Stand-in for the edge screen's panel provider base (the edge screen is a host program that is
 * not rebuilt): a receiver that turns the edge screen's update broadcast into onUpdate with the
 * provider's panel ids.
 */
package com.samsung.android.sdk.look.cocktailbar;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class SlookCocktailProvider extends BroadcastReceiver {
    public static final String ACTION_COCKTAIL_UPDATE =
            "com.samsung.android.cocktailbar.action.COCKTAIL_UPDATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_COCKTAIL_UPDATE.equals(intent.getAction())) {
            SlookCocktailManager manager = SlookCocktailManager.getInstance(context);
            onUpdate(context, manager,
                    manager.getCocktailIds(new ComponentName(context, getClass())));
        }
    }

    public void onUpdate(Context context, SlookCocktailManager cocktailManager, int[] cocktailIds) {
    }
}
