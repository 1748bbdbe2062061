/*
 * Has no logic of its own. Any change to MD5Util.getMD5Str changes this result too, including null
 * for null input.
 */
package com.galnovex.cysatec.base.esn.util;

/**
 * Second name for the MD5 helper used by the avatar, cache and sign code; same digest as
 * {@link MD5Util#getMD5Str(String)} (32 lowercase hex characters).
 */
public class MD5Util2 {

    private MD5Util2() {
    }

    /**
     * @return the lowercase hex MD5 of str, or null when str is null
     */
    public static String getMd5Str(String str) {
        return MD5Util.getMD5Str(str);
    }
}
