/*
 * Hashes text to a lowercase hex MD5 string, encoding it as UTF-8 first so the result does not
 * depend on the platform charset.
 */
package com.belvovia.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text as 32 lowercase hex digits.
 */
public final class MD5Util {
    private MD5Util() {
    }

    /** Returns null for a null input. */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255 so %02x gives exactly two digits: -1
                // becomes ff and 10 becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
