/*
 * Computes a SHA-256 digest of the given strings joined with "|" and returns it as lowercase hex;
 * for example, "a" and "b" are hashed as "a|b".
 */
package com.pelvedex.imotracking.util;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs the install report: sign2 is the SHA-256, in hex, of the values joined with "|".
 */
public class NativeBridge {
    public static String fullHash(Context context, String... values) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(String.join("|", values).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // %02x pads each byte to two digits, so 0x05 becomes "05" and the result is always
                // 64 characters long.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
