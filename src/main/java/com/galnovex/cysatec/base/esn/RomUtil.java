/*
 * Looks up a system property in two ways: first through the hidden SystemProperties class by
 * reflection, then by running the getprop command when reflection fails or gives an empty value.
 * Both paths return null instead of throwing, and empty values count as unset.
 */
package com.galnovex.cysatec.base.esn;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * Reads ROM build properties (for example "ro.miui.ui.version.name") to tell vendor systems apart.
 */
public class RomUtil {

    private RomUtil() {
    }

    /**
     * Returns the value of a system property, or null when it is not set or cannot be read.
     */
    public static String getProp(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String value = null;
        try {
            // The class is hidden from the public SDK, so it can only be reached by reflection.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            // get is static, so it is invoked with a null receiver; it returns an empty string for
            // an unset property.
            value = (String) get.invoke(null, name);
        } catch (Throwable ignored) {
            // falls back to the getprop command below
        }
        // Also taken when the property is simply unset, so a missing property costs a process
        // start.
        if (TextUtils.isEmpty(value)) {
            value = readByCommand(name);
        }
        return TextUtils.isEmpty(value) ? null : value;
    }

    private static String readByCommand(String name) {
        BufferedReader reader = null;
        try {
            Process process = new ProcessBuilder("getprop", name).redirectErrorStream(true).start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // getprop prints the value on one line; only that line is used, trimmed of its newline
            // and spaces.
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (Throwable e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
