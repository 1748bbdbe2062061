/*
 * Starts a payment by building an XaliPay for the activity, attaching the callback and passing the
 * order string on.
 */
package com.galnovex.plugin.pay.core;

import android.app.Activity;

/**
 * Entry point of the payment plug-in.
 */
public class XPay {

    /**
     * No instances; every entry point is static.
     */
    private XPay() {
    }

    /**
     * Pays an Alipay order with the order string the merchant server signed; the result comes to
     * result (on a worker thread once the payment ran, see {@link XaliPay}).
     */
    public static void alipay(Activity activity, String orderInfo, XPayResult result) {
        XaliPay.build(activity).setCallBack(result).extPay(orderInfo);
    }
}
