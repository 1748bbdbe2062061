/*
 * Plays one voice clip, whose address and views are fixed when the helper is built. playVoice
 * chooses a path: a web URL is mapped by VoiceManager to a cache file, and a file that already
 * exists plays at once. Otherwise the clip is downloaded into that file and then played. All
 * playback goes through playLocalVoice, which hides the unread marker and hands the path, icon
 * resource, play id and callback to the VoicePlayView.VoiceControl singleton.
 */
package com.galnovex.cysatec.base.esn.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.DownloadManager;
import com.galderel.http.download.FileDownloadTask;
import com.galderel.http.download.listener.OnDownloadingListener;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.manager.VoiceManager;
import com.galnovex.cysatec.base.esn.util.DateUtil;
import com.galnovex.cysatec.base.esn.util.NetWorkUtils;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.galnovex.cysatec.base.esn.view.VoicePlayView;

import java.io.File;
import java.util.Date;
import java.util.UUID;

/**
 * <b>类描述：</b>语音播放帮助类<br>
 */

public class VoicePlayHelper {
    private Context mContext;
    private String mUrl;
    private ImageView mVoiceContent;
    private ImageView mIvNoRead;
    private VoicePlayView.VoiceControl.PlayStatusCallback mPlayCallback;
    /**
     * The icon resource and play id are not read here; they are passed unchanged to
     * VoiceControl.startVoice on each play.
     */
    private int mPlayIconResId;
    private String mPlayId;

    public VoicePlayHelper(String voiceContentUrl, Context context, ImageView voiceContent, ImageView ivVoiceNoRead,
                           VoicePlayView.VoiceControl.PlayStatusCallback playCallback,
                           int playResId, String playId) {
        mUrl = voiceContentUrl;
        mContext = context;
        mVoiceContent = voiceContent;
        mIvNoRead = ivVoiceNoRead;
        mPlayCallback = playCallback;
        mPlayIconResId = playResId;
        mPlayId = playId;
    }

    public void playVoice() {
        // Anything NetWorkUtils does not accept as a web URL is treated as a local file path.
        if (NetWorkUtils.isWebUrl(mUrl)) {
            playWebVoice(mUrl, mPlayId);
        } else {
            playLocalVoice(mUrl, mPlayId);
        }
    }

    /**
     * 播放本地语音
     */
    private void playLocalVoice(String voicePath, String playId) {
        // The unread marker is optional. When given, it is hidden every time playback starts,
        // including after a download finishes.
        if (mIvNoRead != null) {
            mIvNoRead.setVisibility(View.INVISIBLE);
        }
        VoicePlayView.VoiceControl.getInstance().startVoice(mVoiceContent, voicePath, mPlayIconResId, playId,
                mPlayCallback);
    }

    /**
     * 播放网络语音，已缓存时直接播放本地文件，否则先下载
     */
    private void playWebVoice(String voiceUrl, final String playId) {
        // The cache file is derived from the URL, so a second play of the same URL finds the file
        // and skips the download.
        File cacheFile = VoiceManager.getCacheFileByWebUrl(voiceUrl);
        if (cacheFile.exists()) {
            playLocalVoice(cacheFile.getAbsolutePath(), playId);
        } else {
            // The download task id is a random UUID with its dashes removed, leaving 32 hex
            // characters.
            String taskId = UUID.randomUUID().toString().replaceAll("-", "");
            DownLoadData downLoadData = new DownLoadData(cacheFile.getName(), 0, 0, voiceUrl,
                    DateUtil.getTimeStamp(new Date()),
                    0, 1, 0, taskId);
            downLoadData.setIsPause(false);
            OnDownloadingListener downloadingListener = new OnDownloadingListener() {
                @Override
                public void onDownloadFailed(FileDownloadTask fileDownloadTask, final int state, final String message) {
                    // On failure, the downloader's message is shown as a toast and nothing is
                    // played.
                    ToastUtil.showShortToast(mContext, message);
                }

                @Override
                public void onDownloadSucc(FileDownloadTask fileDownloadTask, File file) {
                    // A successful download with no file shows the "file not exists" toast instead
                    // of playing.
                    if (file == null) {
                        ToastUtil.showShortToast(mContext, R.string.file_not_exists);
                        return;
                    }

                    String voiceFilePath = file.getAbsolutePath();
                    playLocalVoice(voiceFilePath, playId);
                }
            };

            // The file is written to the cache file, so the exists check above finds it on the
            // next play.
            DownloadManager.getInstance(mContext).downloadFile(0,
                    cacheFile, taskId, downLoadData.getUrl(), null, downloadingListener, null, downLoadData);
        }
    }

    public static void main(String[] args) {

    }
}
