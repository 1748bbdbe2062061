/*
 * Carries one frame from the camera's callback to the handler set by
 * CameraManager.requestPreviewFrame. The handler reference is shared with setHandler, which
 * stopPreview also calls with null, so both sides take this object's lock.
 */
package com.galnovex.cysatec.zxing.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

/**
 * Passes one preview frame to the handler that asked for it, as a message carrying the frame and
 * its width and height (arg1, arg2). The handler is forgotten afterwards, so each request gets
 * exactly one frame.
 */
final class PreviewCallback implements Camera.PreviewCallback {

    private static final String TAG = PreviewCallback.class.getSimpleName();

    /**
     * The size is read on each frame, so the width and height sent are the size the camera settled
     * on.
     */
    private final CameraConfigurationManager configManager;
    private Handler previewHandler;
    private int previewMessage;

    PreviewCallback(CameraConfigurationManager configManager) {
        this.configManager = configManager;
    }

    synchronized void setHandler(Handler previewHandler, int previewMessage) {
        this.previewHandler = previewHandler;
        this.previewMessage = previewMessage;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point cameraResolution = configManager.getCameraResolution();
        Handler thePreviewHandler;
        // Taking and clearing the handler under the lock means each request gets at most one
        // frame, and a handler cleared by stopPreview is never used.
        synchronized (this) {
            thePreviewHandler = previewHandler;
            previewHandler = null;
        }
        if (cameraResolution != null && thePreviewHandler != null && data != null) {
            thePreviewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data)
                    .sendToTarget();
        } else {
            Log.d(TAG, "preview frame arrived, but no handler was waiting for it");
        }
    }
}
