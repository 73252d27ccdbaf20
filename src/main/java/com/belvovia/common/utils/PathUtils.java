/*
 * Resolves absolute directory paths: the app's private data and cache directories from its
 * Context, and the shared DCIM directory from Environment.
 */
package com.belvovia.common.utils;

import android.content.Context;
import android.os.Environment;

/**
 * Absolute paths of the app's own directories and the shared DCIM directory.
 */
public final class PathUtils {
    private PathUtils() {
    }

    /** /data/data/package (the parent of the files directory). */
    public static String getInternalAppDataPath(Context context) {
        return context.getApplicationInfo().dataDir;
    }

    public static String getInternalAppCachePath(Context context) {
        // The system may clear this directory when storage runs low, so files placed here can
        // disappear.
        return context.getCacheDir().getAbsolutePath();
    }

    public static String getExternalDcimPath() {
        // Needs no Context; whether the app may write there depends on storage permissions and the
        // Android version.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }
}
