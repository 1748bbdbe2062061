/*
 * Null-tolerant string helpers: emptiness checks, a substring that clamps its indexes instead of
 * throwing, and a count of non-overlapping occurrences. The two plain emptiness checks are the
 * same test under two names.
 */
package com.galnovex.cysatec.base.esn.util;

/**
 * String checks and safe substrings; the emptiness checks are those of {@link StringUtil}.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * @return true for null or ""
     */
    public static boolean isEmpty(String str) {
        return StringUtil.isEmptyOrNull(str);
    }

    /**
     * @return true for null or ""
     */
    public static boolean isNullOrEmpty(String str) {
        return StringUtil.isEmptyOrNull(str);
    }

    /**
     * @return true for null or a string of only whitespace
     */
    public static boolean isTrimEmpty(String str) {
        // trim() removes only characters at or below U+0020, so other Unicode spaces such as a
        // non-breaking space make the string count as not empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Substring that never throws: indexes are clamped to the string, and an end before the start
     * gives "". A null string gives null.
     */
    public static String substring(String str, int start, int end) {
        if (str == null) {
            return null;
        }
        int len = str.length();
        // Example: "hello" with start -2 and end 10 clamps to 0 and 5 and returns "hello", while
        // start 3 and end 1 returns "".
        start = Math.max(0, Math.min(start, len));
        end = Math.max(0, Math.min(end, len));
        if (end <= start) {
            return "";
        }
        return str.substring(start, end);
    }

    /**
     * @return how many times sub occurs in str, counting non-overlapping matches; 0 if either is
     * empty
     */
    public static int getStrCount(String str, String sub) {
        if (StringUtil.isEmptyOrNull(str) || StringUtil.isEmptyOrNull(sub)) {
            return 0;
        }
        int count = 0;
        int index = str.indexOf(sub);
        while (index >= 0) {
            count++;
            // The search restarts after the whole match, so "aaaa" with sub "aa" finds indexes 0
            // and 2 and returns 2, not 3.
            index = str.indexOf(sub, index + sub.length());
        }
        return count;
    }
}
