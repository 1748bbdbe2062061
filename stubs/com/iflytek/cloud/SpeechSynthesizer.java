/*
 * Stand-in for the iFlytek speech SDK (MSC, package com.iflytek.cloud), which no registry serves.
 * Only the members the project calls. Speech synthesis is handed to the device's own text-to-speech
 * engine (android.speech.tts.TextToSpeech), with iFlytek's speed, pitch and volume parameters
 * (0..100, 50 normal) carried over; its progress comes back through the SynthesizerListener.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Text to speech.
 */
public class SpeechSynthesizer {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int INIT_PENDING = Integer.MIN_VALUE;

    /**
     * Only "speed", "pitch" and "volume" are ever read from these parameters. Other keys, such as
     * voice_name, are stored and ignored here, unlike the SDK, which uses them to choose how the
     * text is spoken.
     */
    private final Map<String, String> params = new ConcurrentHashMap<>();
    private final TextToSpeech tts;
    private int initStatus = INIT_PENDING;
    private String pendingText;
    private SynthesizerListener listener;
    private String utteranceId;
    private int utteranceCount;
    private volatile boolean speaking;

    private SpeechSynthesizer(Context context, final InitListener initListener) {
        tts = new TextToSpeech(context, status -> {
            initStatus = status;
            if (initListener != null) {
                initListener.onInit(status == TextToSpeech.SUCCESS ? ErrorCode.SUCCESS : ErrorCode.ERROR_ENGINE_INIT_FAIL);
            }
            String text = pendingText;
            pendingText = null;
            if (text != null) {
                speakNow(text);
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
                onMain(id, l -> l.onSpeakBegin());
            }

            @Override
            public void onDone(String id) {
                onMain(id, l -> {
                    speaking = false;
                    // Progress is reported only once, as 100 when speech ends, whereas the SDK
                    // reports it while speech advances.
                    l.onSpeakProgress(100, 0, 0);
                    l.onCompleted(null);
                });
            }

            @Override
            public void onError(String id) {
                onMain(id, l -> {
                    speaking = false;
                    l.onCompleted(new SpeechError(ErrorCode.ERROR_ENGINE_CALL_FAIL, "the text-to-speech engine failed"));
                });
            }

            @Override
            public void onStop(String id, boolean interrupted) {
                onMain(id, l -> speaking = false);
            }
        });
    }

    /**
     * @return a synthesizer, or null before SpeechUtility.createUtility (as in the SDK)
     */
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (context == null || SpeechUtility.getUtility() == null) {
            return null;
        }
        return new SpeechSynthesizer(context, listener);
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

    /**
     * Speaks text, replacing what is being spoken.
     */
    public int startSpeaking(String text, SynthesizerListener synthesizerListener) {
        if (TextUtils.isEmpty(text)) {
            return ErrorCode.ERROR_INVALID_PARAM;
        }
        if (speaking) {
            tts.stop();
        }
        listener = synthesizerListener;
        speaking = true;
        if (initStatus == INIT_PENDING) {
            pendingText = text;
            return ErrorCode.SUCCESS;
        }
        return speakNow(text);
    }

    private int speakNow(String text) {
        if (initStatus != TextToSpeech.SUCCESS) {
            return fail(ErrorCode.ERROR_ENGINE_INIT_FAIL, "no text-to-speech engine is available");
        }
        tts.setSpeechRate(scale("speed"));
        tts.setPitch(scale("pitch"));
        Bundle options = new Bundle();
        options.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.max(0f, Math.min(1f, percent("volume", 50) / 100f)));
        utteranceId = "xf-" + (++utteranceCount);
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, options, utteranceId) != TextToSpeech.SUCCESS) {
            return fail(ErrorCode.ERROR_ENGINE_CALL_FAIL, "the text-to-speech engine refused the text");
        }
        return ErrorCode.SUCCESS;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void stopSpeaking() {
        pendingText = null;
        speaking = false;
        utteranceId = null;
        tts.stop();
    }

    private int fail(int code, String description) {
        speaking = false;
        final SynthesizerListener l = listener;
        final SpeechError error = new SpeechError(code, description);
        if (l != null) {
            MAIN.post(() -> l.onCompleted(error));
        }
        return code;
    }

    /** iFlytek's 0..100 (50 normal) as the engine's factor (1.0 normal). */
    private float scale(String key) {
        return Math.max(0.1f, percent(key, 50) / 50f);
    }

    private int percent(String key, int fallback) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private interface ListenerCall {
        void call(SynthesizerListener listener);
    }

    /** Runs call on the main thread for the current utterance's listener. */
    private void onMain(final String id, final ListenerCall call) {
        MAIN.post(() -> {
            SynthesizerListener l = listener;
            if (id != null && id.equals(utteranceId) && l != null) {
                call.call(l);
            }
        });
    }
}
