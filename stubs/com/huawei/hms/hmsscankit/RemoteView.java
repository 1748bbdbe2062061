package com.huawei.hms.hmsscankit;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for com.huawei.hms.hmsscankit.RemoteView of the Huawei HMS Scan Kit
 * (com.huawei.hms:scanplus), which no registry serves. Only the members the app calls.
 * <p>
 * A view showing the back camera (android.hardware.Camera) that decodes its preview frames with
 * zxing and reports the codes found to its {@link OnResultCallback}; it can also decode a picture
 * the user picks. It follows its activity's lifecycle through onCreate ... onDestroy: the camera
 * is opened on resume (asking for the camera permission when missing) and released on pause.
 * Frames arrive through the camera's preview callback and are decoded whole on a background
 * thread, one at a time; frames that come while one is being decoded are dropped. Without
 * continuous scanning, scanning pauses after the first result until
 * {@link #resumeContinuouslyScan()}.
 */
public class RemoteView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "RemoteView";

    /** Request code of the picture picker. */
    public static final int REQUEST_CODE_PHOTO = 4371;
    /** Request codes of the permissions this view asks for. */
    public static final int REQUEST_CODE_CAMERA_PERMISSION = 4372;
    public static final int REQUEST_CODE_STORAGE_PERMISSION = 4373;

    private static final int MAX_PICTURE_SIDE = 2048;
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    /** Receives the codes found; an empty array when a picked picture holds none. */
    public interface OnResultCallback {
        void onResult(HmsScan[] result);
    }

    /** Builds a RemoteView for an activity. */
    public static class Builder {
        private Activity context;
        private boolean continuouslyScan = true;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        /** true: report every code seen; false: stop after the first until resumed. */
        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.continuouslyScan = continuouslyScan;
            return this;
        }

        public RemoteView build() {
            if (context == null) {
                throw new IllegalStateException("RemoteView.Builder needs setContext(activity)");
            }
            return new RemoteView(context, continuouslyScan);
        }
    }

    private final Activity activity;
    private final boolean continuouslyScan;
    private final SurfaceView surfaceView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean decoding = new AtomicBoolean(false);
    /**
     * Codes are read with zxing's MultiFormatReader over the formats set in the hints below, not
     * with Scan Kit's own decoder, so which codes are found, and how well, can differ from the
     * real view.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private OnResultCallback callback;

    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    private boolean previewing;
    private boolean surfaceReady;
    private boolean resumed;
    private boolean cameraPermissionAsked;
    private boolean lightOn;
    private volatile boolean paused;

    RemoteView(Activity activity, boolean continuouslyScan) {
        super(activity);
        this.activity = activity;
        this.continuouslyScan = continuouslyScan;
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView = new SurfaceView(activity);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.AZTEC,
                BarcodeFormat.DATA_MATRIX, BarcodeFormat.PDF_417, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.CODE_128, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
                BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODABAR));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    // ---------------------------------------------------------------- lifecycle

    public void onCreate(Bundle savedInstanceState) {
        ensureDecodeThread();
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onResume() {
        resumed = true;
        openCamera();
    }

    public void onPause() {
        resumed = false;
        closeCamera();
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onDestroy() {
        closeCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    // ---------------------------------------------------------------- scanning control

    /** Stops reporting codes seen by the camera. */
    public void pauseContinuouslyScan() {
        paused = true;
    }

    /** Reports codes seen by the camera again. */
    public void resumeContinuouslyScan() {
        paused = false;
    }

    /** Turns the torch on when off, off when on. */
    public void switchLight() {
        Camera theCamera = camera;
        if (theCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = theCamera.getParameters();
            String mode = lightOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
            List<String> supported = parameters.getSupportedFlashModes();
            if (supported != null && !supported.contains(mode)) {
                // a flash without torch mode can still be lit with "on"
                mode = lightOn ? null : supported.contains(Camera.Parameters.FLASH_MODE_ON)
                        ? Camera.Parameters.FLASH_MODE_ON : null;
                if (mode == null) {
                    Log.i(TAG, "no flash mode to switch the light " + (lightOn ? "off" : "on"));
                    return;
                }
            }
            parameters.setFlashMode(mode);
            theCamera.setParameters(parameters);
            lightOn = !lightOn;
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot switch the light", e);
        }
    }

    /**
     * Lets the user pick a picture; its codes come to the callback once picked (through
     * {@link #onActivityResult}).
     */
    public void selectPictureFromLocalFile() {
        if (Build.VERSION.SDK_INT < 33
                && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_STORAGE_PERMISSION);
            return;
        }
        openPicturePicker();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        boolean granted = grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            if (granted && resumed) {
                openCamera();
            }
        } else if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            if (granted) {
                openPicturePicker();
            } else {
                paused = false;
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PHOTO) {
            return;
        }
        final Uri uri = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || uri == null) {
            paused = false;
            return;
        }
        ensureDecodeThread();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final HmsScan[] results = decodePicture(uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (results.length == 0) {
                            // nothing in the picture: go on scanning with the camera
                            paused = false;
                        } else if (!continuouslyScan) {
                            paused = true;
                        }
                        if (callback != null) {
                            callback.onResult(results);
                        }
                    }
                });
            }
        });
    }

    // ---------------------------------------------------------------- camera

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera theCamera) {
        final OnResultCallback theCallback = callback;
        if (paused || theCallback == null || data == null || previewWidth <= 0 || previewHeight <= 0) {
            return;
        }
        if (!decoding.compareAndSet(false, true)) {
            return;
        }
        ensureDecodeThread();
        final int width = previewWidth;
        final int height = previewHeight;
        final boolean portrait = isPortrait();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final HmsScan[] results = decodeFrame(data, width, height, portrait);
                    if (results.length > 0) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (paused || callback == null) {
                                    return;
                                }
                                if (!continuouslyScan) {
                                    paused = true;
                                }
                                callback.onResult(results);
                            }
                        });
                    }
                } finally {
                    decoding.set(false);
                }
            }
        });
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!cameraPermissionAsked) {
                cameraPermissionAsked = true;
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
            }
            return;
        }
        Camera theCamera;
        try {
            theCamera = Camera.open();
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot open the camera", e);
            return;
        }
        if (theCamera == null) {
            Log.w(TAG, "no back camera");
            return;
        }
        configure(theCamera);
        camera = theCamera;
        theCamera.setPreviewCallback(this);
        startPreview();
    }

    private void configure(Camera theCamera) {
        Camera.Parameters parameters = theCamera.getParameters();
        try {
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            Camera.Size best = null;
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    int pixels = size.width * size.height;
                    if (pixels <= MAX_PREVIEW_PIXELS && (best == null || pixels > best.width * best.height)) {
                        best = size;
                    }
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            theCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "camera keeps its own parameters", e);
        }
        theCamera.setDisplayOrientation(isPortrait() ? 90 : 0);
        Camera.Size size = theCamera.getParameters().getPreviewSize();
        previewWidth = size == null ? 0 : size.width;
        previewHeight = size == null ? 0 : size.height;
        lightOn = false;
    }

    private void startPreview() {
        Camera theCamera = camera;
        if (theCamera == null || !surfaceReady || previewing) {
            return;
        }
        try {
            theCamera.setPreviewDisplay(surfaceView.getHolder());
            theCamera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot start the preview", e);
        }
    }

    private void closeCamera() {
        Camera theCamera = camera;
        if (theCamera == null) {
            return;
        }
        camera = null;
        try {
            theCamera.setPreviewCallback(null);
            if (previewing) {
                theCamera.stopPreview();
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "stopping the preview failed", e);
        }
        previewing = false;
        lightOn = false;
        theCamera.release();
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    private void ensureDecodeThread() {
        if (decodeThread == null) {
            decodeThread = new HandlerThread("RemoteView-decode");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper());
        }
    }

    // ---------------------------------------------------------------- decoding (zxing)

    /** Decodes a whole NV21 frame, turned upright first on a portrait screen. */
    private HmsScan[] decodeFrame(byte[] data, int width, int height, boolean portrait) {
        if (data.length < width * height) {
            return new HmsScan[0];
        }
        byte[] luminance = data;
        int frameWidth = width;
        int frameHeight = height;
        if (portrait) {
            luminance = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    luminance[x * height + height - y - 1] = data[y * width + x];
                }
            }
            frameWidth = height;
            frameHeight = width;
        }
        LuminanceSource source = new PlanarYUVLuminanceSource(luminance, frameWidth, frameHeight,
                0, 0, frameWidth, frameHeight, false);
        Result result = decode(source);
        if (result == null) {
            return new HmsScan[0];
        }
        float scaleX = getWidth() > 0 ? (float) getWidth() / frameWidth : 1f;
        float scaleY = getHeight() > 0 ? (float) getHeight() / frameHeight : 1f;
        return new HmsScan[]{toHmsScan(result, scaleX, scaleY)};
    }

    private HmsScan[] decodePicture(Uri uri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_PICTURE_SIDE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot read picture " + uri, e);
        }
        if (bitmap == null) {
            return new HmsScan[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        Result result = decode(new RGBLuminanceSource(width, height, pixels));
        return result == null ? new HmsScan[0] : new HmsScan[]{toHmsScan(result, 1f, 1f)};
    }

    private Result decode(LuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // try the other binarizer below
        } finally {
            reader.reset();
        }
        try {
            return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private static HmsScan toHmsScan(Result result, float scaleX, float scaleY) {
        ResultPoint[] resultPoints = result.getResultPoints();
        Point[] corners = null;
        if (resultPoints != null) {
            corners = new Point[resultPoints.length];
            for (int i = 0; i < resultPoints.length; i++) {
                ResultPoint p = resultPoints[i];
                corners[i] = p == null ? new Point() : new Point(Math.round(p.getX() * scaleX), Math.round(p.getY() * scaleY));
            }
        }
        return new HmsScan(result.getText(), result.getRawBytes(), corners, scanType(result.getBarcodeFormat()));
    }

    private static int scanType(BarcodeFormat format) {
        switch (format) {
            case AZTEC: return HmsScan.AZTEC_SCAN_TYPE;
            case CODABAR: return HmsScan.CODABAR_SCAN_TYPE;
            case CODE_39: return HmsScan.CODE39_SCAN_TYPE;
            case CODE_93: return HmsScan.CODE93_SCAN_TYPE;
            case CODE_128: return HmsScan.CODE128_SCAN_TYPE;
            case DATA_MATRIX: return HmsScan.DATAMATRIX_SCAN_TYPE;
            case EAN_8: return HmsScan.EAN8_SCAN_TYPE;
            case EAN_13: return HmsScan.EAN13_SCAN_TYPE;
            case ITF: return HmsScan.ITF14_SCAN_TYPE;
            case PDF_417: return HmsScan.PDF417_SCAN_TYPE;
            case UPC_A: return HmsScan.UPCCODE_A_SCAN_TYPE;
            case UPC_E: return HmsScan.UPCCODE_E_SCAN_TYPE;
            case QR_CODE:
            default:
                return HmsScan.QRCODE_SCAN_TYPE;
        }
    }

    private void openPicturePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_PHOTO);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no picture picker", e);
            paused = false;
        }
    }
}
