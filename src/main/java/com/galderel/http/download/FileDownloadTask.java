/*
 * Downloads one resource on a pool thread. run calls download up to retryTimes + 1 times with
 * growing pauses, and repeats only after network failures. Each attempt builds the request, picks
 * the target file (from the caller or from the response), and streams the body into a sibling part
 * file while hashing it and reporting progress. The part file is renamed over the target only
 * after the length and MD5 checks pass, and is deleted on any failure. All listener callbacks are
 * posted to the main thread.
 */
package com.galderel.http.download;

import android.text.TextUtils;

import com.galderel.http.download.listener.OnDownloadProgressListener;
import com.galderel.http.download.listener.OnDownloadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download started by DownloadManager: fetches the URL into a ".download" file beside the
 * target, renames it to the target when complete, and tells the listeners on the main thread.
 * Network failures (DownloadErrorType.ERROR_NETWORK) are tried again up to the retry count; an
 * error answer of the server, a bad URL, a write failure or a wrong MD5 fail at once
 * (DownloadErrorType.ERROR_OTHER).
 */
public class FileDownloadTask implements Runnable {

    private static final String PART_SUFFIX = ".download";
    private static final int BUFFER_SIZE = 8192;
    /**
     * The pause grows with the attempt number: 500 ms before the second attempt, 1000 ms before
     * the third, and so on.
     */
    private static final long RETRY_DELAY_MS = 500;
    /**
     * With an unknown length, progress is reported at most this often.
     */
    private static final long PROGRESS_INTERVAL_MS = 100;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final DownloadManager manager;
    private final String taskId;
    private final String url;
    private final File dir;
    private final int retryTimes;
    private final String md5;
    private final DownLoadData downLoadData;
    private final Map<String, String> headers;
    private final Map<String, String> formBody;
    private final String jsonBody;
    /**
     * Copy-on-write lists, so attach can change them from another thread while a posted callback
     * iterates. Each callback loop sees the listeners present when it starts.
     */
    private final List<OnDownloadingListener> downloadingListeners = new CopyOnWriteArrayList<>();
    private final List<OnDownloadProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    /**
     * volatile because the dir overload leaves it null until the first response names the file.
     * download then sets it, retries reuse it, and run reads it for the success callback.
     */
    private volatile File outFile;

    FileDownloadTask(DownloadManager manager, String taskId, String url, File outFile, File dir, int retryTimes,
                     String md5, DownLoadData downLoadData, Map<String, String> headers,
                     Map<String, String> formBody, String jsonBody) {
        this.manager = manager;
        this.taskId = taskId;
        this.url = url;
        this.outFile = outFile;
        this.dir = dir;
        this.retryTimes = retryTimes;
        this.md5 = md5;
        this.downLoadData = downLoadData;
        this.headers = headers;
        this.formBody = formBody;
        this.jsonBody = jsonBody;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    void attach(boolean replace, OnDownloadingListener downloadingListener, OnDownloadProgressListener progressListener) {
        // replace clears both lists even when the matching new listener is null, so passing null
        // with replace removes every listener of that kind.
        if (replace) {
            downloadingListeners.clear();
            progressListeners.clear();
        }
        if (downloadingListener != null) {
            downloadingListeners.add(downloadingListener);
        }
        if (progressListener != null) {
            progressListeners.add(progressListener);
        }
    }

    void failEarly(int errorType, String message) {
        // Used before the task is queued, so only the failure callback is posted and run never
        // executes.
        notifyFailed(errorType, message);
    }

    @Override
    public void run() {
        Failure failure = null;
        // attempt runs from 0 to retryTimes, so retryTimes 2 gives up to three attempts. Success
        // or an ERROR_OTHER failure ends the loop at once.
        for (int attempt = 0; attempt <= retryTimes; attempt++) {
            if (attempt > 0) {
                try {
                    Thread.sleep(RETRY_DELAY_MS * attempt);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored and the loop stops, reporting the previous
                    // attempt's failure.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            failure = download();
            if (failure == null || failure.errorType != DownloadErrorType.ERROR_NETWORK) {
                break;
            }
        }
        // The task leaves runningTasks before its callback is posted, so a listener that starts
        // the same id again gets a new download rather than this finished one.
        manager.onTaskFinished(this);
        if (failure == null) {
            // Captured here because download may have filled in outFile from the response.
            final File done = outFile;
            manager.postToMain(new Runnable() {
                @Override
                public void run() {
                    for (OnDownloadingListener l : downloadingListeners) {
                        l.onDownloadSucc(FileDownloadTask.this, done);
                    }
                }
            });
        } else {
            notifyFailed(failure.errorType, failure.message);
        }
    }

    private void notifyFailed(final int errorType, final String message) {
        manager.postToMain(new Runnable() {
            @Override
            public void run() {
                for (OnDownloadingListener l : downloadingListeners) {
                    l.onDownloadFailed(FileDownloadTask.this, errorType, message);
                }
            }
        });
    }

    /**
     * One attempt; null when the file is complete.
     */
    private Failure download() {
        Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            // A bad URL is ERROR_OTHER, so it is not tried again.
            return new Failure(DownloadErrorType.ERROR_OTHER, "invalid request: " + e.getMessage());
        }
        Response response;
        try {
            response = manager.getClient().newCall(request).execute();
        } catch (IOException e) {
            // Connection and timeout errors from execute are network failures and are tried again.
            return new Failure(DownloadErrorType.ERROR_NETWORK, String.valueOf(e.getMessage()));
        }
        try {
            // An HTTP error status such as 404 or 500 is ERROR_OTHER and ends the task with no
            // retry. The message reads like "HTTP 404 Not Found" and is trimmed when the reason
            // phrase is empty.
            if (!response.isSuccessful()) {
                return new Failure(DownloadErrorType.ERROR_OTHER,
                        ("HTTP " + response.code() + " " + response.message()).trim());
            }
            ResponseBody body = response.body();
            if (body == null) {
                return new Failure(DownloadErrorType.ERROR_OTHER, "empty response");
            }
            File target = outFile;
            // The name comes from the first successful response and is stored, so later attempts
            // write to the same file.
            if (target == null) {
                target = new File(dir, fileNameOf(response));
                outFile = target;
            }
            return save(body, target);
        } finally {
            // The response is closed on every path, including after save.
            response.close();
        }
    }

    private Request buildRequest() {
        // HttpUrl.parse returns null for text that is not an http or https URL. That null becomes
        // the IllegalArgumentException that download turns into ERROR_OTHER.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException(String.valueOf(url));
        }
        Request.Builder builder = new Request.Builder().url(httpUrl);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (!TextUtils.isEmpty(e.getKey()) && e.getValue() != null) {
                    // header() replaces any earlier value for that name. Entries with an empty
                    // name or a null value are skipped.
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        // jsonBody takes precedence over formBody, and with both empty the request is a GET.
        if (!TextUtils.isEmpty(jsonBody)) {
            builder.post(RequestBody.create(JSON, jsonBody));
        } else if (formBody != null && !formBody.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : formBody.entrySet()) {
                if (!TextUtils.isEmpty(e.getKey())) {
                    // A null form value is sent as an empty string rather than dropped.
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            builder.post(form.build());
        } else {
            builder.get();
        }
        return builder.build();
    }

    private Failure save(ResponseBody body, File target) {
        // getAbsoluteFile gives even a bare name such as "a.bin" a parent folder, the current
        // directory.
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return new Failure(DownloadErrorType.ERROR_OTHER, "cannot create folder " + parent);
        }
        // The part file sits beside the target, so app.apk is written as app.apk.download and a
        // partly written file never carries the target's name.
        File part = new File(parent, target.getName() + PART_SUFFIX);
        Failure failure = write(body, part, target);
        if (failure != null) {
            // Every failed attempt removes the part file, so a retry starts again from zero bytes.
            part.delete();
        }
        return failure;
    }

    /**
     * Streams the body into part, checks it and moves it to target.
     */
    private Failure write(ResponseBody body, File part, File target) {
        // contentLength is -1 when the server gives no length. Progress then goes by time instead
        // of by percent, and the length check is skipped.
        long total = body.contentLength();
        long written = 0;
        // When no MD5 algorithm is available, the digest is null and the hash check is skipped.
        MessageDigest digest = newMd5();
        int lastPercent = -1;
        long lastReport = 0;
        OutputStream out = null;
        try {
            try {
                out = new FileOutputStream(part);
            } catch (IOException e) {
                return new Failure(DownloadErrorType.ERROR_OTHER, "cannot write " + part + ": " + e.getMessage());
            }
            InputStream in = body.byteStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            while (true) {
                int n;
                try {
                    n = in.read(buffer);
                } catch (IOException e) {
                    // A read error in the middle of the body is a network failure and is tried
                    // again; a write error below is not.
                    return new Failure(DownloadErrorType.ERROR_NETWORK, String.valueOf(e.getMessage()));
                }
                if (n < 0) {
                    break;
                }
                try {
                    out.write(buffer, 0, n);
                } catch (IOException e) {
                    return new Failure(DownloadErrorType.ERROR_OTHER, "cannot write " + part + ": " + e.getMessage());
                }
                if (digest != null) {
                    digest.update(buffer, 0, n);
                }
                written += n;
                long now = System.currentTimeMillis();
                if (total > 0) {
                    // Progress is posted only when the whole percent changes. For example, with
                    // 1,000,000 bytes, 8192 bytes written gives 0 and 16384 gives 1, each posted
                    // once.
                    int percent = (int) (written * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        reportProgress(written, total);
                    }
                } else if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    reportProgress(written, total);
                }
            }
            try {
                out.close();
                // Setting out to null after closing keeps closeQuietly in the finally block from
                // closing it a second time.
                out = null;
            } catch (IOException e) {
                return new Failure(DownloadErrorType.ERROR_OTHER, "cannot write " + part + ": " + e.getMessage());
            }
        } finally {
            closeQuietly(out);
        }
        // A body shorter or longer than its declared length counts as a network failure and is
        // tried again; with length -1 no check is made.
        if (total >= 0 && written != total) {
            return new Failure(DownloadErrorType.ERROR_NETWORK, "incomplete: " + written + " of " + total + " bytes");
        }
        // The expected MD5 is compared case-insensitively with the lowercase hex of the digest.
        if (!TextUtils.isEmpty(md5) && digest != null && !md5.equalsIgnoreCase(toHex(digest.digest()))) {
            return new Failure(DownloadErrorType.ERROR_OTHER, "md5 mismatch");
        }
        // An existing target is removed before the rename. If it cannot be removed, the part file
        // is deleted and the old file stays.
        if (target.exists() && !target.delete()) {
            return new Failure(DownloadErrorType.ERROR_OTHER, "cannot replace " + target);
        }
        if (!part.renameTo(target)) {
            return new Failure(DownloadErrorType.ERROR_OTHER, "cannot move file to " + target);
        }
        // With a known length that reached 100%, the final report was already posted; otherwise
        // one more is posted. When the length is unknown, total is set to the byte count, so 5000
        // bytes report 5000 of 5000.
        if (total < 0 || lastPercent != 100) {
            // The final count, also when the length was unknown.
            reportProgress(written, total < 0 ? written : total);
        }
        // downLoadData is marked complete here; a filename the caller already set is kept.
        if (downLoadData != null) {
            downLoadData.setSize(written);
            downLoadData.setCompeleteSize(written);
            downLoadData.setProgress(100);
            if (TextUtils.isEmpty(downLoadData.getFilename())) {
                downLoadData.setFilename(target.getName());
            }
        }
        return null;
    }

    private void reportProgress(final long written, final long total) {
        // The percent is stored only for a known length. Listeners get written and total as
        // captured here, with total -1 when the length is unknown.
        if (downLoadData != null) {
            downLoadData.setCompeleteSize(written);
            if (total > 0) {
                downLoadData.setSize(total);
                downLoadData.setProgress((int) (written * 100 / total));
            }
        }
        // With no progress listeners nothing is posted, but downLoadData is still updated.
        if (progressListeners.isEmpty()) {
            return;
        }
        manager.postToMain(new Runnable() {
            @Override
            public void run() {
                for (OnDownloadProgressListener l : progressListeners) {
                    l.onProgressUpdate(downLoadData, FileDownloadTask.this, written, total);
                }
            }
        });
    }

    /**
     * The name from Content-Disposition (filename*= first), else the last segment of the final
     * URL, else the task id; never a path.
     */
    private String fileNameOf(Response response) {
        // For example, filename*=UTF-8''report%20v2.pdf gives "report v2.pdf". A filename*=
        // parameter wins wherever it appears, and only the first plain filename= is kept
        // otherwise.
        String name = null;
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            for (String param : disposition.split(";")) {
                String p = param.trim();
                String lower = p.toLowerCase(Locale.ROOT);
                if (lower.startsWith("filename*=")) {
                    String value = unquote(p.substring("filename*=".length()));
                    int quote = value.indexOf("''");
                    // The text before the '' mark is the charset. A value that starts with ''
                    // (quote 0) or has no mark uses UTF-8, and without a mark the whole value is
                    // decoded.
                    String charset = quote > 0 ? value.substring(0, quote) : "UTF-8";
                    name = decode(quote >= 0 ? value.substring(quote + 2) : value, charset);
                    break;
                } else if (lower.startsWith("filename=") && name == null) {
                    name = decode(unquote(p.substring("filename=".length())), "UTF-8");
                }
            }
        }
        if (TextUtils.isEmpty(name)) {
            List<String> segments = response.request().url().pathSegments();
            // Empty segments, such as the one after a trailing slash, are skipped by walking back
            // to the last non-empty one, so /files/app.apk/ gives app.apk.
            for (int i = segments.size() - 1; i >= 0 && TextUtils.isEmpty(name); i--) {
                name = segments.get(i);
            }
        }
        if (name != null) {
            name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).trim();
        }
        // "." and ".." would name a folder, so they also fall back to the task id.
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            name = taskId;
        }
        return name;
    }

    private static String unquote(String s) {
        String v = s.trim();
        if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
            v = v.substring(1, v.length() - 1);
        }
        return v;
    }

    private static String decode(String s, String charset) {
        try {
            // A literal + is escaped first so URLDecoder keeps it as + instead of turning it into
            // a space. A bad % sequence or an unknown charset returns the text undecoded.
            return URLDecoder.decode(s.replace("+", "%2B"), charset);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static MessageDigest newMd5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes two lowercase hex digits; masking to 0..255 keeps negative bytes
            // from sign-extending.
            sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // already failing
            }
        }
    }

    /**
     * Result of a failed attempt; run uses errorType to decide whether to make another attempt.
     */
    private static class Failure {
        final int errorType;
        final String message;

        Failure(int errorType, String message) {
            this.errorType = errorType;
            this.message = message;
        }
    }
}
