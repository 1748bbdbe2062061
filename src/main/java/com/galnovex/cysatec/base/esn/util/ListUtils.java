/*
 * Joins lists or arrays of strings into one string with TextUtils.join; the array form delegates
 * to the list form.
 */
package com.galnovex.cysatec.base.esn.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Joins string lists and arrays.
 */
public class ListUtils {

    private ListUtils() {
    }

    /**
     * Joins the items with separator between them, e.g. ["a","b"] and " " give "a b".
     * A null list gives "".
     */
    public static String joint(List<String> list, String separator) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        // A null separator acts as "", so ["a","b"] gives "ab". TextUtils.join writes null items
        // as "null".
        return TextUtils.join(separator == null ? "" : separator, list);
    }

    /**
     * Array form of {@link #joint(List, String)}.
     */
    public static String joint(String[] array, String separator) {
        if (array == null) {
            return "";
        }
        return joint(Arrays.asList(array), separator);
    }
}
