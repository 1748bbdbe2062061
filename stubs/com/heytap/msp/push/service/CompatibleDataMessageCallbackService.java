/*
 * Stand-in for com.heytap.msp.push.service.CompatibleDataMessageCallbackService of the OPPO
 * (HeyTap) push SDK (not served): the service an app extends and declares in its manifest (actions
 * ACTION_COLOROS and ACTION_HEYTAP below) to get data messages in processMessage. The stand-in
 * HeytapPushManager.deliver calls processMessage; an Intent started at the service with a
 * DataMessage in EXTRA_MESSAGE does the same. processMessage does nothing unless overridden.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class CompatibleDataMessageCallbackService extends Service {

    public static final String ACTION_COLOROS = "com.coloros.mcs.action.RECEIVE_MCS_MESSAGE";
    public static final String ACTION_HEYTAP = "com.heytap.mcs.action.RECEIVE_MCS_MESSAGE";
    /** Extra of a start Intent: the DataMessage. */
    public static final String EXTRA_MESSAGE = "heytap_data_message";

    public void processMessage(Context context, DataMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Object message = intent == null ? null : intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof DataMessage) {
            processMessage(this, (DataMessage) message);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
