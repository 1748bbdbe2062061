/*
 * Drives the push client SDK for the XM platform through BasePushManager, using the context and
 * certificate that init stores in the base class. init must run first, since every other call
 * reads mContext. turnOnPush registers with the certificate's push id and key only from the app's
 * main process, then resumes push in whatever process it runs.
 */
package com.galnovex.pushlib.mi;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.galnovex.pushlib.BasePushManager;
import com.galnovex.pushlib.http.model.AppCertificate;

import java.util.List;

public class MIPushManagerImpl extends BasePushManager {

    private static final String TAG = "MTL_MIPushManagerImpl";

    @Override
    public void init(Context context,AppCertificate certificate) {
        super.init(context,certificate);
    }

    @Override
    public void turnOnPush() {
        if(shouldInit()){
            MiPushClient.registerPush(mContext, mCertificate.getAndroidPushId(),mCertificate.getAndroidPushAppkey());
        }
        MiPushClient.resumePush(mContext,null);
    }

    @Override
    public void turnOffPush() {
        MiPushClient.pausePush(mContext, null);
    }

    @Override
    public void unRegisterPush() {
        MiPushClient.unregisterPush(mContext);
    }

    @Override
    public void sendMessage(Message message) {

    }

    @Override
    public void getNotifyMessage() {

    }

    /**
     * Returns true only when a running process has this process's pid and a name equal to the
     * package name, which marks the main process. A process whose name adds a suffix to the
     * package name gets false, and so does an empty process list.
     */
    private boolean shouldInit(){
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);
        final int myPid = android.os.Process.myPid();
        if(Build.VERSION.SDK_INT>=3){
            List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
            String mainProcessName =mContext.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
                if (appProcess.pid == myPid && mainProcessName.equals(appProcess.processName)) {
                    Log.e("MIPushManagerImple","shouldInit");
                    return true;
                }
            }
        }
        return false;
    }
}
