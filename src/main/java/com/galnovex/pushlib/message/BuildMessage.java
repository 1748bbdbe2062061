/*
 * Turns a received push payload into an IntentMessage. Intent payloads and SDK message objects go
 * to separate builders, and the five constants are the platform keys that choose which builder
 * runs.
 */
package com.galnovex.pushlib.message;

import android.content.Intent;

public class BuildMessage {

    public final static String XM = "xiaomi";
    public final static String HW = "huawei";
    public final static String VV = "vivo";
    public final static String MZ = "meizu";
    public final static String OP = "oppo";

    public static IntentMessage parseMessage(Object message,String platform){
        if(message instanceof Intent)
            return BuildPlatformMessage.buildIntentMessage((Intent) message,platform);
        else {
            return BuildPlatformMessage.buildPhoneMessage(message,platform);
        }
    }
}
