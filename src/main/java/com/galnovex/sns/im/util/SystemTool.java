/*
 * Holds one static helper that turns a phone number string into a tel URI and starts a call with
 * it, reporting through its boolean whether the start succeeded.
 */
package com.galnovex.sns.im.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * System actions used by the IM screens and bridges.
 */
public final class SystemTool {

    /**
     * A private constructor, so the class is never instantiated.
     */
    private SystemTool() {
    }

    /**
     * Places a phone call to the number (the caller holds CALL_PHONE). Spaces and dashes in the
     * number are dropped; an empty number does nothing. Returns whether the call was started.
     */
    public static boolean call(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            return false;
        }
        // Parentheses are dropped as well, so "(010) 123-45" becomes "01012345".
        String digits = number.replaceAll("[\\s\\-()]", "");
        if (digits.isEmpty()) {
            return false;
        }
        // fromParts encodes the number as the scheme-specific part, so characters such as '#' are
        // escaped.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", digits, null));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs a new task, or startActivity
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Both a missing handler (ActivityNotFoundException) and a permission failure
            // (SecurityException) are RuntimeExceptions, so they are caught below.
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            // no dialer, or the permission was withdrawn meanwhile
            return false;
        }
    }
}
