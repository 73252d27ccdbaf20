/*
 * Hashes strings as UTF-8 bytes and returns uppercase hex, giving "" for null input or an
 * unavailable algorithm. Encryption and decryption both run through aes, where the caller chooses
 * the transformation, key and IV and gets null on any failure.
 */
package com.belvovia.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests as uppercase hex, and AES with a caller-given transformation and IV.
 */
public final class EncryptUtils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private EncryptUtils() {
    }

    public static String encryptMD5ToString(String data) {
        // MD5 yields 16 bytes, so 32 hex characters; SHA-256 yields 64 characters.
        return data == null ? "" : bytes2HexString(hash(data.getBytes(StandardCharsets.UTF_8), "MD5"));
    }

    public static String encryptSHA256ToString(String data) {
        return data == null ? "" : bytes2HexString(hash(data.getBytes(StandardCharsets.UTF_8), "SHA-256"));
    }

    /** Returns null when the input is empty or the cipher fails. */
    public static byte[] encryptAES(byte[] data, byte[] key, String transformation, byte[] iv) {
        return aes(data, key, transformation, iv, Cipher.ENCRYPT_MODE);
    }

    /** Returns null when the input is empty or the cipher fails. */
    public static byte[] decryptAES(byte[] data, byte[] key, String transformation, byte[] iv) {
        return aes(data, key, transformation, iv, Cipher.DECRYPT_MODE);
    }

    private static byte[] aes(byte[] data, byte[] key, String transformation, byte[] iv, int mode) {
        if (data == null || data.length == 0 || key == null || key.length == 0) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            // A null or empty iv means init without an IV parameter, as modes such as ECB require.
            if (iv == null || iv.length == 0) {
                cipher.init(mode, keySpec);
            } else {
                cipher.init(mode, keySpec, new IvParameterSpec(iv));
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] hash(byte[] data, String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static String bytes2HexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // Two hex digits per byte, so the shift doubles the length.
        char[] ret = new char[bytes.length << 1];
        for (int i = 0, j = 0; i < bytes.length; i++) {
            // Java bytes are signed: 0xAB is -85, and -85 >>> 4 on the widened int gives
            // 0x0FFFFFFA, so the & 0x0f mask is what leaves A. The low nibble then gives B, making
            // "AB".
            ret[j++] = HEX_DIGITS[bytes[i] >>> 4 & 0x0f];
            ret[j++] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(ret);
    }
}
