/*
 * Provides one static method that picks a text form by the value's runtime type. It checks the
 * cases in order: null, String, Throwable, object arrays, then each primitive array type, and
 * finally falls back to String.valueOf.
 */
package com.galnovex.sns.im.util2.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * String helpers of the IM layer.
 */
public final class YMStringUtils {

    private YMStringUtils() {
    }

    /**
     * Readable text of any value, for logs: "" for null, the full stack trace (with causes) for a
     * Throwable, the elements for an array, else String.valueOf.
     */
    public static String toString(Object obj) {
        if (obj == null) {
            return "";
        }
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof Throwable) {
            // printStackTrace writes into the StringWriter; flush makes sure the text has reached
            // it before it is read.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ((Throwable) obj).printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }
        // Checked before the primitive arrays and matches String[] too. deepToString nests, so
        // {{1,2},"a"} gives "[[1, 2], a]".
        if (obj instanceof Object[]) {
            return Arrays.deepToString((Object[]) obj);
        }
        if (obj instanceof int[]) {
            return Arrays.toString((int[]) obj);
        }
        if (obj instanceof long[]) {
            return Arrays.toString((long[]) obj);
        }
        if (obj instanceof byte[]) {
            return Arrays.toString((byte[]) obj);
        }
        if (obj instanceof short[]) {
            return Arrays.toString((short[]) obj);
        }
        // Joined as text, not listed, so {'h','i'} gives "hi" rather than "[h, i]".
        if (obj instanceof char[]) {
            return new String((char[]) obj);
        }
        if (obj instanceof float[]) {
            return Arrays.toString((float[]) obj);
        }
        if (obj instanceof double[]) {
            return Arrays.toString((double[]) obj);
        }
        if (obj instanceof boolean[]) {
            return Arrays.toString((boolean[]) obj);
        }
        return String.valueOf(obj);
    }
}
