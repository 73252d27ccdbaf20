/*
 * Picks the locale the device is configured with, falling back to the JVM default when there is no
 * context or the configuration lists no locale.
 */
package com.belvovia.common.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public final class LocaleUtil {
    private LocaleUtil() {
    }

    /** The first locale of the system configuration, or the JVM default without a context. */
    public static Locale getSystemLocale(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        Configuration configuration = context.getResources().getConfiguration();
        // The empty check keeps the result non-null when the LocaleList has no entries.
        return configuration.getLocales().isEmpty() ? Locale.getDefault() : configuration.getLocales().get(0);
    }
}
