/*
 * concat joins prefix and value, and report writes message plus value to the debug log under tag;
 * a null value prints as null in both.
 */
package util;

import android.util.Log;

/** Outlined logging calls that the shrinker made out of string building. */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    /** prefix + value. */
    public static String concat(String prefix, String value) {
        return prefix + value;
    }

    /** Logs message followed by value under tag. */
    public static void report(Object value, String message, String tag) {
        Log.d(tag, message + value);
    }
}
