/*
 * Feeds scanner code the way a camera and its threads would. frame draws a bitmap into a portrait
 * scene and stores it turned a quarter into an NV21 buffer. decoded runs the decode thread's
 * looper, then the main one, and surfaceCreated fires the fake holder's callbacks.
 */
package com.selrivo.youpu.testing;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * Camera frames for the scanner tests. The phone is held upright, so the (landscape) camera
 * sensor sees the scene turned a quarter: a frame here shows the given picture upright once the
 * scanner turns it back a quarter clockwise, as the scanners do on a portrait screen.
 */
public final class ScanFrames {

    private ScanFrames() {
    }

    /**
     * An NV21 frame of width x height (the camera's preview size): a white scene with code (if
     * not null) upright in its middle.
     */
    public static byte[] frame(Bitmap code, int width, int height) {
        // the scene as the user sees it: height wide, width high
        int sceneWidth = height;
        int sceneHeight = width;
        byte[] scene = new byte[sceneWidth * sceneHeight];
        Arrays.fill(scene, (byte) 0xF0);
        if (code != null) {
            int w = code.getWidth();
            int h = code.getHeight();
            int[] pixels = new int[w * h];
            code.getPixels(pixels, 0, w, 0, 0, w, h);
            // The code is centred, so it must fit: w at most height and h at most width. For
            // example, a 640x480 preview gives a scene 480 wide and 640 high, where a 200x200 code
            // starts at column 140, row 220.
            int left = (sceneWidth - w) / 2;
            int top = (sceneHeight - h) / 2;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Only the low byte, the blue channel, decides: above 127 is light, anything
                    // else is dark.
                    scene[(top + y) * sceneWidth + left + x] = (byte) ((pixels[y * w + x] & 0xFF) > 127 ? 0xF0 : 0x10);
                }
            }
        }
        // NV21 holds width*height luma bytes, then half as many interleaved chroma bytes, all set
        // to 0x80 (neutral) so the frame is grey; 640x480 gives 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        // At 640x480, sensor (0, 0) takes scene row 0, column 479, the top-right corner, which a
        // quarter turn clockwise puts back there.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // sensor (x, y) shows scene row x, column height - 1 - y
                frame[y * width + x] = scene[x * sceneWidth + height - 1 - y];
            }
        }
        return frame;
    }

    /** Lets a scanner's decode thread finish the frames it was given, then the main thread take its answer. */
    public static void decoded(Thread decodeThread) {
        Looper decodeLooper = null;
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread() == decodeThread) {
                decodeLooper = looper;
            }
        }
        if (decodeLooper == null) {
            throw new IllegalStateException("no looper on " + decodeThread);
        }
        // The decode thread runs first because its result is posted to the main looper, which only
        // then has it to run.
        shadowOf(decodeLooper).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The preview surface comes up, as the system reports it on a device. */
    public static void surfaceCreated(SurfaceView view) {
        SurfaceHolder holder = view.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }
}
