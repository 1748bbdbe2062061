/*
 * Callback through which a file download is handed to a listener, with the url, user agent,
 * content disposition, MIME type and size the server reported.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

public interface IEsnDownloadListener {
    /**
     * Notify the host application that a file should be downloaded
     * @param url The full url to the content that should be downloaded
     * @param contentDisposition Content-disposition http header, if present.
     * @param mimetype The mimetype of the content reported by the server
     * @param contentLength The file size reported by the server
     */
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
