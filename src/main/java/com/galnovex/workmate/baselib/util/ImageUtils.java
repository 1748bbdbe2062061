/*
 * Turns a Drawable into Base64 PNG text. drawable2Bitmap supplies a Bitmap, reusing a
 * BitmapDrawable's own bitmap when it is usable and otherwise painting the drawable onto a new
 * canvas. BitmapUtils.bitmapToBase64 then encodes that bitmap.
 */
package com.galnovex.workmate.baselib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.galnovex.cysatec.base.esn.util.BitmapUtils;

/**
 * Image helpers of the workmate shell.
 */
public class ImageUtils {

    /**
     * The drawable drawn at its own size (1x1 when it has none) and encoded as Base64 PNG without
     * line breaks; null for a null drawable.
     */
    public static String drawable2Base64(Drawable drawable) {
        Bitmap bitmap = drawable2Bitmap(drawable);
        return bitmap == null ? null : BitmapUtils.bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG);
    }

    private static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A live bitmap is returned as is, without a copy; a null or recycled one falls through to
        // the drawing path below.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        // Drawables with no intrinsic size, such as a plain colour, report -1; clamping to 1 gives
        // a 1x1 bitmap instead of an invalid size.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
