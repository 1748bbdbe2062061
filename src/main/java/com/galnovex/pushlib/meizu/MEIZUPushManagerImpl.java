/*
 * Meizu push backend. turnOnPush and turnOffPush call the Meizu SDK's register and unRegister with
 * the certificate's vendor id and key, and every other hook is empty. unRegisterPush does nothing,
 * so turnOffPush is the only path that unregisters.
 */
package com.galnovex.pushlib.meizu;

import android.content.Context;
import android.os.Message;

import com.meizu.cloud.pushsdk.PushManager;
import com.galnovex.pushlib.BasePushManager;
import com.galnovex.pushlib.http.model.AppCertificate;

/**
 * 魅族 推送 实现
 */

public class MEIZUPushManagerImpl extends BasePushManager {
    @Override
    public void init(Context context, AppCertificate certificate) {
        super.init(context, certificate);
    }

    @Override
    public void turnOnPush() {
        // The certificate's vendor push id is passed as the Meizu app id and the vendor key as the
        // Meizu app key. The vendor secret is not used.
        PushManager.register(mContext, mCertificate.getAndroidPushId(), mCertificate.getAndroidPushAppkey());
    }

    @Override
    public void turnOffPush() {
        PushManager.unRegister(mContext, mCertificate.getAndroidPushId(), mCertificate.getAndroidPushAppkey());
    }

    @Override
    public void getNotifyMessage() {

    }

    @Override
    public void sendMessage(Message msg) {

    }

    @Override
    public void unRegisterPush() {

    }
}
