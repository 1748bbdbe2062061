/*
 * Encrypts and decrypts text with AES. aesEncode and aesDecode check their arguments and turn any
 * cipher failure into null, while encrypt and decrypt do the work and throw. Every call builds its
 * own Cipher and derives the key through keySpec, so one key string always gives the same AES key
 * when encrypting and when decrypting.
 */
package com.galnovex.cysatec.base.esn.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) on UTF-8 text with Base64 cipher text. The key is the caller's
 * string: its UTF-8 bytes are used as they are when they are 16, 24 or 32 bytes long, otherwise
 * the 16-byte MD5 digest of the key is used.
 */
public class AESUtil {

    /**
     * ECB takes no IV, so cipher.init needs only the key and the output is only the padded blocks.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private AESUtil() {
    }

    /**
     * Encrypts content with key.
     *
     * @return Base64 cipher text without line breaks, or null when content or key is empty or the
     *         cipher fails
     */
    public static String aesEncode(String key, String content) {
        // Unlike aesDecode, empty content is accepted: PKCS5 pads it to one 16-byte block, which
        // Base64 turns into 24 characters.
        if (TextUtils.isEmpty(key) || content == null) {
            return null;
        }
        try {
            // The argument order flips here: encrypt and decrypt take (content, key).
            return encrypt(content, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts Base64 cipher text made by {@link #aesEncode}.
     *
     * @return the plain text, or null when the input is empty or cannot be decrypted with key
     */
    public static String aesDecode(String key, String content) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return decrypt(content, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encrypts content with key; Base64 output without line breaks.
     */
    public static String encrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
        // Padding rounds up to whole 16-byte blocks: 20 bytes of UTF-8 become 32 cipher bytes and
        // 44 Base64 characters.
        byte[] out = cipher.doFinal(content.getBytes(UTF8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Decrypts Base64 cipher text with key.
     *
     * @throws Exception when the text is not Base64 or the key does not fit it
     */
    public static String decrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
        // DEFAULT decoding accepts line breaks, so wrapped Base64 decrypts as well as the NO_WRAP
        // text from encrypt.
        byte[] out = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
        return new String(out, UTF8);
    }

    private static SecretKeySpec keySpec(String key) throws Exception {
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }
        byte[] raw = key.getBytes(UTF8);
        // Length counts UTF-8 bytes, not characters. "0123456789abcdef" (16 bytes) is used as it
        // is, while "secret" (6 bytes) is hashed to 16 bytes for AES-128. A 16-character key with
        // one two-byte character is 17 bytes and is hashed too.
        if (raw.length != 16 && raw.length != 24 && raw.length != 32) {
            raw = MessageDigest.getInstance("MD5").digest(raw);
        }
        return new SecretKeySpec(raw, "AES");
    }
}
