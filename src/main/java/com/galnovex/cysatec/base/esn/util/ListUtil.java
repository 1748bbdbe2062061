/*
 * Returns a collection's size with null treated as empty, so callers can size a list that may not
 * exist without a null check.
 */
package com.galnovex.cysatec.base.esn.util;

import java.util.Collection;

/**
 * Null-safe list helpers.
 */
public class ListUtil {

    private ListUtil() {
    }

    /**
     * @return the number of elements, 0 for a null list
     */
    public static int getSize(Collection<?> list) {
        return list == null ? 0 : list.size();
    }
}
