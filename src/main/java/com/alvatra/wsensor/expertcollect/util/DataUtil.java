/*
 * Converts a byte array to hex text through HexUtils, giving an empty string when the array is
 * null.
 */
package com.alvatra.wsensor.expertcollect.util;

import com.example.jardd.HexUtils;

/**
 * Byte helpers for sensor data.
 */
public class DataUtil {

    /**
     * Upper-case hex text of the bytes (HexUtils.toHex); "" for null.
     */
    public static String bytesToHex(byte[] bytes) {
        return bytes == null ? "" : HexUtils.toHex(bytes);
    }
}
