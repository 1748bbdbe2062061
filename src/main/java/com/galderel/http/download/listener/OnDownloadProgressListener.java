package com.galderel.http.download.listener;

import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.FileDownloadTask;

/**
 * Progress of a download, called on the main thread while bytes arrive.
 */
public interface OnDownloadProgressListener {
    /**
     * @param downloadedSize bytes written so far
     * @param totalSize      the full length, or -1 when the server did not say
     */
    void onProgressUpdate(DownLoadData downLoadData, FileDownloadTask task, long downloadedSize, long totalSize);
}
