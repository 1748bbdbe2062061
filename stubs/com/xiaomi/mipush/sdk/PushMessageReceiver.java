/*
 * Stand-in for com.xiaomi.mipush.sdk.PushMessageReceiver of the Xiaomi push SDK (not served): the
 * broadcast receiver an app extends and declares in its manifest (actions RECEIVE_MESSAGE,
 * MESSAGE_ARRIVED, ERROR below). onReceive takes what the stand-in MiPushClient sends and calls
 * the matching method; the methods do nothing unless the app overrides them.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";

    /** Extra: the MiPushMessage or MiPushCommandMessage. */
    static final String EXTRA_PAYLOAD = "mipush_payload";
    /** Extra: which event the payload is (the EVENT_* values). */
    static final String EXTRA_EVENT = "mipush_event";

    static final String EVENT_COMMAND = "command";
    static final String EVENT_PASS_THROUGH = "pass_through";
    static final String EVENT_ARRIVED = "arrived";
    static final String EVENT_CLICKED = "clicked";

    @Override
    public final void onReceive(Context context, Intent intent) {
        Serializable payload = intent.getSerializableExtra(EXTRA_PAYLOAD);
        String event = intent.getStringExtra(EXTRA_EVENT);
        if (EVENT_COMMAND.equals(event) && payload instanceof MiPushCommandMessage) {
            MiPushCommandMessage command = (MiPushCommandMessage) payload;
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        } else if (payload instanceof MiPushMessage) {
            MiPushMessage message = (MiPushMessage) payload;
            if (EVENT_PASS_THROUGH.equals(event)) {
                onReceivePassThroughMessage(context, message);
            } else if (EVENT_ARRIVED.equals(event)) {
                onNotificationMessageArrived(context, message);
            } else if (EVENT_CLICKED.equals(event)) {
                onNotificationMessageClicked(context, message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
