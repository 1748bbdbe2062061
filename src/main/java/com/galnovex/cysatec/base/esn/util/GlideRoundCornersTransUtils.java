/*
 * Draws the source bitmap through a BitmapShader onto a same-size ARGB_8888 bitmap, taken from
 * Glide's pool when one is available. It first draws one rounded rectangle, then squares of side r
 * over each corner that should stay sharp, putting back the pixels the rounding cut away. rounds
 * maps the CornerType to each corner, and getId encodes the radius and type so Glide's cache keeps
 * different results apart.
 */
package com.galnovex.cysatec.base.esn.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 3 transformation that rounds only the chosen corners of the image, e.g. the top two of
 * a card picture; the radius is in pixels.
 */
public class GlideRoundCornersTransUtils extends BitmapTransformation {

    /** Which corners are rounded. */
    public enum CornerType {
        ALL,
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT,
        TOP, BOTTOM, LEFT, RIGHT
    }

    private final float mRadius;
    private final CornerType mCornerType;

    /**
     * @param radius     corner radius in pixels
     * @param cornerType the corners to round; ALL when null
     */
    public GlideRoundCornersTransUtils(Context context, int radius, CornerType cornerType) {
        super(context);
        mRadius = radius;
        mCornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source size, and outWidth and outHeight are not used. The pool can
        // return null, in which case a new bitmap is created.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The CLAMP shader lays the source over the canvas pixel for pixel because both have the
        // same size.
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));

        // A round rect over the whole image, then square patches over the corners that stay sharp.
        canvas.drawRoundRect(new RectF(0f, 0f, width, height), mRadius, mRadius, paint);
        // r is capped at half the shorter side, so a patch never reaches past the middle; a 100x40
        // image with radius 30 gives r = 20.
        float r = Math.min(mRadius, Math.min(width, height) / 2f);
        // The argument pairs (top, left) name the corners: (true, true) is top-left, (true, false)
        // top-right, (false, true) bottom-left and (false, false) bottom-right.
        if (!rounds(true, true)) {
            canvas.drawRect(0f, 0f, r, r, paint);
        }
        if (!rounds(true, false)) {
            canvas.drawRect(width - r, 0f, width, r, paint);
        }
        if (!rounds(false, true)) {
            canvas.drawRect(0f, height - r, r, height, paint);
        }
        if (!rounds(false, false)) {
            canvas.drawRect(width - r, height - r, width, height, paint);
        }
        return result;
    }

    /** Whether the corner (top or bottom, left or right) is rounded for this corner type. */
    private boolean rounds(boolean top, boolean left) {
        // Example: TOP rounds both upper corners, so only the two lower patches are drawn.
        switch (mCornerType) {
            case ALL:
                return true;
            case TOP_LEFT:
                return top && left;
            case TOP_RIGHT:
                return top && !left;
            case BOTTOM_LEFT:
                return !top && left;
            case BOTTOM_RIGHT:
                return !top && !left;
            case TOP:
                return top;
            case BOTTOM:
                return !top;
            case LEFT:
                return left;
            case RIGHT:
                return !left;
            default:
                return true;
        }
    }

    @Override
    public String getId() {
        // Radius 12 with TOP gives the full class name followed by "12TOP"; getClass() gives each
        // subclass its own id.
        return getClass().getName() + Math.round(mRadius) + mCornerType.name();
    }
}
