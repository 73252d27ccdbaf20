/*
 * Formats varargs log calls into one message and sends it out twice: first to the optional
 * LoggerDelegate, then always to LogInnerUtils. The level methods only pick the Android priority;
 * all of them share log and body. The delegate is read once into a local per call, so a concurrent
 * setLogDelegate never splits one message between two delegates.
 */
package com.belvovia.common.utils;

import android.util.Log;

import com.belvovia.common.LoggerDelegate;

import java.util.Locale;

/**
 * Log entry point: each line goes to the LoggerDelegate set at init (when one is set) and to
 * LogInnerUtils, which prints and files it once it has been initialised.
 */
public final class LogUtils {
    /**
     * Level letters indexed by priority - 2 (VERBOSE is 2, ASSERT is 7).
     */
    public static final String[] T = new String[]{"V", "D", "I", "W", "E", "A"};

    /**
     * volatile so a delegate set on one thread is seen by logging threads without locking; null
     * means no delegate.
     */
    private static volatile LoggerDelegate sDelegate;

    private LogUtils() {
    }

    public static void setLogDelegate(LoggerDelegate delegate) {
        sDelegate = delegate;
    }

    public static void v(String tag, Object... contents) {
        log(Log.VERBOSE, tag, contents);
    }

    public static void d(String tag, Object... contents) {
        log(Log.DEBUG, tag, contents);
    }

    public static void df(String tag, String format, Object... args) {
        // The formatted text is passed as a single content, so body adds no spaces; the English
        // locale keeps numbers formatted the same whatever the device language.
        log(Log.DEBUG, tag, String.format(Locale.ENGLISH, format, args));
    }

    public static void i(String tag, Object... contents) {
        log(Log.INFO, tag, contents);
    }

    public static void w(String tag, Object... contents) {
        log(Log.WARN, tag, contents);
    }

    public static void e(String tag, Object... contents) {
        log(Log.ERROR, tag, contents);
    }

    /** Logs the caller's stack at debug level. */
    public static void stackTrace() {
        // The Throwable is created here, so the printed stack starts at this method and then shows
        // its callers.
        log(Log.DEBUG, "StackTrace", Log.getStackTraceString(new Throwable("stackTrace")));
    }

    private static void log(int type, String tag, Object... contents) {
        String msg = body(contents);
        LoggerDelegate delegate = sDelegate;
        if (delegate != null) {
            switch (type) {
                case Log.VERBOSE:
                    delegate.verbose(tag, msg);
                    break;
                case Log.DEBUG:
                    delegate.debug(tag, msg);
                    break;
                case Log.INFO:
                    delegate.info(tag, msg);
                    break;
                case Log.WARN:
                    delegate.warning(tag, msg);
                    break;
                // ASSERT (7) and any unknown priority fall through to error.
                default:
                    delegate.error(tag, msg);
                    break;
            }
        }
        // Runs whether or not a delegate is set, so local output never depends on one.
        LogInnerUtils.log(type, tag, msg);
    }

    /**
     * Joins the contents with spaces; a Throwable is written with its stack trace. No contents
     * gives an empty message.
     */
    private static String body(Object... contents) {
        // A bare null argument, as in e(tag, null), arrives as a null array and is logged as the
        // word null.
        if (contents == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        // Example: w(tag, "code", 5, ex) gives "code 5 " followed by the stack trace of ex.
        for (int i = 0; i < contents.length; i++) {
            Object content = contents[i];
            if (i > 0) {
                sb.append(' ');
            }
            if (content instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) content));
            } else {
                // StringBuilder.append(Object) writes a null element as the text null.
                sb.append(content);
            }
        }
        return sb.toString();
    }
}
