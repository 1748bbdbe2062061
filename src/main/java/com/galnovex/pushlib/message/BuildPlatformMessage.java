/*
 * Maps each push SDK's message type onto the common IntentMessage. It pulls each message's text,
 * id and type fields into IntentMessage.build and, for three of the sources, chains a second build
 * with that SDK's extras map. buildPhoneMessage casts the raw object according to the platform
 * key, so the key must match the object's real class or a ClassCastException follows. A null key
 * throws NullPointerException in the string switch. Unknown keys and unusable Intents give an
 * empty IntentMessage rather than null.
 */
package com.galnovex.pushlib.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.heytap.msp.push.mode.DataMessage;
import com.huawei.hms.push.RemoteMessage;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class BuildPlatformMessage {

    public static IntentMessage buildPhoneMessage(Object message,String platform){
        switch (platform){
            case BuildMessage.XM:return buildXMMessage((MiPushMessage) message);
            case BuildMessage.HW:return buildHWMessage((RemoteMessage) message);
            case BuildMessage.OP:return buildOPMessage((DataMessage) message);
            case BuildMessage.VV:return buildVVMessage((UnvarnishedMessage) message);
            case BuildMessage.MZ:return buildMZMessage((MzPushMessage)message);
            default:return new IntentMessage();
        }
    }

    /**
     * Only the XM key can be decoded from an Intent; every other key falls through to an empty
     * IntentMessage.
     */
    public static IntentMessage buildIntentMessage(Intent message,String platform){
        switch (platform){
            case BuildMessage.XM:return buildXMMessage(message);
        }
        return new IntentMessage();
    }

    /**
     * The SDK message arrives as JSON in the key_message extra. Gson rebuilds it as a
     * MiPushMessage, which goes to the object overload. A null intent, missing extras or an empty
     * string each stop early with an empty result.
     */
    private static IntentMessage buildXMMessage(Intent message){
        if(message==null) return getEmpty();
        Bundle data = message.getExtras();
        if(data == null) return getEmpty();
        String str = data.getString("key_message");
        if(TextUtils.isEmpty(str)) return getEmpty();
        MiPushMessage miPushMessage = new Gson().fromJson(str,MiPushMessage.class);
        return buildXMMessage(miPushMessage);
    }

    private static IntentMessage getEmpty(){
        return new IntentMessage();
    }

    /**
     * Concatenating with "" turns a non-string value into its text and a null into the text
     * "null". The content is passed in both the second and third slots.
     */
    private static IntentMessage buildMZMessage(MzPushMessage message){
        return IntentMessage.build(""+message.getTitle(),
                        message.getContent(),
                        message.getContent(),
                        ""+message.getNotifyId(),
                        ""+message.getPushType());
    }

    /**
     * No title is used here: the message id fills the first and fourth slots, the second slot is
     * empty, and the params map is chained in.
     */
    private static IntentMessage buildVVMessage(UnvarnishedMessage message){
        return IntentMessage.build(""+message.getMsgId(),
                "",
                message.getMessage(),
                ""+message.getMsgId(),
                ""+message.getTargetType())
                .build(message.getParams());
    }

    private static IntentMessage buildOPMessage(DataMessage message){
        return IntentMessage.build(""+message.getTitle(),
                message.getDescription(),
                message.getContent(),
                ""+message.getMessageID(),
                ""+message.getType());
    }

    /**
     * The string from getData and the map from getDataOfMap both go into the result, one through
     * each build call.
     */
    private static IntentMessage buildHWMessage(RemoteMessage message){
        return IntentMessage.build(message.getMessageId(),
                                            "",
                                                message.getData(),
                                                message.getMessageId(),
                                                message.getMessageType())
                .build(message.getDataOfMap());
    }

    private static IntentMessage buildXMMessage(MiPushMessage message){
        return IntentMessage.build(message.getTitle(),
                message.getDescription(),
                message.getContent(),
                ""+message.getNotifyId(),
                ""+message.getNotifyType())
                .build(message.getExtra());
    }
}
