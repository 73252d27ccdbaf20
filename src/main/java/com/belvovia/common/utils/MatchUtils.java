/*
 * Checks by pattern alone whether a string looks like a phone number, treating null as no match.
 */
package com.belvovia.common.utils;

import java.util.regex.Pattern;

public final class MatchUtils {
    /** Optional leading +, then 5 to 20 digits. */
    private static final Pattern PHONE = Pattern.compile("^\\+?\\d{5,20}$");

    private MatchUtils() {
    }

    public static boolean checkPhoneNumber(String text) {
        // matches() needs the whole string to fit: "+12345" passes, "12 345" fails.
        return text != null && PHONE.matcher(text).matches();
    }
}
