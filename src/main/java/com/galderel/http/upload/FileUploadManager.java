/*
 * Builds a multipart POST from a local file, optional form fields, query parameters and headers,
 * runs it on the caller's thread through one shared OkHttp client, and maps every outcome to an
 * HttpResult error code. Arguments are checked first, so a bad url or a missing file returns
 * PARAM_INVALID before any network work. When a progress listener is given, the body is wrapped so
 * each chunk OkHttp writes is counted and reported. The String overload reduces the result to the
 * answer text or null.
 */
package com.galderel.http.upload;

import android.content.Context;
import android.text.TextUtils;

import com.galderel.http.bean.HttpResp;
import com.galderel.http.bean.HttpResult;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Uploads a file as a multipart/form-data POST (the form fields first, then the file part) and
 * waits for the server's answer on the calling thread.
 */
public class FileUploadManager {

    /**
     * Multipart field name of the file when none is given.
     */
    public static final String DEFAULT_FILE_KEY = "file";
    /**
     * Content type of the file part when the caller gives none or gives one that cannot be parsed.
     */
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";
    /**
     * Applies to connect, write and read alike, so a slow upload of a large file fails once a
     * single write waits longer than this.
     */
    private static final int TIMEOUT_SECONDS = 60;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile FileUploadManager instance;

    /**
     * One client for all uploads, so connection pools and timeouts are shared between calls.
     */
    private final OkHttpClient client;

    private FileUploadManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    public static FileUploadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FileUploadManager.class) {
                if (instance == null) {
                    instance = new FileUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uploads and returns the body of the server's answer, or null when the upload failed or the
     * answer was empty. Arguments as in the overload with headers.
     */
    public String uploadFileSync(String fileKey, Map<String, String> params, String taskId, String filePath,
                                 String mimeType, String url, String fileName, Map<String, String> urlParams,
                                 OnUploadProgressListener progressListener) {
        // No headers are passed on this path.
        HttpResult result = uploadFileSync(fileKey, params, taskId, filePath, mimeType, url, fileName, urlParams,
                progressListener, null);
        // A server error status yields null here even when the server sent a body, so callers
        // cannot tell a failure from an empty answer.
        if (result.getErrorCode() != HttpResult.Error.OK || result.getHttpResp() == null) {
            return null;
        }
        return result.getHttpResp().getBody();
    }

    /**
     * Uploads filePath to url.
     *
     * @param fileKey          multipart field name of the file, "file" when empty
     * @param params           form fields sent before the file, may be null
     * @param taskId           names the upload in progress reports, may be null
     * @param mimeType         content type of the file part, octet-stream when empty
     * @param fileName         file name sent in the file part, the file's own name when empty
     * @param urlParams        query parameters added to url, may be null
     * @param progressListener told on the calling thread how many bytes went out, may be null
     * @param headers          request headers, may be null
     * @return errorCode OK with the answer; PARAM_INVALID for a bad url or a missing file;
     * REQUEST_FAILED when the request failed (with the answer when the server sent an error
     * status); RESULT_IS_EMPTY for an empty answer; REQUEST_CANCELED when cancelled
     */
    public HttpResult uploadFileSync(String fileKey, Map<String, String> params, final String taskId,
                                     String filePath, String mimeType, String url, String fileName,
                                     Map<String, String> urlParams, final OnUploadProgressListener progressListener,
                                     Map<String, String> headers) {
        // HttpUrl.parse returns null for anything that is not an absolute http or https url, which
        // lands in the same PARAM_INVALID branch as an empty url.
        HttpUrl httpUrl = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return new HttpResult(HttpResult.Error.PARAM_INVALID, new IllegalArgumentException("invalid url: " + url), null);
        }
        File file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
        // isFile also rejects directories and paths that do not exist.
        if (file == null || !file.isFile()) {
            return new HttpResult(HttpResult.Error.PARAM_INVALID, new IllegalArgumentException("no such file: " + filePath), null);
        }

        // Entries with an empty key are dropped and null values become empty strings; for example
        // {"a": null, "": "x"} adds only "?a=" to the url.
        if (urlParams != null && !urlParams.isEmpty()) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : urlParams.entrySet()) {
                if (!TextUtils.isEmpty(e.getKey())) {
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            httpUrl = urlBuilder.build();
        }

        // FORM makes the body multipart/form-data, the type servers expect for file fields.
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!TextUtils.isEmpty(e.getKey())) {
                    multipart.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
        }
        MediaType mediaType = MediaType.parse(TextUtils.isEmpty(mimeType) ? DEFAULT_MIME_TYPE : mimeType);
        // MediaType.parse returns null for text such as "image" with no subtype; the fallback
        // keeps the file part typed instead of failing.
        if (mediaType == null) {
            mediaType = MediaType.parse(DEFAULT_MIME_TYPE);
        }
        // The file part is added after the form fields, so servers that stream the body see the
        // fields first.
        multipart.addFormDataPart(TextUtils.isEmpty(fileKey) ? DEFAULT_FILE_KEY : fileKey,
                TextUtils.isEmpty(fileName) ? file.getName() : fileName,
                RequestBody.create(mediaType, file));
        // The wrapper only adds counting; its type and length come from this body, so the request
        // is the same with or without a listener.
        RequestBody body = multipart.build();
        if (progressListener != null) {
            body = new ProgressRequestBody(body, taskId, progressListener);
        }

        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(httpUrl).post(body);
            // The taskId is attached to the request as its tag.
            if (taskId != null) {
                builder.tag(taskId);
            }
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    if (!TextUtils.isEmpty(e.getKey()) && e.getValue() != null) {
                        // header() replaces any earlier value with the same name, so each name is
                        // sent once.
                        builder.header(e.getKey(), e.getValue());
                    }
                }
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            // A header name or value that HTTP cannot carry.
            return new HttpResult(HttpResult.Error.PARAM_INVALID, e, null);
        }

        // Held in a local so the catch below can ask whether this call was cancelled.
        Call call = client.newCall(request);
        // try-with-resources closes the response and frees its connection on every path, including
        // the early returns.
        try (Response response = call.execute()) {
            ResponseBody responseBody = response.body();
            // string() reads the whole answer into memory; a missing body is treated as empty
            // text.
            String text = responseBody == null ? "" : responseBody.string();
            HttpResp resp = new HttpResp(response.code(), text);
            // Any status outside 200–299 is REQUEST_FAILED, and the answer is kept so the caller
            // can still read the code and text.
            if (!response.isSuccessful()) {
                return new HttpResult(HttpResult.Error.REQUEST_FAILED, null, resp);
            }
            if (TextUtils.isEmpty(text)) {
                return new HttpResult(HttpResult.Error.RESULT_IS_EMPTY, null, resp);
            }
            return new HttpResult(HttpResult.Error.OK, null, resp);
        } catch (IOException e) {
            // A cancelled call surfaces as an IOException, so isCanceled tells a cancel apart from
            // a timeout or network error, which both become REQUEST_FAILED.
            int code = call.isCanceled() ? HttpResult.Error.REQUEST_CANCELED : HttpResult.Error.REQUEST_FAILED;
            return new HttpResult(code, e, null);
        }
    }

    /**
     * Bytes of an upload sent so far.
     */
    public interface OnUploadProgressListener {
        /**
         * @param totalBytes length of the whole request body, -1 when unknown
         */
        void onProgress(String taskId, long sentBytes, long totalBytes);
    }

    /**
     * Counts the bytes of the wrapped body as OkHttp writes them.
     */
    private static class ProgressRequestBody extends RequestBody {
        /**
         * The complete multipart body; type, length and bytes all come from it.
         */
        private final RequestBody delegate;
        private final String taskId;
        private final OnUploadProgressListener listener;

        ProgressRequestBody(RequestBody delegate, String taskId, OnUploadProgressListener listener) {
            this.delegate = delegate;
            this.taskId = taskId;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            // For a multipart body built from a file this is the exact byte count; it is -1 when
            // any part's length is unknown.
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read once per write, so every callback of one upload reports the same total.
            final long total = contentLength();
            // A new counting sink per writeTo call, so the count starts at zero again if OkHttp
            // writes the body a second time.
            Sink counting = new ForwardingSink(sink) {
                private long sent;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // The count grows only after the network sink accepted the bytes, so a write
                    // that throws is never reported as sent.
                    super.write(source, byteCount);
                    sent += byteCount;
                    // Runs on the thread that writes the body, which for execute() is the caller's
                    // thread; with a total of 1000 and chunks of 400, 400 and 200 the listener
                    // sees 400, 800 and 1000.
                    listener.onProgress(taskId, sent, total);
                }
            };
            // The delegate writes into a buffer, so the listener is called per chunk handed on to
            // the sink and not for every small write.
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            // Without this flush the last buffered bytes would never reach the network sink and
            // the final progress call would be missing.
            buffered.flush();
        }
    }
}
