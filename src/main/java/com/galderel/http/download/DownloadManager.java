/*
 * Process-wide entry point for downloads: getInstance lazily creates one instance that holds a
 * shared OkHttpClient, a main-thread Handler and a fixed pool of three daemon threads. Every
 * downloadFile overload funnels into start. Under a lock, start either hands the new listeners to
 * the task already registered for the id, or creates a FileDownloadTask, registers it and queues
 * it on the pool. The task calls back into getClient, postToMain and onTaskFinished; the last
 * removes it from runningTasks, after which the same id starts a fresh download.
 */
package com.galderel.http.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galderel.http.Utils.DownloadUtil;
import com.galderel.http.download.listener.OnDownloadProgressListener;
import com.galderel.http.download.listener.OnDownloadingListener;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

/**
 * Runs file downloads over HTTP on a small pool of worker threads, one FileDownloadTask per task
 * id, and reports progress, success and failure to the listeners on the main thread.
 * <p>
 * A task id that is still downloading is not started twice: downloadFile adds the new listeners
 * to the running task, downloadFileReplaceListener puts them in place of the old ones.
 */
public class DownloadManager {

    /**
     * At most three downloads run at once. Further tasks wait in the pool's queue but are already
     * registered in runningTasks, so their ids are not started again.
     */
    private static final int THREAD_COUNT = 3;
    private static final int CONNECT_TIMEOUT_SECONDS = 15;
    private static final int READ_TIMEOUT_SECONDS = 30;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built manager
     * to other threads.
     */
    private static volatile DownloadManager instance;

    private final Context context;
    private final OkHttpClient client;
    private final Handler mainHandler;
    private final ExecutorService executor;
    private final Map<String, FileDownloadTask> runningTasks = new ConcurrentHashMap<>();

    private DownloadManager(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity; the
        // context passed in is used only when it has no application context.
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.executor = Executors.newFixedThreadPool(THREAD_COUNT, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "file-download-" + count.incrementAndGet());
                // Daemon threads, so a download in progress does not keep the JVM from exiting.
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    // Only the context of the first caller is kept; later calls ignore their
                    // argument.
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Downloads url into outFile with a GET.
     *
     * @param retryTimes how many more times a network failure is tried again
     * @param taskId     identifies the download; a running task with this id gets the listeners
     * @param md5        expected MD5 (hex) of the file, or null to skip the check
     */
    public FileDownloadTask downloadFile(int retryTimes, File outFile, String taskId, String url, String md5,
                                         OnDownloadingListener downloadingListener,
                                         OnDownloadProgressListener progressListener, DownLoadData downLoadData) {
        return downloadFile(retryTimes, outFile, taskId, url, md5, downloadingListener, progressListener,
                downLoadData, null, null, null);
    }

    /**
     * Downloads url into outFile. A non-empty jsonBody is POSTed as JSON, else a non-empty
     * formBody is POSTed as a form, else the request is a GET; headers are added to it.
     */
    public FileDownloadTask downloadFile(int retryTimes, File outFile, String taskId, String url, String md5,
                                         OnDownloadingListener downloadingListener,
                                         OnDownloadProgressListener progressListener, DownLoadData downLoadData,
                                         Map<String, String> headers, Map<String, String> formBody, String jsonBody) {
        return start(false, retryTimes, outFile, null, taskId, url, md5, downloadingListener, progressListener,
                downLoadData, headers, formBody, jsonBody);
    }

    /**
     * Downloads url into the folder dirPath (the app's download folder when empty), under the name
     * the server gives in Content-Disposition, else the last segment of the URL. Request as in the
     * other overload; no retries.
     */
    public FileDownloadTask downloadFile(String dirPath, String taskId, String url, String md5,
                                         OnDownloadingListener downloadingListener,
                                         OnDownloadProgressListener progressListener, DownLoadData downLoadData,
                                         Map<String, String> headers, Map<String, String> formBody, String jsonBody) {
        // An empty dirPath uses DownloadUtil's folder. The file name is chosen only after the
        // response arrives, in FileDownloadTask.
        File dir = TextUtils.isEmpty(dirPath) ? new DownloadUtil(context).getDownloadPath() : new File(dirPath);
        return start(false, 0, null, dir, taskId, url, md5, downloadingListener, progressListener,
                downLoadData, headers, formBody, jsonBody);
    }

    /**
     * Same as downloadFile, except that when the task id is already downloading, the given
     * listeners replace the ones it has.
     */
    public FileDownloadTask downloadFileReplaceListener(int retryTimes, File outFile, String taskId, String url,
                                                        String md5, OnDownloadingListener downloadingListener,
                                                        OnDownloadProgressListener progressListener,
                                                        DownLoadData downLoadData) {
        return start(true, retryTimes, outFile, null, taskId, url, md5, downloadingListener, progressListener,
                downLoadData, null, null, null);
    }

    private FileDownloadTask start(boolean replaceListener, int retryTimes, File outFile, File dir, String taskId,
                                   String url, String md5, OnDownloadingListener downloadingListener,
                                   OnDownloadProgressListener progressListener, DownLoadData downLoadData,
                                   Map<String, String> headers, Map<String, String> formBody, String jsonBody) {
        // An empty task id gets a nanoTime id, so it never joins a running task. For example, two
        // calls with null each start their own download.
        String id = TextUtils.isEmpty(taskId) ? String.valueOf(System.nanoTime()) : taskId;
        FileDownloadTask task;
        // The lookup, the put and the removal in onTaskFinished share this lock, so two callers
        // with the same id cannot both create a task.
        synchronized (runningTasks) {
            FileDownloadTask running = runningTasks.get(id);
            if (running != null) {
                // The running task keeps its own url, file and body. Only the listeners of this
                // call are used, either added or, with replaceListener, swapped in.
                running.attach(replaceListener, downloadingListener, progressListener);
                return running;
            }
            // A negative retry count becomes 0, which means one attempt.
            task = new FileDownloadTask(this, id, url, outFile, dir, Math.max(0, retryTimes), md5,
                    downLoadData, headers, formBody, jsonBody);
            // The lists of a new task are empty, so replacing them here only adds the given
            // listeners.
            task.attach(true, downloadingListener, progressListener);
            if (outFile == null && dir == null) {
                // Nowhere to write: fail without starting.
                task.failEarly(DownloadErrorType.ERROR_OTHER, "no target file");
                // The task is returned without being registered or executed, so the same id can be
                // started again at once.
                return task;
            }
            runningTasks.put(id, task);
        }
        // Executed outside the lock. The task is already registered, so a second call for this id
        // in the meantime attaches to it.
        executor.execute(task);
        return task;
    }

    OkHttpClient getClient() {
        return client;
    }

    /**
     * Runs a callback on the main thread.
     */
    void postToMain(Runnable runnable) {
        // Runnables posted here run in post order on the main thread, so a task's progress reports
        // arrive before its final success or failure.
        mainHandler.post(runnable);
    }

    /**
     * Called by a task when it stops, before its final callback is posted.
     */
    void onTaskFinished(FileDownloadTask task) {
        // The entry is removed only while the map still holds this very task object, so a task
        // under the same id that is not this one is never dropped.
        synchronized (runningTasks) {
            if (runningTasks.get(task.getTaskId()) == task) {
                runningTasks.remove(task.getTaskId());
            }
        }
    }
}
