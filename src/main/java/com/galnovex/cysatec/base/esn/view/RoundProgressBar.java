/*
 * Draws a grey track circle, a coloured arc over it from 12 o'clock whose sweep is progress/max of
 * a full turn, and optionally the whole-number percentage in the middle. Each setter stores its
 * value and calls postInvalidate, which schedules a redraw even when it is called off the main
 * thread; onDraw reads the stored fields on the next frame. setMax and setProgress keep progress
 * within 0..max.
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
 * A ring that fills clockwise from the top as progress grows from 0 to max (voice playback,
 * upload progress), with the percentage in the middle when {@link #setTextVisible} is on.
 */
public class RoundProgressBar extends View {

    /**
     * One paint serves all three drawing steps, so each step sets style, width and colour again
     * before it draws.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int roundColor = Color.parseColor("#FFE6E6E6");
    private int roundProgressColor = Color.parseColor("#FF3C8CF0");
    private int textColor = Color.parseColor("#FF3C8CF0");
    private float roundWidth;
    private int max = 100;
    private int progress;
    private boolean textVisible;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ring stroke of 3dp, e.g. 6 px at density 2.
        roundWidth = 3 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke is taken off so the stroke lies fully inside the view: a 100x80 view at
        // density 2 gives centre (50, 40) and radius 40 - 3 = 37.
        float radius = Math.min(cx, cy) - roundWidth / 2f;
        // A view too small to hold the stroke draws nothing.
        if (radius <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(cx, cy, radius, paint);

        // A max of 0 would divide by zero, so no arc is drawn then.
        if (max > 0 && progress > 0) {
            paint.setColor(roundProgressColor);
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // Starting at -90 degrees puts the start at the top; progress 25 of 100 sweeps 90
            // degrees clockwise, a quarter of the ring.
            canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        }
        if (textVisible && max > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(radius * 0.6f);
            // The percentage is cut off, not rounded: 2 of 3 shows "66%".
            String text = (int) (100f * progress / max) + "%";
            float textWidth = paint.measureText(text);
            // The text is centred across by its measured width; the baseline sits a third of the
            // text size below the centre to roughly centre it top to bottom.
            canvas.drawText(text, cx - textWidth / 2, cy + paint.getTextSize() / 3, paint);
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
        // Shrinking max pulls progress down with it, e.g. progress 80 and setMax(50) leaves 50.
        if (progress > max) {
            progress = max;
        }
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Sets the progress, clamped to 0..max; may be called from any thread.
     */
    public synchronized void setProgress(int progress) {
        // With max 100, setProgress(150) stores 100 and setProgress(-5) stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public void setTextVisible(boolean textVisible) {
        this.textVisible = textVisible;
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
}
