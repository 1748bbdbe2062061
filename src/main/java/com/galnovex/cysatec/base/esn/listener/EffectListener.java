/*
 * Touch listener that darkens a view while it is pressed and restores it on release or cancel. It
 * does this by setting a color-matrix filter on the view's background, or, for an ImageView with
 * no background, on its image drawable. It always returns false, so the touch still reaches the
 * view's own click handling.
 */
package com.galnovex.cysatec.base.esn.listener;

import android.graphics.ColorMatrixColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class EffectListener implements View.OnTouchListener {

    /**
     * A 4x5 color matrix: red, green and blue are each scaled by 0.3 and offset by 44.45, and
     * alpha is kept. For example, white 255 becomes 255*0.3+44.45 ≈ 121, so colors flatten toward
     * a dim gray. The array is static and not final, so every instance shares it.
     */
    public static float[] SCROLL_DOWN = new float[] { 0.3f, 0, 0, 0, 44.45f, 0, 0.3f,
            0, 0, 44.45f, 0, 0, 0.3f, 0, 44.45f, 0, 0, 0, 1, 0 };
    
    /**
     * Identity matrix that leaves colors unchanged; applying it undoes the pressed filter.
     */
    public final float[] SCROLL_CANCEL = new float[] { 1, 0, 0, 0, 0, 0, 1, 0, 0,
            0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (v instanceof ImageView) {
                    // When the ImageView has a background, only the background is filtered and the
                    // image itself keeps its colors.
                    if (v.getBackground() != null) { // 背景+图片的
                        v.getBackground().setColorFilter(new ColorMatrixColorFilter(SCROLL_DOWN));
                    } else { // 只有图片的
                        ((ImageView) v).getDrawable().setColorFilter(
                                new ColorMatrixColorFilter(SCROLL_DOWN));
                    }
                } else {
                    // Views that are not images and have no background get no visual effect.
                    if (v.getBackground() != null) { // just background
                        v.getBackground().setColorFilter(new ColorMatrixColorFilter(SCROLL_DOWN));
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                if (v instanceof ImageView) {
                    if (v.getBackground() != null) { // 背景+图片的
                        v.getBackground().setColorFilter(new ColorMatrixColorFilter(SCROLL_CANCEL));
                    } else { // 只有图片的
                        ((ImageView) v).getDrawable().setColorFilter(
                                new ColorMatrixColorFilter(SCROLL_CANCEL));
                    }
                } else {
                    if (v.getBackground() != null) { // just background
                        v.getBackground().setColorFilter(new ColorMatrixColorFilter(SCROLL_CANCEL));
                    }
                }
                break;
            // Cancel is treated like up, so a gesture taken over by a parent or moved away still
            // restores the colors.
            case MotionEvent.ACTION_CANCEL:
                if (v instanceof ImageView) {
                    if (v.getBackground() != null) { // 背景+图片的
                        v.getBackground().setColorFilter(new ColorMatrixColorFilter(SCROLL_CANCEL));
                    } else { // 只有图片的
                        ((ImageView) v).getDrawable().setColorFilter(
                                new ColorMatrixColorFilter(SCROLL_CANCEL));
                    }
                } else {
                    if (v.getBackground() != null) { // just background
                        v.getBackground().setColorFilter(new ColorMatrixColorFilter(SCROLL_CANCEL));
                    }
                }
                break;
            default:
                break;
        }

        // False leaves the event unconsumed, so other touch handling and onClick still run.
        return false;
    }

}
