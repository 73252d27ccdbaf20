/*
 * Reports whether shared external storage is mounted read-write; a read-only mount counts as not
 * enabled.
 */
package com.belvovia.common.utils;

import android.os.Environment;

public final class SDCardUtils {
    private SDCardUtils() {
    }

    /** True when the shared external storage is mounted. */
    public static boolean isSDCardEnableByEnvironment() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
