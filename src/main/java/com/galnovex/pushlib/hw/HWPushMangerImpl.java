/*
 * Huawei push backend. turnOnPush asks HMS for a push token on a pool thread and passes a
 * non-empty token to sendRegisterSuccessToken, while turnOffPush deletes that token the same way.
 * Both use the certificate's vendor push id as the app id and HCM as the scope. HMS failures are
 * reported through setErrorMessage rather than thrown, and the message hooks are left empty.
 */
package com.galnovex.pushlib.hw;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.galnovex.pushlib.BasePushManager;
import com.galnovex.pushlib.ThreadPool;
import com.galnovex.pushlib.http.model.AppCertificate;

/**
 * 华为推送 实现
 */

public class HWPushMangerImpl extends BasePushManager {
    /**
     * pushscope
     */
    public static final String HCM = "HCM";

    @Override
    public void init(Context context, AppCertificate certificate) {
        super.init(context, certificate);
    }

    @Override
    public void turnOnPush() {
        // getToken blocks while it talks to HMS, so it runs on the pool instead of the caller's
        // thread.
        ThreadPool.getInstance().execRunnable(() -> {
            try {
                String token = HmsInstanceId.getInstance(mContext).getToken(mCertificate.getAndroidPushId(), HCM);
                // An empty token produces neither a success report nor an error report.
                if (!TextUtils.isEmpty(token)) {
                    sendRegisterSuccessToken(token);
                }
            } catch (ApiException e) {
                setErrorMessage("get token failed, " + e.getMessage());
            }
        });

    }

    @Override
    public void turnOffPush() {
        // Only the HMS token is deleted. No request to the app's own server is made from here.
        unRegisterPush();
    }

    @Override
    public void getNotifyMessage() {

    }

    @Override
    public void sendMessage(Message msg) {

    }

    @Override
    public void unRegisterPush() {
        ThreadPool.getInstance().execRunnable(() -> {
            try {
                HmsInstanceId.getInstance(mContext).deleteToken(mCertificate.getAndroidPushId(), HCM);
            } catch (ApiException e) {
                setErrorMessage("unRegisterPush failed, " + e.getMessage());
            }
        });
    }

}
