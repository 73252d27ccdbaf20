/*
 * Must be initialised with any Context before other helpers call getApp; init stores the
 * Application and registers lifecycle callbacks on it. The callbacks keep topActivity on the last
 * resumed activity and count started activities, telling the keyed OnAppStatusChangedListeners
 * onForeground when the count leaves 0 and onBackground when it returns to 0.
 */
package com.belvovia.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the Application that init was given and follows its activities: the top one, and whether
 * the app is in the foreground, which it tells the registered OnAppStatusChangedListeners.
 */
public final class Utils {
    private static Application app;
    private static Activity topActivity;
    /**
     * Started minus stopped activities; zero means no activity is visible.
     */
    private static int startedActivities;
    private static final Map<Object, OnAppStatusChangedListener> STATUS_LISTENERS = new LinkedHashMap<>();

    private Utils() {
    }

    public static void init(Context context) {
        // A repeat call with the same Application returns early, so the callbacks are registered
        // only once for it.
        if (context == null || context.getApplicationContext() == app) {
            return;
        }
        app = (Application) context.getApplicationContext();
        topActivity = null;
        startedActivities = 0;
        app.registerActivityLifecycleCallbacks(new DefaultActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment tests the old value: going from 0 to 1 means the app just came to
                // the foreground, while a second activity starting (1 to 2) notifies nobody.
                if (startedActivities++ == 0) {
                    for (OnAppStatusChangedListener listener : listeners()) {
                        listener.onForeground();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Pre-decrement tests the new value, so only the stop that brings the count to 0
                // reports background; in a switch between activities the next one starts before
                // the previous one stops, so no background is reported.
                if (--startedActivities == 0) {
                    for (OnAppStatusChangedListener listener : listeners()) {
                        listener.onBackground();
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is still the top one, so the field does
                // not keep holding a finished activity.
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
    }

    public static Application getApp() {
        if (app == null) {
            // Throws instead of returning null, so every caller can use the result directly.
            throw new NullPointerException("Utils.init has not been called");
        }
        return app;
    }

    /** The resumed activity, or the Application when none is. */
    public static Context getTopActivityOrAppNew() {
        // topActivity is cleared only on destroy, so between a pause and the next resume this
        // still returns the paused activity.
        return topActivity != null ? topActivity : getApp();
    }

    public static void addOnAppStatusChangedListener(Object key, OnAppStatusChangedListener listener) {
        synchronized (STATUS_LISTENERS) {
            // A second put with the same key replaces the earlier listener; LinkedHashMap keeps
            // notification in registration order.
            STATUS_LISTENERS.put(key, listener);
        }
    }

    public static void removeOnAppStatusChangedListener(Object key) {
        synchronized (STATUS_LISTENERS) {
            STATUS_LISTENERS.remove(key);
        }
    }

    private static OnAppStatusChangedListener[] listeners() {
        synchronized (STATUS_LISTENERS) {
            // A snapshot, so listeners may add or remove themselves while being notified.
            return STATUS_LISTENERS.values().toArray(new OnAppStatusChangedListener[0]);
        }
    }

    public interface OnAppStatusChangedListener {
        void onForeground();

        void onBackground();
    }
}
