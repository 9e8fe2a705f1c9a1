/*
 * Stateless helpers: an MD5 digest written as upper-case hex through the HEX table, AES encryption
 * of text under a text key, and Base64 without line wrapping. encryptAES returns raw bytes, which
 * base64Encode2String can turn into a string.
 */
package com.meltatec.omgbase.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests, AES and Base64.
 */
public class EncryptUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private EncryptUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * MD5 of the UTF-8 bytes as upper-case hex; "" for null.
     */
    public static String encryptMD5(String data) {
        if (data == null) {
            return "";
        }
        try {
            // MD5 always yields 16 bytes, so the hex string is always 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Each byte becomes two digits, high nibble first. The & 0x0f drops the sign bits
                // that >> carries in for a negative byte. For example, byte -1 (0xFF) gives F then
                // F.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // The Java platform requires MD5 support, so this branch is not expected to run. It
            // rethrows as unchecked, so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    /**
     * AES/ECB/PKCS5Padding of the UTF-8 bytes with the key's UTF-8 bytes (16, 24 or 32 of them);
     * null when it fails.
     */
    public static byte[] encryptAES(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's length is counted after UTF-8 encoding, so a non-ASCII character counts as
            // two or more bytes. A length other than 16, 24 or 32 fails here, and the method then
            // returns null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // PKCS5 padding always adds 1 to 16 bytes. A 5-byte text encrypts to 16 bytes, and a
            // 16-byte text encrypts to 32.
            return cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Base64 without line breaks; "" for null or empty input.
     */
    public static String base64Encode2String(byte[] input) {
        if (input == null || input.length == 0) {
            return "";
        }
        // NO_WRAP leaves out the line breaks that Base64.DEFAULT would insert every 76 characters.
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
