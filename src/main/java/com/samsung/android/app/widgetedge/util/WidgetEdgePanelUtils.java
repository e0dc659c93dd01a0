/*
 * Sends commands to the edge panel through the cocktail manager. Each public method builds a
 * Bundle whose Constants.ACTION_EXTRA_WIDGET_KEY entry names the action, plus widget data when
 * adding. It wraps the Bundle in a CocktailInfo aimed at the shared container component and gives
 * it the lock category from Utils. It then updates the first cocktail id registered for the
 * provider component. The four methods differ only in the action constant and in the extras set by
 * setSelectedWidget. Every call looks up the ids afresh, so nothing is sent while no panel
 * instance exists.
 */
package com.samsung.android.app.widgetedge.util;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.samsung.android.app.widgetedge.Constants;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;

public class WidgetEdgePanelUtils {
    public static final String TAG = "WidgetEdgePanelUtils";

    public static final String PACKAGE_NAME = "com.samsung.android.app.widgetedge";
    public static final String PROVIDER_COMPONENT_NAME =
            "com.samsung.android.app.widgetedge.edgepanel.WidgetEdgePanelProvider";
    public static final String LOADABLE_COMPONENT_NAME =
            "com.samsung.android.app.widgetedge.edgepanel.WidgetPanelContainer";

    /**
     * Built once for the container that receives the content info. The id lookup below uses a
     * separate ComponentName whose package comes from the caller's context, not from PACKAGE_NAME.
     */
    private static final ComponentName sComponentName = new ComponentName(PACKAGE_NAME, LOADABLE_COMPONENT_NAME);

    /**
     * The provider info and the three ints go into the Bundle as given, with no range check. The
     * receiving side reads them under the "widget_info", "position", "col" and "row" keys.
     */
    public static void setSelectedWidget(Context context, AppWidgetProviderInfo appWidgetInfo,
            int position, int col, int row) {
        Bundle cocktailData = new Bundle();
        cocktailData.putString(Constants.ACTION_EXTRA_WIDGET_KEY, Constants.ACTION_EXTRA_WIDGET_PANEL_WIDGET_ADDED);
        cocktailData.putParcelable("widget_info", appWidgetInfo);
        cocktailData.putInt("position", position);
        cocktailData.putInt("col", col);
        cocktailData.putInt("row", row);

        SlookCocktailManager.CocktailInfo.Builder cocktailBuilder = new SlookCocktailManager.CocktailInfo.Builder(
                sComponentName);
        // The category is computed from the context held by the Utils instance rather than from
        // the caller's context, so every call gets the category Utils reports at that moment.
        cocktailBuilder.setCategory(Utils.getSecurityLockCategory(Utils.getInstance(context)
                .getContext()));
        cocktailBuilder.setContentInfo(cocktailData);
        SlookCocktailManager.CocktailInfo cocktailInfo = cocktailBuilder
                .build();
        // Ids are fetched for the provider component, while the content info targets the container
        // component.
        int[] cocktailIds = SlookCocktailManager.getInstance(context).getCocktailIds(
                new ComponentName(context, PROVIDER_COMPONENT_NAME));
        // The length check avoids an index error when no panel is registered, and an id of 0 is
        // treated as no panel. Only the first id is updated, so with ids {7, 9} only panel 7 gets
        // the command.
        if (cocktailIds.length > 0 && cocktailIds[0] != 0) {
            SlookCocktailManager.getInstance(context).updateCocktail(cocktailIds[0],
                    cocktailInfo);
        }
    }

    /**
     * Sends only the updates action, with no widget data, which asks the panel to reload.
     */
    public static void loadSelectedWidget(Context context) {
        Bundle cocktailData = new Bundle();
        cocktailData.putString(Constants.ACTION_EXTRA_WIDGET_KEY, Constants.ACTION_EXTRA_WIDGET_PANEL_UPDATES);

        SlookCocktailManager.CocktailInfo.Builder cocktailBuilder = new SlookCocktailManager.CocktailInfo.Builder(
                sComponentName);
        cocktailBuilder.setCategory(Utils.getSecurityLockCategory(Utils.getInstance(context)
                .getContext()));
        cocktailBuilder.setContentInfo(cocktailData);

        SlookCocktailManager.CocktailInfo cocktailInfo = cocktailBuilder
                .build();
        int[] cocktailIds = SlookCocktailManager.getInstance(context).getCocktailIds(
                new ComponentName(context, PROVIDER_COMPONENT_NAME));

        if (cocktailIds.length > 0 && cocktailIds[0] != 0) {
            SlookCocktailManager.getInstance(context).updateCocktail(cocktailIds[0],
                    cocktailInfo);
        }
    }

    /**
     * Same path as above with the delete-all action and no extras.
     */
    public static void deleteAllWidgetList(Context context) {
        Bundle cocktailData = new Bundle();
        cocktailData.putString(Constants.ACTION_EXTRA_WIDGET_KEY, Constants.ACTION_EXTRA_WIDGET_PANEL_DELETE_ALL);

        SlookCocktailManager.CocktailInfo.Builder cocktailBuilder = new SlookCocktailManager.CocktailInfo.Builder(
                sComponentName);
        cocktailBuilder.setCategory(Utils.getSecurityLockCategory(Utils.getInstance(context)
                .getContext()));
        cocktailBuilder.setContentInfo(cocktailData);

        SlookCocktailManager.CocktailInfo cocktailInfo = cocktailBuilder
                .build();
        int[] cocktailIds = SlookCocktailManager.getInstance(context).getCocktailIds(
                new ComponentName(context, PROVIDER_COMPONENT_NAME));

        if (cocktailIds.length > 0 && cocktailIds[0] != 0) {
            SlookCocktailManager.getInstance(context).updateCocktail(cocktailIds[0],
                    cocktailInfo);
        }
    }

    /**
     * Same path with the single-delete action. No position is sent, so the Bundle does not say
     * which widget is meant.
     */
    public static void deleteSelectedWidget(Context context) {
        Bundle cocktailData = new Bundle();
        cocktailData.putString(Constants.ACTION_EXTRA_WIDGET_KEY, Constants.ACTION_EXTRA_WIDGET_PANEL_DELETE);

        SlookCocktailManager.CocktailInfo.Builder cocktailBuilder = new SlookCocktailManager.CocktailInfo.Builder(
                sComponentName);
        cocktailBuilder.setCategory(Utils.getSecurityLockCategory(Utils.getInstance(context)
                .getContext()));
        cocktailBuilder.setContentInfo(cocktailData);

        SlookCocktailManager.CocktailInfo cocktailInfo = cocktailBuilder
                .build();
        int[] cocktailIds = SlookCocktailManager.getInstance(context).getCocktailIds(
                new ComponentName(context, PROVIDER_COMPONENT_NAME));

        if (cocktailIds.length > 0 && cocktailIds[0] != 0) {
            SlookCocktailManager.getInstance(context).updateCocktail(cocktailIds[0],
                    cocktailInfo);
        }
    }

}
