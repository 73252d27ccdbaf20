/*
 * Reads the running app's identity from its Context and PackageManager; the version getters share
 * packageInfo, which turns a failed lookup into null so they can return their fallbacks.
 */
package com.belvovia.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Name, package and version of the running app; "" or -1 when the package info is unavailable.
 */
public final class PackageUtils {
    private PackageUtils() {
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // loadLabel falls back to the package name when the app declares no label.
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // versionName may be missing from the manifest, so a null name also becomes "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flag 0 asks for no optional sections such as activities or permissions; the version
            // fields are filled regardless.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
