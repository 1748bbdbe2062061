/*
 * createShortcut checks its inputs and whether the launcher supports pinning. It then completes
 * the launch intent and builds a ShortcutInfoCompat with one label for both the short and long
 * form and an icon from the bitmap or the app's icon. Finally it asks ShortcutManagerCompat to pin
 * it; every failure ends as false.
 */
package com.selrivo.youpu.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.galnovex.cysatec.base.esn.log.EsnLogger;

/**
 * Puts a shortcut of a light app or applet on the launcher's home screen (a pinned shortcut from
 * Android O on, the install-shortcut broadcast before it), through androidx's ShortcutManagerCompat.
 */
public class ShortCutUtil {

    private static final String TAG = "ShortCutUtil";

    /**
     * @param context      the screen asking
     * @param id           the shortcut's id (the app's service id); the same id replaces an earlier shortcut
     * @param name         the label under the icon
     * @param icon         the icon; null uses the app's own launcher icon
     * @param launchIntent what a tap on the shortcut starts (it needs an action)
     * @return false when the launcher takes no pinned shortcuts or the request fails
     */
    public static boolean createShortcut(Context context, String id, String name, Bitmap icon, Intent launchIntent) {
        // A missing context, id or intent returns false before any work is done.
        if (context == null || TextUtils.isEmpty(id) || launchIntent == null) {
            return false;
        }
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            EsnLogger.i(TAG, "launcher does not take pinned shortcuts", true);
            return false;
        }
        if (launchIntent.getAction() == null) {
            // Shortcut intents need an action. This changes the caller's own Intent object, so the
            // caller sees the new action too.
            launchIntent.setAction(Intent.ACTION_VIEW);
        }
        // An empty name falls back to the id as the label.
        String label = TextUtils.isEmpty(name) ? id : name;
        IconCompat iconCompat = icon != null
                ? IconCompat.createWithBitmap(icon)
                : IconCompat.createWithResource(context, context.getApplicationInfo().icon);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(label)
                .setLongLabel(label)
                .setIcon(iconCompat)
                .setIntent(launchIntent)
                .build();
        try {
            // A null callback means no IntentSender is notified when the pin succeeds.
            return ShortcutManagerCompat.requestPinShortcut(context, info, null);
        } catch (Exception e) {
            EsnLogger.e(TAG, "create shortcut failed: " + e.getMessage());
            return false;
        }
    }
}
