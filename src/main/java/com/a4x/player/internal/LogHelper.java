/*
 * Static helpers that join a message with a value and hand the result to Logger, each at one fixed
 * level.
 */
package com.a4x.player.internal;

/**
 * Log lines the audio classes build from a message and a value.
 */
public final class LogHelper {
    private LogHelper() {
    }

    /** Appends the value to the builder and logs the builder's text at debug level. */
    public static void logDebugWithInt(int value, String tag, StringBuilder builder) {
        // The caller's builder is changed in place and keeps the appended value after the call.
        builder.append(value);
        Logger.d(tag, builder.toString());
    }

    /** Logs the message followed by the throwable at error level. */
    public static void logErrorWithThrowable(String message, String tag, Throwable e) {
        // The throwable is joined through its toString, so no stack trace is logged.
        Logger.e(tag, message + e);
    }

    /** Logs prefix + text at warning level. */
    public static void logWithPrefix(String prefix, String text, String tag) {
        Logger.w(tag, prefix + text);
    }
}
