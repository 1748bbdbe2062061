/*
 * Converts design units to pixels using the display metrics of the given context, whose resources
 * reflect its current configuration.
 */
package com.galnovex.cysatec.base.esn.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp/sp to pixel conversion and screen size, from the context's display metrics.
 */
public class DensityUtils {

    private DensityUtils() {
    }

    /** dp to px, rounded to the nearest pixel. */
    public static int dipTopx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values instead of truncating them: 1.5 dp at
        // density 2.625 is 3.94, plus 0.5 is 4.44, cast to 4.
        return (int) (dpValue * density + 0.5f);
    }

    /** sp to px, rounded to the nearest pixel; follows the user's font scale. */
    public static int sp2px(Context context, float spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity is density times font scale: 2.0 times 1.3 gives 2.6, and 14 sp then
        // becomes 36.4 plus 0.5, cast to 36.
        return (int) (spValue * scaledDensity + 0.5f);
    }

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /** Screen height in pixels (the area the app can use). */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
