/*
 * Stand-in for the iFlytek speech SDK (MSC, package com.iflytek.cloud), which no registry serves.
 * Only the members the project calls. Wake-word spotting needs iFlytek's wake-up engine, which this
 * build does not have: startListening answers the listener with ERROR_ENGINE_NOT_SUPPORTED.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Voice wake-up (one per app, as in the SDK).
 */
public class VoiceWakeuper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static VoiceWakeuper sInstance;

    /**
     * Parameters are stored but nothing reads them, unlike the SDK, where they configure wake-up.
     */
    private final Map<String, String> params = new ConcurrentHashMap<>();

    private VoiceWakeuper() {
    }

    /**
     * @return the wakeuper, or null before SpeechUtility.createUtility (as in the SDK)
     */
    public static synchronized VoiceWakeuper createWakeuper(Context context, InitListener listener) {
        if (context == null || SpeechUtility.getUtility() == null) {
            return null;
        }
        if (sInstance == null) {
            sInstance = new VoiceWakeuper();
        }
        return sInstance;
    }

    public boolean setParameter(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(final WakeuperListener listener) {
        if (listener != null) {
            MAIN.post(() -> listener.onError(new SpeechError(ErrorCode.ERROR_ENGINE_NOT_SUPPORTED,
                    "no wake-up engine is available")));
        }
        return ErrorCode.ERROR_ENGINE_NOT_SUPPORTED;
    }

    /** Nothing is ever listening, so there is nothing to stop. */
    public void stopListening() {
    }
}
