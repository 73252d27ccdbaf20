/*
 * Plain string concatenation helpers in a nested class; both methods use Java's + operator, so a
 * null argument appears as the text null.
 */
package com.belvovia.common.utils;

/**
 * String joining that the log and span helpers share.
 */
public final class StringHelper {
    private StringHelper() {
    }

    public static final class ErrorReporter {
        private ErrorReporter() {
        }

        /** prefix followed by value. */
        public static String concat(String prefix, String value) {
            return prefix + value;
        }

        /** first followed by second. */
        public static String join(String first, String second) {
            return first + second;
        }
    }
}
