/*
 * Tests the scanner screen that carries a page (WWCaptureActivity) and the bridges that page
 * calls. openCustomScan has the ordinary page send customScanQRCode, builds the activity from the
 * intent it started, signals the preview surface and returns the controller. PageBridge.in then
 * attaches to the page inside the scanner's fragment. scan shows the camera a generated QR code
 * and reads back the page-handler call the decode produced, and pageAnswers replies to that call;
 * together they drive the continuous and single scan modes. The layout test checks the vertical
 * order: nav bar, then scan box, then page.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.cysatec.zxing.QRCodeUtils;
import com.selrivo.youpu.R;
import com.selrivo.youpu.scan.WWCaptureActivity;
import com.selrivo.youpu.testing.PageBridge;
import com.selrivo.youpu.testing.ScanFrames;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The scanner with a page over it (customScanQRCode) and the bridges that page uses. */
@RunWith(RobolectricTestRunner.class)
public class CustomScanBridgesTest {

    /**
     * Both the outer page and the pages inside the scanner load this asset.
     */
    private static final String PAGE = "file:///android_asset/www/index.html";

    private PageBridge page;

    @Before
    public void openPage() {
        // Granted before every test so the scanner can open its camera without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page = PageBridge.open(PAGE);
    }

    @Test
    public void flashLightBridgeSwitchesTheCameraTorch() throws Exception {
        // a page outside the scan screen has no torch to switch
        JSONObject refused = page.send("changeFlashLightStatus", new JSONObject().put("type", 1));
        // The ordinary page has no scan screen, so the bridge answers 1.
        assertEquals("1", refused.getString("error_code"));

        ActivityController<WWCaptureActivity> scanner = openCustomScan(0.4, 0.3);
        Camera camera = camera(scanner.get());
        // Only the page inside the scanner's fragment has a bridge that can reach this camera.
        PageBridge scanPage = PageBridge.in(scanner, WWCaptureActivity.FRAGMENT_TAG, PAGE);

        JSONObject on = scanPage.send("changeFlashLightStatus", new JSONObject().put("type", 1));
        assertEquals("0", on.getString("error_code"));
        // The answer echoes the requested type.
        assertEquals(1, on.getJSONObject("data").getInt("type"));
        // the camera lists [auto, on, off]: no torch mode, so the flash is set "on"
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());

        JSONObject off = scanPage.send("changeFlashLightStatus", new JSONObject().put("type", 0));
        assertEquals("0", off.getString("error_code"));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void customScanSendsEachCodeToTheNamedPageHandler() throws Exception {
        ActivityController<WWCaptureActivity> scanner = openCustomScan(0.4, 0.3);
        PageBridge scanPage = PageBridge.in(scanner, WWCaptureActivity.FRAGMENT_TAG, PAGE);

        // continuous scanning (type 1): once the page has handled a code, scanning goes on
        pageAnswers(scanPage, scan(scanner.get(), scanPage, "custom-scan-1"));
        assertFalse(scanner.get().isFinishing());

        // the page switches to a single scan: the next code closes the screen once the page has it
        JSONObject mode = scanPage.send("changeCustomScanMode", new JSONObject().put("type", 0));
        assertEquals("0", mode.getString("error_code"));
        // In single mode the screen stays open once the code is delivered, and finishes only when
        // the page answers the call.
        JSONObject call = scan(scanner.get(), scanPage, "custom-scan-2");
        assertFalse(scanner.get().isFinishing());
        pageAnswers(scanPage, call);
        assertTrue(scanner.get().isFinishing());
    }

    @Test
    public void thePageSitsBelowTheScanBoxAndTheNavBarAboveIt() throws Exception {
        // customScanQRCode: the scan box under the nav bar, the page below the box
        WWCaptureActivity scanner = openCustomScan(0.3, 0.05).get();
        View nav = scanner.findViewById(R.id.nav_bar);
        View box = scanner.findViewById(R.id.viewfinder_view);
        View below = scanner.findViewById(R.id.capture_with_webview_container);
        assertEquals(0, nav.getTop());
        assertEquals(nav.getBottom(), box.getTop());
        assertTrue(box.getHeight() > 0);
        assertEquals(box.getBottom(), below.getTop());
        assertEquals(((View) below.getParent()).getHeight(), below.getBottom());
        assertTrue(below.getHeight() > 0);

        // webViewCustomScanQRCode from a page opened as a scan page: the page places a small preview box, and sits below it
        page.send("openNewWebview", new JSONObject().put("url", PAGE + "?_web_app_custom_type_=1"));
        ActivityController<WWCaptureActivity> floating = Robolectric.buildActivity(WWCaptureActivity.class,
                shadowOf(page.controller.get()).getNextStartedActivity()).setup();
        PageBridge floatPage = PageBridge.in(floating, WWCaptureActivity.FRAGMENT_TAG, PAGE);
        // Width 0.5, height 0.3, left 0.25 and top 0.1 place the preview box; the checks below
        // compare its position with its margins, not with these ratios.
        assertEquals("0", floatPage.send("webViewCustomScanQRCode", new JSONObject().put("callback", "scanDataCallback")
                .put("scanWidthRatio", 0.5).put("scanHeightRatio", 0.3).put("scanLeftRatio", 0.25).put("scanTopRatio", 0.1))
                .getString("error_code"));
        // Idled so the layout changes the bridge posted have run before any position is read.
        PageBridge.idle();
        nav = floating.get().findViewById(R.id.nav_bar);
        View preview = floating.get().findViewById(R.id.preview_cl);
        below = floating.get().findViewById(R.id.capture_with_webview_container);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // The preview's top is the nav bar's bottom plus its top margin, and its left is its left
        // margin, so the margins carry the whole placement.
        assertEquals(nav.getBottom() + ((ViewGroup.MarginLayoutParams) preview.getLayoutParams()).topMargin, preview.getTop());
        assertEquals(((ViewGroup.MarginLayoutParams) preview.getLayoutParams()).leftMargin, preview.getLeft());
        assertEquals(preview.getBottom(), below.getTop());
        assertTrue(below.getHeight() > 0);
    }

    /** Shows the camera a frame with the QR code of text; returns the call of the page handler it made. */
    private static JSONObject scan(WWCaptureActivity scanner, PageBridge scanPage, String text) throws Exception {
        Camera camera = camera(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is a third of the shorter preview side; a 640 by 480 preview would give a
        // 160-pixel code.
        Bitmap code = QRCodeUtils.encodeTextToQRCode(text, Math.min(size.width, size.height) / 3, null);
        // The frame, built to the preview size, goes through the camera's preview callback as a
        // live frame would.
        shadowOf(camera).invokePreviewCallback(ScanFrames.frame(code, size.width, size.height));
        // decodeThread is read from the scanner's handler by reflection and passed to
        // ScanFrames.decoded; the main looper is then idled so the handler call reaches the page.
        ScanFrames.decoded(ReflectionHelpers.getField(scanner.getHandler(), "decodeThread"));
        PageBridge.idle();

        JSONObject call = scanPage.lastMessageToPage();
        assertNotNull("no call of the page handler", call);
        assertEquals("scanDataCallback", call.getString("handlerName"));
        // The call's data is a JSON string, and its qrString must be the encoded text.
        assertEquals(text, new JSONObject(call.getString("data")).getString("qrString"));
        return call;
    }

    /** The page's handler answers the call, as the bridge script does. */
    private static void pageAnswers(PageBridge scanPage, JSONObject call) throws Exception {
        // responseId must be the call's callbackId for the bridge to match the reply to its call;
        // responseData is an empty object.
        scanPage.client().processQueueMessage(new JSONObject()
                .put("responseId", call.getString("callbackId")).put("responseData", "{}").toString());
        PageBridge.idle();
    }

    /** The page asks for the scanner with a page over it; the screen it starts comes up with its camera. */
    private ActivityController<WWCaptureActivity> openCustomScan(double heightRatio, double topRatio) throws Exception {
        // Continuous mode (type 1) with width 0.7 and left 0.15; only the height and top ratios
        // vary between tests.
        JSONObject started = page.send("customScanQRCode", new JSONObject()
                .put("url", PAGE).put("callback", "scanDataCallback").put("type", 1)
                // (0.4, 0.3) puts the scan box in the middle of the screen, where the code will be
                .put("scanWidthRatio", 0.7).put("scanHeightRatio", heightRatio).put("scanLeftRatio", 0.15).put("scanTopRatio", topRatio));
        assertEquals("0", started.getString("error_code"));
        Intent intent = shadowOf(page.controller.get()).getNextStartedActivity();
        assertEquals(WWCaptureActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WWCaptureActivity> scanner = Robolectric.buildActivity(WWCaptureActivity.class, intent).setup();
        // The preview surface is signalled as created before the camera is read; camera() fails if
        // it never opened.
        ScanFrames.surfaceCreated(scanner.get().findViewById(R.id.preview_view));
        PageBridge.idle();
        return scanner;
    }

    private static Camera camera(WWCaptureActivity activity) {
        // Read by reflection from the camera manager's camera field; null means the camera never
        // opened.
        Camera camera = ReflectionHelpers.getField(activity.getCameraManager(), "camera");
        assertNotNull("camera not opened", camera);
        return camera;
    }
}
