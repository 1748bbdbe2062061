/*
 * Drives the PushClient SDK singleton through BasePushManager, fetching the instance with mContext
 * on every call, so init must run first. Turning push on reports the registration id as the token
 * when the callback state is 0, and an error otherwise. Turning push off reports the id through
 * sendUnRegisterMsg only on state 0. unRegisterPush behaves exactly like turning push off.
 */
package com.galnovex.pushlib.vivo;

import android.content.Context;
import android.os.Message;

import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.galnovex.pushlib.BasePushManager;
import com.galnovex.pushlib.http.model.AppCertificate;

public class VIVOPushManagerImpl extends BasePushManager {
    private final String TAG = "VIVOPushManagerImpl";

    @Override
    public void init(Context context, AppCertificate certificate) {
        super.init(context, certificate);
        // The checked exception is printed and swallowed, so init always returns normally.
        try {
            PushClient.getInstance(mContext).initialize();
        } catch (VivoPushException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void turnOnPush() {
        PushClient.getInstance(mContext).turnOnPush(state -> {
            if (state == 0) {
                BasePushManager.sendRegisterSuccessToken(PushClient.getInstance(mContext).getRegId());
            }else{
                BasePushManager.setErrorMessage(" state= "+state);
            }
        });
    }

    @Override
    public void turnOffPush() {
        PushClient.getInstance(mContext).turnOffPush(state -> {
            if (state == 0) {
                BasePushManager.sendUnRegisterMsg(PushClient.getInstance(mContext).getRegId());
            }
        });
    }

    @Override
    public void unRegisterPush() {
        turnOffPush();
    }

    @Override
    public void sendMessage(Message message) {

    }

    @Override
    public void getNotifyMessage() {

    }
}
