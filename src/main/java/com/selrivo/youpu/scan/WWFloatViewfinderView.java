package com.selrivo.youpu.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.zxing.ViewfinderView;

/**
 * 类ViewfinderView.java的实现描述：自适应 视频区 悬浮窗口 扫码 View
 */
public class WWFloatViewfinderView extends ViewfinderView {
    public WWFloatViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void drawTorch(Rect frame, Canvas canvas) {
        return ;
        //DO NOTHING
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        Rect frame = cameraManager.getScanRect();
        if (frame == null) {
            return;
        }

        // Slide bounds are fixed from the first non-null scan rect; later changes to that rect do
        // not move them.
        if(!isFirst){
            isFirst = true;
            // Inset by 8 px so the 8 px tall scan line stays inside the frame, e.g. frame top 100
            // and bottom 500 give a slide range of 108 to 492.
            slideTop = frame.top + 8;
            slideBottom = frame.bottom - 8;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        if (resultBitmap != null) {
            // Draw the result bitmap over the scanning rectangle
            paint.setAlpha(160);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {

            // Move the scan line down to show decoding is active
            slideTop += 5;
            // Wraps to 0, not back to frame.top, so the line restarts at the canvas top.
            if (slideTop >= slideBottom) {
                slideTop = 0;
            }

            // Packed ARGB value -16711936 is opaque green, 0xFF00FF00.
            paint.setColor(-16711936);
            Rect lineRect = new Rect();
            lineRect.left = 0;
            lineRect.right = width;
            lineRect.top = slideTop;
            lineRect.bottom = slideTop + 8;
            // The line spans the full canvas width rather than just the frame width.
            canvas.drawBitmap(((BitmapDrawable)getResources()
                    .getDrawable(R.drawable.scan_line)).getBitmap(), null, lineRect, paint);

            if (showTorch)
                drawTorch(frame,canvas);

            // Request another update at the animation interval, but only
            // repaint the scanning rectangle,
            // not the entire viewfinder mask.
            postInvalidateDelayed(10L, frame.left, frame.top,
                    frame.right, frame.bottom);
        }
    }
}
