/*
 * Gives one shared entry point to three SDK features: speech synthesis, dictation handed to
 * AudioManager, and wake-word listening. The SDK key lives in speechKey. It is set by init with a
 * key or, when empty, read from the manifest meta-data entry speech_key_android by the overloads
 * that take no key. Synthesis reuses one SpeechSynthesizer with fixed voice settings. Dictation
 * keeps the last AudioManager so stopSpeech and cancelSpeech can reach it. Wake-up creates a
 * wakeuper, applies fixed parameters and an asset resource path built from the key, then starts it
 * with the stored WakeuperListener.
 */
package com.galnovex.ai.xiaoyoulibrary.speech;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.galnovex.ai.xiaoyoulibrary.speech.callback.SpeechCallback;

/**
 * <p>
 * 讯飞语音合成、语音识别与语音唤醒
 */

public class SpeechService {

    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static SpeechService speechService;
    // 语音合成对象
    private SpeechSynthesizer speechSynthesizer = null;
    /**
     * The last AudioManager used for dictation; cancelSpeech clears it, after which stopSpeech
     * does nothing.
     */
    private AudioManager mAudioManager;
    /**
     * Empty until init runs or a no-key overload reads the manifest, and it stays empty if the
     * manifest has no such entry.
     */
    private String speechKey;
    /**
     * Held so initSet can start the wakeuper with it.
     */
    private WakeuperListener mWakeuperListener;
    /**
     * Only stored here and handed back by getCallback.
     */
    private SpeechCallback mCallback;

    private SpeechService() {
    }

    public static SpeechService getInstance() {
        if (speechService == null) {
            speechService = new SpeechService();
        }
        return speechService;
    }

    /*
     * 初始化参数
     * */
    public void init(Context context) {
        // The manifest is read only when no key is held yet, so a key given to the other init
        // overload wins.
        if (TextUtils.isEmpty(speechKey)) {
            speechKey = getMetaDataValue(context, "speech_key_android");
        }
        // The stored key is given an appid= prefix for SDK registration.
        SpeechUtility.createUtility(context, "appid=" + speechKey);
    }

    /*
     * 初始化参数
     * */
    public void init(Context context, String key, SpeechCallback callback) {
        // Replaces any earlier key and callback unconditionally.
        speechKey = key;
        mCallback = callback;
        SpeechUtility.createUtility(context, "appid=" + speechKey);
    }

    /*
     * 获取回调
     * */
    public SpeechCallback getCallback() {
        return mCallback;
    }


    /**
     * 开启内部录音识别
     *
     * @param context
     * @param vadBos
     * @param vadEos
     * @param key
     * @param mRecognizerListener
     */

    public void startSpeech(Context context, String vadBos, String vadEos, String key, RecognizerListener mRecognizerListener) {
        // An empty key returns before any recognizer work, so the listener is never called.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mAudioManager = AudioManager.getInstance(context, vadBos, vadEos, key);
        mAudioManager.setmRecognizerListener(mRecognizerListener);
        // The empty path selects microphone recording inside AudioManager.
        mAudioManager.prepareAudio("");
    }

    /**
     * 默认开启内部录音识别
     *
     * @param context
     * @param vadBos
     * @param vadEos
     * @param mRecognizerListener
     */
    public void startSpeech(Context context, String vadBos, String vadEos, RecognizerListener mRecognizerListener) {
        // The manifest value may still be empty; it is passed on unchecked.
        if (TextUtils.isEmpty(speechKey)) {
            speechKey = getMetaDataValue(context, "speech_key_android");
        }
        mAudioManager = AudioManager.getInstance(context, vadBos, vadEos, speechKey);
        mAudioManager.setmRecognizerListener(mRecognizerListener);
        mAudioManager.prepareAudio("");
    }

    /**
     * 语音听写回传
     *
     * @param context
     * @param speechPath
     * @param isBase64
     * @param mRecognizerListener
     */
    public void startRecognize(Context context, String speechPath, boolean isBase64, RecognizerListener mRecognizerListener) {
        if (TextUtils.isEmpty(speechKey)) {
            speechKey = getMetaDataValue(context, "speech_key_android");
        }
        // onBeginOfSpeech fires here, before the recognizer is obtained or started.
        if (mRecognizerListener != null) {
            mRecognizerListener.onBeginOfSpeech();
        }
        // Gets the stream-mode instance; prepareAudio then decodes or reads speechPath and writes
        // it in one go.
        mAudioManager = AudioManager.getInstance(context, speechPath, speechKey);
        mAudioManager.setmRecognizerListener(mRecognizerListener);
        mAudioManager.prepareAudio(speechPath, isBase64);
    }

    /**
     * 停止录音识别
     *
     *
     */
    public void stopSpeech() {
        if (mAudioManager != null) {
            mAudioManager.stopListening();
        }
    }

    /**
     * 停止录音识别并取消
     *
     */
    public void cancelSpeech() {
        // Stops before cancelling, then drops the reference so the next start goes through
        // getInstance again.
        if (mAudioManager != null) {
            mAudioManager.stopListening();
            mAudioManager.cancel();
            mAudioManager = null;
        }
    }


    /*
     *语音合成
     * */
    public void startListening(Context context, String key, String content) {
        // The key is only checked for emptiness; setParam does not receive it.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        setParam(context, content);
    }

    /*
     *语音合成
     * */
    public void startListening(Context context, String content) {
        // Fills speechKey for later calls; synthesis itself does not read it.
        if (TextUtils.isEmpty(speechKey)) {
            speechKey = getMetaDataValue(context, "speech_key_android");
        }
        setParam(context, content);
    }

    /*
     *语音合成停止
     * */
    public void stopListening() {
        // Stopping is attempted only while the synthesizer reports that it is speaking.
        if (speechSynthesizer != null && speechSynthesizer.isSpeaking()) {
            speechSynthesizer.stopSpeaking();
        }
    }

    /*
     *是否正在语音合成
     * */
    public boolean isSpeaking() {
        if (speechSynthesizer != null) {
            return speechSynthesizer.isSpeaking();
        }
        return false;
    }

    /**
     * 语音唤醒
     *
     * @param context
     * @param key
     * @param wakeuperListener
     */
    public void startWakeUp(Context context, String key, WakeuperListener wakeuperListener) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mWakeuperListener = wakeuperListener;

        // Each call creates a wakeuper with no init listener and starts it through initSet.
        initSet(context, VoiceWakeuper.createWakeuper(context, null), key);
    }

    /**
     * 语音唤醒
     *
     * @param context
     * @param wakeuperListener
     */
    public void startWakeUp(Context context, WakeuperListener wakeuperListener) {
        // Logs whether the key still has to be fetched from the manifest.
        Log.d("wake", "key empty == " + TextUtils.isEmpty(speechKey));
        if (TextUtils.isEmpty(speechKey)) {
            speechKey = getMetaDataValue(context, "speech_key_android");
        }
        mWakeuperListener = wakeuperListener;
        initSet(context, VoiceWakeuper.createWakeuper(context, null), speechKey);
    }

    /*
     * 停止唤醒
     * */
    public void stopWakeUp(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Unlike init, this passes the key string to createUtility unchanged, with no appid=
        // prefix.
        SpeechUtility.createUtility(context, key);
        VoiceWakeuper.createWakeuper(context, null).stopListening();
    }

    /*
     * 停止唤醒
     * */
    public void stopWakeUp(Context context) {
        if (TextUtils.isEmpty(speechKey)) {
            speechKey = getMetaDataValue(context, "speech_key_android");
        }
        SpeechUtility.createUtility(context, speechKey);
        VoiceWakeuper.createWakeuper(context, null).stopListening();
    }

    /**
     * 参数设置并开始合成
     *
     * @param content
     */
    private void setParam(Context context, String content) {
        // Created once and then reused; each call sets the same parameters again and starts
        // speaking the given content.
        if (speechSynthesizer == null) {
            speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        }
        if (null != speechSynthesizer) {
            // 根据合成引擎设置相应参数
            speechSynthesizer.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            speechSynthesizer.setParameter("voice_name", "xiaoyan");
            // 设置合成语速
            speechSynthesizer.setParameter("speed", "50");
            // 设置合成音调
            speechSynthesizer.setParameter("pitch", "50");
            // 设置合成音量
            speechSynthesizer.setParameter("volume", "50");
            // 开始合成
            speechSynthesizer.startSpeaking(content, new SynthesizerListener() {
                @Override
                public void onSpeakBegin() {

                }

                @Override
                public void onSpeakPaused() {
                }

                @Override
                public void onSpeakResumed() {
                }

                @Override
                public void onSpeakProgress(int i, int i1, int i2) {
                }

                @Override
                public void onCompleted(SpeechError speechError) {
                }

                @Override
                public void onEvent(int i, int i1, int i2, Bundle bundle) {
                }

                @Override
                public void onBufferProgress(int i, int i1, int i2, String s) {

                }
            });

        }
    }


    /**
     * 唤醒词设置
     *
     * @param wakeUper
     */
    private void initSet(Context context, VoiceWakeuper wakeUper, String key) {

        // With an empty key the wakeuper created by the caller is left unconfigured and not
        // listening.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        wakeUper.setParameter("engine_type", "cloud");
        wakeUper.setParameter("ivw_threshold", "0:30");
        wakeUper.setParameter("sst", "wakeup");
        wakeUper.setParameter("keep_alive", "1");
        wakeUper.setParameter("ivw_net_mode", "0");

        // 设置唤醒资源路径
        wakeUper.setParameter("ivw_res_path", getResourse(context, key));

        // 开始唤醒
        wakeUper.startListening(mWakeuperListener);
    }


    /**
     * 获取资源
     *
     * @return
     */
    private String getResourse(Context context, String key) {
        // An empty key yields an empty resource path.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        StringBuffer param = new StringBuffer();

        // A key of appid=abc becomes abc, so the path points at ivw/abc.jet in the app's assets; a
        // bare abc is used as it is.
        if (key.contains("appid=")) {
            String arrsKey[] = key.split("=");
            key = arrsKey[1];
        }
        param.append("ivw_res_path=" + ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets, "ivw/" + key + ".jet"));
        param.append(",engine_start=ivw");
        // The returned value is the assets path for ivw/<key>.jet.
        return ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets, "ivw/" + key + ".jet");
    }

    /*
     * 读取 manifest 中的 meta-data 值
     * */
    private String getMetaDataValue(Context context, String name) {
        // Values are returned through toString, so a numeric meta-data entry comes back as its
        // decimal text. A missing package, meta-data bundle or entry yields "".
        PackageManager packageManager = context.getPackageManager();
        Object value = null;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = null;
            if (null != applicationInfo) {
                metaData = applicationInfo.metaData;
            }
            if (null != metaData) {
                value = metaData.get(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Falls through to the null check below, which returns "".
            Log.e("SummerActivity", "Could not read the name in the manifest file.");
        }
        if (null == value) {
            Log.d("SummerActivity", "The name '" + name + "' is not defined in the manifest file's meta data.");
            return "";
        }
        return value.toString();
    }
}
