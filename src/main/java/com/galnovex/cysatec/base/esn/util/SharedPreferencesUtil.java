/*
 * Gives every part of the app one place to read and write its settings, all stored in a single
 * private preferences file. Each typed save/get pair goes through getSharedPreferences, so every
 * call reaches the same file. Saves use apply(), which updates the in-memory copy at once and
 * writes to disk in the background. A get made right after a save therefore already sees the new
 * value.
 */
package com.galnovex.cysatec.base.esn.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads and writes the app's settings, all kept in one private preferences file.
 */
public class SharedPreferencesUtil {

    /** Name of the app's preferences file. */
    public static final String PREFS_NAME = "esn_shared_prefs";

    private SharedPreferencesUtil() {
    }

    /**
     * The app's preferences file, opened through the application context.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        // The application context is used so the preferences object never keeps an Activity alive;
        // the passed context is the fallback only when getApplicationContext returns null.
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // apply() does not report write failures, so a caller never learns whether the disk write
        // succeeded.
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSharedPreferences(context).getInt(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        getSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSharedPreferences(context).getLong(key, defValue);
    }

    /**
     * Stores a copy of the set (null removes the key).
     */
    public static void saveSet(Context context, String key, Set<String> value) {
        // One editor is used for either branch so the remove or put is committed by the single
        // apply below.
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            // Copying matters because the platform requires that a set handed to or returned from
            // preferences not be modified afterwards; later changes to the caller's set therefore
            // never reach storage.
            editor.putStringSet(key, new HashSet<String>(value));
        }
        editor.apply();
    }

    /**
     * @return a modifiable copy of the stored set, an empty set when none is stored
     */
    public static Set<String> getSet(Context context, String key) {
        Set<String> stored = getSharedPreferences(context).getStringSet(key, null);
        // A fresh HashSet is returned in both cases, so callers may add to or remove from it
        // freely without touching the stored value.
        return stored == null ? new HashSet<String>() : new HashSet<String>(stored);
    }
}
