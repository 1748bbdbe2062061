/*
 * Service that the push SDK delivers data messages to. It lets the SDK base class process each
 * message with the application context, then forwards the same message to
 * BasePushManager.sendNotificationMsg.
 */
package com.galnovex.pushlib.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.galnovex.pushlib.BasePushManager;

public class PushMessageService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context.getApplicationContext(), message);
        BasePushManager.sendNotificationMsg(message);
    }
}
