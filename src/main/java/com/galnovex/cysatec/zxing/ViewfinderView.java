/*
 * Custom View laid over the camera preview that draws the scan frame taken from
 * CameraManager.getScanRect(): a dark mask around it, a gray border, corner marks, a scan line
 * that moves down, and a hint text and torch icon below. Nothing is drawn until setCameraManager
 * has been called and the rect is non-null. While no result bitmap is set, each onDraw schedules a
 * redraw of only the frame area after ANIMATION_DELAY, which keeps the line moving. A tap near the
 * torch icon alternates between open and closed by clickCount parity, tells the listener and swaps
 * the icon and label.
 */
package com.galnovex.cysatec.zxing;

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
import com.galnovex.cysatec.zxing.camera.CameraManager;

import com.google.zxing.ResultPoint;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the scan line animation and the torch toggle.
 */
public class ViewfinderView extends View {

  /**
   * Milliseconds between redraws of the frame area while scanning.
   */
  protected static final long ANIMATION_DELAY = 10L;
  /**
   * Thickness in raw pixels, not scaled by density, of each corner mark arm.
   */
  protected static final int CORNER_WIDTH = 8;
  /**
   * Height of the scan line and its inset from the frame's top and bottom edges.
   */
  protected static final int MIDDLE_LINE_WIDTH = 8;
  /**
   * Pixels the scan line moves down per frame, so 5 px every 10 ms at most.
   */
  protected static final int SPEEN_DISTANCE = 5;
  /**
   * Values from here down, unlike the pixel sizes above, are in dp and are multiplied by density
   * when used.
   */
  private static final int TEXT_PADDING_TOP = 30;
  /**
   * Alpha of 160 out of 255 for drawing the result bitmap over the frame.
   */
  protected static final int CURRENT_POINT_OPACITY = 0xA0;
  private static final int TEXT_SIZE = 14;
  private static final int TORCH_PADDING_TOP = 60;
  /**
   * Torch label baseline, 46 dp lower than the torch icon's top.
   */
  private static final int TORCH_TEXT_PADDING_TOP = 60 + 46;
  /**
   * Margin in dp added left, right and below the torch icon when hit-testing taps; the top edge
   * gets none.
   */
  private static final int extraClickZone = 30;

  public interface OnTorchToggleListener {
    void onTorchToggle(boolean isOpen);
  }

  /**
   * Static, so it is shared by all instances and overwritten by each constructor.
   */
  protected static float density;

  protected final Paint paint;

  protected Bitmap resultBitmap;

  private final int maskColor;

  private final int resultColor;

  private final int laserColor;

  protected CameraManager cameraManager;

  /**
   * Current top of the scan line, advanced on every animated frame.
   */
  protected int slideTop;

  /**
   * Limit at which the scan line wraps back to the top.
   */
  protected int slideBottom;

  /**
   * Torch icon position, recorded by drawTorch and read by onTouchEvent; both stay 0 until the
   * torch has been drawn once.
   */
  protected int left;

  protected int top;

  protected Bitmap torch;

  private String torchText;

  private OnTorchToggleListener onTorchToggleListener;

  protected int torchWidth;

  protected int torchHeight;

  /**
   * Even means the next tap opens the torch and odd means it closes it.
   */
  private int clickCount;

  /**
   * Becomes true once the scan line bounds are set from the first non-null frame; nothing shown
   * resets it.
   */
  protected boolean isFirst;

  protected boolean showTorch = true;

  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);

    density = context.getResources().getDisplayMetrics().density;
    // Corner arm length of 17 dp in pixels, e.g. 34 px at density 2.
    ScreenRate = (int) (17 * density);

    // Initialize these once for performance rather than calling them every time in onDraw().
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Resources resources = getResources();
    maskColor = resources.getColor(R.color.viewfinder_mask);
    resultColor = resources.getColor(R.color.result_view);
    laserColor = resources.getColor(R.color.laser_color);

    // The torch starts in its closed state, with the closed icon and the open-torch label.
    torch = ((BitmapDrawable) getResources().getDrawable(R.drawable.torch_close)).getBitmap();
    torchText = getResources().getString(R.string.open_torch);
  }

  public void setCameraManager(CameraManager cameraManager) {
    this.cameraManager = cameraManager;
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

    if (!isFirst) {
      isFirst = true;
      // Example: with the frame's top at 100 and bottom at 400, the line starts at 108 and wraps
      // once it reaches 392.
      slideTop = frame.top + MIDDLE_LINE_WIDTH;
      slideBottom = frame.bottom - MIDDLE_LINE_WIDTH;
    }
    int width = canvas.getWidth();
    int height = canvas.getHeight();

    // Draw the exterior (i.e. outside the framing rect) darkened
    paint.setColor(resultBitmap != null ? resultColor : maskColor);
    canvas.drawRect(0, 0, width, frame.top, paint);
    // The left strip reaches frame.bottom + 1, and the right and bottom strips start one pixel
    // past the frame, so the frame itself, edges included, stays uncovered.
    canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
    canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
    canvas.drawRect(0, frame.bottom + 1, width, height, paint);
    paint.setColor(Color.LTGRAY);
    canvas.drawLine(frame.left, frame.top, frame.right, frame.top, paint);
    canvas.drawLine(frame.left, frame.top, frame.left, frame.bottom, paint);
    canvas.drawLine(frame.right, frame.top, frame.right, frame.bottom, paint);
    canvas.drawLine(frame.left, frame.bottom, frame.right, frame.bottom, paint);

    //        draw frame
    if (resultBitmap != null) {
      // Draw the semi-transparent result bitmap over the scanning rectangle
      paint.setAlpha(CURRENT_POINT_OPACITY);
      // In this branch no redraw is scheduled, so the scan line animation stops while a result
      // bitmap is shown.
      canvas.drawBitmap(resultBitmap, null, frame, paint);
    } else {

      paint.setColor(laserColor);
      // Each corner gets two rects: a horizontal arm ScreenRate long and CORNER_WIDTH thick, then
      // a vertical one of the same size.
      canvas.drawRect(frame.left, frame.top, frame.left + ScreenRate, frame.top + CORNER_WIDTH,
          paint);
      canvas.drawRect(frame.left, frame.top, frame.left + CORNER_WIDTH, frame.top + ScreenRate,
          paint);
      canvas.drawRect(frame.left, frame.bottom - ScreenRate, frame.left + CORNER_WIDTH,
          frame.bottom, paint);
      canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH, frame.left + ScreenRate, frame.bottom,
          paint);
      canvas.drawRect(frame.right - ScreenRate, frame.top, frame.right, frame.top + CORNER_WIDTH,
          paint);
      canvas.drawRect(frame.right - CORNER_WIDTH, frame.top, frame.right, frame.top + ScreenRate,
          paint);
      canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom - ScreenRate, frame.right,
          frame.bottom, paint);
      canvas.drawRect(frame.right - ScreenRate, frame.bottom - CORNER_WIDTH, frame.right,
          frame.bottom, paint);

      //        draw line
      slideTop += SPEEN_DISTANCE;
      // From 108 the line moves 5 px per frame and reaches 393 after 57 frames, then jumps back to
      // 108.
      if (slideTop >= slideBottom) {
        slideTop = frame.top + MIDDLE_LINE_WIDTH;
      }

      paint.setColor(Color.GREEN);
      Rect lineRect = new Rect();
      lineRect.left = frame.left;
      lineRect.right = frame.right;
      lineRect.top = slideTop;
      lineRect.bottom = slideTop + MIDDLE_LINE_WIDTH;
      // The scan line image is fetched from resources on every frame and stretched over the full
      // frame width and MIDDLE_LINE_WIDTH pixels of height.
      canvas.drawBitmap(
          ((BitmapDrawable) getResources().getDrawable(R.drawable.scan_line)).getBitmap(), null,
          lineRect, paint);

      //        draw torch
      if (showTorch) {
        drawTorch(frame, canvas);
      }

      // Request another update at the animation interval, but only repaint the laser line,
      // not the entire viewfinder mask.
      postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
  }

  public void drawViewfinder() {
    // The field is cleared before the recycle so a later onDraw never draws the recycled bitmap;
    // the full invalidate then restarts the scanning branch.
    Bitmap resultBitmap = this.resultBitmap;
    this.resultBitmap = null;
    if (resultBitmap != null) {
      resultBitmap.recycle();
    }
    invalidate();
  }

  protected void drawTorch(Rect frame, Canvas canvas) {
    paint.setColor(Color.WHITE);
    paint.setTextSize(TEXT_SIZE * density);

    String text = getResources().getString(R.string.default_scan_info);
    float textWidth = paint.measureText(text);
    // Centers the hint inside the frame: for a 600 px wide frame and 400 px of text the padding is
    // 100, so drawing starts at frame.left + 101.
    int textPadding = (int) ((frame.right - frame.left - textWidth) / 2);
    canvas.drawText(text, frame.left + textPadding + 1, frame.bottom + TEXT_PADDING_TOP * density,
        paint);

    torchWidth = torch.getWidth();
    torchHeight = torch.getHeight();
    // The torch is centered on the whole canvas, not on the frame, and placed 60 dp below the
    // frame.
    left = (canvas.getWidth() - torchWidth) / 2;
    top = (int) (frame.bottom + TORCH_PADDING_TOP * density);
    canvas.drawBitmap(torch, left, top, paint);

    paint.setColor(Color.WHITE);
    paint.setTextSize(TEXT_SIZE * density);
    float text2Width = paint.measureText(torchText);
    float text2Padding = (canvas.getWidth() - text2Width) / 2;
    canvas.drawText(torchText, text2Padding, frame.bottom + TORCH_TEXT_PADDING_TOP * density, paint);
  }

  public void onPause() {
    // Resets the parity so the next tap opens the torch again; the listener is not called here.
    clickCount = 0;
    toggleTorchUI(false);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    // Only ACTION_DOWN is inspected. The hit box spans from left minus 30 dp to the icon's right
    // edge plus 30 dp, and from top down to the icon's bottom plus 30 dp.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      if (onTorchToggleListener != null && showTorch) {
        if (left - extraClickZone * density <= event.getX()
            && event.getX() <= left + torchWidth + extraClickZone * density
            && event.getY() >= top && event.getY() <= top + torchHeight
            + extraClickZone * density) {
          // First tap: clickCount is 0, so the torch opens and the count becomes 1; the second tap
          // closes it.
          if (clickCount % 2 == 0) {
            onTorchToggleListener.onTorchToggle(true);
            toggleTorchUI(true);
          } else {
            onTorchToggleListener.onTorchToggle(false);
            toggleTorchUI(false);
          }
          clickCount++;
        }
        // Returns false whenever a listener is set and the torch is shown, tap or not, so the view
        // gets no further events of that gesture; in all other cases it returns true.
        return false;
      }
    }
    return true;
  }

  private void toggleTorchUI(boolean open) {
    // A full postInvalidate is needed because the torch lies outside the frame region that the
    // animation redraws.
    torch = ((BitmapDrawable) getResources().getDrawable(
        open ? R.drawable.torch_open : R.drawable.torch_close)).getBitmap();
    torchText = getResources().getString(open ? R.string.close_torch : R.string.open_torch);
    postInvalidate();
  }

  public void addPossibleResultPoint(ResultPoint point) {

  }

  public void setOnTorchToggleListener(OnTorchToggleListener onTorchToggleListener) {
    this.onTorchToggleListener = onTorchToggleListener;
  }

  public void setShowTorch(boolean isShow) {
    // When false, onDraw skips drawTorch, which also hides the hint text, and onTouchEvent ignores
    // torch taps.
    this.showTorch = isShow;
  }

  /**
   * Corner mark arm length in pixels, set in the constructor from 17 dp.
   */
  private int ScreenRate;
}
