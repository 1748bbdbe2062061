/*
 * Gives vendor channels a shared init that stores the context and certificate, plus static entry
 * points that vendor receivers can call without holding a manager. Each entry point wraps its
 * argument in a Message with a fixed code and posts it to MTLPushServiceFactory.mHandler. As a
 * result, all reports reach the callback in arrival order on that handler's thread.
 */
package com.galnovex.pushlib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galnovex.pushlib.http.model.AppCertificate;

/**
 * Base of the vendor channels: keeps the context and certificate, and hands what the vendor
 * SDKs report (token, error, unregister result, message) to MTLPushServiceFactory's handler.
 * The message codes are the handler's: 2 device token, 3 error, 4 unregister result,
 * 5 notification.
 */
public abstract class BasePushManager implements IPushManager {

    private static final String TAG = "MTL_BasePushManager";

    private static final int MSG_TOKEN = 2;
    private static final int MSG_ERROR = 3;
    private static final int MSG_UNREGISTER = 4;
    private static final int MSG_NOTIFICATION = 5;

    protected Context mContext;
    protected AppCertificate mCertificate;

    @Override
    public void init(Context context, AppCertificate certificate) {
        this.mContext = context;
        this.mCertificate = certificate;
    }

    /**
     * The vendor channel registered; the token goes to the callback and, with a user id, to the
     * push server.
     */
    public static void sendRegisterSuccessToken(String token) {
        send(MSG_TOKEN, token);
    }

    public static void setErrorMessage(String errorMessage) {
        send(MSG_ERROR, errorMessage);
    }

    public static void sendUnRegisterMsg(String message) {
        send(MSG_UNREGISTER, message);
    }

    /**
     * A vendor message (MiPushMessage, DataMessage, ...) for IPushServerCallBack.onNoticeMessage.
     */
    public static void sendNotificationMsg(Object message) {
        send(MSG_NOTIFICATION, message);
    }

    /**
     * Posts to the handler of the last init; dropped (and logged) before any init.
     */
    private static void send(int what, Object obj) {
        // The handler is read once into a local, so the null check and the send see the same
        // handler even if it is replaced in between.
        Handler handler = MTLPushServiceFactory.mHandler;
        if (handler == null) {
            Log.w(TAG, "push not initialised, dropped message " + what);
            return;
        }
        // Message.obtain takes a pooled message already aimed at handler; for example,
        // sendRegisterSuccessToken("abc") posts what 2 with obj "abc".
        handler.sendMessage(Message.obtain(handler, what, obj));
    }
}
