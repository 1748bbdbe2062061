package com.galnovex.cysatec.base.esn.util.plugreflex;

import com.galnovex.cysatec.base.esn.util.VoiceRecognizeListener;

/**
 * 语音识别抽象
 */
public interface IVoiceRecognize {

    /**
     * 设置语音识别的监听
     */
    void setOnRecognizeListener(VoiceRecognizeListener listener);

    /**
     * 开始识别
     * 
     * @param isRecond
     *            是否持续返回
     */
    void startRecognize(boolean isRecond);

    /**
     * 停止识别
     */
    void stopRecognize();
}
