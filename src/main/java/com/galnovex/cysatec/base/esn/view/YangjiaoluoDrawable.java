/*
 * Centre-crops a bitmap into the bounds minus a margin and fills a rounded outline with it through
 * a BitmapShader. onBoundsChange does all the geometry: it insets the rectangle, rebuilds the path
 * and sets the shader matrix, so draw only fills the stored path. With a null bitmap there is no
 * shader and draw paints nothing.
 */
package com.galnovex.cysatec.base.esn.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * An avatar drawable: the bitmap scaled to fill the bounds (centre crop) and clipped to a
 * rounded "squircle" outline with smooth, continuous corners.
 * The corner radius is given in px; 0 means the default of a fifth of the shorter side.
 * The margin (px) insets the outline from the bounds.
 */
public class YangjiaoluoDrawable extends Drawable {

    /** Corner size as a share of the shorter side when no radius is given. */
    private static final float DEFAULT_CORNER_RATIO = 0.2f;
    /** Bezier control offset of a continuous corner, as a share of the corner size. */
    private static final float SMOOTHING = 0.552f * 0.6f;

    private final Bitmap bitmap;
    private final int cornerRadius;
    private final int margin;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    /**
     * Null exactly when the bitmap is null; draw checks it.
     */
    private BitmapShader shader;

    public YangjiaoluoDrawable(Bitmap bitmap, int cornerRadius, int margin) {
        this.bitmap = bitmap;
        // A negative radius or margin counts as 0.
        this.cornerRadius = Math.max(0, cornerRadius);
        this.margin = Math.max(0, margin);
        if (bitmap != null) {
            // CLAMP repeats edge pixels past the bitmap, but with centre crop the image already
            // covers the whole rectangle.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Bounds 0,0,100,100 with margin 4 give 4,4,96,96; a margin of half the size or more
        // leaves an empty rectangle and so an empty path.
        rect.set(bounds.left + margin, bounds.top + margin, bounds.right - margin, bounds.bottom - margin);
        buildPath(rect);
        // Zero sizes are skipped because they would divide by zero.
        if (shader != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0 && rect.width() > 0 && rect.height() > 0) {
            // The larger of the two ratios makes both sides covered: a 200x100 bitmap in a 100x100
            // rectangle gets scale max(0.5, 1) = 1 and dx = (100 - 200) / 2 = -50, so the middle
            // 100 columns show.
            float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
            float dx = rect.left + (rect.width() - bitmap.getWidth() * scale) / 2f;
            float dy = rect.top + (rect.height() - bitmap.getHeight() * scale) / 2f;
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(dx, dy);
            shader.setLocalMatrix(shaderMatrix);
        }
    }

    /**
     * Rounded rectangle whose corners blend into the sides (cubic curves instead of circle arcs).
     */
    private void buildPath(RectF r) {
        path.reset();
        float w = r.width();
        float h = r.height();
        if (w <= 0 || h <= 0) {
            return;
        }
        // The default corner for a 100x60 rectangle is 60 * 0.2 = 12.
        float c = cornerRadius > 0 ? cornerRadius : Math.min(w, h) * DEFAULT_CORNER_RATIO;
        // The corner is capped at half the shorter side so opposite corners never cross: a radius
        // of 80 on 100x60 becomes 30.
        c = Math.min(c, Math.min(w, h) / 2f);
        // Each curve's control points sit k from the rectangle's true corner along the two sides;
        // with c = 12, k is about 3.97.
        float k = c * SMOOTHING;
        // The path starts just after the top-left corner and runs clockwise: top edge, corner,
        // right edge and so on.
        path.moveTo(r.left + c, r.top);
        path.lineTo(r.right - c, r.top);
        path.cubicTo(r.right - k, r.top, r.right, r.top + k, r.right, r.top + c);
        path.lineTo(r.right, r.bottom - c);
        path.cubicTo(r.right, r.bottom - k, r.right - k, r.bottom, r.right - c, r.bottom);
        path.lineTo(r.left + c, r.bottom);
        path.cubicTo(r.left + k, r.bottom, r.left, r.bottom - k, r.left, r.bottom - c);
        path.lineTo(r.left, r.top + c);
        path.cubicTo(r.left, r.top + k, r.left + k, r.top, r.left + c, r.top);
        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        if (shader == null) {
            return;
        }
        // The paint's default fill style fills the outline from the shader, so pixels outside the
        // outline stay transparent.
        canvas.drawPath(path, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 means the drawable has no intrinsic size.
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    @Override
    public int getOpacity() {
        // The corners outside the outline stay transparent, so the result is never opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }
}
