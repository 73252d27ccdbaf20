/*
 * Each method forwards to the util class of the same name, with its arguments in the same order,
 * so both classes produce the same text.
 */
package stringutil;

/**
 * String building that the shrinker moved out of toString: each call appends its arguments to the
 * builder in the order the callers' text reads and returns the builder's text, as
 * util.HashAndStringHelper does for its callers.
 */
public final class HashAndStringHelper {
    private HashAndStringHelper() {
    }

    /** builder + value + suffix. */
    public static String appendStringCharToString(StringBuilder builder, String value, char suffix) {
        // The builder is changed in place and all of its text is returned: a builder holding
        // "id=", value "7" and ';' give "id=7;", and the builder keeps that text.
        return util.HashAndStringHelper.appendWithChar(builder, value, suffix);
    }

    /** builder + value + suffix. */
    public static String appendIntCharToString(StringBuilder builder, int value, char suffix) {
        return util.HashAndStringHelper.buildWithIntAndChar(builder, value, suffix);
    }

    /** builder + value + suffix. */
    public static String appendIntStringToString(int value, String suffix, StringBuilder builder) {
        return util.HashAndStringHelper.appendIntWithSuffix(value, suffix, builder);
    }
}
