/*
 * Draws a left-aligned filled rectangle whose width is the progress share of the view width, and
 * draws nothing at 0. The setters store the value in the field or the paint and call
 * postInvalidate. The String colour setter is the IHorizontalProgressBarOut entry point and goes
 * through the int setter after parsing.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.selrivo.youpu.attachment.jsbridge.outbridge.interfaces.IHorizontalProgressBarOut;

/**
 * The thin page-load bar under the navigation bar: a coloured strip whose width follows the
 * progress (0..100). Its colour can be set from a page as "#RRGGBB".
 */
public class HorizontalProgressBar extends View implements IHorizontalProgressBarOut {

    public static final int MAX = 100;

    /**
     * Holds the bar colour; getColor reads it back from here, so the paint is the only place the
     * colour is kept.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FF3C8CF0"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress <= 0) {
            return;
        }
        // The float cast avoids integer division; e.g. width 1080 and progress 40 give a right
        // edge of 432 px.
        float right = getWidth() * (float) progress / MAX;
        canvas.drawRect(0, 0, right, getHeight(), paint);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Sets the progress, clamped to 0..100.
     */
    public void setProgress(int progress) {
        // For example, 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(progress, MAX));
        postInvalidate();
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setColor(int color) {
        paint.setColor(color);
        postInvalidate();
    }

    /**
     * Sets the bar colour from a colour string such as "#FF6600"; an unreadable string keeps the
     * current colour.
     */
    @Override
    public void setColor(String colorStr) {
        if (TextUtils.isEmpty(colorStr)) {
            return;
        }
        try {
            // Trimming lets values with surrounding spaces parse.
            setColor(Color.parseColor(colorStr.trim()));
        } catch (IllegalArgumentException ignored) {
            // not a colour: keep the current one
        }
    }
}
