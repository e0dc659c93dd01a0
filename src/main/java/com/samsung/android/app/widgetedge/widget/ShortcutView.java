/*
 * An inflatable row for a launcher-style shortcut. It holds the icon, label, launch Intent and
 * slot position, and it shows the icon and label in two child views. Callers create it through
 * create, fill it with setDetail and read the values back when handling clicks.
 */
package com.samsung.android.app.widgetedge.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.widgetedge.R;

public class ShortcutView extends LinearLayout {
    private Drawable mDrawable;
    private String mName;
    private Intent mIntent;
    private int mPos;

    /**
     * The root of R.layout.shortcut_layout must itself be a ShortcutView, or the cast throws. With
     * a null parent the attach flag has no effect and the inflated root is returned unattached.
     */
    public static ShortcutView create(Context context) {
        return (ShortcutView) LayoutInflater.from(context).inflate(R.layout.shortcut_layout, null, true);
    }

    public ShortcutView(Context context) {
        super(context);
    }

    public ShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortcutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShortcutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The layout must contain shortcut_image and shortcut_name children, otherwise findViewById
     * returns null and this throws. The drawable, name and intent are kept in fields for the
     * getters.
     */
    public void setDetail(Drawable drawable, String name, Intent intent) {
        mIntent = intent;
        mDrawable = drawable;
        mName = name;
        ((ImageView)findViewById(R.id.shortcut_image)).setImageDrawable(drawable);
        ((TextView)findViewById(R.id.shortcut_name)).setText(name);
    }

    /**
     * The position is 0 until this is called, so views built without it all report slot 0.
     */
    public void setPos(int pos) {
        mPos = pos;
    }

    public int getPos() {
        return mPos;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return "ShortcutView{"
                + "pos" + mPos
                + ",name=" + mName
                + ",intent=" + mIntent
                + ",hasDrawable=" + (mDrawable != null)
                + '}';
    }
}
