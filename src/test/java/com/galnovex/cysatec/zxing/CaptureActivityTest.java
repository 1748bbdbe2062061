/*
 * Runs CaptureActivity with the camera permission granted and checks both ways it reads a QR code.
 * For preview frames, startScanner opens the activity and its preview surface, camera() takes the
 * opened Camera by reflection, and frame() builds preview data at the camera's own size, blank or
 * holding a code. For the album, picture() writes a PNG that the picker result hands back, and
 * awaitPool waits for the shared background pool before the main looper runs what it posted. A
 * blank input must leave the activity open with no result; a code must finish it with RESULT_OK
 * and the text.
 */
package com.galnovex.cysatec.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.esn.scan.ScanResult;
import com.selrivo.youpu.testing.ScanFrames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Before
    public void grantCamera() {
        // Granted before each test, so setup finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void qrCodeMadeByQRCodeUtilsIsDecodedFromAPreviewFrame() {
        // The requested type qrCode is echoed back in the result intent.
        CaptureActivity activity = startScanner(new Intent().putExtra(ScanResult.RESULT_TYPE, "qrCode"));
        Camera camera = camera(activity);
        // Frames are built at the camera's preview size so their dimensions match what the decoder
        // expects.
        Camera.Size size = camera.getParameters().getPreviewSize();

        // a frame with no code: no result, and the scanner asks the camera for the next frame
        shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
        // The decode thread is reached by reflection from the activity's handler and passed to
        // ScanFrames.decoded before anything is asserted.
        ScanFrames.decoded(ReflectionHelpers.getField(activity.getHandler(), "decodeThread"));
        assertFalse(activity.isFinishing());
        // No result intent was set, so the blank frame did not end the scan.
        assertNull(shadowOf(activity).getResultIntent());

        String text = "YouZone 扫码 #11";
        // This frame holds the code of text, a third of the shorter preview side wide.
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        ScanFrames.decoded(ReflectionHelpers.getField(activity.getHandler(), "decodeThread"));

        // A successful decode finishes the activity with RESULT_OK, the decoded text and the
        // requested type.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(text, result.getStringExtra(ScanResult.RESULT));
        assertEquals("qrCode", result.getStringExtra(ScanResult.RESULT_TYPE));
    }

    /**
     * Native graphics give Bitmaps real pixels, both when QRCodeUtils draws the code and when the
     * picked PNG is read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumPictureIsDecodedAndOneWithoutCodeGivesNothing() throws Exception {
        CaptureActivity activity = startScanner(new Intent().putExtra(ScanResult.RESULT_TYPE, "qrCode"));
        // The nav bar's right text is the album entry, labelled with the gallery string.
        TextView album = activity.findViewById(R.id.nav_right_tv);
        assertEquals(View.VISIBLE, album.getVisibility());
        assertEquals(activity.getString(R.string.gallery), album.getText().toString());
        album.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The tap opens a chooser rather than one picker app.
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());

        // Delivers a picked file as the picker's result; this first picture holds no code.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(null))));
        awaitPool();
        assertFalse(activity.isFinishing());
        // A picture without a code leaves the scanner open and sets no result.
        assertNull(shadowOf(activity).getResultIntent());

        // Decoding the second picture finishes the scanner and returns its text.
        String text = "https://example.com/album?id=11";
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(text))));
        awaitPool();
        assertTrue(activity.isFinishing());
        assertEquals(text, shadowOf(activity).getResultIntent().getStringExtra(ScanResult.RESULT));
    }

    // ---------------------------------------------------------------- helpers

    /** A PNG file (written with the JDK) of a white picture with the QR code of text, if any. */
    public static File picture(String text) throws IOException {
        // A 400 px white square; the 200 px code is pasted at offset 100, leaving a 100 px white
        // margin on every side.
        int side = 400;
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // TYPE_INT_RGB keeps no alpha, so plain 0xFFFFFF is white.
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        if (text != null) {
            // Drawn with the app's own QRCodeUtils, 200 px wide.
            Bitmap code = QRCodeUtils.encodeTextToQRCode(text, 200, null);
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    // The mask keeps only the RGB part of each pixel; a code bitmap wider than 300
                    // px would push x past 399 and make setRGB throw.
                    image.setRGB(100 + x, 100 + y, code.getPixel(x, y) & 0xFFFFFF);
                }
            }
        }
        File file = File.createTempFile("album", ".png");
        // The temporary file is removed when the JVM exits.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Waits for the app's background pool to finish its work, then runs what it posted to the main thread. */
    static void awaitPool() throws InterruptedException {
        // Polls the executor held by the CommonThreadPoolExecutor singleton.
        ScheduledThreadPoolExecutor pool = CommonThreadPoolExecutor.getInstance().getExecutor();
        // Stops waiting after ten seconds instead of hanging; the assertions that follow then
        // report the failure.
        long deadline = System.currentTimeMillis() + 10_000;
        // the pool's counts are approximate while a worker picks a task up: idle on two looks in a row
        for (int idleLooks = 0; idleLooks < 2 && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            // Idle means no running worker, nothing queued, and every submitted task counted as
            // completed.
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && pool.getCompletedTaskCount() >= pool.getTaskCount();
            // A busy look resets the count, so the sequence idle, busy, idle, idle exits only
            // after the fourth look.
            idleLooks = idle ? idleLooks + 1 : 0;
        }
        // Runs what the finished work posted to the main looper, where the test then sees the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static CaptureActivity startScanner(Intent intent) {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // Reports the preview surface as created, then idles the main looper so startup work
        // posted there runs before the camera is read.
        ScanFrames.surfaceCreated(activity.findViewById(R.id.preview_view));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Camera camera(CaptureActivity activity) {
        // The Camera sits in the camera manager's private field camera; null means it never
        // opened, and the assertion says so.
        Camera camera = ReflectionHelpers.getField(activity.getCameraManager(), "camera");
        assertNotNull("camera not opened", camera);
        return camera;
    }

    static byte[] frame(String text, int width, int height) {
        // A third of the shorter side keeps the code well inside the frame, e.g. 160 px for a
        // 640x480 preview; with no text the frame gets a null bitmap.
        Bitmap code = text == null ? null : QRCodeUtils.encodeTextToQRCode(text, Math.min(width, height) / 3, null);
        return ScanFrames.frame(code, width, height);
    }
}
