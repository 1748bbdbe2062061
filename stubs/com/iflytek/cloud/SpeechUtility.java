/*
 * Stand-in for the iFlytek speech SDK (MSC, package com.iflytek.cloud), which no registry serves.
 * Only the members the project calls. See SpeechRecognizer for where recognised text comes from.
 */
package com.iflytek.cloud;

import android.content.Context;

/**
 * The SDK's set-up, made with the app's parameters ("appid=...,key=value"). The engine objects
 * (SpeechRecognizer, SpeechSynthesizer, VoiceWakeuper) can only be created after it: before, their
 * create methods return null, as in the SDK.
 */
public class SpeechUtility {

    private static volatile SpeechUtility sUtility;

    private SpeechUtility() {
    }

    /**
     * @param context the app's context (required, as in the SDK)
     * @param params  the app's parameters, "appid=..." and further "key=value" parts
     * @return the utility, or null without a context
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        // The params string is ignored here, unlike the SDK, which reads the app id from it.
        if (context == null) {
            return null;
        }
        sUtility = new SpeechUtility();
        return sUtility;
    }

    /** The utility created last, or null before createUtility. */
    static SpeechUtility getUtility() {
        return sUtility;
    }
}
