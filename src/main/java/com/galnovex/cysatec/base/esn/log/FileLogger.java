/*
 * Writes log entries to rotating files in the "log" storage directory without blocking the caller.
 * Each level method hands the message to log, which queues a Runnable on the executor. The
 * Runnable resolves the directory, formats a line stamped at write time, picks the current file
 * through getAvailableFile and appends to it. When the base file grows past LOG_SIZE,
 * getAvailableFile moves each numbered copy up by one and drops the oldest, keeping at most
 * LOG_NUMBERS files.
 */
package com.galnovex.cysatec.base.esn.log;

import android.text.TextUtils;
import android.util.Log;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.util.StorageUtil;
import com.galnovex.cysatec.base.esn.util.ThreadPoolManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

/**
 * FileLogger
 * <p>
 * 日志文件存放于StorageUtil提供的log目录
 */
public class FileLogger implements ILogger {
    private static final String TAG = "EsnFileLogger";
    /**
     * 日志记录的文件总数
     */
    private static final int LOG_NUMBERS = 5;
    /**
     * 日志文件的最大大小(4M)
     */
    private static final int LOG_SIZE = 4 * 1024 * 1024;
    /**
     * 默认的日志文件的文件名
     */
    private static final String DEFAULT_FILENAME = "esnlog.log";
    /**
     * Filled lazily by getLogDir and reused on every later call; it stays null until the first
     * write or getAvailableFile.
     */
    private File directory;
    /**
     * logName不为空，使用LogName为前缀的日志文件名，否则使用DEFAULT_FILENAME
     */
    private String logName = "";// 不为空，使用LogName为前缀的日志文件名，否则使用默认日志文件名
    // 使用单线程来进行日志打印，方便数据的输出
    private ExecutorService threadExecutor = ThreadPoolManager.newThreadPool(FileLogger.class.getSimpleName(), 0, 1);

    public FileLogger() {
        super();
    }

    public FileLogger(String logName) {
        super();
        setLogName(logName);
    }

    /**
     * 指定logName否则使用默认的日志文件名
     *
     * @param logName logName
     */
    public void setLogName(String logName) {
        this.logName = logName;
    }

    /**
     * 获取日志文件名称
     *
     * @param num 获取第num个日志文件
     * @return String
     */
    protected String getLogName(int num) {
        // Zero or a negative number gives the base name. A positive number is inserted before the
        // last dot, so 3 with "esnnet.log" gives "esnnet3.log". A null or empty logName falls back
        // to DEFAULT_FILENAME.
        if (num <= 0) {
            return TextUtils.isEmpty(logName) ? DEFAULT_FILENAME : logName;
        }
        String baseName;
        if (TextUtils.isEmpty(logName)) {
            baseName = DEFAULT_FILENAME;
        } else {
            baseName = logName;
        }
        // 在扩展名前插入序号
        int index = baseName.lastIndexOf(".");
        // With no dot the number goes at the end, so "app" with 2 becomes "app2".
        if (index < 0) {
            index = baseName.length();
        }
        String filename = baseName.substring(0, index) + num + baseName.substring(index);
        return filename;
    }

    /**
     * 返回日志文件存放目录
     */
    private File getLogDir() {
        if (directory == null) {
            // The exception is thrown before any path is cached, so a later call tries again once
            // a context exists.
            if (ESNBaseApplication.getContext() == null) {
                throw new IllegalStateException("no app context found!");
            }
            directory = StorageUtil.getStoragePath("log");
            // The ".nomedia" marker is created together with the directory; a failure to create it
            // is only logged. A failed mkdirs shows up later in the Runnable's exists check.
            if (!directory.exists()) {
                synchronized (this) {
                    directory.mkdirs();
                    try {
                        new File(directory, ".nomedia").createNewFile();
                    } catch (IOException e) {
                        Log.w(TAG, e.getLocalizedMessage());
                    }
                }
            }
        }
        return directory;
    }

    /**
     * 添加日志输出
     *
     * @param msg 日志内容
     */
    private void log(int type, String tag, String msg) {
        // Returns at once; the file work, including rotation, runs on the executor.
        threadExecutor.execute(getLogRunnable(type, tag, msg));
    }

    /**
     * 获取日志信息
     *
     * @param type Level
     * @param tag  tag
     * @param msg  loginfo
     */
    private String getLogContent(int type, String tag, String msg) {
        StringBuffer sb = new StringBuffer();
        // A new formatter on each call means no SimpleDateFormat instance, which is not
        // thread-safe, is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss SSS]", Locale.getDefault());
        // EsnLogger already ends msg with "\r\n", so with the one added here each of its entries
        // is followed by a blank line.
        return sb.append(sdf.format(new Date())).append(getPriorityName(type)).append("[").append(tag).append("]").append(msg).append("\r\n").toString();
    }

    /**
     * 日志输出线程
     *
     * @param type Level
     * @param tag  tag
     * @param msg  loginfo
     */
    private Runnable getLogRunnable(final int type, final String tag, final String msg) {
        return new Runnable() {
            @Override
            public void run() {
                File logDir = getLogDir();
                // If the directory could not be created, the entry is dropped without any message.
                if (!logDir.exists()) {
                    return;
                }
                // The timestamp is taken here, when the queued task runs, not when the caller
                // logged.
                String logContent = getLogContent(type, tag, msg);
                File availableFile = getAvailableFile();
                if (availableFile == null) {
                    return;
                }
                if (!availableFile.exists()) {
                    try {
                        availableFile.createNewFile();
                    } catch (IOException e) {
                        Log.w(TAG, e.getLocalizedMessage());
                        return;
                    }
                }
                FileWriter fileWriter = null;
                try {
                    // Append mode keeps earlier entries, and the writer is closed in finally even
                    // when the write fails.
                    fileWriter = new FileWriter(availableFile, true);
                    fileWriter.write(logContent);
                } catch (IOException e) {
                    Log.w(TAG, e.getLocalizedMessage());
                } catch (Exception e) {
                    Log.w(TAG, e.getLocalizedMessage());
                } finally {
                    if (fileWriter != null) {
                        try {
                            fileWriter.close();
                        } catch (IOException e) {
                            // 关闭失败时忽略
                        }
                    }
                }
            }
        };
    }

    /**
     * 获取存放日志的可用文件
     */
    public File getAvailableFile() {
        // This method is public, and EsnLogger.getFile and getNetFile call it directly, so
        // rotation can also happen on the caller's thread.
        File availableFile = new File(getLogDir(), getLogName(0));
        // The size is checked before the write, so a file can go past LOG_SIZE (4194304 bytes) by
        // the entry being added; only the next entry starts rotation.
        if (availableFile.length() > LOG_SIZE) {
            // Runs from the oldest index down so that no file is overwritten: with LOG_NUMBERS at
            // 5, index 4 is deleted, then 3 moves to 4, 2 to 3, 1 to 2, and the base file becomes
            // index 1.
            for (int i = LOG_NUMBERS - 1; i >= 0; i--) {
                generateLog(i);
            }
            // After the shift the base name is free again, so this points at a file that does not
            // exist yet; the Runnable creates it.
            availableFile = new File(getLogDir(), getLogName(0));
        }
        return availableFile;
    }

    /**
     * 生成第i个日志文件
     */
    private void generateLog(int i) {
        // Missing files are skipped, so gaps in the numbering are left as they are.
        File file = new File(getLogDir(), getLogName(i));
        if (!file.exists()) {
            return;
        }
        // The last index has nowhere to move, so it is deleted instead. The results of delete and
        // renameTo are ignored.
        if (i == LOG_NUMBERS - 1) {
            file.delete();
        } else {
            File destFile = new File(getLogDir(), getLogName(i + 1));
            if (file.exists()) {
                file.renameTo(destFile);
            }
        }
    }

    @Override
    public void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    /**
     * 获取Log优先级
     *
     * @param priority Level
     * @return 返回当前Level对应的ID
     */
    private String getPriorityName(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "[V]";
            case Log.DEBUG:
                return "[D]";
            case Log.INFO:
                return "[I]";
            case Log.WARN:
                return "[W]";
            case Log.ERROR:
                return "[E]";
            // Unknown levels are marked "[D]", the same fallback that EsnLogger.doPrintLogger
            // uses.
            default:
                return "[D]";
        }
    }
}
