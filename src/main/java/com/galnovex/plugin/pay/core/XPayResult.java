/*
 * The single callback through which the payment plug-in reports one outcome, as a code and a JSON
 * object.
 */
package com.galnovex.plugin.pay.core;

import org.json.JSONObject;

/**
 * Receives the outcome of a payment: code 0 paid, 1 not paid (failed or cancelled), -1 not started
 * (a payment already running, or a permission missing); data is the payment service's result or a
 * {"msg": ...} object.
 */
public interface XPayResult {
    void onResult(int code, JSONObject data);
}
