package com.galderel.http.download.listener;

import com.galderel.http.download.FileDownloadTask;

import java.io.File;

/**
 * Outcome of a download, called once on the main thread.
 */
public interface OnDownloadingListener {
    /**
     * @param errorType a DownloadErrorType value
     * @param errorMsg  what went wrong, for display
     */
    void onDownloadFailed(FileDownloadTask task, int errorType, String errorMsg);

    /**
     * @param outFile the complete file
     */
    void onDownloadSucc(FileDownloadTask task, File outFile);
}
