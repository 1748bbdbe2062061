/*
 * Receives push SDK callbacks and relays them to BasePushManager's static hooks. Pass-through,
 * arrived and clicked messages all go to sendNotificationMsg unchanged, and a successful register
 * command publishes the registration id.
 */
package com.galnovex.pushlib.mi;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.galnovex.pushlib.BasePushManager;

import java.util.List;

public class MIPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        BasePushManager.sendNotificationMsg(message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        BasePushManager.sendNotificationMsg(message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        BasePushManager.sendNotificationMsg(message);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        //注册成功时，把第一个参数 mRegId 作为 token 发出
        String cmdArg= message.getCommand();
        List<String> commArgs = message.getCommandArguments();
        // The id is read before the command is checked and is null when the argument list is null
        // or empty. Only a register command with result code 0 passes it on; every other command
        // is ignored.
        String mRegId = commArgs!=null&&commArgs.size()>0? commArgs.get(0):null;
        if (MiPushClient.COMMAND_REGISTER.equals(cmdArg) && message.getResultCode() == 0) {
            BasePushManager.sendRegisterSuccessToken(mRegId);
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {

    }
}
