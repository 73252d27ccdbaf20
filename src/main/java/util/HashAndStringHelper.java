/*
 * Every method appends to or builds a StringBuilder and returns text. The methods that take a
 * builder change it in place and return all of its text, not just the part they appended. No state
 * is kept between calls.
 */
package util;

/**
 * String building that the shrinker moved out of toString and log lines: each call appends its
 * arguments in the order the callers' text reads.
 */
public final class HashAndStringHelper {
    private HashAndStringHelper() {
    }

    /** builder + value + suffix. */
    public static String appendWithSuffix(StringBuilder builder, String value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /** builder + value + suffix. */
    public static String appendIntWithSuffix(int value, String suffix, StringBuilder builder) {
        // The builder comes last in this parameter list, unlike in appendWithSuffix, so callers
        // must pass arguments in this order.
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /** builder + value + suffix. */
    public static String buildWithStrings(StringBuilder builder, String value, String suffix) {
        return appendWithSuffix(builder, value, suffix);
    }

    /** builder + value + end. */
    public static String buildWithIntAndChar(StringBuilder builder, int value, char end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }

    /** builder + value + end. */
    public static String appendWithChar(StringBuilder builder, String value, char end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }

    /** prefix + value. */
    public static String concat(int value, String prefix) {
        // The value comes first among the parameters but last in the text: concat(7, "n=") gives
        // "n=7".
        return prefix + value;
    }

    /** A builder holding prefix + value + suffix, for the caller to go on with. */
    public static StringBuilder builderWithInt(int value, String prefix, String suffix) {
        // A fresh builder is made on every call, so (3, "[", "]") yields a builder holding "[3]".
        return new StringBuilder(prefix).append(value).append(suffix);
    }
}
