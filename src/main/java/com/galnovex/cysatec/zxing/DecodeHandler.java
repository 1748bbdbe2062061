/*
 * CaptureActivityHandler sends DECODE with a frame and its size, and QUIT to end. For each frame,
 * decode rotates it when the screen is portrait, crops it to the framing rect through the
 * CameraManager and runs zxing on it. It answers DECODE_SUCCEEDED with the result and a thumbnail,
 * or DECODE_FAILED, which makes the main handler ask for another frame.
 */
package com.galnovex.cysatec.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.galnovex.cysatec.zxing.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Runs on the decode thread: decodes the framing rect of one preview frame and tells the
 * {@link CaptureActivityHandler} whether it found a code.
 */
final class DecodeHandler extends Handler {

    private static final String TAG = DecodeHandler.class.getSimpleName();

    private final CaptureActivity activity;
    private final MultiFormatReader multiFormatReader;
    /**
     * Set to false by QUIT, so frames still queued behind it are ignored.
     */
    private boolean running = true;

    DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        // The handler is built on the decode thread after Looper.prepare, so this binds it to that
        // thread's looper.
        super(Looper.myLooper());
        multiFormatReader = new MultiFormatReader();
        // Hints are set once here; decodeWithState reuses them for every frame.
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == CaptureActivityHandler.DECODE) {
            // arg1 and arg2 carry the frame's width and height.
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == CaptureActivityHandler.QUIT) {
            running = false;
            Looper looper = Looper.myLooper();
            if (looper != null) {
                looper.quit();
            }
        }
    }

    /**
     * Decodes the framing rect of a frame. A frame of a portrait screen is first turned a quarter
     * clockwise so that it stands as the user sees it.
     *
     * @param data   YUV (NV21) preview frame; only its luminance plane is read
     * @param width  frame width
     * @param height frame height
     */
    private void decode(byte[] data, int width, int height) {
        Handler resultHandler = activity.getHandler();
        CameraManager cameraManager = activity.getCameraManager();
        // The frame is too short for even the luminance plane, which is the first width times
        // height bytes; the failure reply keeps the scan loop going instead of stalling it.
        if (data == null || cameraManager == null || data.length < width * height) {
            sendFailure(resultHandler);
            return;
        }
        if (cameraManager.isPortrait()) {
            // The frame is rotated and then the sizes are swapped: a 640 by 480 frame becomes 480
            // wide and 640 high, matching the rotated array.
            data = rotateClockwise(data, width, height);
            int tmp = width;
            width = height;
            height = tmp;
        }
        Result rawResult = null;
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        // A null source counts as no code found.
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // no code in this frame
            } finally {
                // reset clears the reader's state between frames, after success and failure alike.
                multiFormatReader.reset();
            }
        }
        if (rawResult != null) {
            Log.d(TAG, "found barcode " + rawResult.getBarcodeFormat());
            // Without a result handler the result is dropped and no further frame is requested.
            if (resultHandler != null) {
                Message message = Message.obtain(resultHandler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult);
                Bundle bundle = new Bundle();
                bundleThumbnail(source, bundle);
                message.setData(bundle);
                message.sendToTarget();
            }
        } else {
            sendFailure(resultHandler);
        }
    }

    private static void sendFailure(Handler resultHandler) {
        if (resultHandler != null) {
            Message.obtain(resultHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }

    /** Luminance plane turned a quarter clockwise: (x, y) goes to (height - 1 - y, x). */
    private static byte[] rotateClockwise(byte[] data, int width, int height) {
        // Rotated rows are height bytes long. With width 3 and height 2, pixel (0, 0) lands at
        // index 0 * 2 + 2 - 0 - 1 = 1, the top right of the new picture, which is 2 wide and 3
        // high.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[row + x];
            }
        }
        return rotated;
    }

    private static void bundleThumbnail(PlanarYUVLuminanceSource source, Bundle bundle) {
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        int height = source.getThumbnailHeight();
        Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        bundle.putParcelable(DecodeThread.BARCODE_BITMAP, bitmap);
        // Thumbnail width over source width, for example 200 over 400 gives 0.5; this is the
        // factor from the decoded crop's coordinates to the thumbnail's.
        bundle.putFloat(DecodeThread.BARCODE_SCALED_FACTOR, (float) width / source.getWidth());
    }
}
