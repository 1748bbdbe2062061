/*
 * Symmetric encryption with one shared key held in a volatile singleton. init replaces the
 * singleton, and getInstance creates one with a random key if none exists yet. Callers that kept
 * an earlier instance keep its key even after init sets a new one.
 */
package com.galnovex.cysatec.base.esn.util.encrypt;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) on byte arrays with one process-wide key. The key is set with
 * {@link #init(String)} (first 8 UTF-8 bytes, zero-padded); until then a random key is made for
 * the process, so data encoded and decoded in the same run still round-trip.
 */
public class DesEncrypt {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static volatile DesEncrypt sInstance;

    private final SecretKey mKey;

    private DesEncrypt(SecretKey key) {
        mKey = key;
    }

    /**
     * Sets the key used by {@link #getInstance()} from now on.
     */
    public static synchronized void init(String key) {
        try {
            // Keys longer than 8 bytes are cut, so "abcdefghij" uses "abcdefgh".
            byte[] raw = new byte[8];
            byte[] src = key.getBytes(Charset.forName("UTF-8"));
            System.arraycopy(src, 0, raw, 0, Math.min(src.length, raw.length));
            sInstance = new DesEncrypt(SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(raw)));
        } catch (Exception e) {
            throw new IllegalArgumentException("invalid DES key", e);
        }
    }

    public static DesEncrypt getInstance() {
        // Double-checked locking; the volatile field makes the published instance fully visible to
        // other threads.
        if (sInstance == null) {
            synchronized (DesEncrypt.class) {
                if (sInstance == null) {
                    try {
                        KeyGenerator generator = KeyGenerator.getInstance("DES");
                        generator.init(new SecureRandom());
                        sInstance = new DesEncrypt(generator.generateKey());
                    } catch (Exception e) {
                        throw new IllegalStateException("DES is not available", e);
                    }
                }
            }
        }
        return sInstance;
    }

    /** Encrypts data; null stays null. */
    public byte[] encode(byte[] data) throws Exception {
        if (data == null) {
            return null;
        }
        // A new Cipher is made per call because a Cipher holds per-operation state and cannot be
        // shared between threads.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, mKey);
        // PKCS5 pads up to the next multiple of 8: 10 bytes become 16, and 8 bytes also become 16.
        return cipher.doFinal(data);
    }

    /** Decrypts data made by {@link #encode}; null stays null. */
    public byte[] decode(byte[] data) throws Exception {
        if (data == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, mKey);
        // Throws when the length is not a multiple of 8 or the padding does not check out, as
        // happens with most data made under another key.
        return cipher.doFinal(data);
    }
}
