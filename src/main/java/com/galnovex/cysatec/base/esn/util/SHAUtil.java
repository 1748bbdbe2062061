/*
 * Hashes a string with SHA-512 by handing the algorithm name and the text to MD5Util.digestHex,
 * and passes null straight through.
 */
package com.galnovex.cysatec.base.esn.util;

/**
 * SHA digests of strings (UTF-8 bytes) as lowercase hex.
 */
public class SHAUtil {

    private SHAUtil() {
    }

    /**
     * @return the SHA-512 of str as 128 lowercase hex characters, or null when str is null
     */
    public static String SHA512(String str) {
        if (str == null) {
            return null;
        }
        return MD5Util.digestHex("SHA-512", str);
    }
}
