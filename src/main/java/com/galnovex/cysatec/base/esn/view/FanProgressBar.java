/*
 * Draws the whole ring in the ring colour first, then, if there is any progress, draws an arc or
 * pie slice over it in the progress colour. The slice starts at 12 o'clock and sweeps clockwise.
 * The setters only store a value and call postInvalidate, so they work off the UI thread, and the
 * next draw reads the fields. Max and progress are guarded by the object lock in their accessors,
 * but onDraw reads them directly.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress view: a ring with the done part drawn over it, either as an arc
 * ({@link #STROKE}) or as a filled fan ({@link #FILL}). Progress runs from 0 to max.
 */
public class FanProgressBar extends View {

    public static final int STROKE = 0;
    public static final int FILL = 1;

    /** Paint shared with subclasses. */
    protected Paint paint;
    /** Colour of the ring. */
    protected int roundColor;
    /** Colour of the done part. */
    protected int roundProgressColor;
    /** Width of the ring in px. */
    protected float roundWidth;
    protected int max;
    protected int progress;
    /** {@link #STROKE} or {@link #FILL}. */
    protected int style;

    /**
     * Reused by every onDraw, so drawing allocates no rectangle per frame.
     */
    private final RectF oval = new RectF();

    public FanProgressBar(Context context) {
        this(context, null);
    }

    public FanProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FanProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        roundColor = Color.parseColor("#33FFFFFF");
        roundProgressColor = Color.parseColor("#FF3C8CF0");
        // 3 dp turned into px with the screen density, e.g. 9 px at density 3.
        roundWidth = 3 * getResources().getDisplayMetrics().density;
        max = 100;
        style = FILL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centre = getWidth() / 2;
        // The radius comes from the width alone and is pulled in by half the stroke, so the ring's
        // outer edge touches the view edge. For example, width 200 and stroke 9 give centre 100
        // and radius 100 - 4.5 = 95.5, cut to 95.
        int radius = (int) (centre - roundWidth / 2);
        paint.setShader(null);
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        canvas.drawCircle(centre, getHeight() / 2f, radius, paint);

        // With max 0 only the ring is drawn, which also keeps the sweep below from dividing by
        // zero.
        if (max <= 0 || progress <= 0) {
            return;
        }
        paint.setColor(roundProgressColor);
        float cy = getHeight() / 2f;
        oval.set(centre - radius, cy - radius, centre + radius, cy + radius);
        // Progress is capped again here because setMax can lower max below a stored progress. For
        // example, progress 25 of max 100 sweeps 90 degrees starting at -90, a quarter turn from
        // the top.
        float sweep = 360f * Math.min(progress, max) / max;
        // Any style value other than FILL is drawn as STROKE.
        if (style == FILL) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawArc(oval, -90, sweep, true, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(oval, -90, sweep, false, paint);
        }
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max must not be less than 0");
        }
        this.max = max;
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Sets the progress, clamped to 0..max; may be called from any thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        postInvalidate();
    }

    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
        postInvalidate();
    }

    public void setRoundProgressColor(int roundProgressColor) {
        this.roundProgressColor = roundProgressColor;
        postInvalidate();
    }

    public void setStyle(int style) {
        this.style = style;
        postInvalidate();
    }
}
