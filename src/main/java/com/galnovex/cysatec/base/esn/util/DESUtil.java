/*
 * Encrypts and decrypts strings with DES in ECB mode, building an 8-byte key from the caller's
 * string through secretKey. enCode and deCode catch failures and return null, while encrypt throws
 * them. Each call builds its own Cipher, so no cipher state is shared between threads.
 */
package com.galnovex.cysatec.base.esn.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) on UTF-8 text with Base64 cipher text. The first 8 UTF-8 bytes of the
 * caller's key are the DES key; a shorter key is padded with zero bytes.
 */
public class DESUtil {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private DESUtil() {
    }

    /**
     * Encrypts data with key.
     *
     * @return Base64 cipher text, or null when data is null, the key is empty or the cipher fails
     */
    public static String enCode(String key, String data) {
        if (data == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            // The argument order flips here: encrypt takes data before key.
            return encrypt(data, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts Base64 cipher text made by {@link #enCode}.
     *
     * @return the plain text, or null when data is empty or cannot be decrypted with key
     */
    public static String deCode(String key, String data) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
            // Base64.DEFAULT also accepts input that contains line breaks. Invalid Base64 throws
            // IllegalArgumentException, which is caught below and gives null.
            byte[] out = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(out, UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encrypts data with key; Base64 output without line breaks.
     *
     * @throws Exception when the cipher fails
     */
    public static String encrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
        byte[] out = cipher.doFinal(data.getBytes(UTF8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    private static SecretKey secretKey(String key) throws Exception {
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }
        byte[] raw = new byte[8];
        byte[] src = key.getBytes(UTF8);
        // Copies at most 8 bytes. A 12-byte key keeps its first 8, and a 3-byte key leaves bytes 3
        // to 7 at zero. A multi-byte character at the boundary contributes only its leading bytes.
        System.arraycopy(src, 0, raw, 0, Math.min(src.length, raw.length));
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(raw));
    }
}
