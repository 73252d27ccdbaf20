/*
 * Severity levels ordered from 0 (sensitive) to 4 (error), with two lookups that map a numeric
 * code back to its constant.
 */
package org.minotec;

public enum LoggingSeverity {
    LS_SENSITIVE(0),

    LS_VERBOSE(1),

    LS_INFO(2),

    LS_WARNING(3),

    LS_ERROR(4);

    public final int value;
    LoggingSeverity(int value) { this.value = value; }
    public int getValue() { return value; }
    public static LoggingSeverity fromInt(int index) {
        for (LoggingSeverity val : LoggingSeverity.values()) {
            if (val.value == index) {
                return val;
            }
        }
        throw new IllegalArgumentException("Unknown LoggingSeverity value: " + index);
    }
    /**
     * Accepts any Number and truncates it, so 2.7 maps to LS_INFO; a non-number raises
     * ClassCastException, and an unmatched code raises IllegalArgumentException.
     */
    public static LoggingSeverity fromJson(Object jsonValue) {
        int value = ((Number) jsonValue).intValue();
        for (LoggingSeverity val : LoggingSeverity.values()) {
            if (val.value == value) {
                return val;
            }
        }
        throw new IllegalArgumentException("Unknown LoggingSeverity value: " + value);
    }
}
