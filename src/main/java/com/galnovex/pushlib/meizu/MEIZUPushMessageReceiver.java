/*
 * Turns the SDK's push-id registration callback into a token report through BasePushManager; a
 * null or empty id is ignored, so a failed registration reports nothing here.
 */
package com.galnovex.pushlib.meizu;

import android.content.Context;
import android.text.TextUtils;

import com.galnovex.pushlib.BasePushManager;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;

/**
 * Receives the Meizu SDK's answer to PushManager.register: the push id is sent out as the token.
 */
public class MEIZUPushMessageReceiver extends MzPushMessageReceiver {

    @Override
    public void onRegister(Context context, String pushId) {
        if (!TextUtils.isEmpty(pushId)) {
            BasePushManager.sendRegisterSuccessToken(pushId);
        }
    }
}
