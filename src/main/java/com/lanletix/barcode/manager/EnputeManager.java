/*
 * Static entry points that register EnputeReceiver with a context on init and unregister it on
 * release, so the two calls should be paired.
 */
package com.lanletix.barcode.manager;

import android.content.Context;

import com.lanletix.barcode.receiver.EnputeReceiver;

public class EnputeManager {

    public static void init(Context context) {
        EnputeReceiver.register(context);
    }

    public static void release(Context context) {
        EnputeReceiver.unRegister(context);
    }
}
