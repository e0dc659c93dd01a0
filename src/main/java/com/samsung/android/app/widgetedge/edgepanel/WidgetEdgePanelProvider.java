package com.samsung.android.app.widgetedge.edgepanel;

import android.content.Context;

import com.samsung.android.app.widgetedge.util.WidgetEdgePanelUtils;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider;

/**
 * Provider of the widget edge panel: an update from the edge screen loads the saved grid.
 */
public class WidgetEdgePanelProvider extends SlookCocktailProvider {

    @Override
    public void onUpdate(Context context, SlookCocktailManager cocktailManager, int[] cocktailIds) {
        super.onUpdate(context, cocktailManager, cocktailIds);
        WidgetEdgePanelUtils.loadSelectedWidget(context);
    }
}
