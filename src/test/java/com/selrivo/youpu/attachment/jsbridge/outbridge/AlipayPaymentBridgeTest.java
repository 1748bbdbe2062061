/*
 * Drives the page's alipayPayment bridge twice with the same signed order, through a local stub
 * server started once for the class. First PayTask has no primed answer, which the page hears as
 * error_code 1; then PayTask is primed with a paid answer, which the page hears as 0. tearDown
 * clears the primed answer after each test.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.alipay.sdk.app.PayTask;
import com.selrivo.youpu.server.StubServer;
import com.selrivo.youpu.testing.PageBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * alipayPayment from a page pays the order through XPay / XaliPay and Alipay's PayTask, whose
 * stand-in leaves every order unpaid: the page is told it failed. Only when Alipay answers
 * resultStatus 9000 does the page hear that the order was paid.
 */
@RunWith(RobolectricTestRunner.class)
public class AlipayPaymentBridgeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test in the class, and stopServer shuts it down after the last
        // one.
        PageAnswers.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @After
    public void tearDown() {
        // Clears any primed PayTask answer so a later test starts from the unpaid default and a
        // leftover 9000 cannot turn its expected failure into a pass.
        PayTask.answerNextPaymentForTest(null);
    }

    @Test
    public void anUnpaidOrderIsReportedAsFailedAndAPaidOneAsPaid() throws Exception {
        // Granted before the page opens, because the test answers no permission screen on the way
        // to paying.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PageBridge page = PageBridge.open("file:///android_asset/www/index.html");
        // The same order object is sent both times, so the only difference between the two answers
        // is what PayTask was primed with.
        JSONObject order = PageAnswers.authorised("pay-agent")
                .put("parameters", new JSONObject().put("orderInfo", "app_id=2021000000000000&biz_content=order-1&sign=s"));

        assertEquals("1", PageAnswers.send(page, "alipayPayment", order).getString("error_code"));

        // Only resultStatus decides paid; result and memo fill out the rest of the map PayTask
        // hands back.
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        paid.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"out_trade_no\":\"order-1\"}}");
        paid.put("memo", "");
        PayTask.answerNextPaymentForTest(paid);
        // The primed answer serves this next payment; tearDown clears it in case the call did not
        // use it up.
        assertEquals("0", PageAnswers.send(page, "alipayPayment", order).getString("error_code"));
    }
}
