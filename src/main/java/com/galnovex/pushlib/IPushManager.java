/*
 * Declares the calls each vendor channel answers: init first with the context and certificate,
 * then turning the channel on or off, unregistering, and the two message hooks. Results come back
 * asynchronously rather than as return values.
 */
package com.galnovex.pushlib;

import android.content.Context;
import android.os.Message;

import com.galnovex.pushlib.http.model.AppCertificate;

/**
 * One vendor push channel (Huawei, Xiaomi, OPPO, vivo, Meizu), as MTLPushServiceFactory drives it.
 */
public interface IPushManager {

    /**
     * Keeps the context and the vendor certificate; some channels also start their SDK here.
     */
    void init(Context context, AppCertificate certificate);

    /**
     * Registers with, or resumes, the vendor channel; the device token comes back through
     * BasePushManager.sendRegisterSuccessToken.
     */
    void turnOnPush();

    /**
     * Pauses or leaves the vendor channel.
     */
    void turnOffPush();

    /**
     * Unregisters from the vendor channel.
     */
    void unRegisterPush();

    void getNotifyMessage();

    void sendMessage(Message message);
}
