/*
 * Wraps an iFlytek SpeechRecognizer for live dictation, with an optional animated volume dialog.
 * startRecognize clears earlier partial results, applies the fixed parameters from setParam and
 * starts listening with the shared mRecognizerListener. When UI is requested, it also routes
 * volume updates to the dialog. parseResult merges each partial result into the ordered
 * mIatResults map, and the joined text goes to the VoiceRecognizeListener when the last result
 * arrives; errors reach that listener as descriptions. stopRecognize cancels and destroys the
 * recognizer.
 */
package com.galnovex.cysatec.base.esn.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.plugreflex.IVoiceRecognize;
import com.galnovex.cysatec.base.esn.view.VoiceAnimationDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别统一调用接口
 */

public class VoiceRecognize implements IVoiceRecognize {
    private static final String TAG = VoiceRecognize.class.getSimpleName();
    /**
     * Receives volume updates. It is set to the dialog only when startRecognize runs with isShowUI
     * true and is cleared by stopRecognize, so volume callbacks are dropped when no UI is shown.
     */
    private VoiceAnimationDialogListener mDialogListener;
    private SpeechRecognizer mIat = null;
    private VoiceAnimationDialog mAnimationDialog;

    /**
     * An instance built this way keeps mIat null, so startRecognize returns at once.
     */
    private VoiceRecognize() {

    }

    public VoiceRecognize(Context context) {
        mIat = SpeechRecognizer.createRecognizer(context, null);
        mAnimationDialog = new VoiceAnimationDialog(context);
    }

    /**
     * Shows the animation dialog by default.
     */
    public void startRecognize() {
        startRecognize(true);
    }

    @Override
    public void startRecognize(boolean isShowUI) {
        if (mIat == null) {
            return;
        }
        // Earlier entries must be cleared here, or their text would be prepended to this session's
        // result.
        mIatResults.clear();
        // Parameters are applied before listening starts, so this session uses them.
        setParam();
        // A nonzero return code is only logged; the dialog below is still shown.
        int ret = mIat.startListening(mRecognizerListener);
        if (ret != 0) {
            EsnLogger.d(TAG, "VoiceRecognize init fail, code is " + ret);
        }
        if (isShowUI) {
            mDialogListener = mAnimationDialog;
            mAnimationDialog.show();
        }
    }

    @Override
    public void setOnRecognizeListener(VoiceRecognizeListener listener) {
        this.listener = listener;
    }

    public interface VoiceAnimationDialogListener {
        void onVolumeChanged(int volume);
    }

    private String result;
    /**
     * LinkedHashMap keeps insertion order, so the joined text follows the order in which segments
     * arrived. A repeated sn replaces its earlier text in the same position.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();

    public VoiceRecognizeListener listener;

    /**
     * Read by setParam, so a change takes effect on the next startRecognize.
     */
    private boolean withBiaodian = true;

    public void setResultWithBiaodian(boolean withBiaodian) {
        this.withBiaodian = withBiaodian;
    }

    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            if (mDialogListener != null) {
                mDialogListener.onVolumeChanged(volume);
            }
        }

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
        }

        @Override
        public void onEndOfSpeech() {
            if (mAnimationDialog != null) {
                mAnimationDialog.dismiss();
            }
        }


        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // result holds the text of all segments so far, not just this one.
            result = parseResult(results);

            if (isLast) {
                // 最后的结果
                if (mAnimationDialog != null) {
                    listener.onRecognize(result);
                }
            }
        }

        @Override
        public void onError(SpeechError speekError) {
            if (listener != null) {
                listener.onRecognizeFailed(speekError.getErrorDescription());
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    public void setParam() {
        // Passing null for "params" clears earlier parameter settings before the values below are
        // applied.
        mIat.setParameter("params", null);

        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        // 设置听写领域
        mIat.setParameter("domain", "iat");

        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", "mandarin ");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "4000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "1000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        if (withBiaodian){
            mIat.setParameter("asr_ptt", "1");
        }else {
            mIat.setParameter("asr_ptt", "0");
        }

        // 设置音频保存格式和路径
        mIat.setParameter("audio_format", "wav");
        // Every session records to this same fixed path under external storage.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()
                + "/msc/iat.wav");
        // 设置听写结果是否动态修正
        mIat.setParameter("asr_dwa", "0");
    }

    private String parseResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If parsing fails, sn stays null and the text is stored under the null key, which
            // LinkedHashMap accepts. A missing "sn" field gives an empty-string key instead.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        // For example, sn "1" holding "你好" and sn "2" holding "世界" join to "你好世界".
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        Log.e(TAG, resultBuffer.toString());
        return resultBuffer.toString();
    }

    @Override
    public void stopRecognize() {
        // Clearing this first stops further volume updates from reaching the dialog.
        mDialogListener = null;
        if (mIat != null) {
            // cancel ends the running session before destroy releases the recognizer.
            mIat.cancel();
            // 退出时释放连接
            mIat.destroy();
        }
    }

}
