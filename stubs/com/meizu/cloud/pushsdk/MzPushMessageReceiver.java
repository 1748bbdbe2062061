/*
 * Stand-in for com.meizu.cloud.pushsdk.MzPushMessageReceiver of the Meizu push SDK (not served):
 * the broadcast receiver an app extends and declares in its manifest for ACTION_REGISTER. Only the
 * registration result is carried: onReceive hands the push id that the stand-in PushManager.register
 * sends to onRegister (null when the registration failed).
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTER = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";
    /** Extra: the push id of a registration. */
    static final String EXTRA_PUSH_ID = "mz_push_id";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_REGISTER.equals(intent.getAction())) {
            onRegister(context, intent.getStringExtra(EXTRA_PUSH_ID));
        }
    }

    public abstract void onRegister(Context context, String pushId);
}
