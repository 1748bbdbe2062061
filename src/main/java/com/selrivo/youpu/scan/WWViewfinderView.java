/*
 * Draws the torch icon centred horizontally, a density-scaled gap below the scan frame rather than
 * at a screen-relative height. drawTorch only changes the placement: it refreshes the inherited
 * size and position fields from the current bitmap and canvas before drawing.
 */
package com.selrivo.youpu.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.galnovex.cysatec.zxing.ViewfinderView;

/**
 * 类ViewfinderView.java的实现描述：自适应 视频区 以及固定 '闪光灯' 的View
 */
public class WWViewfinderView extends ViewfinderView {

    private static final int TORCH_PADDING_TOP = 10;

    public WWViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void drawTorch(Rect frame, Canvas canvas) {
        // 重置 width 和 height
        torchWidth = torch.getWidth();
        torchHeight = torch.getHeight();
        left = (canvas.getWidth() - torchWidth) / 2;

        // 以扫码框底部计算，而不是以屏幕中央计算为底部，适应不同手机
        top = (int) (frame.bottom + density * TORCH_PADDING_TOP);
        canvas.drawBitmap(torch, left, top, paint);
    }
}
