/*
 * Writes crash stack traces and ANR text to log files in the crash directory, then uploads them
 * later with one request per file. Each log kind keeps the path of its current file in shared
 * preferences. saveLog2File reuses that path while the file plus the new text stays within the
 * limit; otherwise genLogFilePath picks a fresh timestamped name and stores it. uploadLog
 * schedules uploadLogSync, which sends each file that is within the limit along with common device
 * fields, deletes oversized files outright, and deletes a sent file once the server answers with
 * error code 0.
 */
package com.galnovex.cysatec.base.esn.manager;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.task.MAsyncTask;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.NetWorkUtils;
import com.galnovex.cysatec.base.esn.util.RelativeDateFormat;
import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil;
import com.galnovex.cysatec.base.esn.util.StorageUtil;
import com.galnovex.cysatec.base.esn.util.StringUtils;
import com.galnovex.cysatec.base.esn.util.SystemUtil;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.vo.Jmodel;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExceptionInfoManager {
  private static final String LOG_FILE_EXT = ".log";
  private static final String PREFIX_CRASH = "crash-";
  private static final String PREFIX_ANR = "anr-";
  /*日志文件最大限制300k*/
  private static final int LOG_FILE_MAX_LEN = (int) (300 << 10);
  private static ExceptionInfoManager sInstance;

  private ExceptionInfoManager() {
  }

  /**
   * Creates the single instance lazily. The second null check inside the lock stops two threads
   * that both passed the first check from each creating one.
   */
  public static ExceptionInfoManager getInstance() {
    if (null != sInstance) return sInstance;
    synchronized (ExceptionInfoManager.class) {
      if (null != sInstance) return sInstance;
      sInstance = new ExceptionInfoManager();
    }
    return sInstance;
  }

  /**
   * Prints the throwable's trace and then the trace of each cause in turn. For a chain A→B→C, this
   * writes A's trace, which printStackTrace already extends with its causes, then B's, then C's. A
   * null throwable is ignored.
   */
  public void saveCrashInfo2File(Throwable throwable) {
    if (null == throwable) return;
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    throwable.printStackTrace(pw);
    Throwable cause = throwable.getCause();
    while (null != cause) {
      cause.printStackTrace(pw);
      cause = cause.getCause();
    }
    // Closing flushes the PrintWriter into the StringWriter before its text is read.
    pw.close();
    saveLogWithTime2File(sw.toString(), LogType.Crash);
  }

  /**
   * ANR text is written as given, without the timestamp prefix that crash logs get.
   */
  public void saveAnrInfo2File(final String anrStr) {
    saveLog2File(anrStr, LogType.Anr);
  }


  public void saveLogWithTime2File(final String logStr, LogType logType) {
    if (TextUtils.isEmpty(logStr)) return;
    // Prefixes the log with month-day hour:minute:second.millis and two spaces.
    String temp = Util.formatTime(System.currentTimeMillis(), "MM-dd HH:mm:ss.SSS") + "  " + logStr;
    saveLog2File(temp, logType);
  }


  private void saveLog2File(final String logStr, LogType logType) {
    if (TextUtils.isEmpty(logStr)) return;
    String preferenceKey;
    String filePrefix;
    // Any type other than Anr, which here means Crash, uses the crash key and prefix.
    switch (logType) {
      case Anr:
        preferenceKey = "anr_log_path";
        filePrefix = PREFIX_ANR;
        break;
      default:
        preferenceKey = "crash_log_path";
        filePrefix = PREFIX_CRASH;
        break;
    }

    // The empty default makes isLogPathValid fail, so the first write for each kind generates and
    // stores a path.
    String experionInfoPath = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), preferenceKey, "");
    // The stored path is replaced when it is empty or when appending would push its file past
    // 307200. A stored path whose file has been deleted still passes and is reused.
    if (!isLogPathValid(experionInfoPath, logStr.length())) {
      experionInfoPath = genLogFilePath(filePrefix, logStr.length());
      SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), preferenceKey, experionInfoPath);
    }
    // Text longer than the limit keeps only its first 307200 characters. Both branches append to
    // the file and end with a newline.
    if (logStr.length() > LOG_FILE_MAX_LEN) {
      FileUtil.writeFile(experionInfoPath, true, StringUtils.substring(logStr, 0, LOG_FILE_MAX_LEN) + "\n");
    } else {
      FileUtil.writeFile(experionInfoPath, true, logStr + "\n");
    }
  }

  /**
   * Example: a 300000-byte file with 8000 to append gives 308000 > 307200, so this returns false.
   * A path whose file doesn't exist yet returns true.
   */
  private boolean isLogPathValid(String logPath, int appendLen) {
    if (TextUtils.isEmpty(logPath)) return false;
    File file = new File(logPath);
    if (!file.exists()) return true;
    if (file.length() + appendLen <= LOG_FILE_MAX_LEN) return true;
    return false;
  }

  /**
   * Builds a name from the prefix and the current milliseconds. If that file is already too full,
   * it waits 1 ms and recurses, so the next call gets a later timestamp and therefore a different
   * name.
   */
  private String genLogFilePath(String prefix, int logLen) {
    String experionInfoPath = null;
    String fileName = genLogFileName(prefix);
    experionInfoPath = StorageUtil.CRASH_PATH + File.separator + fileName;
    //crash大于300kb不保存
    if (logLen > LOG_FILE_MAX_LEN) return experionInfoPath;
    if (isLogPathValid(experionInfoPath, logLen)) return experionInfoPath;
    try {
      Thread.sleep(1);//防止时间戳一样
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    return genLogFilePath(prefix, logLen);
  }

  /**
   * For example, "crash-" + millis + ".log".
   */
  private String genLogFileName(String prefix) {
    StringBuffer buffer = new StringBuffer(prefix);
    buffer.append(System.currentTimeMillis());
    buffer.append(LOG_FILE_EXT);
    return buffer.toString();
  }

  public enum LogType {
    Crash,
    Anr
  }

  /**
   * delay is in milliseconds; the upload runs on the shared scheduled executor.
   */
  public void uploadLog(int delay) {
    CommonThreadPoolExecutor.getInstance().getExecutor().schedule(new Runnable() {
      @Override
      public void run() {
        uploadLogSync();
      }
    }, delay, TimeUnit.MILLISECONDS);
  }

  /**
   * Uploads nothing unless storage write permission is granted, the network utility reports type
   * 1, and the crash directory exists and has entries.
   */
  private void uploadLogSync() {
    if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(ESNBaseApplication.getContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      return;
    }

    if (1 != NetWorkUtils.getCurrentActiveNetworkType(ESNBaseApplication.getContext())) {
      return;
    }
    File fileList = new File(StorageUtil.CRASH_PATH);
    if (!fileList.exists()) {
      return;
    }

    File[] files = fileList.listFiles();
    if (files.length <= 0) {
      return;
    }
    // These shared fields are copied into every file's own parameter list below.
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("type", "android"));
    params.add(new BasicNameValuePair("version", SystemUtil.getAppVersionName(ESNBaseApplication.getContext())));
    params.add(new BasicNameValuePair("os_version", SystemUtil.getOsVersion()));
    params.add(new BasicNameValuePair("device", SystemUtil.getBrand() + SystemUtil.getModel()));
    params.add(new BasicNameValuePair("member_id", UserInfoManager.getInstance().getMuserId() + ""));
    params.add(new BasicNameValuePair("date_time", RelativeDateFormat.formatTime(new Date().getTime()) + ""));
    params.add(new BasicNameValuePair("device_id", Util.getDeviceId(ESNBaseApplication.getContext())));
    params.add(new BasicNameValuePair("network_env", SystemUtil.getNetStatStr(ESNBaseApplication.getContext())));
    MAsyncTask.OnTaskListener listener = new MAsyncTask.OnTaskListener() {
      public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestInterface) {
      }

      // Parsing runs on the shared executor. msg.obj is the File put into the TaskMessage for this
      // request, so a "0" error code deletes exactly that file, and any other code keeps it for a
      // later upload.
      public void onPostExecute(final MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestInterface, final String result) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
          @Override
          public void run() {
            Jmodel jmodel = GsonUtils.getJmodel(result, null);
            if ("0".equals(jmodel.getError_code())) {
              File file = (File) msg.obj;
              FileUtil.deleteFile(file);
            }
          }
        });
      }
    };
    for (int i = 0; i < files.length; i++) {
      // Files over the limit are deleted without being sent.
      if (files[i].length() > LOG_FILE_MAX_LEN) {
        FileUtil.deleteFile(files[i]);
      } else {
        try {
          String str = FileUtil.readFile(files[i].getPath());
          // 每个文件单独携带自己的日志内容
          List<NameValuePair> fileParams = new ArrayList<NameValuePair>(params);
          fileParams.add(new BasicNameValuePair("message", str));
          // The TaskMessage carries the file so the listener knows which one to delete.
          MAsyncTask.mutilsInvokeApi(new MAsyncTask.TaskMessage(0, files[i]), ESNConstants.InvokeRequestCategory.NLERRORLOG, ESNConstants.RequestInterface.INVOKE_NLERRORLOG_INSERTLOG,
                  listener, fileParams.toArray(new NameValuePair[fileParams.size()]));
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          // Waits one second between requests, so this thread stays busy for roughly one second
          // per uploaded file.
          Thread.sleep(1000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }

    }
  }


}
