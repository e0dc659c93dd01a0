/*
 * Holds the string keys shared by the widget edge code: intent actions and extras for widget panel
 * add, update and delete events, plus shared preference names and keys.
 */
package com.samsung.android.app.widgetedge;

public class Constants {
    // Intent Extra & Actions
    public static final String ACTION_EXTRA_WIDGET_PANEL_DELETE = "com.samsung.android.app.widgetedge.action.panel.delete";
    /**
     * This is a bare key, not a package-qualified action like the values around it.
     */
    public static final String ACTION_EXTRA_WIDGET_KEY = "action_widget_key";
    public static final String ACTION_EXTRA_WIDGET_PANEL_UPDATES = "com.samsung.android.app.widgetedge.action.panel.updates";
    public static final String ACTION_EXTRA_WIDGET_PANEL_DELETE_ALL = "com.samsung.android.app.widgetedge.action.panel.delete_all";
    public static final String ACTION_EXTRA_WIDGET_PANEL_WIDGET_ADDED = "com.samsung.android.app.widgetedge.action.panel.widgetadded";
    public static final String ACTION_EXTRA_WIDGET_PANEL_SHORTCUT_ADDED = "com.samsung.android.app.widgetedge.action.panel.shortcutadded";

    // Shared Preferences
    public static final String WIDGET_PANEL_PREF = "widget_panel_pref";
    public static final String KEY_HIDE_CONTENT = "preferences_hide_content";

    /**
     * A second preferences name, distinct from WIDGET_PANEL_PREF.
     */
    public static final String SHARED_PREF = "pref";
    public static final String ACTION_SHORTCUT_ADDED = "shortcut_added";
    public static final String WIDGET_LIST = "widget_list";
    public static final String INTENT_SHORTCUT_PACKAGE_NAME = "package_name";
    public static final String INTENT_SHORTCUT_ACTIVITY_NAME = "activity_name";
}
