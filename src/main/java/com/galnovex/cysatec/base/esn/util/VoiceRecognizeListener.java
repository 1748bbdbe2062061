package com.galnovex.cysatec.base.esn.util;

/**
 * 语音识别回调接口
 */

public interface VoiceRecognizeListener {
    /**
     * Receives the recognised text.
     */
    void onRecognize(String text);

    /**
     * Hears that recognition failed, with the engine's description.
     */
    void onRecognizeFailed(String description);
}
