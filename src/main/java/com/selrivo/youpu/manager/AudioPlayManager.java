/*
 * Plays one audio source at a time through a single shared MediaPlayer held by a lazily created
 * singleton. play tears down any current player, prepares the new one asynchronously and starts it
 * once it is prepared. Its completion and error listeners clear the shared fields, while pause,
 * upPlay, stop and isPlaying act on whichever player is current. getTempFilePath writes base64
 * audio to a file whose path can then be passed to play.
 */
package com.selrivo.youpu.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;

import com.galnovex.cysatec.base.esn.interfaces.OnVoicePlayEndObserver;
import com.galnovex.cysatec.base.esn.interfaces.PlayCallback;
import com.galnovex.cysatec.base.esn.util.Base64Utils;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.StorageUtil;
import com.galnovex.cysatec.base.esn.util.Util;

import java.io.File;

/**
 * 功能：音频文件播放类
 */
public class AudioPlayManager implements IAudioPlayManager {

    private static final String TAG = "AudioPlayManager";
    private MediaPlayer mPlayer;
    /**
     * isPause is true only after pause succeeded; upPlay requires it, so a player that ended on
     * its own is not restarted.
     */
    private boolean isPause = false;
    private String sourcePath = null;

    private static volatile AudioPlayManager mInstance;

    public static AudioPlayManager getInstance() {
        if (mInstance == null) {
            synchronized (AudioPlayManager.class) {
                if (mInstance == null) {
                    mInstance = new AudioPlayManager();
                }
            }
        }
        return mInstance;
    }

    public MediaPlayer getPlayer() {
        return mPlayer;
    }

    public void play(String path, final PlayCallback callback, final OnVoicePlayEndObserver playEndObserver) {
        try {
            // Any earlier player is stopped and released first, so starting a new clip cuts off
            // the one before.
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
                sourcePath = null;
                isPause = false;
            }

            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(path);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync returns at once; playback begins later in the prepared listener, which
            // is attached right after this call.
            mPlayer.prepareAsync();
            sourcePath = path;
            isPause = false;

            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Checks the field rather than mp, so nothing is started once the field has
                    // been cleared.
                    if (mPlayer != null) {
                        mPlayer.start();
                    }
                }
            });

            // On completion the finished player is released and the field cleared, and the observer
            // fires only if the field still held a player.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (playEndObserver != null && mPlayer != null) {
                        playEndObserver.onPlayEnd();
                    }
                    mp.release();
                    mPlayer = null;
                    sourcePath = null;
                    isPause = false;
                }
            });

            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (callback != null) {
                        callback.onResult("1", null);
                    }
                    mPlayer = null;
                    sourcePath = null;
                    isPause = false;
                    // Returning false makes MediaPlayer also invoke the completion listener after
                    // this error.
                    return false;
                }
            });

            // "0" here means only that preparation was started, not that playback began; later
            // failures reach the callback as "1" through the error listener.
            if (callback != null) {
                callback.onResult("0", null);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult("1", null);
            }
            mPlayer = null;
            sourcePath = null;
            isPause = false;
        }
    }

    public void stop() {
        try {
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                // Stopping also deletes the file at sourcePath if it exists, so a path from
                // getTempFilePath is used up by this call.
                if (FileUtil.checkFileExist(sourcePath)) {
                    FileUtil.deleteFile(sourcePath);
                }
            }
        } catch (Exception e) {
        }
        mPlayer = null;
        sourcePath = null;
    }

    public void pause() {
        try {
            // Pauses only while actually playing and not already paused; exceptions from an
            // invalid player state are swallowed.
            if (mPlayer != null && mPlayer.isPlaying() && isPause == false) {
                mPlayer.pause();
                isPause = true;
            }
        } catch (Exception e) {
        }
    }

    public void upPlay() {
        try {
            if (mPlayer != null && !mPlayer.isPlaying() && isPause == true) {
                mPlayer.start();
                isPause = false;
            }
        } catch (Exception e) {
        }
    }

    public boolean isPlaying() {
        if (mPlayer != null) {
            try {
                return mPlayer.isPlaying();
            } catch (Exception e) {
            }
        }
        return false;
    }

    public boolean hasPlay() {
        return mPlayer != null;
    }

    @Override
    public String getTempFilePath(String base64Data) {
        // The file is named by Util.createFileName(16) plus .mp3 under the reserved music
        // directory; the path is returned even if decoding fails, so the file may not exist.
        String path = StorageUtil.getReservedStoragePath(Environment.DIRECTORY_MUSIC)
                + File.separator + Util.createFileName(16) + ".mp3";
        try {
            Base64Utils.decodeToFile(path, base64Data);
        } catch (Exception e) {
             e.printStackTrace();
        }
        return path;
    }
}
