/*
 * Reads and writes integer settings, such as the language code, in the preferences that
 * SharedPreferencesUtil returns; each getInstance call makes a fresh wrapper.
 */
package com.galnovex.cysatec.base.esn.util.language;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil;

/**
 * Settings access for the language code, over the app's preferences file
 * ({@link SharedPreferencesUtil}).
 */
public class CommSharedUtil {

    private final SharedPreferences mPreferences;

    private CommSharedUtil(Context context) {
        mPreferences = SharedPreferencesUtil.getSharedPreferences(context);
    }

    /**
     * A light wrapper over the preferences of the given context's application; the framework
     * caches the preferences file itself, so no instance is kept here (a kept one would outlive
     * the application it was made for).
     */
    public static CommSharedUtil getInstance(Context context) {
        return new CommSharedUtil(context);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, while getInt sees the new value at once from
        // memory.
        mPreferences.edit().putInt(key, value).apply();
    }
}
