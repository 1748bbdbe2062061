/*
 * Forwards a badge count to ShortcutBadger, removing the badge for counts of zero or below and
 * applying the count otherwise; for example, -3 clears it.
 */
package com.galnovex.mtlpush;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Sets the number on the app's launcher icon, through ShortcutBadger (which picks the launcher's
 * own way of doing it).
 */
public class AppShortCutUtil {

    /**
     * @param count the number to show; 0 or less removes the badge
     * @return false when the launcher takes no badge
     */
    public static boolean setCount(int count, Context context) {
        if (count <= 0) {
            return ShortcutBadger.removeCount(context);
        }
        return ShortcutBadger.applyCount(context, count);
    }
}
