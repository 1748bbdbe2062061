/*
 * Draws the scanner overlay: a dimmed mask around a framing rectangle from setFrameRect, a thin
 * border with corner brackets, a scan-line bitmap that slides down the frame, and a tappable torch
 * icon with hint and label text below the frame. onDraw draws nothing until a rectangle is set.
 * While no result bitmap is held, it schedules a redraw of just the frame area every
 * ANIMATION_DELAY ms, which keeps the line moving. drawTorch stores the icon's position and size
 * in left, top, torchWidth and torchHeight, and onTouchEvent hit-tests against them. Successive
 * taps alternately ask the listener to turn the torch on and off, and toggleTorchUI swaps the icon
 * and label to match.
 */
package com.galnovex.cysatec.esn.scan.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnovex.cysatec.base.esn.R;

import com.google.zxing.ResultPoint;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and the torch toggle.
 */
public class ScanFrameView extends View {

    /**
     * Milliseconds passed to postInvalidateDelayed between animation frames.
     */
    protected static final long ANIMATION_DELAY = 10L;
    /**
     * Alpha applied to the paint before drawing the result bitmap over the frame.
     */
    protected static final int CURRENT_POINT_OPACITY = 0xA0;
    /**
     * Thickness in raw pixels of each corner bracket bar; unlike ScreenRate it is not scaled by
     * density.
     */
    protected static final int CORNER_WIDTH = 8;
    /**
     * Height of the sliding line, and also the inset from the frame's top and bottom that bounds
     * the line's travel.
     */
    protected static final int MIDDLE_LINE_WIDTH = 8;
    /**
     * Pixels the line moves down on each redraw.
     */
    protected static final int SPEEN_DISTANCE = 5;
    /**
     * Text size before scaling; drawTorch multiplies it by density.
     */
    private static final int TEXT_SIZE = 14;
    // 取屏幕密度
    protected static float density;
    // 四角边框的长度
    private int ScreenRate;
    /**
     * Filled from the torch bitmap in drawTorch; they stay 0 until the first drawTorch call, so
     * taps cannot hit before then.
     */
    protected int torchWidth;
    protected int torchHeight;
    /**
     * Offsets below the frame's bottom edge for the hint baseline, icon top and label baseline,
     * each multiplied by density.
     */
    private static final int TEXT_PADDING_TOP = 30;
    private static final int TORCH_PADDING_TOP = 60;
    private static final int TORCH_TEXT_PADDING_TOP = 106;
    /**
     * Top-left corner of the torch icon, computed in drawTorch and reused by onTouchEvent.
     */
    protected int left;
    protected int top;
    /**
     * Parity decides the next toggle: even turns the torch on, odd turns it off.
     */
    private int clickCount;
    /**
     * Margin, scaled by density, that widens the torch hit box to the left, right and below; the
     * top edge gets no margin.
     */
    private static final int extraClickZone = 30;
    protected final Paint paint;
    protected Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int laserColor;
    /**
     * True once the slide range has been computed from frameRect; later setFrameRect calls do not
     * recompute it.
     */
    protected boolean isFirst;

    protected Bitmap torch;
    /**
     * slideTop is the line's current top; when it reaches slideBottom it wraps back.
     */
    protected int slideTop;
    protected int slideBottom;

    /**
     * Gates both drawing the torch and handling touches.
     */
    protected boolean showTorch = true;
    private String torchText;
    /**
     * Null until setFrameRect; the stored reference is read on every draw.
     */
    private Rect frameRect;
    private OnTorchToggleListener onTorchToggleListener;

    // This constructor is used when the class is built from an XML resource.
    public ScanFrameView(Context context, AttributeSet attrs) {
        // density is static, so the last constructed instance sets it for all of them.
        super(context, attrs);

        // Initialize these once for performance rather than calling them every
        // time in onDraw().
        density = context.getResources().getDisplayMetrics().density;
        // Length of each corner bracket arm; for example, density 2 gives 34 px.
        ScreenRate = (int) (17 * density);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        laserColor = resources.getColor(R.color.laser_color);

        // Starts in the closed state, which matches clickCount 0, where the first tap turns the
        // torch on.
        torch = ((BitmapDrawable) getResources().getDrawable(R.drawable.torch_close)).getBitmap();
        torchText = getResources().getString(R.string.open_torch);
    }

    /**
     * Does not invalidate; the new rectangle appears on the next draw.
     */
    public void setFrameRect(Rect frameRect) {
        this.frameRect = frameRect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (frameRect == null) {
            return;
        }
        // The first draw with a rectangle fixes the travel range; for example, frame top 100 and
        // bottom 500 give slideTop 108 and slideBottom 492.
        if (!isFirst) {
            isFirst = true;
            slideTop = frameRect.top + MIDDLE_LINE_WIDTH;
            slideBottom = frameRect.bottom - MIDDLE_LINE_WIDTH;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four bands cover everything outside the frame; the left and right bands run to bottom +
        // 1, and the right and bottom bands start one pixel past the frame, leaving the right and
        // bottom edge pixels unmasked.
        canvas.drawRect(0, 0, width, frameRect.top, paint); // top
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom + 1, paint); // left
        canvas.drawRect(frameRect.right + 1, frameRect.top, width, frameRect.bottom + 1, paint);// right
        canvas.drawRect(0, frameRect.bottom + 1, width, height, paint);// bottom

        // Thin outline along all four frame edges, drawn before the brackets so the brackets sit
        // on top.
        paint.setColor(0xFFCCCCCC);
        canvas.drawLine(frameRect.left, frameRect.top, frameRect.right, frameRect.top, paint);
        canvas.drawLine(frameRect.left, frameRect.top, frameRect.left, frameRect.bottom, paint);
        canvas.drawLine(frameRect.right, frameRect.top, frameRect.right, frameRect.bottom, paint);
        canvas.drawLine(frameRect.left, frameRect.bottom, frameRect.right, frameRect.bottom, paint);

        // With a result bitmap, no delayed redraw is posted, so the animation stops until
        // drawViewfinder clears the bitmap.
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(CURRENT_POINT_OPACITY);
            canvas.drawBitmap(resultBitmap, null, frameRect, paint);
        } else {
            // draw scan rect
            paint.setColor(laserColor);
            // Eight bars, two per corner: one ScreenRate long and CORNER_WIDTH thick horizontally,
            // and one the same size vertically.
            canvas.drawRect(frameRect.left, frameRect.top, frameRect.left + ScreenRate, frameRect.top
                    + CORNER_WIDTH, paint);
            canvas.drawRect(frameRect.left, frameRect.top, frameRect.left + CORNER_WIDTH, frameRect.top
                    + ScreenRate, paint);
            canvas.drawRect(frameRect.left, frameRect.bottom - ScreenRate, frameRect.left
                    + CORNER_WIDTH, frameRect.bottom, paint);
            canvas.drawRect(frameRect.left, frameRect.bottom - CORNER_WIDTH, frameRect.left
                    + ScreenRate, frameRect.bottom, paint);
            canvas.drawRect(frameRect.right - ScreenRate, frameRect.top, frameRect.right,
                    frameRect.top + CORNER_WIDTH, paint);
            canvas.drawRect(frameRect.right - CORNER_WIDTH, frameRect.top, frameRect.right,
                    frameRect.top + ScreenRate, paint);
            canvas.drawRect(frameRect.right - CORNER_WIDTH, frameRect.bottom - ScreenRate,
                    frameRect.right, frameRect.bottom, paint);
            canvas.drawRect(frameRect.right - ScreenRate, frameRect.bottom - CORNER_WIDTH,
                    frameRect.right, frameRect.bottom, paint);
            // draw slideLine
            slideTop += SPEEN_DISTANCE;
            // Wraps the line back to the top; with the 108..492 range, after 77 steps slideTop is
            // 108 + 385 = 493, which is ≥ 492, so it resets to 108.
            if (slideTop >= slideBottom) {
                slideTop = frameRect.top + MIDDLE_LINE_WIDTH;
            }
            paint.setColor(0xFF00FF00);
            // The scan_line bitmap is stretched across the full frame width and MIDDLE_LINE_WIDTH
            // of height at slideTop.
            Rect mSlideRect = new Rect();
            mSlideRect.left = frameRect.left;
            mSlideRect.right = frameRect.right;
            mSlideRect.top = slideTop;
            mSlideRect.bottom = slideTop + MIDDLE_LINE_WIDTH;

            canvas.drawBitmap(((BitmapDrawable) (getResources().getDrawable(R.drawable.scan_line)))
                    .getBitmap(), null, mSlideRect, paint);

            // The torch is drawn only in the animated branch, so it is hidden while a result
            // bitmap shows and left/top keep their last values.
            if (showTorch) {
                drawTorch(frameRect, canvas);
            }

            // 只刷新扫描框的内容，其他地方不刷新
            postInvalidateDelayed(ANIMATION_DELAY, frameRect.left, frameRect.top,
                    frameRect.right, frameRect.bottom);
        }
    }

    /**
     * Recycles the held result bitmap and clears the field, then invalidates so onDraw returns to
     * the animated branch and restarts the redraw loop.
     */
    public void drawViewfinder() {
        Bitmap resultBitmap = this.resultBitmap;
        if (resultBitmap != null) {
            // Discard the result bitmap so the scanning animation is drawn again
            resultBitmap.recycle();
            this.resultBitmap = null;
        }
        invalidate();
    }

    protected void drawTorch(Rect rect, Canvas canvas) {
        // 绘制提示文本
        paint.setColor(Color.WHITE);
        paint.setTextSize(TEXT_SIZE * density);

        // Centres the hint inside the frame; for example, a 600 px wide frame and 200 px of text
        // give xPos 201, and the baseline lies TEXT_PADDING_TOP·density below the frame.
        String defaultScanInfo = getResources().getString(R.string.default_scan_info);
        float textWidth = paint.measureText(defaultScanInfo);
        int xPos = (int) ((rect.right - rect.left - textWidth) / 2.0f) + 1;
        canvas.drawText(defaultScanInfo, rect.left + xPos, (rect.bottom + (TEXT_PADDING_TOP * density)), paint);
        // The icon is centred on the whole canvas rather than on the frame, and its bounds are
        // saved here for hit-testing.
        torchWidth = torch.getWidth();
        torchHeight = torch.getHeight();
        left = (canvas.getWidth() - torchWidth) / 2;
        top = (int) (rect.bottom + (TORCH_PADDING_TOP * density));
        canvas.drawBitmap(torch, left, top, paint);

        paint.setColor(Color.WHITE);
        paint.setTextSize(TEXT_SIZE * density);
        // The label is measured with the same size as the hint and centred on the canvas width.
        float tw = paint.measureText(torchText);
        float tx = (canvas.getWidth() - tw) / 2.0f;
        canvas.drawText(torchText, tx, rect.bottom + (TORCH_TEXT_PADDING_TOP * density), paint);
    }

    /**
     * Resets the count so the next tap turns the torch on, and shows the closed state, without
     * notifying the listener.
     */
    public void onPause() {
        clickCount = 0;
        toggleTorchUI(false);
    }

    /**
     * Possible result points are not drawn by this view.
     */
    public void addPossibleResultPoint(ResultPoint point) {

    }

    /**
     * Handles only ACTION_DOWN while a listener is set and showTorch is true. The hit box spans
     * left − 30·density to left + torchWidth + 30·density horizontally, and top to top +
     * torchHeight + 30·density vertically. That down event returns false, so the view receives no
     * further events of that gesture; any other event returns true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && onTorchToggleListener != null && showTorch) {
            if (event.getX() >= (left - (extraClickZone * density)) && event.getX() <= (left + torchWidth + (extraClickZone * density)) && event.getY() >= top && event.getY() <= (top + torchHeight + (extraClickZone * density))) {
                // For example, with count 0 the tap turns the torch on and the count becomes 1;
                // the next tap turns it off and the count becomes 2.
                if (clickCount % 2 == 0) {
                    onTorchToggleListener.onTorchToggle(true);
                    toggleTorchUI(true);
                } else {
                    onTorchToggleListener.onTorchToggle(false);
                    toggleTorchUI(false);
                }
                clickCount++;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reloads the icon and label for the given state; postInvalidate allows this to be called from
     * a non-UI thread.
     */
    private void toggleTorchUI(boolean isOpen) {
        torch = ((BitmapDrawable) getResources().getDrawable(
                isOpen ? R.drawable.torch_open : R.drawable.torch_close)).getBitmap();
        torchText = getResources().getString(
                isOpen ? R.string.close_torch : R.string.open_torch);
        postInvalidate();
    }

    /**
     * The listener is required for taps to do anything; with null, onTouchEvent ignores touches.
     */
    public void setOnTorchToggleListener(
            OnTorchToggleListener onTorchToggleListener) {
        this.onTorchToggleListener = onTorchToggleListener;
    }

    /**
     * Takes effect on the next draw and the next touch.
     */
    public void setShowTorch(boolean showTorch) {
        this.showTorch = showTorch;
    }

    /**
     * Receives true when a tap asks for the torch on and false for off.
     */
    public interface OnTorchToggleListener {
        void onTorchToggle(boolean isOpen);
    }
}
