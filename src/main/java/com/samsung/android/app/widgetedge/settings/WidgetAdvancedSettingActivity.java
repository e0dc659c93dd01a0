/*
 * Shows the advanced settings screen built from widget_advanced_setting_option, which carries one
 * switch for hiding content on the lock screen. The switch is seeded from the
 * preferences_hide_content shared preference, defaulting to true. Each change writes the new value
 * back through Utils and then calls WidgetEdgePanelUtils.loadSelectedWidget. The action bar's up
 * arrow behaves like the back button.
 */
package com.samsung.android.app.widgetedge.settings;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.view.MenuItem;

import com.samsung.android.app.widgetedge.Constants;
import com.samsung.android.app.widgetedge.R;
import com.samsung.android.app.widgetedge.util.Utils;
import com.samsung.android.app.widgetedge.util.WidgetEdgePanelUtils;

public class WidgetAdvancedSettingActivity extends PreferenceActivity {

    private static String TAG = "WidgetAdvancedSettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the theme has no action bar, so the title and up arrow
        // are skipped then.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setTitle(R.string.advanced_settings);
        }
        addPreferencesFromResource(R.xml.widget_advanced_setting_option);

        SwitchPreference hideContentOnLockScreen = (SwitchPreference) findPreference("hideContentOnLockScreen");

        // Null when the XML has no preference with this key; the screen then shows without the
        // listener.
        if (hideContentOnLockScreen != null) {
            hideContentOnLockScreen.setSummary(R.string.hide_content_summary);

            // Reading and writing both go through the context from Utils.getInstance, so they use
            // the same preference store.
            Context context = Utils.getInstance(getApplicationContext()).getContext();
            hideContentOnLockScreen.setChecked(Utils.getSharedPreference(context, Constants.KEY_HIDE_CONTENT, true));
            hideContentOnLockScreen.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Context context = Utils.getInstance(getApplicationContext()).getContext();
                    // newValue is the switch's new Boolean; returning true lets the preference
                    // accept and display it.
                    Utils.setSharedPreference(context, Constants.KEY_HIDE_CONTENT, (Boolean) newValue);
                    // Called after the write, so the new value is already stored when the reload
                    // runs.
                    WidgetEdgePanelUtils.loadSelectedWidget(getApplicationContext());
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled; returning false lets other items fall through to default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return false;
        }
        return true;
    }

}
