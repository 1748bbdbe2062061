/*
 * Provides static helpers to read a query parameter from a URL string. getParam cuts the URL at
 * the first '#' into a main query and a fragment query. findParam then scans each one for the
 * name, and decode undoes the percent escapes in keys and values. No URI parser is used, so the
 * URL needs no valid form.
 */
package com.galnovex.sns.im2.util.message;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * URL helpers for the message and web page layers.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * The decoded value of a query parameter, or null when the URL does not carry it. The query
     * is searched first; then a query inside the fragment, as single-page apps put it
     * ("...#/page?name=value"). A parameter without "=" has the value "".
     */
    public static String getParam(String url, String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return null;
        }
        String query = null;
        String fragmentQuery = null;
        // Cutting at '#' first keeps a '?' that sits inside the fragment from being taken as the
        // main query.
        int hash = url.indexOf('#');
        String beforeHash = hash >= 0 ? url.substring(0, hash) : url;
        int question = beforeHash.indexOf('?');
        if (question >= 0) {
            query = beforeHash.substring(question + 1);
        }
        if (hash >= 0) {
            String fragment = url.substring(hash + 1);
            int fq = fragment.indexOf('?');
            if (fq >= 0) {
                fragmentQuery = fragment.substring(fq + 1);
            }
        }
        // The main query wins: "a?x=1#/p?x=2" gives "1", and "a#/p?x=2" gives "2".
        String value = findParam(query, name);
        if (value == null) {
            value = findParam(fragmentQuery, name);
        }
        return value;
    }

    private static String findParam(String query, String name) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        // Empty pieces from "&&" or a leading '&' are skipped; split already drops trailing empty
        // pieces.
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // The key is decoded before the compare, so "na%6De" matches "name", and '+' is read
            // as a space.
            String key = decode(eq >= 0 ? pair.substring(0, eq) : pair);
            if (name.equals(key)) {
                // The first matching pair wins when a name repeats, so "x=1&x=2" gives "1".
                return eq >= 0 ? decode(pair.substring(eq + 1)) : "";
            }
        }
        return null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // malformed escapes: keep the text as it is
            return s;
        }
    }
}
