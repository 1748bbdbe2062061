/*
 * Turns raw touches on the camera preview into zoom steps or tap-to-focus requests for one
 * listener. The fields carry the state of a single gesture from event to event. ACTION_DOWN
 * records the start point and resets the pinch flag. A second finger starts pinch tracking, and
 * moves with two fingers fire zoom steps. ACTION_UP fires a focus request only for a one-finger
 * tap that stayed within the touch slop, mapping the tap into camera area space through
 * calculateTapArea.
 */
package com.galnovex.cysatec.zxing;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewConfiguration;

/**
 * The camera preview surface of the scanner. A two-finger pinch asks its listener to zoom in or
 * out; a tap asks it to focus on the tapped spot, given as focus and metering areas in the
 * camera's coordinates (-1000 to 1000 on both axes).
 */
public class ZoomableSurfaceView extends SurfaceView {

    /**
     * Receives the gestures made on the preview.
     */
    public interface OnTouchListener {
        /** One zoom step: in when the fingers move apart, out when they close. */
        void onZoom(boolean isZoomIn);

        /** Focus on focusRect and meter on meteringRect (camera area coordinates). */
        void onFocus(Rect focusRect, Rect meteringRect);
    }

    /** Side of the focus area, in camera area units (of 2000). */
    private static final int FOCUS_AREA_SIZE = 200;
    /**
     * The metering area is this many times the focus area. With a 200-unit focus side it spans 300
     * units, so calculateTapArea uses a half-width of 150.
     */
    private static final float METERING_FACTOR = 1.5f;

    private OnTouchListener onCustomTouchListener;
    /**
     * Finger distance at the last zoom step, not at the last move. Small moves therefore add up
     * until they reach zoomStep.
     */
    private float lastSpacing;
    /**
     * Set once a second finger goes down and cleared on the next ACTION_DOWN. It stops the final
     * ACTION_UP of a pinch from also firing a focus.
     */
    private boolean zoomedInGesture;
    private float downX;
    private float downY;
    /**
     * System touch slop in pixels. An UP farther than this from the DOWN point on either axis
     * counts as a drag, not a tap.
     */
    private final int touchSlop;
    /** Finger distance change, in pixels, that makes one zoom step. */
    private final float zoomStep;

    public ZoomableSurfaceView(Context context) {
        this(context, null);
    }

    public ZoomableSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Ten density-independent pixels in real pixels; at density 3 one zoom step needs a 30 px
        // change.
        zoomStep = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnCustomTouchListener(OnTouchListener listener) {
        this.onCustomTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        OnTouchListener listener = onCustomTouchListener;
        // With no listener set, touches go to the plain SurfaceView handling.
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                zoomedInGesture = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    lastSpacing = spacing(event);
                    zoomedInGesture = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float newSpacing = spacing(event);
                    // Each step re-bases lastSpacing at the new spacing, so a long pinch gives one
                    // onZoom per step. With zoomStep 30, spacing going from 100 to 135 fires one
                    // zoom in, and the next step needs 165 or 105.
                    if (Math.abs(newSpacing - lastSpacing) >= zoomStep) {
                        listener.onZoom(newSpacing > lastSpacing);
                        lastSpacing = newSpacing;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!zoomedInGesture && Math.abs(event.getX() - downX) <= touchSlop
                        && Math.abs(event.getY() - downY) <= touchSlop) {
                    listener.onFocus(calculateTapArea(event.getX(), event.getY(), 1f),
                            calculateTapArea(event.getX(), event.getY(), METERING_FACTOR));
                    // Reports the tap as a click, so accessibility services see it too.
                    performClick();
                }
                break;
            default:
                break;
        }
        // Every event is consumed while a listener is set, so the rest of the gesture keeps
        // arriving here.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Distance between the first two pointers; both callers check that at least two are down.
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The area around a tap in camera coordinates. In portrait the back camera's sensor lies a
     * quarter turned, so the screen's y runs along the camera's x.
     */
    private Rect calculateTapArea(float x, float y, float coefficient) {
        // The floor of 1 avoids a division by zero when the view has not been laid out yet.
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        int centerX;
        int centerY;
        // Portrait example: for a 1080x1920 view and a tap at (540, 480), centerX =
        // 480/1920*2000-1000 = -500 and centerY = (1-540/1080)*2000-1000 = 0.
        if (height > width) {
            centerX = (int) (y / height * 2000 - 1000);
            centerY = (int) ((1 - x / width) * 2000 - 1000);
        } else {
            centerX = (int) (x / width * 2000 - 1000);
            centerY = (int) (y / height * 2000 - 1000);
        }
        int half = (int) (FOCUS_AREA_SIZE * coefficient) / 2;
        // Each edge is clamped on its own, so near a border the area shrinks rather than shifts. A
        // centre of 950 with half 100 gives left 850 and right 1000.
        int left = clamp(centerX - half);
        int top = clamp(centerY - half);
        int right = clamp(centerX + half);
        int bottom = clamp(centerY + half);
        return new Rect(left, top, right, bottom);
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }
}
