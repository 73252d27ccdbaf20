/*
 * Finds the app's live activities by reading framework-private fields through reflection, and
 * picks one by simple class name. getActivitieByApplication takes the list from
 * getActivitiesByApplication and scans it from the end, returning the first match or null.
 */
package com.belvovia.common.utils;

import android.app.Activity;
import android.app.Application;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UiUtil {
    /**
     * Returns null when no simple name matches exactly or when the reflective lookup failed.
     */
    public static Activity getActivitieByApplication(Application application, String activityName) {
        List<Activity> activitiesByApplication = getActivitiesByApplication(application);
        Activity activity = null;
        if (activitiesByApplication != null) {
            // Scanning backwards makes the last matching entry in the map's iteration order win.
            for(int index = activitiesByApplication.size() - 1; index >= 0; index--) {
                Activity activity1 = activitiesByApplication.get(index);
                if (activity1.getClass().getSimpleName().equals(activityName)) {
                    activity = activity1;
                    break;
                }
            }
        }
        return activity;
    }

    // Reads the running activities via reflection: Application.mLoadedApk -> mActivityThread -> mActivities
    public static List<Activity> getActivitiesByApplication(Application application) {
        List<Activity> list = new ArrayList<>();
        try {
            Field loadedApkField = Application.class.getDeclaredField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(application);
            Field activityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
            activityThreadField.setAccessible(true);
            Object activityThread = activityThreadField.get(loadedApk);
            Field activitiesField = activityThread.getClass().getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Object activities = activitiesField.get(activityThread);
            if (activities instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) activities).entrySet()) {
                    Object value = entry.getValue();
                    // getDeclaredField only finds a field declared on the value's own class, not
                    // an inherited one.
                    Field activityField = value.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);
                    list.add((Activity) activityField.get(value));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards the activities already collected, so callers get null instead
            // of a partial list.
            list = null;
        }
        return list;
    }
}
