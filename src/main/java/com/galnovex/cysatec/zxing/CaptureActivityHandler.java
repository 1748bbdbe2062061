/*
 * The handler lives on the main looper and keeps a small state machine shared by all its messages.
 * The constructor starts DecodeThread and the preview, then requests the first frame. Each
 * DECODE_FAILED requests another frame, DECODE_SUCCEEDED hands the result to the activity and
 * stops asking, and restart_preview starts scanning again. quitSynchronously moves to DONE, after
 * which decode messages are ignored.
 */
package com.galnovex.cysatec.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.util.Collection;
import java.util.Map;

/**
 * Runs the scanning of {@link CaptureActivity} on the main thread: starts the preview and a
 * decode thread, asks the camera for one frame at a time while no code is found, and hands a
 * found code to {@link CaptureActivity#handleDecode}. After a result it waits for
 * {@code R.id.restart_preview} before scanning again.
 */
public final class CaptureActivityHandler extends Handler {

    private static final String TAG = CaptureActivityHandler.class.getSimpleName();

    /** Message codes between this handler and the decode thread (R.id.restart_preview comes from outside). */
    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;
    static final int QUIT = 4;

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private final CameraManager cameraManager;
    /**
     * PREVIEW means a frame has been requested and no result is in yet. SUCCESS means a code was
     * found, or nothing has been requested yet, and scanning waits for a restart. DONE means the
     * handler has shut down.
     */
    private State state;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    /**
     * @param decodeFormats formats to look for; null for all common ones
     * @param baseHints     extra zxing hints; may be null
     * @param characterSet  character set of the codes' text; may be null
     */
    public CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
                                  Map<DecodeHintType, ?> baseHints, String characterSet,
                                  CameraManager cameraManager) {
        // The main looper is used so that messages sent by the decode thread are handled on the UI
        // thread, where the activity may be touched.
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new DecodeThread(activity, decodeFormats, baseHints, characterSet,
                new ResultPointCallback() {
                    // zxing calls this on the decode thread while it works on a frame, once for
                    // each point that may belong to a code.
                    @Override
                    public void foundPossibleResultPoint(ResultPoint point) {
                        ViewfinderView viewfinderView = activity.getViewfinderView();
                        if (viewfinderView != null) {
                            viewfinderView.addPossibleResultPoint(point);
                        }
                    }
                });
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its check and send
        // the first frame request.
        state = State.SUCCESS;
        // Start ourselves capturing previews and decoding.
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == DECODE_SUCCEEDED) {
            // Results that arrive after quitSynchronously has set DONE are dropped.
            if (state == State.DONE) {
                return;
            }
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            Bitmap barcode = null;
            // Fallbacks for a message without a bundle: no thumbnail and a scale of 1.
            float scaleFactor = 1.0f;
            if (bundle != null) {
                barcode = bundle.getParcelable(DecodeThread.BARCODE_BITMAP);
                scaleFactor = bundle.getFloat(DecodeThread.BARCODE_SCALED_FACTOR, 1.0f);
            }
            activity.handleDecode((Result) message.obj, barcode, scaleFactor);
        } else if (message.what == DECODE_FAILED) {
            if (state == State.DONE) {
                return;
            }
            // We're decoding as fast as possible, so when one decode fails, start another.
            state = State.PREVIEW;
            // The next preview frame goes to the decode handler as a DECODE message, so exactly
            // one new request follows each failure.
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
        }
    }

    /**
     * Stops the preview and the decode thread, and drops results still queued.
     */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        // getHandler may block until the decode thread has made its handler.
        Message quit = Message.obtain(decodeThread.getHandler(), QUIT);
        quit.sendToTarget();
        try {
            // Wait at most half a second; should be enough time, and onPause() will timeout quickly
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Be absolutely sure we don't send any queued up messages
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        // Restarts are accepted only from SUCCESS: a restart in PREVIEW would add a second frame
        // request beside the one already pending, and in DONE the preview is stopped.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
            activity.drawViewfinder();
        } else {
            Log.d(TAG, "restart ignored in state " + state);
        }
    }
}
