/*
 * Owns the single camera and the rects derived from its sizes, with every state-changing method
 * synchronized on this object. Callers go openDriver, then startPreview, then requestPreviewFrame
 * once per wanted frame, and finally closeDriver. Each delivered frame is cut down for decoding by
 * buildLuminanceSource. The rects form a chain: scanRect is built from the screen size,
 * framingRect copies it, and framingRectInPreview scales it into frame coordinates. All three are
 * built lazily and cached, and cleared when the camera closes.
 */
package com.galnovex.cysatec.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.galnovex.cysatec.zxing.camera.open.CameraFacing;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns the camera (android.hardware.Camera) of the scanning screen: opens the back camera onto
 * the preview surface, hands single preview frames to the decoder, and works the torch, zoom and
 * touch focus. It also gives the scan box on screen ({@link #getScanRect()}), the area decoded
 * ({@link #getFramingRect()}) and that area in preview-frame coordinates.
 */
public class CameraManager {

    protected static final String TAG = CameraManager.class.getSimpleName();

    /**
     * Bounds on the scan box side, in screen pixels.
     */
    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 1200;

    protected final Context context;
    protected final CameraConfigurationManager configManager;
    protected Camera camera;
    /** Area decoded, in screen coordinates; computed once. */
    protected Rect framingRect;
    /** Scan box drawn on screen, in screen coordinates; computed once. */
    protected Rect scanRect;
    private Rect framingRectInPreview;
    /**
     * Stays -1 when no camera is listed and Camera.open() opens the default;
     * computeDisplayOrientation then keeps its default.
     */
    private int cameraId = -1;
    /**
     * Makes startPreview and stopPreview do nothing when repeated, and lets closeDriver stop only
     * a running preview.
     */
    private boolean previewing;
    /**
     * One instance serves every frame request; only its handler and message change per request.
     */
    private final PreviewCallback previewCallback;
    private final Camera.AutoFocusCallback focusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Log.d(TAG, "touch focus done: " + success);
        }
    };

    public CameraManager(Context context) {
        this.context = context;
        this.configManager = new CameraConfigurationManager(context);
        this.previewCallback = new PreviewCallback(configManager);
    }

    /**
     * Opens the back camera (else the first one), configures it and shows its preview on the
     * given surface. The preview starts with {@link #startPreview()}.
     *
     * @throws IOException when no camera can be opened or the surface is refused
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        // With a camera already open, the open is skipped and it is only reconfigured and
        // re-attached to the surface.
        if (theCamera == null) {
            int id = findCameraId(CameraFacing.BACK);
            theCamera = id >= 0 ? Camera.open(id) : Camera.open();
            if (theCamera == null) {
                throw new IOException("Camera.open() failed to return object from driver");
            }
            cameraId = id;
            camera = theCamera;
        }
        // Must come before setDesiredCameraParameters, which applies the preview size chosen here.
        configManager.initFromCameraParameters(theCamera, cameraId);
        configManager.setDesiredCameraParameters(theCamera);
        // An IOException thrown here leaves the camera stored in the field, so closeDriver is
        // still needed to release it.
        theCamera.setPreviewDisplay(holder);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Releases the camera; the rects are worked out again on the next open.
     */
    public synchronized void closeDriver() {
        if (camera != null) {
            try {
                // Callbacks are cleared first, so no frame is delivered after the camera is gone.
                camera.setPreviewCallback(null);
                if (previewing) {
                    camera.stopPreview();
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "stopping the preview failed", e);
            }
            // Release runs even if stopping failed, since that catch only logs.
            camera.release();
            camera = null;
            previewing = false;
            // The next open may pick other sizes, so the cached rects are cleared and recomputed.
            framingRect = null;
            framingRectInPreview = null;
            scanRect = null;
        }
    }

    public synchronized void startPreview() {
        Camera theCamera = camera;
        if (theCamera != null && !previewing) {
            theCamera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            // Drops the waiting handler, so a frame still in flight is logged and discarded
            // instead of sent.
            previewCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * Turns the torch on or off through the camera's flash mode.
     */
    public synchronized void setTorch(boolean newSetting) {
        // Skips setParameters when the flash already matches the wanted state.
        if (camera != null && newSetting != configManager.getTorchState(camera)) {
            configManager.setTorch(camera, newSetting);
        }
    }

    /**
     * Asks for one preview frame; it arrives at {@code handler} as message {@code message} with
     * the frame as obj and its width and height as arg1 and arg2.
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        Camera theCamera = camera;
        if (theCamera != null && previewing) {
            // The handler is set before the one-shot callback is registered, so the frame finds
            // it. Nothing is requested while the preview is stopped.
            previewCallback.setHandler(handler, message);
            theCamera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * The scan box on screen: a centred square of five eighths of the screen's short side.
     * Null until the camera is open and the screen size known.
     */
    public synchronized Rect getScanRect() {
        if (scanRect == null) {
            if (camera == null) {
                return null;
            }
            Point screenResolution = configManager.getScreenResolution();
            if (screenResolution == null) {
                return null;
            }
            // Example for a 1080x2340 screen: 1080*5/8 = 675, which lies within 240..1200. The
            // offsets are (1080-675)/2 = 202 and (2340-675)/2 = 832, giving Rect(202, 832, 877,
            // 1507).
            int size = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
            size = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, size));
            // Keeps the box no wider than the screen's short side when MIN_FRAME_SIZE is larger
            // than it.
            size = Math.min(size, Math.min(screenResolution.x, screenResolution.y));
            int leftOffset = (screenResolution.x - size) / 2;
            int topOffset = (screenResolution.y - size) / 2;
            scanRect = new Rect(leftOffset, topOffset, leftOffset + size, topOffset + size);
            Log.d(TAG, "scan rect: " + scanRect);
        }
        return scanRect;
    }

    /**
     * The area decoded, in screen coordinates; here the scan box itself.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Rect rect = getScanRect();
            if (rect == null) {
                return null;
            }
            // A separate copy, so a change to one rect does not alter the other.
            framingRect = new Rect(rect);
        }
        return framingRect;
    }

    /**
     * The framing rect in the coordinates of a preview frame as the decoder sees it (turned
     * upright when the screen is portrait).
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect framing = getFramingRect();
            Point cameraResolution = configManager.getCameraResolution();
            Point screenResolution = configManager.getScreenResolution();
            if (framing == null || cameraResolution == null || screenResolution == null
                    || screenResolution.x == 0 || screenResolution.y == 0) {
                return null;
            }
            // In portrait, frames are turned upright, so width and height swap: a 1920x1080 camera
            // gives a frame 1080 wide and 1920 tall.
            int frameWidth = isPortrait() ? cameraResolution.y : cameraResolution.x;
            int frameHeight = isPortrait() ? cameraResolution.x : cameraResolution.y;
            Rect rect = new Rect();
            // Each edge is scaled by frame size over screen size, multiplying before dividing. The
            // example rect (202, 832, 877, 1507) on a 1080x2340 screen with a 1080x1920 frame
            // becomes left 202, right 877, top 682 and bottom 1236.
            rect.left = framing.left * frameWidth / screenResolution.x;
            rect.right = framing.right * frameWidth / screenResolution.x;
            rect.top = framing.top * frameHeight / screenResolution.y;
            rect.bottom = framing.bottom * frameHeight / screenResolution.y;
            // Clips the rect to the frame; if it misses the frame entirely, the whole frame is
            // used.
            if (!rect.intersect(0, 0, frameWidth, frameHeight)) {
                rect.set(0, 0, frameWidth, frameHeight);
            }
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * True when preview frames must be turned a quarter clockwise to stand upright on screen.
     */
    public boolean isPortrait() {
        return configManager.isPortrait();
    }

    /**
     * A luminance source over the framing rect of an (upright) preview frame, or null before the
     * rect is known.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // width and height must be those of the upright frame, or the cached rect's coordinates
        // will not line up.
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        Rect clipped = new Rect(rect);
        // The rect is clipped again against the actual dimensions, since the ZXing constructor
        // rejects a crop that does not fit the image. Null when there is no overlap.
        if (!clipped.intersect(0, 0, width, height)) {
            return null;
        }
        // The last argument false means the image is not mirrored.
        return new PlanarYUVLuminanceSource(data, width, height, clipped.left, clipped.top,
                clipped.width(), clipped.height(), false);
    }

    /**
     * One zoom step in or out, within the camera's range.
     */
    public synchronized void handleZoom(boolean isZoomIn) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (!parameters.isZoomSupported()) {
                return;
            }
            int maxZoom = parameters.getMaxZoom();
            // The full range is covered in about 20 steps: maxZoom 99 gives a step of 4, and
            // maxZoom 10 gives a step of 1.
            int step = Math.max(1, maxZoom / 20);
            int zoom = parameters.getZoom() + (isZoomIn ? step : -step);
            zoom = Math.max(0, Math.min(maxZoom, zoom));
            parameters.setZoom(zoom);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "zoom failed", e);
        }
    }

    /**
     * Focuses (and meters, where the camera can) on the touched area. The rects are in the
     * camera's area coordinates, -1000 to 1000 on both axes.
     */
    public synchronized void focusOnTouch(Rect focusRect, Rect meteringRect) {
        if (camera == null || focusRect == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusAreas = new ArrayList<>();
                // 1000 is the highest weight an area can have.
                focusAreas.add(new Camera.Area(focusRect, 1000));
                parameters.setFocusAreas(focusAreas);
            }
            if (meteringRect != null && parameters.getMaxNumMeteringAreas() > 0) {
                List<Camera.Area> meteringAreas = new ArrayList<>();
                meteringAreas.add(new Camera.Area(meteringRect, 1000));
                parameters.setMeteringAreas(meteringAreas);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            // autoFocus runs one focus scan in auto mode. The mode then stays auto, so continuous
            // focus from setDesiredCameraParameters does not come back until the camera is
            // configured again.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            // Cancels any running focus before the areas change, then starts a fresh scan with
            // them.
            camera.cancelAutoFocus();
            camera.setParameters(parameters);
            camera.autoFocus(focusCallback);
        } catch (RuntimeException e) {
            Log.w(TAG, "touch focus failed", e);
        }
    }

    /**
     * Returns the first camera with the wanted facing, 0 when none matches, and -1 only when there
     * is no camera.
     */
    private static int findCameraId(CameraFacing facing) {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            return -1;
        }
        int wanted = facing == CameraFacing.FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return 0;
    }
}
