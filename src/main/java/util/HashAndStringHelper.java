package util;

/** String building the shrinker moved out of the callers. */
public final class HashAndStringHelper {
    private HashAndStringHelper() {
    }

    /** prefix followed by value, e.g. concat(7, "Unknown XLinkStatus value: ") gives "Unknown XLinkStatus value: 7". */
    public static String concat(int value, String prefix) {
        return prefix + value;
    }
}
