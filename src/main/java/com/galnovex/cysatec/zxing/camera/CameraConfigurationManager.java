/*
 * Holds the screen size, chosen preview size and display orientation that CameraManager reads.
 * initFromCameraParameters must run before setDesiredCameraParameters, because it fills
 * cameraResolution and displayOrientation, which the latter applies. After both have run,
 * getCameraResolution gives the size the camera actually settled on, and PreviewCallback and the
 * framing math depend on that. isPortrait combines the screen shape with the orientation, while
 * the torch methods read and write the flash mode straight on the camera's parameters.
 */
package com.galnovex.cysatec.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

/**
 * Reads the screen and camera sizes and sets the camera parameters the scanner needs: a preview
 * size close to the screen's shape, a focus mode, the display orientation and the torch.
 */
public class CameraConfigurationManager {

    private static final String TAG = "CameraConfiguration";

    /** Smallest preview area worth decoding (480 x 320). */
    private static final int MIN_PREVIEW_PIXELS = 480 * 320;
    /** Largest aspect-ratio difference accepted between a preview size and the screen. */
    private static final double MAX_ASPECT_DISTORTION = 0.15;

    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;
    /**
     * Stays at 90 until initFromCameraParameters computes the real value.
     */
    private int displayOrientation = 90;

    public CameraConfigurationManager(Context context) {
        this.context = context;
    }

    /**
     * Reads the screen size and picks the preview size and display orientation for this camera.
     */
    void initFromCameraParameters(Camera camera, int cameraId) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taken from display metrics, so it follows the current rotation: width is less than
        // height in portrait.
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        displayOrientation = computeDisplayOrientation(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        // Chosen in the camera's landscape sense, as the supported sizes are listed, whatever the
        // screen's rotation.
        cameraResolution = findBestPreviewSize(parameters, screenResolution);
        Log.i(TAG, "screen " + screenResolution + ", preview " + cameraResolution
                + ", orientation " + displayOrientation);
    }

    /**
     * Applies preview size, focus mode and display orientation. A device that refuses the full
     * set gets only the preview size.
     */
    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return;
        }
        // The first supported mode in this order wins. Null leaves the camera's current focus mode
        // in place.
        String focusMode = findSettableValue(parameters.getSupportedFocusModes(),
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
                Camera.Parameters.FOCUS_MODE_AUTO);
        if (focusMode != null) {
            parameters.setFocusMode(focusMode);
        }
        if (cameraResolution != null) {
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        }
        // On refusal the parameters are read again from the camera, so the rejected focus mode is
        // dropped and only the preview size is retried. If that second setParameters also fails,
        // the exception reaches the caller.
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "camera rejected the parameters, keeping only the preview size", e);
            Camera.Parameters safe = camera.getParameters();
            if (cameraResolution != null) {
                safe.setPreviewSize(cameraResolution.x, cameraResolution.y);
            }
            camera.setParameters(safe);
        }
        camera.setDisplayOrientation(displayOrientation);
        // The camera may have settled on another size than the one asked for.
        Camera.Size afterSize = camera.getParameters().getPreviewSize();
        if (afterSize != null && cameraResolution != null
                && (afterSize.width != cameraResolution.x || afterSize.height != cameraResolution.y)) {
            // Keeps cameraResolution equal to the real frame size, which PreviewCallback sends as
            // width and height and CameraManager scales the framing rect with.
            cameraResolution = new Point(afterSize.width, afterSize.height);
        }
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * True when the frames must be turned a quarter to match the screen: a portrait screen over
     * a camera whose frames are landscape.
     */
    boolean isPortrait() {
        // A 1080x2340 screen with orientation 90 gives true; a landscape screen or orientation 0
        // or 180 gives false.
        return screenResolution != null && screenResolution.x < screenResolution.y
                && (displayOrientation == 90 || displayOrientation == 270);
    }

    boolean getTorchState(Camera camera) {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return false;
        }
        String flashMode = parameters.getFlashMode();
        // FLASH_MODE_ON counts as lit too, so CameraManager.setTorch(true) does nothing while
        // flash is on.
        return Camera.Parameters.FLASH_MODE_ON.equals(flashMode)
                || Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode);
    }

    /**
     * Sets the flash mode to torch or off. A camera that lists its flash modes must list the one
     * asked for; one that lists none is asked anyway and may refuse.
     */
    void setTorch(Camera camera, boolean newSetting) {
        Camera.Parameters parameters = camera.getParameters();
        String wanted = newSetting ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> supported = parameters.getSupportedFlashModes();
        // With a list, on is asked as torch and else as flash on, and off only when off is listed.
        // With no list, the wanted mode is set unchecked.
        String mode = supported == null ? wanted
                : newSetting ? findSettableValue(supported, Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_ON)
                : findSettableValue(supported, Camera.Parameters.FLASH_MODE_OFF);
        if (mode == null) {
            Log.i(TAG, "no flash mode for torch " + newSetting);
            return;
        }
        parameters.setFlashMode(mode);
        // A refusal is only logged, so the caller sees no error and the flash mode stays as it
        // was.
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "camera has no torch", e);
        }
    }

    private int computeDisplayOrientation(int cameraId) {
        int degrees = 0;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null) {
            switch (manager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
                default: degrees = 0;
            }
        }
        // Back cameras are mounted landscape at 90 degrees on nearly every phone; used when the
        // camera cannot be asked.
        int cameraOrientation = 90;
        boolean front = false;
        // An id outside the range, such as -1 when the default camera was opened, keeps the
        // 90-degree default and back facing.
        if (cameraId >= 0 && cameraId < Camera.getNumberOfCameras()) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            cameraOrientation = info.orientation;
            front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        if (front) {
            // Front cameras are mirrored, so the sum is taken and then reversed. Orientation 270
            // with rotation 0 gives (360 - 270) % 360 = 90.
            return (360 - (cameraOrientation + degrees) % 360) % 360;
        }
        // Back camera: orientation 90 with rotation 0 gives 90, and with rotation 90 gives 0; the
        // added 360 keeps the result non-negative.
        return (cameraOrientation - degrees + 360) % 360;
    }

    /**
     * The largest supported preview size whose shape is near the screen's (both taken landscape),
     * else the camera's current size.
     */
    private static Point findBestPreviewSize(Camera.Parameters parameters, Point screen) {
        Camera.Size current = parameters.getPreviewSize();
        // 640x480 is used only when the camera reports no current size.
        Point fallback = current == null ? new Point(640, 480) : new Point(current.width, current.height);
        List<Camera.Size> sizes;
        try {
            sizes = parameters.getSupportedPreviewSizes();
        } catch (RuntimeException e) {
            return fallback;
        }
        if (sizes == null || sizes.isEmpty()) {
            return fallback;
        }
        // Long side over short side, so rotation does not matter; a 1080x2340 screen gives about
        // 2.167.
        double screenRatio = (double) Math.max(screen.x, screen.y) / Math.min(screen.x, screen.y);
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // Sizes below 153600 pixels, such as 320x240, are skipped.
            if (size.width * size.height < MIN_PREVIEW_PIXELS) {
                continue;
            }
            double ratio = (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            // A size is kept only if its long-to-short ratio is within 0.15 of the screen's.
            // Against 2.167, 1920x1080 (1.778) is rejected.
            if (Math.abs(ratio - screenRatio) > MAX_ASPECT_DISTORTION) {
                continue;
            }
            // A size equal to the screen taken landscape is returned at once.
            if (size.width == Math.max(screen.x, screen.y) && size.height == Math.min(screen.x, screen.y)) {
                return new Point(size.width, size.height);
            }
            // Otherwise the largest area wins; on a tie the size listed first is kept.
            if (best == null || size.width * size.height > best.width * best.height) {
                best = size;
            }
        }
        return best == null ? fallback : new Point(best.width, best.height);
    }

    /**
     * Returns the first desired value that is supported, so the order of the arguments is the
     * priority. Null when the list is null or nothing matches.
     */
    private static String findSettableValue(List<String> supported, String... desired) {
        if (supported == null) {
            return null;
        }
        for (String value : desired) {
            if (supported.contains(value)) {
                return value;
            }
        }
        return null;
    }
}
