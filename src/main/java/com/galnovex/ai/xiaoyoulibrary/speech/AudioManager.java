/*
 * Runs speech dictation through one shared SpeechRecognizer held by a single static instance, in
 * one of two modes: microphone recording with caller-chosen endpoint timeouts, or a stream mode
 * that takes recorded audio bytes. Each getInstance overload reuses that instance and rewrites the
 * recognizer's parameters for its own mode, building a fresh instance only when none exists or its
 * recognizer was never created. A caller sets the listener and then calls prepareAudio.
 * startSpeechRecorder starts listening and, when given a file path or Base64 text, writes all the
 * bytes at once and stops, so results arrive through the listener.
 */
package com.galnovex.ai.xiaoyoulibrary.speech;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * 音频管理器：语音识别
 */

public class AudioManager {
    // 语音听写对象
    private SpeechRecognizer mIat = null;
    /**
     * Shared by both getInstance overloads, so the mode in force is that of whichever overload ran
     * last.
     */
    private static AudioManager mInstance;
    private boolean isPrepare;//标记是否开始听写


    /**
     * Handed to startListening on every start; it stays null until setmRecognizerListener is
     * called.
     */
    private RecognizerListener mRecognizerListener;

    /**
     * 音频流识别
     */
    private AudioManager(Context context, String vadBos, String key) {

        // In stream mode the timeouts are the fixed values written by setFileStreamParam, not
        // vadBos.
        setFileStreamParam(context, vadBos, key);
    }

    private AudioManager(Context context,String vadBos,String vadEos, String key) {
        //语音听写
        setParam(context, vadBos,vadEos,"", key);
    }

    /**
     * 音频流进行语音听写
     * @param context
     * @param key
     * @return
     */
    public static AudioManager getInstance(Context context, String vadBos, String key) {
        // An instance whose recognizer creation failed is dropped, so the constructor below tries
        // initSpeech again; an instance with a working recognizer is only reconfigured for stream
        // mode.
        if (mInstance != null) {
            if (null == mInstance.mIat) {
                mInstance = null;
            } else {
                mInstance.setFileStreamParam(context, vadBos, key);
            }
        }
        if (mInstance == null) {
            synchronized (AudioManager.class) {
                if (mInstance == null) {
                    mInstance = new AudioManager(context, vadBos, key);
                }
            }
        }
        return mInstance;
    }

    /**
     * 录音进行语音听写
     * @param context
     * @param vadBos 前端点静音超时时间
     * @param vadEos 后端点静音检测时间
     * @param key
     * @return
     */
    public static AudioManager getInstance(Context context, String vadBos, String vadEos, String key) {
        // Same reuse rule as the stream overload, but it reconfigures for microphone recording
        // with the given vadBos and vadEos.
        if (mInstance != null) {
            if (null == mInstance.mIat) {
                mInstance = null;
            } else {
                mInstance.setParam(context, vadBos, vadEos, "", key);
            }
        }
        if (mInstance == null) {
            synchronized (AudioManager.class) {
                if (mInstance == null) {
                    mInstance = new AudioManager(context, vadBos, vadEos,key);
                }
            }
        }
        return mInstance;
    }

    /**
     * Must be set before prepareAudio, because startListening receives whatever this field holds
     * at that moment.
     */
    public void setmRecognizerListener(RecognizerListener mRecognizerListener) {
        this.mRecognizerListener = mRecognizerListener;
    }

    /**
     * 初始化语音听写
     * @param context
     * @param key
     * @return
     */
    private SpeechRecognizer initSpeech(Context context, String key) {
        // 申请录音权限
        if (Build.VERSION.SDK_INT >= 23) {
            // The permission request is asynchronous; recognizer creation below goes ahead without
            // waiting, so a first session may start before the user answers.
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat
                        .requestPermissions((Activity) context,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                0);
            }
        }
        // The SDK is registered with the key plus a force_login parameter before any recognizer is
        // created.
        SpeechUtility.createUtility(context.getApplicationContext(), key + ",force_login=true");
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(context, new InitListener() {
            @Override
            public void onInit(int code) {
                if (code == ErrorCode.SUCCESS) {
                } else {
                }
            }
        });
        // May be null when creation fails; setParam and setFileStreamParam both check for that.
        return mIat;
    }

    /**
     * 录音进行语音听写
     * 语音听写参数设置
     *
     * @param
     * @return
     */
    public void setParam(Context context, String vadBos,String vadEos, String audioSource, String key) {
        // Creates the recognizer lazily; if it is still null, configuration is skipped, and every
        // later method that checks mIat does nothing.
        if (null == mIat) {
            mIat = initSpeech(context, key);
        }
        if (null == mIat) {
            return;
        }
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        // With this fixed value the language becomes zh_cn with accent mandarin.
        String lag = "mandarin";
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);
        }
        // 设置语音前端点(静音超时时间，即用户多长时间不说话则当做超时处理)
        mIat.setParameter("vad_bos", vadBos);
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", vadEos);
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "0");
        // 指定了音频来源时，改为写入音频流方式
        if (!TextUtils.isEmpty(audioSource)) {
            // The value -1 means audio will be supplied through writeAudio rather than the
            // microphone; both getInstance paths pass an empty audioSource, so they keep the
            // microphone.
            mIat.setParameter("audio_source", "-1");
        }
    }


    /**
     * 录音完成:语音听写参数设置
     * @param
     * @return
     */
    public void setFileStreamParam(Context context, String vadBos, String key) {
        if (null == mIat) {
            mIat = initSpeech(context, key);
        }
        if (null == mIat) {
            return;
        }
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        String lag = "mandarin";
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
            mIat.setParameter("accent", null);
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);
        }
        // 设置语音前端点
        mIat.setParameter("vad_bos", "10000");
        // 设置语音后端点
        mIat.setParameter("vad_eos", "10000");
        // In stream mode the start, end and overall speech timeouts are all 10000 ms.
        mIat.setParameter("speech_timeout", "10000");
        // 设置标点符号,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "1");
        // Data later written by writeAudio is declared as wav, and asr_ptt 1 above keeps
        // punctuation in the results.
        mIat.setParameter("audio_format", "wav");
        // 设置音频源：写入音频流
        mIat.setParameter("audio_source", "-1");
    }

    /*
     *内部录音识别
     * */
    public void startSpeechRecorder(String speechPath, boolean isBase64) {
        // Without a recognizer nothing starts, and the listener gets no callback.
        if (mIat == null) return;
        int suc = mIat.startListening(mRecognizerListener);
        if (suc != ErrorCode.SUCCESS) {
            Log.v("startSpeechRecorder", "success");
        } else {
            // An empty path means microphone mode: listening goes on until an endpoint timeout or
            // stopListening.
            if (TextUtils.isEmpty(speechPath)) {
                return;
            }
            byte[] demoBytes;
            // When isBase64 is true, speechPath holds Base64 audio text rather than a file path.
            if (isBase64) {
                demoBytes = getByte(speechPath);
            } else {
                demoBytes = readAudioFile(speechPath);
            }
            //写入音频后停止，读取失败则取消
            if (null != demoBytes) {
                mIat.writeAudio(demoBytes, 0, demoBytes.length);
                mIat.stopListening();
            } else {
                mIat.cancel();
            }
        }
    }

    private byte[] getByte(String speechPath) {
        // Flag 0 is Base64.DEFAULT; malformed text makes decode throw IllegalArgumentException.
        byte[] data = Base64.decode(speechPath, 0);
        return data;
    }

    /**
     * Reads the file into one array sized by available(), and returns null when the file is
     * missing or reading fails.
     */
    public static byte[] readAudioFile(String speechPath) {
        try {
            InputStream ins = null;
            try {
                ins = new FileInputStream(new File(speechPath));
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            if (null != ins) {
                byte[] data = new byte[ins.available()];
                ins.read(data);
                ins.close();
                return data;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passing "" starts microphone recording, which is how SpeechService.startSpeech uses it.
     */
    public void prepareAudio(String speechPath) {
        startSpeechRecorder(speechPath, false);
    }

    public void prepareAudio(String speechPath, boolean isBase64) {
        startSpeechRecorder(speechPath, isBase64);
    }

    /**
     * Ends the current session without a result, and does nothing when no recognizer exists.
     */
    public void cancel() {
        if(mIat != null) {
            mIat.cancel();
        }
    }

    /**
     * Ends audio input for the current session, and does nothing when no recognizer exists.
     */
    public void stopListening() {
        if(mIat != null) {
            mIat.stopListening();
        }
    }
 }
