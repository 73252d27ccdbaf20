/*
 * Exposes the device's end-user model name from Build.MODEL.
 */
package com.belvovia.common.utils;

import android.os.Build;

public final class PhoneHardwareUtil {
    private PhoneHardwareUtil() {
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
