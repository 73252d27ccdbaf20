/*
 * Launches activities from any Context and turns the missing-handler failure into a false return
 * plus an error log, instead of an exception.
 */
package com.belvovia.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public final class IntentUtils {
    private IntentUtils() {
    }

    /**
     * Starts the intent, adding FLAG_ACTIVITY_NEW_TASK outside an activity. Returns false when no
     * activity handles it.
     */
    public static boolean startActivity(Context context, Intent intent) {
        // A non-Activity context such as an Application or Service has no task to join, so Android
        // requires NEW_TASK here; the flag is added to the caller's own intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtils.e("IntentUtils", "no activity for " + intent, e);
            return false;
        }
    }
}
