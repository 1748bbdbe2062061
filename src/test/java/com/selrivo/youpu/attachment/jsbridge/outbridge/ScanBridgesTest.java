/*
 * Runs the scan bridges end to end. A page call starts ScanQRCodeActivity, and the test builds
 * that activity from the very intent it was started with. The scanner is then fed one camera
 * preview frame holding a generated code, or a picked picture, and the test waits for the decode
 * thread. The scanner's result code and intent are handed back to the page activity as an activity
 * result. After that, the page's answer under callback test_cb_1 is read: the qrCode type answers
 * with the text, showWeb opens WebBrowserActivity and answers with no data, and scanBarcode
 * answers under barCode.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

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
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.esn.scan.activity.ScanQRCodeActivity;
import com.galnovex.cysatec.zxing.CaptureActivityTest;
import com.galnovex.cysatec.zxing.QRCodeUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.huawei.hms.hmsscankit.RemoteView;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.testing.PageBridge;
import com.selrivo.youpu.testing.ScanFrames;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
/** The scanner screen (ScanQRCodeActivity) the QRCodeScan and scanBarcode bridges open, and its result. */
public class ScanBridgesTest {

    /**
     * Opened fresh before each test, after the camera permission is granted so the scanner can
     * open the camera.
     */
    private PageBridge page;

    @Before
    public void openPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page = PageBridge.open("file:///android_asset/www/index.html");
    }

    @Test
    public void scannedCodeReachesThePageThatCalledQRCodeScan() throws Exception {
        // Null means no answer yet; the page's answer comes only once the scanner's result is
        // delivered.
        assertNull(page.send("QRCodeScan", new JSONObject().put("type", "qrCode")));
        // getNextStartedActivity removes the intent from the queue. The test keeps it both to
        // build the scanner and as the request matched by receiveResult.
        Intent scan = shadowOf(page.controller.get()).getNextStartedActivity();
        assertEquals(ScanQRCodeActivity.class.getName(), scan.getComponent().getClassName());

        // The text mixes ASCII and non-ASCII characters, so the final comparison covers both
        // through encoding, decoding and the result intent.
        String text = "QRCodeScan 结果 11";
        ScanQRCodeActivity scanner = scanOnScreen(scan, qrCode(text));

        assertTrue(scanner.isFinishing());
        // The finished scanner's result is not delivered on its own. Passing it to the page
        // activity is what makes the bridge's answer reach the page.
        shadowOf(page.controller.get()).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        JSONObject answer = page.answer("test_cb_1");
        assertNotNull("no answer to the page", answer);
        assertEquals(text, answer.getJSONObject("data").getString("qrCode"));
    }

    @Test
    public void webAddressResultOpensTheWebPageScreen() throws Exception {
        // showWeb asks for the scanned address to be opened as a web page.
        assertNull(page.send("QRCodeScan", new JSONObject().put("type", "showWeb")));
        Intent scan = shadowOf(page.controller.get()).getNextStartedActivity();

        String url = "https://example.com/scan/page?id=11";
        ScanQRCodeActivity scanner = scanOnScreen(scan, qrCode(url));

        assertTrue(scanner.isFinishing());
        // The browser is started by the scanner, not by the page activity.
        Intent opened = shadowOf(scanner).getNextStartedActivity();
        assertNotNull("no web page screen opened", opened);
        assertEquals(WebBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra("url"));
        // the page that asked gets an empty answer for a type other than qrCode
        shadowOf(page.controller.get()).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        JSONObject answer = page.answer("test_cb_1");
        assertNotNull(answer);
        // isNull holds whether data is absent or JSON null.
        assertTrue(answer.isNull("data"));
    }

    @Test
    public void scannedBarcodeReachesThePageThatCalledScanBarcode() throws Exception {
        assertNull(page.send("scanBarcode", new JSONObject()));
        Intent scan = shadowOf(page.controller.get()).getNextStartedActivity();
        assertEquals(ScanQRCodeActivity.class.getName(), scan.getComponent().getClassName());

        String text = "YP-0011-42";
        BitMatrix bars = new Code128Writer().encode(text, BarcodeFormat.CODE_128, 300, 80);
        int[] pixels = new int[bars.getWidth() * bars.getHeight()];
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                // Row-major order, as Bitmap.createBitmap expects. For example, with a width of
                // 300, pixel (5, 2) goes to index 2 * 300 + 5 = 605.
                pixels[y * bars.getWidth() + x] = bars.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap barcode = Bitmap.createBitmap(pixels, bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888);
        ScanQRCodeActivity scanner = scanOnScreen(scan, barcode);

        assertTrue(scanner.isFinishing());
        shadowOf(page.controller.get()).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        JSONObject answer = page.answer("test_cb_1");
        assertNotNull("no answer to the page", answer);
        assertEquals(text, answer.getJSONObject("data").getString("barCode"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAlbumButtonShowsAndItsPictureCodeReachesThePage() throws Exception {
        assertNull(page.send("QRCodeScan", new JSONObject().put("type", "qrCode")));
        Intent scan = shadowOf(page.controller.get()).getNextStartedActivity();
        // Built without scanOnScreen, so no camera frame is fed; only the album path can produce a
        // code.
        ScanQRCodeActivity scanner = Robolectric.buildActivity(ScanQRCodeActivity.class, scan).setup().get();
        TextView album = scanner.findViewById(R.id.nav_right_tv);
        // The album button is the right-hand navigation text, shown with the gallery label.
        assertEquals(View.VISIBLE, album.getVisibility());
        assertEquals(scanner.getString(R.string.gallery), album.getText().toString());

        // the album, not back: the picker opens and the code in the picture picked is the page's answer
        album.performClick();
        // The tap opens the picker and leaves the scanner open, waiting for its result.
        assertFalse(scanner.isFinishing());
        Intent picker = shadowOf(scanner).getNextStartedActivity();
        assertNotNull("no picture picker", picker);
        String text = "album code 19";
        // The picker result carries a file Uri of a picture holding the text, as a gallery answer
        // would.
        shadowOf(scanner).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(CaptureActivityTest.picture(text))));
        RemoteView remoteView = (RemoteView) ((ViewGroup) scanner.findViewById(R.id.fl_scan_content)).getChildAt(0);
        // The picked picture is decoded on the same decodeThread, so the test waits for it and
        // then idles the main looper before the scanner finishes.
        ScanFrames.decoded(ReflectionHelpers.getField(remoteView, "decodeThread"));
        PageBridge.idle();
        assertTrue(scanner.isFinishing());
        shadowOf(page.controller.get()).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(text, page.answer("test_cb_1").getJSONObject("data").getString("qrCode"));
    }

    // ---------------------------------------------------------------- helpers

    private static Bitmap qrCode(String text) {
        return QRCodeUtils.encodeTextToQRCode(text, 200, null);
    }

    /** Opens the scanner screen the bridge started and shows its camera one frame with code in it. */
    private static ScanQRCodeActivity scanOnScreen(Intent scan, Bitmap code) {
        // setup takes the scanner through create, start and resume.
        ScanQRCodeActivity scanner = Robolectric.buildActivity(ScanQRCodeActivity.class, scan).setup().get();
        // The scan view is the first child of the fl_scan_content container, and its own first
        // child is the preview surface.
        RemoteView remoteView = (RemoteView) ((ViewGroup) scanner.findViewById(R.id.fl_scan_content)).getChildAt(0);
        // Reports the preview surface as created; after that the view's camera field is expected
        // to be set.
        ScanFrames.surfaceCreated((SurfaceView) remoteView.getChildAt(0));
        Camera camera = ReflectionHelpers.getField(remoteView, "camera");
        assertNotNull("camera not opened", camera);
        // The frame is built at the camera's preview size, so its byte layout matches the frames
        // the preview callback receives.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(ScanFrames.frame(code, size.width, size.height));
        // Returns only after the decode thread has handled the frame, so callers can check
        // isFinishing at once.
        ScanFrames.decoded(ReflectionHelpers.getField(remoteView, "decodeThread"));
        return scanner;
    }
}
