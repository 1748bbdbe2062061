package com.galderel.http.download;

/**
 * 下载错误类型
 */
public class DownloadErrorType {
    /**
     * 错误类型未知
     */
    public static int ERROR_OTHER = 1;
    /**
     * 网络错误
     */
    public static int ERROR_NETWORK = 0;
}
