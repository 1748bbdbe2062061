/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (alipaysdk-android, not served by any
 * registry). Only the members the project calls. The Alipay payment service cannot be reached
 * from this build, so no payment is ever made: payV2 always answers unpaid, resultStatus "4000"
 * (order payment failed). Only a test may set another answer, through
 * answerNextPaymentForTest, and that answer is used once.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Pays an order through Alipay; payV2 blocks until the payment ends, so call it off the main
 * thread.
 */
public class PayTask {

    /** Alipay's resultStatus for a failed payment. */
    public static final String STATUS_PAY_FAILED = "4000";

    private static final AtomicReference<Map<String, String>> sNextTestResult = new AtomicReference<>();

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param orderInfo         the signed order string
     * @param isShowPayLoading  whether the SDK would show its loading view (no view here)
     * @return the keys resultStatus, result and memo, as the SDK returns them
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Not in Alipay's SDK: getAndSet takes and clears the test answer at once, so only one
        // payV2 call gets it.
        Map<String, String> forTest = sNextTestResult.getAndSet(null);
        if (forTest != null) {
            return new HashMap<>(forTest);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_PAY_FAILED);
        result.put("result", "");
        // Alipay's SDK would send the order for payment; here activity and orderInfo only choose
        // the memo.
        if (activity == null || TextUtils.isEmpty(orderInfo)) {
            result.put("memo", "no order to pay");
        } else {
            result.put("memo", "the Alipay payment service is not available; nothing was paid");
        }
        return result;
    }

    /**
     * Test hook: the next payV2 call (only that one) returns this map instead of the unpaid
     * answer. Pass null to clear.
     */
    public static void answerNextPaymentForTest(Map<String, String> result) {
        sNextTestResult.set(result == null ? null : new HashMap<>(result));
    }
}
