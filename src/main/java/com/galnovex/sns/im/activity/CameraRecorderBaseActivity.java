/*
 * Runs a portrait camera screen on the android.hardware.Camera API. onCreate reads the extras and
 * asks for permissions, the grant callback opens the camera, and the preview starts once both the
 * camera and the surface exist, whichever comes second. onPause releases the recorder and then the
 * camera, and onResume or resetView reopen the same camera id. initRecorder unlocks the camera
 * into a MediaRecorder configured from a CamcorderProfile, and releaseRecorder locks it back.
 * MyOrientationDetector supplies the rotation for photos and videos, and ZoomProgressButton
 * animates over the same maximum duration at which the recorder stops.
 */
package com.galnovex.sns.im.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;

import androidx.core.content.ContextCompat;

import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.dispatch.PermissionCallBack;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.StorageUtil;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.galnovex.cysatec.base.esn.util.photomask.WaterMask;

import java.io.File;
import java.util.List;

/**
 * Camera screen base: owns the camera, its preview surface, the MediaRecorder and the views of
 * R.layout.activity_camera_record. Subclasses decide what a touch on the record button does
 * ({@link #processRecordTouch}) and handle the recorder's info and error events.
 * <p>
 * Intent extras: "op_type" (0 photo and video, 1 photo only, 2 video only), "MaxDuration" (the
 * longest video in seconds; 0 or less means {@link #DEFAULT_MAX_DURATION}) and "watermask" (a
 * {@link WaterMask.WaterMaskParam} to draw on photos).
 */
public abstract class CameraRecorderBaseActivity extends MFragmentActivity implements SurfaceHolder.Callback,
        MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener {

    private static final String TAG = "CameraRecorderBase";

    public static final String EXTRA_OP_TYPE = "op_type";
    public static final String EXTRA_MAX_DURATION = "MaxDuration";
    public static final String EXTRA_WATER_MASK = "watermask";
    public static final int OP_TYPE_ALL = 0;
    public static final int OP_TYPE_PHOTO = 1;
    public static final int OP_TYPE_VIDEO = 2;
    /** Longest video, in seconds, when the caller gives none. */
    public static final int DEFAULT_MAX_DURATION = 10;

    /**
     * Non-null only between a successful openCamera and releaseCamera; the touch listener and the
     * preview helpers test it before touching the camera.
     */
    protected Camera mCamera;
    /**
     * Non-null while a recording is prepared or running; during that time the camera is unlocked
     * for the recorder, and switching cameras and restarting the preview are refused.
     */
    protected MediaRecorder mediaRecorder;
    protected SurfaceView surfaceView;
    protected SurfaceHolder surfaceHolder;
    protected Chronometer chronometer;
    protected View backBtn;
    protected View switchCameraBtn;
    protected View optPanel;
    protected ZoomProgressButton mZoomProgressBtn;
    protected MyOrientationDetector myOrientationDetector;
    /**
     * Released and cleared in onDestroy if it was set.
     */
    protected MediaPlayer shootMP;
    /**
     * Stays null unless the intent carried a WaterMaskParam.
     */
    protected WaterMask.WaterMaskParam maskParam;

    /** 0 photo and video, 1 photo only, 2 video only. */
    protected int mOpType;
    /** Set while a long press is recording. */
    protected boolean isLongPress;
    /** Length of the last recording in milliseconds. */
    protected long duration;
    /**
     * File written by the last initRecorder call: under the storage folder for "video", named
     * after the current time in milliseconds, with an .mp4 ending.
     */
    protected String videoPath;
    protected String photoPath;
    /** 1 while the front camera is open, 0 for the back camera. */
    protected int frontCamera;
    /** Rotation, in degrees, of the last photo or video taken. */
    protected int orientation;
    /** Longest video in milliseconds. */
    protected int maxDurationMs;

    /**
     * -1 until openCamera picks a camera; it is kept across releases, so reopening uses the same
     * camera.
     */
    private int cameraId = -1;
    /**
     * True between surfaceCreated and surfaceDestroyed; openCamera starts the preview only while
     * it is true, and otherwise surfaceCreated starts it.
     */
    private boolean surfaceReady;
    /**
     * Both flags are read from the system in the permission callback; until then they are false,
     * so onResume does not open the camera.
     */
    private boolean cameraGranted;
    private boolean audioGranted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so the display rotation stays fixed and the way the phone is held
        // comes from the orientation listener instead.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_camera_record);

        mOpType = getIntent().getIntExtra(EXTRA_OP_TYPE, OP_TYPE_ALL);
        int maxSeconds = getIntent().getIntExtra(EXTRA_MAX_DURATION, 0);
        // Example: MaxDuration 15 gives 15000 ms, and a missing or 0 value gives 10000 ms. The
        // same limit drives the button ring and the recorder's maximum duration.
        maxDurationMs = (maxSeconds > 0 ? maxSeconds : DEFAULT_MAX_DURATION) * 1000;
        Object mask = getIntent().getSerializableExtra(EXTRA_WATER_MASK);
        // instanceof also rejects a missing extra, which leaves maskParam null.
        if (mask instanceof WaterMask.WaterMaskParam) {
            maskParam = (WaterMask.WaterMaskParam) mask;
        }

        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        surfaceHolder = surfaceView.getHolder();
        // The callback is registered here, before any camera opens, so surfaceReady is already
        // accurate when openCamera checks it.
        surfaceHolder.addCallback(this);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        backBtn = findViewById(R.id.iv_back);
        switchCameraBtn = findViewById(R.id.iv_switch_camera);
        optPanel = findViewById(R.id.opt_panel);
        mZoomProgressBtn = (ZoomProgressButton) findViewById(R.id.btn_record);
        mZoomProgressBtn.setMaxDuration(maxDurationMs);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        switchCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
        mZoomProgressBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Nothing is taken until the camera is open.
                if (mCamera == null) {
                    return false;
                }
                return processRecordTouch(event);
            }
        });
        // The switch button shows only with two or more cameras; if the count cannot be read it
        // counts as 0 and the button is hidden.
        switchCameraBtn.setVisibility(getCameraCount() > 1 ? View.VISIBLE : View.GONE);
        myOrientationDetector = new MyOrientationDetector(this);

        // Photo-only mode asks for the camera alone, since no sound is recorded.
        String[] permissions = mOpType == OP_TYPE_PHOTO
                ? new String[]{Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // At first the camera is opened only from this callback, so nothing touches it before the
        // permission answer arrives.
        requestPermission(GET_CAMERA_CODE, permissions, false, new PermissionCallBack() {
            @Override
            public void permissionResult(String[] granted, String[] denied) {
                // Read back from the system: the arrays only name what this request asked for.
                cameraGranted = isGranted(Manifest.permission.CAMERA);
                // Without the microphone, videos are recorded without sound.
                audioGranted = isGranted(Manifest.permission.RECORD_AUDIO);
                if (!cameraGranted) {
                    ToastUtil.showShortToast(CameraRecorderBaseActivity.this, R.string.camera_permission_hint);
                    finish();
                    return;
                }
                openCamera();
            }
        });
    }

    /**
     * A touch on the record button; returns whether it was consumed.
     */
    protected abstract boolean processRecordTouch(MotionEvent event);

    @Override
    protected void onResume() {
        super.onResume();
        // Some devices have no orientation sensor; then deviceOrientation stays 0, and photos and
        // videos use only the camera's mounting rotation.
        if (myOrientationDetector.canDetectOrientation()) {
            myOrientationDetector.enable();
        }
        // The camera is given up in onPause, and taken again here unless a preview page is about
        // to hand back a result that ends this screen.
        if (cameraGranted && !isFinishing() && (optPanel == null || optPanel.getVisibility() == View.VISIBLE)) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        myOrientationDetector.disable();
        // A long-press recording cut off by pausing is unwound here (ring stopped, button back to
        // rest, timer hidden), because the recorder is released just below.
        if (isLongPress) {
            isLongPress = false;
            mZoomProgressBtn.onDestroy();
            mZoomProgressBtn.narrowBtn();
            if (chronometer != null) {
                chronometer.stop();
                chronometer.setVisibility(View.GONE);
            }
        }
        // Recorder first, then camera: releaseRecorder locks the camera back, which needs the
        // camera still open.
        releaseRecorder();
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        // Stops the ring animator, so its listener no longer redraws a view that is going away.
        mZoomProgressBtn.onDestroy();
        if (shootMP != null) {
            shootMP.release();
            shootMP = null;
        }
        super.onDestroy();
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Any exception from the camera service counts as no cameras.
     */
    private int getCameraCount() {
        try {
            return Camera.getNumberOfCameras();
        } catch (Exception e) {
            return 0;
        }
    }

    private Camera.CameraInfo getCameraInfo(int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(id, info);
        } catch (Exception e) {
            // Unknown camera: assume the usual mounting of a back camera.
            info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            info.orientation = 90;
        }
        return info;
    }

    /**
     * Opens the camera picked last (the back camera at first) and starts the preview as soon as
     * the surface exists. Returns whether a camera is open.
     */
    protected boolean openCamera() {
        // An already open camera is reused rather than opened twice.
        if (mCamera != null) {
            return true;
        }
        try {
            int count = getCameraCount();
            // Picks the first back-facing camera when no valid id is kept, for example on the
            // first open or after the camera count shrank; if none faces back it takes id 0.
            if (cameraId < 0 || cameraId >= count) {
                cameraId = 0;
                for (int i = 0; i < count; i++) {
                    if (getCameraInfo(i).facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        cameraId = i;
                        break;
                    }
                }
            }
            // With no cameras counted it falls back to Camera.open() without an id, which yields
            // null when there is no back-facing camera; that null makes the method return false.
            mCamera = count > 0 ? Camera.open(cameraId) : Camera.open();
            if (mCamera == null) {
                return false;
            }
            frontCamera = getCameraInfo(cameraId).facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0;
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous picture focus is set only when the camera supports it, since an
            // unsupported mode makes setParameters throw.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // Set before the preview starts, so the very first frames already show upright.
            mCamera.setDisplayOrientation(getDisplayOrientation());
            // If the surface does not exist yet, surfaceCreated starts the preview later.
            if (surfaceReady) {
                startPreview();
            }
            return true;
        } catch (Exception e) {
            EsnLogger.e(TAG, "openCamera error", e);
            // A half-opened camera is released, so the next openCamera starts afresh.
            releaseCamera();
            return false;
        }
    }

    private void startPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            // setPreviewDisplay needs an existing surface, which is why the callers check
            // surfaceReady or run from surfaceCreated.
            mCamera.setPreviewDisplay(surfaceHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            EsnLogger.e(TAG, "startPreview error", e);
        }
    }

    /**
     * Turns from the back to the front camera or back again.
     */
    protected void switchCamera() {
        int count = getCameraCount();
        // No switching with fewer than two cameras, or while the recorder holds the camera.
        if (count < 2 || mediaRecorder != null) {
            return;
        }
        releaseCamera();
        // Example with two cameras: id 0 becomes 1 and 1 becomes 0; an id of -1, before any open,
        // becomes 0.
        cameraId = (cameraId + 1) % count;
        openCamera();
    }

    /**
     * Rotation of the preview so it shows upright on the screen.
     */
    private int getDisplayOrientation() {
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        // Math.max maps -1 (nothing opened yet) to camera 0.
        Camera.CameraInfo info = getCameraInfo(Math.max(cameraId, 0));
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is mirrored, so the sum is turned back; for example, mounting 270
            // with screen rotation 0 gives 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera example: mounting 90 with screen rotation 0 gives 90, and with screen
        // rotation 90 it gives 0.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Prepares the recorder on the open camera, writing to a new file in the video folder
     * (videoPath). Returns false, with everything released, when that fails.
     */
    protected boolean initRecorder() {
        // Opens the camera first if onPause or a switch released it.
        if (mCamera == null && !openCamera()) {
            return false;
        }
        try {
            videoPath = StorageUtil.getImageStoragePath("video") + File.separator + System.currentTimeMillis() + ".mp4";
            // Read when recording starts, so the hint and the stored orientation match how the
            // phone was held at that moment.
            orientation = myOrientationDetector.getVideoOrientation();
            // unlock hands the camera to MediaRecorder; releaseRecorder locks it back.
            mCamera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(mCamera);
            // The audio source must be set before setProfile, which also configures audio; without
            // the microphone grant, the video settings are applied one by one instead, so no audio
            // setting is made.
            if (audioGranted) {
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            int id = Math.max(cameraId, 0);
            // Uses 480p when the camera offers it, otherwise the highest quality profile the
            // camera has.
            CamcorderProfile profile = CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.get(id, CamcorderProfile.QUALITY_480P)
                    : CamcorderProfile.get(id, CamcorderProfile.QUALITY_HIGH);
            if (audioGranted) {
                mediaRecorder.setProfile(profile);
            } else {
                mediaRecorder.setOutputFormat(profile.fileFormat);
                mediaRecorder.setVideoFrameRate(profile.videoFrameRate);
                mediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
                mediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
                mediaRecorder.setVideoEncoder(profile.videoCodec);
            }
            mediaRecorder.setOutputFile(videoPath);
            // When the limit is reached, MediaRecorder reports it through onInfo, which the
            // subclass handles.
            mediaRecorder.setMaxDuration(maxDurationMs);
            mediaRecorder.setOrientationHint(orientation);
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            // prepare comes last; any failure above lands in the catch, which releases the
            // recorder and locks the camera back.
            mediaRecorder.prepare();
            return true;
        } catch (Exception e) {
            EsnLogger.e(TAG, "initRecorder error", e);
            releaseRecorder();
            return false;
        }
    }

    /**
     * Releases the recorder, if any, and gives the camera back to this process.
     */
    protected void releaseRecorder() {
        if (mediaRecorder != null) {
            try {
                // reset, then release; errors are only logged, so the field is still cleared and
                // the camera still locked back.
                mediaRecorder.reset();
                mediaRecorder.release();
            } catch (Exception e) {
                EsnLogger.e(TAG, "releaseRecorder error", e);
            }
            mediaRecorder = null;
            // Locking again gives the camera back to this process, so the preview and photos can
            // use it.
            if (mCamera != null) {
                try {
                    mCamera.lock();
                } catch (Exception e) {
                    EsnLogger.e(TAG, "camera lock error", e);
                }
            }
        }
    }

    protected void releaseCamera() {
        if (mCamera != null) {
            try {
                // Preview stopped before release; the field is cleared even when either call
                // throws, so openCamera can start again.
                mCamera.stopPreview();
                mCamera.release();
            } catch (Exception e) {
                EsnLogger.e(TAG, "releaseCamera error", e);
            }
            mCamera = null;
        }
    }

    /**
     * Back to the shooting state after a preview was declined: controls shown, record button at
     * rest, camera open again.
     */
    protected void resetView() {
        isLongPress = false;
        if (optPanel != null) {
            optPanel.setVisibility(View.VISIBLE);
        }
        if (backBtn != null) {
            backBtn.setVisibility(View.VISIBLE);
        }
        if (switchCameraBtn != null) {
            switchCameraBtn.setVisibility(getCameraCount() > 1 ? View.VISIBLE : View.GONE);
        }
        if (chronometer != null) {
            chronometer.stop();
            chronometer.setVisibility(View.GONE);
        }
        // The ring is stopped before it is reset, so a running animator does not fill it again.
        mZoomProgressBtn.onDestroy();
        mZoomProgressBtn.narrowBtn();
        // Reopened only with the camera grant; openCamera returns at once if the camera is still
        // open.
        if (cameraGranted) {
            openCamera();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag is set first, so an openCamera that runs later also starts the preview.
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A size or format change restarts the preview, but not while recording, when the recorder
        // owns the camera.
        if (mCamera != null && mediaRecorder == null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                // not previewing yet
            }
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the next openCamera waits for surfaceCreated before
        // previewing.
        surfaceReady = false;
    }

    /**
     * Follows how the phone is held and turns it into the rotation a photo or video taken now
     * needs to appear upright.
     */
    protected class MyOrientationDetector extends OrientationEventListener {

        /** Device rotation rounded to 0, 90, 180 or 270. */
        private int deviceOrientation;

        public MyOrientationDetector(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int value) {
            // Unknown readings, such as the phone lying flat, keep the last rounded value.
            if (value == ORIENTATION_UNKNOWN) {
                return;
            }
            // Rounds to the nearest quarter turn: 50 gives 90, 130 gives 90, and 350 gives 360,
            // which wraps to 0.
            deviceOrientation = ((value + 45) / 90 * 90) % 360;
        }

        /**
         * Rotation for a photo decoded from the camera's data. A front camera photo is mirrored
         * before it is rotated, so its rotation runs the other way.
         */
        public int getOrientation() {
            Camera.CameraInfo info = getCameraInfo(Math.max(cameraId, 0));
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Example with a front camera mounted at 270: held upright (0) gives 90, and
                // turned to 90 gives 180.
                return (360 - (info.orientation - deviceOrientation + 360) % 360) % 360;
            }
            // Example with a back camera mounted at 90: upright gives 90, and turned to 90 gives
            // 180.
            return (info.orientation + deviceOrientation) % 360;
        }

        /**
         * Rotation hint for a video recorded now.
         */
        public int getVideoOrientation() {
            Camera.CameraInfo info = getCameraInfo(Math.max(cameraId, 0));
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Example with a front camera mounted at 270: upright gives 270, and turned to 90
                // gives 180.
                return (info.orientation - deviceOrientation + 360) % 360;
            }
            return (info.orientation + deviceOrientation) % 360;
        }
    }

    /**
     * The round shutter button. While a video records it grows ({@link #enlargeBtn()}) and a ring
     * fills over the longest allowed duration; {@link #narrowBtn()} brings it back to rest and
     * {@link #onDestroy()} stops the ring.
     */
    public static class ZoomProgressButton extends View {

        /**
         * Scale used while recording; drawing always fits the view bounds, so the growth comes
         * only from the view's scale.
         */
        private static final float ENLARGED_SCALE = 1.3f;

        private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF arcRect = new RectF();
        private ValueAnimator progressAnimator;
        /**
         * Ring length in milliseconds; setMaxDuration ignores values of 0 or less, so this default
         * of 10000 then stays.
         */
        private long maxDuration = DEFAULT_MAX_DURATION * 1000L;
        /** 0..1 of the ring drawn. */
        private float progress;

        public ZoomProgressButton(Context context) {
            this(context, null);
        }

        public ZoomProgressButton(Context context, AttributeSet attrs) {
            super(context, attrs);
            outerPaint.setColor(0x99DDDDDD);
            innerPaint.setColor(Color.WHITE);
            progressPaint.setColor(0xFF1AAD19);
            progressPaint.setStyle(Paint.Style.STROKE);
            setClickable(true);
        }

        public void setMaxDuration(long maxDurationMs) {
            if (maxDurationMs > 0) {
                maxDuration = maxDurationMs;
            }
        }

        public float getProgress() {
            return progress;
        }

        /**
         * Grows the button and starts filling the ring.
         */
        public void enlargeBtn() {
            animate().scaleX(ENLARGED_SCALE).scaleY(ENLARGED_SCALE).setDuration(200).start();
            // Any earlier animator is stopped first, so two never update progress at once.
            stopProgress();
            progressAnimator = ValueAnimator.ofFloat(0f, 1f);
            // Linear over the whole maximum, so the ring fills at an even rate and is full when
            // the time runs out.
            progressAnimator.setDuration(maxDuration);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            progressAnimator.start();
        }

        /**
         * Back to the resting size with an empty ring.
         */
        public void narrowBtn() {
            animate().scaleX(1f).scaleY(1f).setDuration(200).start();
            // The ring is emptied at once, but narrowBtn does not stop the animator, so onDestroy
            // must come first, as resetView and onPause do.
            progress = 0f;
            invalidate();
        }

        /**
         * Stops the ring where it is.
         */
        public void onDestroy() {
            stopProgress();
        }

        private void stopProgress() {
            if (progressAnimator != null) {
                // Listeners are removed, so the cancelled animator no longer changes progress.
                progressAnimator.removeAllUpdateListeners();
                progressAnimator.cancel();
                progressAnimator = null;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float radius = Math.min(cx, cy);
            // Nothing is drawn before layout gives the view a size.
            if (radius <= 0) {
                return;
            }
            // Example with a 200 px square view: radius 100, stroke 12.5, inner disc radius 70,
            // and an arc box inset by 6.25 so the stroke stays inside the outer circle.
            float stroke = radius / 8f;
            canvas.drawCircle(cx, cy, radius, outerPaint);
            canvas.drawCircle(cx, cy, radius * 0.7f, innerPaint);
            if (progress > 0f) {
                progressPaint.setStrokeWidth(stroke);
                arcRect.set(cx - radius + stroke / 2, cy - radius + stroke / 2,
                        cx + radius - stroke / 2, cy + radius - stroke / 2);
                // The arc starts at the top (-90 degrees) and sweeps clockwise; progress 0.25
                // draws a quarter turn.
                canvas.drawArc(arcRect, -90f, 360f * progress, false, progressPaint);
            }
        }
    }
}
