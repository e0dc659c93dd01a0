/*
 * Launches another app's create-shortcut activity and relays its result inside this process.
 * onCreate builds a component from the package_name and activity_name extras, checks it with
 * isShortcutActivity, and starts it for a result. onActivityResult rebroadcasts the returned
 * intent locally as shortcut_added and then finishes. The activity does no work of its own beyond
 * this pass-through.
 */
package com.samsung.android.app.widgetedge.settings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.android.app.widgetedge.Constants;

import java.util.List;

public class ShortcutDummyActivity extends Activity {
    private static final String TAG = "ShortcutDummyActivity";

    protected static final int REQUEST_CREATE_SHORTCUT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Intent createIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        if (intent != null) {
            String pkgName = intent.getStringExtra(Constants.INTENT_SHORTCUT_PACKAGE_NAME);
            String activityName = intent.getStringExtra(Constants.INTENT_SHORTCUT_ACTIVITY_NAME);
            // ComponentName rejects a null package or class, so both extras are expected whenever
            // an intent is present.
            ComponentName cn = new ComponentName(pkgName, activityName);
            // A component that fails the check ends the activity at once without launching
            // anything.
            if (!isShortcutActivity(cn)) {
                finish();
                return;
            }
            createIntent.setComponent(cn);
        }
        // With no intent the request stays implicit, leaving the system to pick a create-shortcut
        // handler.
        startActivityForResult(createIntent, REQUEST_CREATE_SHORTCUT);
    }

    /**
     * True only if the component is one of its package's ACTION_CREATE_SHORTCUT handlers and is
     * either exported or in this app.
     */
    private boolean isShortcutActivity(ComponentName cn) {
        Intent query = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        query.setPackage(cn.getPackageName());
        List<ResolveInfo> infos = getPackageManager().queryIntentActivities(query, 0);
        if (infos == null) {
            return false;
        }
        for (ResolveInfo info : infos) {
            ActivityInfo ai = info.activityInfo;
            if (ai != null && cn.getPackageName().equals(ai.packageName)
                    && cn.getClassName().equals(ai.name)
                    && (ai.exported || getPackageName().equals(ai.packageName))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result sends nothing; listeners for shortcut_added registered with
        // LocalBroadcastManager receive the shortcut data.
        if (data != null && resultCode == RESULT_OK && requestCode == REQUEST_CREATE_SHORTCUT) {
            data.setAction(Constants.ACTION_SHORTCUT_ADDED);
            LocalBroadcastManager.getInstance(this).sendBroadcast(data);
        }

        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        // Disables the transition so the pass-through activity shows no animation on leaving.
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
