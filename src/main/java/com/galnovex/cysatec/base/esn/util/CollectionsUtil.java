/*
 * Gives a null-safe emptiness test for any Collection, so callers need no separate null check.
 */
package com.galnovex.cysatec.base.esn.util;

import java.util.Collection;

/**
 * Null-safe emptiness checks for collections.
 */
public class CollectionsUtil {

    private CollectionsUtil() {
    }

    /** True for a null or empty list (or any other collection). */
    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
