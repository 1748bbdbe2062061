/*
 * Hashes text by encoding it as UTF-8, running it through a java.security MessageDigest and
 * writing the bytes as lowercase hex. digestHex is package-visible so other helpers can choose
 * another algorithm. toHex writes two characters per byte.
 */
package com.galnovex.cysatec.base.esn.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string (UTF-8 bytes), as 32 lowercase hex characters.
 */
public class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5Util() {
    }

    /**
     * @return the lowercase hex MD5 of str, or null when str is null
     */
    public static String getMD5Str(String str) {
        if (str == null) {
            return null;
        }
        return digestHex("MD5", str);
    }

    /**
     * Digest of the UTF-8 bytes of str with the given algorithm, as lowercase hex.
     */
    static String digestHex(String algorithm, String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            return toHex(digest.digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // MD5 and SHA-512 are required of every Java platform.
            throw new IllegalStateException(algorithm + " not available", e);
        }
    }

    static String toHex(byte[] bytes) {
        // A 16-byte MD5 digest gives 32 characters.
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so both nibble indexes
            // stay within 0-15.
            int v = bytes[i] & 0xFF;
            // The high nibble comes first: 0xAB gives HEX[10] 'a', then HEX[11] 'b'.
            out[i * 2] = HEX[v >>> 4];
            out[i * 2 + 1] = HEX[v & 0x0F];
        }
        return new String(out);
    }
}
