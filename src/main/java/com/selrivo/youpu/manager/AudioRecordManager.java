/*
 * Records audio to an .mp3 file on a background RecordThread, one recording at a time, through a
 * lazily created singleton. startRecord stops any playing audio, starts the thread and arms a
 * Timer that ends the recording after DEFAULT_MAX_RECORD_TIME on the main handler; stopRecord ends
 * it earlier. Both paths read the file through getRecordBase64Data, which returns base64 text and
 * deletes the file, while cancle drops the recording without reading it. The fields thread,
 * audioFilePath, timer and isStop are shared by these calls and by the timer task.
 */
package com.selrivo.youpu.manager;

import android.os.Environment;
import android.text.TextUtils;

import com.uraroji.garage.android.lame.RecordThread;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.interfaces.OnVoiceRecordEndObserver;
import com.galnovex.cysatec.base.esn.interfaces.RecordCallback;
import com.galnovex.cysatec.base.esn.util.Base64Utils;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.StorageUtil;
import com.galnovex.cysatec.base.esn.util.Util;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：音频录制管理类(录制格式mp3，录制长度1分钟)
 */
public class AudioRecordManager {

    private static final String TAG = "AudioRecordManager";

    // 录制最长时间（ms）
    private static final long DEFAULT_MAX_RECORD_TIME = 1 * 60 * 1000;


    private RecordThread thread;
    private String audioFilePath = null;
    private Timer timer;
    /**
     * Set once a recording has been ended by stopRecord or the timer; the timer task checks it
     * together with thread before stopping.
     */
    private boolean isStop = false;

    private static volatile AudioRecordManager mInstance;

    private AudioRecordManager() {
    }

    public static AudioRecordManager getInstance() {
        if (mInstance == null) {
            synchronized (AudioRecordManager.class) {
                if (mInstance == null) {
                    mInstance = new AudioRecordManager();
                }
            }
        }
        return mInstance;
    }

    public boolean hasRecord() {
        return thread != null;
    }

    public void cancle() {
        try {
            if (thread != null) {
                thread.stopThread();
                // cancle does not delete the recorded file here; it only forgets its path.
                isStop = false;
                thread = null;
                audioFilePath = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
        }
    }

    public void startRecord(final RecordCallback<String> callback, final OnVoiceRecordEndObserver recordEndObserver) {
        if (AudioPlayManager.getInstance().isPlaying()) {
            AudioPlayManager.getInstance().stop();
        }

        // A second startRecord while the thread exists fails with "1" and leaves the running
        // recording untouched.
        if (thread != null) {
            if (callback != null) {
                callback.onResult("1", null);
            }
            return;
        }

        audioFilePath = StorageUtil.getReservedStoragePath(Environment.DIRECTORY_MUSIC)
                + File.separator + Util.createFileName(16) + ".mp3";
        thread = new RecordThread(audioFilePath, 8000);
        thread.start();
        isStop = false;
        if (callback != null) {
            // "0" is reported as soon as the thread starts; the data comes later through
            // stopRecord's callback or the end observer.
            callback.onResult("0", null);
        }

        //60秒后自动停止录制
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Timer tasks run on a background thread; posting to the main handler moves the
                // stop and the observer calls there.
                ESNBaseApplication.getMainHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (thread != null && (!isStop)) {
                            thread.stopThread();
                            thread = null;
                            isStop = true;

                            String base64Data = getRecordBase64Data();
                            if (!TextUtils.isEmpty(base64Data)) {
                                if (recordEndObserver != null) {
                                    recordEndObserver.onRecordEnd("0", base64Data);
                                }
                            } else {
                                if (recordEndObserver != null) {
                                    recordEndObserver.onRecordEnd("1", "");
                                }
                            }
                        } else {
                            // Reached when the recording was already ended before this posted task
                            // ran; the observer then gets "1" and an empty string.
                            if (recordEndObserver != null) {
                                recordEndObserver.onRecordEnd("1", "");
                            }
                        }
                        try {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }, DEFAULT_MAX_RECORD_TIME);
    }

    public void stopRecord(RecordCallback<String> callback) {
        if (thread != null) {
            thread.stopThread();
            thread = null;
            if (callback != null) {
                // Base64 data is read only when a callback is given; without one the file stays on
                // disk and audioFilePath stays set.
                String base64Data = getRecordBase64Data();
                if (!TextUtils.isEmpty(base64Data)) {
                    callback.onResult("0", base64Data);
                } else {
                    callback.onResult("1", null);
                }
            }
        } else {
            if (callback != null) {
                callback.onResult("1", null);
            }
        }
        // isStop and the timer cleanup run even when no recording was active.
        isStop = true;
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
        }
    }

    public String getRecordBase64Data() {
        // Returns null when checkFileExist fails, e.g. on a second call after the first deleted
        // the file and cleared audioFilePath.
        if (!FileUtil.checkFileExist(audioFilePath)) {
            return null;
        }

        String base64Data = null;
        try {
            // If reading the file throws, the exception is swallowed, null is returned and the
            // path is kept.
            base64Data = Base64Utils.encode(FileUtil.getBytesFromFile(new File(audioFilePath)));
            FileUtil.deleteFile(audioFilePath);
            audioFilePath = null;
        } catch (Exception e) {
        }
        return base64Data;
    }
}
