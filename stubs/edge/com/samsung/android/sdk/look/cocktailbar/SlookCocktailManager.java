/*
 * Stand-in for the edge screen's panel manager (the edge screen is a host program that is not
 * rebuilt). It gives an id to each panel provider that the app declares as a receiver, loads the
 * panel class that an update names once per id, in this process, and hands it each content bundle.
 */
package com.samsung.android.sdk.look.cocktailbar;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import com.samsung.android.cocktailbar.SemAbsCocktailLoadablePanel;

import java.util.HashMap;

public class SlookCocktailManager {
    private static final String TAG = "SlookCocktailManager";

    private static SlookCocktailManager sInstance;

    private final Context mContext;
    private final HashMap<ComponentName, Integer> mCocktailIds = new HashMap<>();
    private final SparseArray<SemAbsCocktailLoadablePanel> mPanels = new SparseArray<>();

    private SlookCocktailManager(Context context) {
        mContext = context;
    }

    public static synchronized SlookCocktailManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SlookCocktailManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized int[] getCocktailIds(ComponentName provider) {
        try {
            mContext.getPackageManager().getReceiverInfo(provider, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new int[0];
        }
        Integer id = mCocktailIds.get(provider);
        if (id == null) {
            id = mCocktailIds.size() + 1;
            mCocktailIds.put(provider, id);
        }
        return new int[] { id };
    }

    public void updateCocktail(int cocktailId, CocktailInfo info) {
        Log.d(TAG, "updateCocktail id=" + cocktailId + " component=" + info.mComponent
                + " category=" + info.mCategory);
        SemAbsCocktailLoadablePanel panel = mPanels.get(cocktailId);
        if (panel == null) {
            try {
                panel = (SemAbsCocktailLoadablePanel) Class.forName(info.mComponent.getClassName())
                        .getConstructor(Context.class, Context.class)
                        .newInstance(mContext, mContext);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot load " + info.mComponent, e);
            }
            mPanels.put(cocktailId, panel);
        }
        if (info.mContentInfo != null) {
            panel.onReceiveContentInfo(info.mContentInfo);
        }
    }

    /** The panel that the edge screen loaded for this id, or null. */
    public SemAbsCocktailLoadablePanel getPanel(int cocktailId) {
        return mPanels.get(cocktailId);
    }

    public static class CocktailInfo {
        private final ComponentName mComponent;
        private final int mCategory;
        private final Bundle mContentInfo;

        private CocktailInfo(Builder builder) {
            mComponent = builder.mComponent;
            mCategory = builder.mCategory;
            mContentInfo = builder.mContentInfo;
        }

        public static class Builder {
            private final ComponentName mComponent;
            private int mCategory;
            private Bundle mContentInfo;

            public Builder(ComponentName component) {
                mComponent = component;
            }

            public Builder setCategory(int category) {
                mCategory = category;
                return this;
            }

            public Builder setContentInfo(Bundle contentInfo) {
                mContentInfo = contentInfo;
                return this;
            }

            public CocktailInfo build() {
                return new CocktailInfo(this);
            }
        }
    }
}
