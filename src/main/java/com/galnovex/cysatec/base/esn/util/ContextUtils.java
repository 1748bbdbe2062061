/*
 * Stores one application context in a volatile static that any thread can read after init. get and
 * the three shortcuts fail fast with IllegalStateException before init instead of returning null.
 */
package com.galnovex.cysatec.base.esn.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;

/**
 * Process-wide holder of the application context, set once by the application's onCreate,
 * so utilities without a context argument can reach resources, the content resolver and the
 * package name.
 */
public class ContextUtils {

    private static volatile Context sContext;

    private ContextUtils() {
    }

    /**
     * Keeps the application context of the given context (the Application itself when it is
     * passed).
     */
    public static void init(Context context) {
        // A null argument leaves any earlier context in place.
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        // Falls back to the passed context when it reports no application context.
        sContext = app != null ? app : context;
    }

    /**
     * @throws IllegalStateException when {@link #init(Context)} has not run yet
     */
    public static Context get() {
        Context context = sContext;
        // Reads the volatile field once into a local, so the null check and the return see the
        // same value.
        if (context == null) {
            throw new IllegalStateException("ContextUtils.init(Context) has not been called");
        }
        return context;
    }

    public static Resources getResources() {
        return get().getResources();
    }

    public static ContentResolver getContentResolver() {
        return get().getContentResolver();
    }

    public static String getPackageName() {
        return get().getPackageName();
    }
}
