/*
 * Drives the HeytapPushManager SDK through BasePushManager. init registers with the app key and
 * secret from the certificate, and the SDK reports back through mPushCallback. A successful
 * registration is forwarded as a token, while failures and unregistration outcomes go to the base
 * class's static reporting methods. Push and notification status answers are only logged.
 */
package com.galnovex.pushlib.oppo;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.galnovex.pushlib.BasePushManager;
import com.galnovex.pushlib.http.model.AppCertificate;

public class OPPOPushManagerImpl extends BasePushManager {

    private static final String TAG = "OPPOPushManagerImpl";

    @Override
    public void init(Context context, AppCertificate certificate) {
        super.init(context, certificate);
        // Any exception from SDK setup is printed and swallowed, so init returns normally and the
        // base fields set by super.init stay in place.
        try{
            HeytapPushManager.init(context,true);
            HeytapPushManager.register(context, certificate.getAndroidPushAppkey(),certificate.getAndroidPushSecret(), mPushCallback);
            HeytapPushManager.requestNotificationPermission();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void turnOnPush() {
        HeytapPushManager.resumePush();
    }

    @Override
    public void turnOffPush() {
        HeytapPushManager.pausePush();
    }

    @Override
    public void unRegisterPush() {
        HeytapPushManager.unRegister();
    }

    @Override
    public void sendMessage(Message message) {

    }

    @Override
    public void getNotifyMessage() {

    }

    /**
     * This is a field initializer, so it already exists when init passes it to register. A
     * response code of 0 means success throughout. On a failed register, the registerID text is
     * folded into the error, e.g. code 5 gives "code=5,msg=" followed by that text.
     */
    private final ICallBackResultService mPushCallback = new ICallBackResultService() {
        @Override
        public void onRegister(int responseCode, String registerID) {
            if(responseCode==0){
                BasePushManager.sendRegisterSuccessToken(registerID);
            }else{
                BasePushManager.setErrorMessage("code=" + responseCode + ",msg=" + registerID);
            }
        }

        @Override
        public void onUnRegister(int responseCode) {
            if(responseCode==0)
                BasePushManager.sendUnRegisterMsg("注销成功code=" + responseCode);
            else
                BasePushManager.sendUnRegisterMsg("注销失败code=" + responseCode);
        }

        @Override
        public void onGetPushStatus(final int code, int status) {
            // Both code and status must be 0 to count as normal; either way the result is only
            // written to the log.
            if (code == 0 && status == 0) {
                showResult("Push状态正常", "code=" + code + ",status=" + status);
            } else {
                showResult("Push状态错误", "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onGetNotificationStatus(final int code, final int status) {
            if (code == 0 && status == 0) {
                showResult("通知状态正常", "code=" + code + ",status=" + status);
            } else {
                showResult("通知状态错误", "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onSetPushTime(int code, String s) {
            showResult("SetPushTime", "code=" + code + ",result:" + s);
        }
    };

    /**
     * Logs at error level under TAG; the second parameter is message text, not an Android Context.
     */
    private void showResult(String title, String context) {
        Log.e(TAG,title+" "+context);
    }

}
