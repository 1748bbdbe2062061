/*
 * Controls the status bar: its background color, whether its icons are dark or light, and its
 * height in pixels. Color changes run on Lollipop and later, and icon-mode changes on Marshmallow
 * and later. On older releases both return without doing anything. The color path darkens the
 * requested color through calculateStatusColor before handing it to the window. The icon path
 * edits the decor view's system UI flags in place, so other flags already set there are kept.
 */
package com.galnovex.cysatec.base.esn.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar color, icon style and height.
 */
public class StatusBarUtil {

    /** Height used when the system does not report one, in dp. */
    private static final int DEFAULT_STATUS_BAR_HEIGHT_DP = 24;

    private StatusBarUtil() {
    }

    /**
     * @return the status bar height in pixels
     */
    public static int getStatusBarHeight(Context context) {
        // The height is looked up from the platform dimension by name. getIdentifier returns 0
        // when that resource does not exist.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            int height = context.getResources().getDimensionPixelSize(resId);
            if (height > 0) {
                return height;
            }
        }
        // Fallback example: at a density of 3.0, 24 dp becomes 72 px.
        return Util.dip2px(context, DEFAULT_STATUS_BAR_HEIGHT_DP);
    }

    /**
     * Colors the status bar with color darkened by statusBarAlpha (0 = color as is, 255 = black).
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent status flag would draw the system scrim over the color, so it is cleared
        // first. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to have any
        // effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(calculateStatusColor(color, statusBarAlpha));
    }

    /**
     * Colors the status bar with exactly color (a transparent color lets the page show through).
     */
    public static void setColorNoTranslucent(Activity activity, int color) {
        setColor(activity, color, 0);
    }

    /**
     * Dark status bar icons, for a light background.
     *
     * @param drawUnderStatusBar true to lay the content out under the status bar (full-screen
     *                           layout with a transparent status bar), false to keep it below
     */
    public static void setLightMode(Activity activity, boolean drawUnderStatusBar) {
        setStatusBarMode(activity, true, drawUnderStatusBar);
    }

    /**
     * Light status bar icons, for a dark background.
     *
     * @param drawUnderStatusBar as in {@link #setLightMode(Activity, boolean)}
     */
    public static void setDarkMode(Activity activity, boolean drawUnderStatusBar) {
        setStatusBarMode(activity, false, drawUnderStatusBar);
    }

    private static void setStatusBarMode(Activity activity, boolean lightStatusBar, boolean drawUnderStatusBar) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Starting from the current flags keeps unrelated system UI flags, such as navigation
        // settings, unchanged.
        int flags = decorView.getSystemUiVisibility();
        if (lightStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // LAYOUT_STABLE keeps the reported insets fixed while the bars are shown or hidden, so
        // content laid out under the status bar does not jump.
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (drawUnderStatusBar) {
            flags |= layoutFlags;
        } else {
            flags &= ~layoutFlags;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Blends color toward black by alpha/255, keeping color's own alpha.
     */
    private static int calculateStatusColor(int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        // alpha is clamped to 255 and turned into a keep factor. Example: alpha 112 gives a = 1 -
        // 112/255 ≈ 0.561, so a red channel of 200 becomes (int)(200 * 0.561 + 0.5) = 112.
        float a = 1 - Math.min(alpha, 255) / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        // The original alpha byte is kept, so only the RGB channels are darkened.
        return Color.argb(Color.alpha(color), red, green, blue);
    }
}
