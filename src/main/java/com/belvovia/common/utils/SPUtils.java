/*
 * Caches one SPUtils per preference file name in a static map, each wrapping the SharedPreferences
 * of that name, opened in private mode from the application context. The String overload needs
 * Utils.init to have run. Writes use apply, so they return before the data reaches disk.
 */
package com.belvovia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences by file name, one instance per name. getInstance(Context) uses the default
 * file "spUtils".
 */
public final class SPUtils {
    private static final String DEFAULT_NAME = "spUtils";
    /**
     * Guarded by its own monitor; entries are never removed, so each name's instance lives for the
     * whole process.
     */
    private static final Map<String, SPUtils> SP_UTILS_MAP = new HashMap<>();
    private final SharedPreferences sp;

    private SPUtils(Context context, String name) {
        // Using the application context keeps the cached instance from holding an Activity alive.
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        return getInstance(context, DEFAULT_NAME);
    }

    public static SPUtils getInstance(String name) {
        return getInstance(Utils.getApp(), name);
    }

    private static SPUtils getInstance(Context context, String name) {
        synchronized (SP_UTILS_MAP) {
            // Keyed by name only: the context of the first call for a name is the one used, and
            // later contexts are ignored.
            SPUtils spUtils = SP_UTILS_MAP.get(name);
            if (spUtils == null) {
                spUtils = new SPUtils(context, name);
                SP_UTILS_MAP.put(name, spUtils);
            }
            return spUtils;
        }
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following
        // getString already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    /** The stored text, or null when the key is absent. */
    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
