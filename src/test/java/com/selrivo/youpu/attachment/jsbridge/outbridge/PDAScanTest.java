package com.selrivo.youpu.attachment.jsbridge.outbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.honeywell.aidc.BarcodeReader;
import com.selrivo.youpu.testing.PageBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * startPDAScan from a page: ScanManager picks the scanner by the device brand, and a scan reaches
 * the page's named callback as {"data": code}. startTempPDAScan listens for scanner broadcasts
 * until stopTempPDAScan.
 */
@RunWith(RobolectricTestRunner.class)
public class PDAScanTest {

    private static final String PAGE = "file:///android_asset/www/index.html";

    private static PageBridge startScan(String brand) throws Exception {
        ShadowBuild.setBrand(brand);
        PageBridge page = PageBridge.open(PAGE);
        // the bridge answers nothing: results come only as calls of the named handler
        assertNull(page.send("startPDAScan", new JSONObject().put("callback", "onScan")));
        return page;
    }

    private static void assertScanReachedPage(PageBridge page, String code) throws Exception {
        JSONObject call = page.lastMessageToPage();
        assertEquals("onScan", call.getString("handlerName"));
        assertEquals(code, new JSONObject(call.getString("data")).getString("data"));
    }

    @Test
    public void honeywellTriggerScanReachesPage() throws Exception {
        PageBridge page = startScan("Honeywell");
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(BarcodeReader.ACTION_CONTROL_SCANNER)
                .putExtra(BarcodeReader.EXTRA_SCAN, true)
                .putExtra(BarcodeReader.EXTRA_SYMBOL, "4006381333931"));
        PageBridge.idle();
        assertScanReachedPage(page, "4006381333931");

        // nothing readable in front of the scanner: the handler is called with no data
        app.sendBroadcast(new Intent(BarcodeReader.ACTION_CONTROL_SCANNER)
                .putExtra(BarcodeReader.EXTRA_SCAN, true));
        PageBridge.idle();
        JSONObject failure = page.lastMessageToPage();
        assertEquals("onScan", failure.getString("handlerName"));
        assertEquals(false, failure.has("data"));
    }

    @Test
    public void newlandScanBroadcastReachesPage() throws Exception {
        PageBridge page = startScan("Newland");
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.action.SEND_SCAN_RESULT")
                .putExtra("SCAN_BARCODE1", "ABC-123")
                .putExtra("SCAN_BARCODE2", "line2")
                .putExtra("SCAN_STATE", "ok"));
        PageBridge.idle();
        assertScanReachedPage(page, "ABC-123\nline2");

        // a second start on the same page is refused: one receiver per page
        JSONObject again = page.send("startPDAScan", new JSONObject().put("callback", "onScan"));
        assertEquals("-1", again.getString("error_code"));
    }

    @Test
    public void temporaryScanReachesThePageUntilItStops() throws Exception {
        PageBridge page = PageBridge.open(PAGE);
        Context app = RuntimeEnvironment.getApplication();
        assertNull(page.send("startTempPDAScan", new JSONObject().put("callback", "onTempScan")));

        // the "scannerservice" kind, the Sunmi kind and the DataWedge kind each carry the code under their own extra
        app.sendBroadcast(new Intent(StartTempPDAScanBridge.SCN_CUST_ACTION_SCODE).putExtra("scannerdata", "SN-0020"));
        PageBridge.idle();
        JSONObject call = page.lastMessageToPage();
        assertEquals("onTempScan", call.getString("handlerName"));
        assertEquals("SN-0020", call.getString("data"));
        app.sendBroadcast(new Intent(StartTempPDAScanBridge.SCN_SUNMI_CUST_ACTION_SCODE).putExtra("data", "SUNMI-7"));
        PageBridge.idle();
        assertEquals("SUNMI-7", page.lastMessageToPage().getString("data"));
        app.sendBroadcast(new Intent(StartTempPDAScanBridge.SCN_CUST_BM_ACTION_SCODE).putExtra("com.symbol.datawedge.data_string", "DW-31"));
        PageBridge.idle();
        assertEquals("DW-31", page.lastMessageToPage().getString("data"));

        // stopped: scans no longer reach the page, and a second stop is refused
        assertNull(page.send("stopTempPDAScan", new JSONObject()));
        app.sendBroadcast(new Intent(StartTempPDAScanBridge.SCN_CUST_ACTION_SCODE).putExtra("scannerdata", "SN-late"));
        PageBridge.idle();
        assertEquals("DW-31", page.lastMessageToPage().getString("data"));
        assertEquals("-1", page.send("stopTempPDAScan", new JSONObject()).getString("error_code"));
    }
}
