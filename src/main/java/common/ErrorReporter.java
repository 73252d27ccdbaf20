/*
 * Joins three strings by plain concatenation; a null part appears as the text null, so ("tag",
 * null, "x") gives "tagnullx".
 */
package common;

/** String building the shrinker moved out of org.minotec.ILogger. */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    /** first + second + third, e.g. a tag, " exception:" and the exception text. */
    public static String joinMessage(String first, String second, String third) {
        return first + second + third;
    }
}
