package com.galnovex.cysatec.base.esn.log;

import android.text.TextUtils;
import android.util.Log;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.contants.ESNUrlConstants;
import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.sns.im.util2.common.YMStringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * EsnLogger
 * <p>
 * 使用说明：<br>
 * EsnLogger日志组件，设置属性 -> 打印日志 -> 打印到指定目的地。<br>
 * 使用<code>EsnLogger#config()</code>方法，设置日志输出目的地。<br>
 * 打印日志时，第一个入参为tag值，第二个参数为loginfo值，如果省略第一个参数，系统会自动生成tag值。<p>
 * <b>第一步：</b><br>
 * <code>EsnLogger.config(Log.VERBOSE, true, false, false);//Log日志级别，是否输出在控制台，是否输出在外部文件，是否发送到后台(未使用)</code><br>
 * <b>第二步：</b><br>
 * <code>EsnLogger.v("tag","loginfo");//第一个参数为tag值，第二个参数为loginfo值</code><br>
 * <code>EsnLogger.v("loginfo");//省略第一个参数，系统自动生成tag值</code><br>
 * </p><br>
 * <p>
 * 特殊说明：日志级别低于设置级别时，请使用fromUser属性的打印方法，否则日志不会保存<br>
 * </p><br>
 */
public class EsnLogger {

    // log打印级别
    private static int LOG_LEVEL = Log.ERROR;
    // 是否打印到控制台
    private static boolean CONSOLE_LOG_ENABLE = true;
    // 是否保存到文件
    private static boolean FILE_LOG_ENABLE = true;
    // 是否将日志记录到网络日志文件
    private static boolean NET_LOG_ENABLE = false;

    // 自定义Logger
    private static List<ILogger> extendLogger = new ArrayList<ILogger>();
    // 默认Logger
    private final static ILogger defaultLogger = new DefaultLogger();
    // 默认的文件记录Logger
    private final static FileLogger fileLogger = new FileLogger();
    // 网络日志单独记录为1个文件
    private final static FileLogger netLogger = new FileLogger("esnnet.log");

    /**
     * 初始化Logger配置，一般在Application的onCreate中进行配置
     */
    public static void init() {
        // The stored preference wins; the DEBUG constant is only the default when the key was
        // never saved.
        boolean isLogEnable = SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), ESNConstants.PrefsConfig.PREFS_KEY_OPEN_LOG, ESNUrlConstants.DEBUG);
        if (isLogEnable) {
            // Verbose level with console, file and net flags all passed, though config does not
            // apply the net flag.
            config(Log.VERBOSE, true, true, true);
        } else {
            // ASSERT is above every level the public methods use, so only fromUser calls still get
            // through, and those reach the file log.
            config(Log.ASSERT, false, false, false);
        }
    }

    /**
     * 配置是否打印到控制台，文件，日志级别
     *
     * @param logLevel 日志级别
     * @param printLog 是否打印到控制台
     * @param fileLog  是否打印到本地文件
     * @param netLog   是否发送到后台(未使用)
     */
    public static void config(int logLevel, boolean printLog, boolean fileLog, boolean netLog) {
        // The netLog argument is accepted but never applied here; only setNetLogEnable changes
        // NET_LOG_ENABLE.
        setLevel(logLevel);
        setConsoleLogEnable(printLog);
        setFileLogEnable(fileLog);
    }

    /**
     * @param level log打印级别
     */
    public static void setLevel(int level) {
        // Log.VERBOSE is 2 and Log.ASSERT is 7, so any value outside 2..7 is rejected and
        // LOG_LEVEL keeps its old value.
        if (level < Log.VERBOSE || level > Log.ASSERT) {
            throw new IllegalArgumentException("tag level should between Log.VERBOSE and Log.ASSERT");
        }
        LOG_LEVEL = level;
    }

    /**
     * @param enable 是否打印到控制台
     */
    public static void setConsoleLogEnable(boolean enable) {
        CONSOLE_LOG_ENABLE = enable;
    }

    /**
     * @param enable 是否打印到文件
     */
    public static void setFileLogEnable(boolean enable) {
        FILE_LOG_ENABLE = enable;
    }

    /**
     * @param enable 是否打印到网络日志文件
     */
    public static void setNetLogEnable(boolean enable) {
        NET_LOG_ENABLE = enable;
    }

    /**
     * 添加自定义Logger
     *
     * @param logger 自定义Logger
     */
    public static void addExtendLogger(ILogger logger) {
        // Duplicates are skipped using equals, so a logger added twice receives each message once.
        if (!extendLogger.contains(logger)) {
            extendLogger.add(logger);
        }
    }

    /**
     * 移除自定义Logger
     *
     * @param logger 自定义Logger
     */
    public static void removeLogger(ILogger logger) {
        extendLogger.remove(logger);
    }

    /**
     * verbose logger(给定Tag)
     *
     * @param tag    tag
     * @param logObj loginfo
     */
    public static void v(String tag, Object logObj) {
        printLogger(Log.VERBOSE, tag, logObj);
    }

    /**
     * verbose logger(无Tag)
     *
     * @param logObj loginfo
     */
    public static void v(Object logObj) {
        printLogger(Log.VERBOSE, null, logObj);
    }

    /**
     * verbose logger(给定Throwable)
     *
     * @param tag
     * @param logObj
     * @param tr
     */
    public static void v(String tag, Object logObj, Throwable tr) {
        printLogger(Log.VERBOSE, tag, logObj, tr);
    }

    /**
     * debug logger(给定Tag)
     *
     * @param tag    tag
     * @param logObj loginfo
     */
    public static void d(String tag, Object logObj) {
        printLogger(Log.DEBUG, tag, logObj);
    }

    /**
     * debug logger(无Tag)
     *
     * @param logObj loginfo
     */
    public static void d(Object logObj) {
        printLogger(Log.DEBUG, null, logObj);
    }

    /**
     * debug logger(给定Throwable)
     *
     * @param tag
     * @param logObj
     * @param tr
     */
    public static void d(String tag, Object logObj, Throwable tr) {
        printLogger(Log.DEBUG, tag, logObj, tr);
    }

    /**
     * info logger(给定Tag)
     *
     * @param tag    tag
     * @param logObj loginfo
     */
    public static void i(String tag, Object logObj) {
        printLogger(Log.INFO, tag, logObj);
    }

    /**
     * info logger(无Tag)
     *
     * @param logObj loginfo
     */
    public static void i(Object logObj) {
        printLogger(Log.INFO, null, logObj);
    }

    /**
     * info logger(给定Throwable)
     *
     * @param tag
     * @param logObj
     * @param tr
     */
    public static void i(String tag, Object logObj, Throwable tr) {
        printLogger(Log.INFO, tag, logObj, tr);
    }

    /**
     * warn logger(给定Tag)
     *
     * @param tag    tag
     * @param logObj loginfo
     */
    public static void w(String tag, Object logObj) {
        printLogger(Log.WARN, tag, logObj);
    }

    /**
     * warn logger(无Tag)
     *
     * @param logObj loginfo
     */
    public static void w(Object logObj) {
        printLogger(Log.WARN, null, logObj);
    }

    /**
     * warn logger(给定Throwable)
     *
     * @param tag
     * @param logObj
     * @param tr
     */
    public static void w(String tag, Object logObj, Throwable tr) {
        printLogger(Log.WARN, tag, logObj, tr);
    }

    /**
     * error logger(给定Tag)
     *
     * @param tag    tag
     * @param logObj loginfo
     */
    public static void e(String tag, Object logObj) {
        printLogger(Log.ERROR, tag, logObj);
    }

    /**
     * error logger(无Tag)
     *
     * @param logObj loginfo
     */
    public static void e(Object logObj) {
        printLogger(Log.ERROR, null, logObj);
    }

    /**
     * error logger(给定Throwable)
     *
     * @param tag
     * @param logObj
     * @param tr
     */
    public static void e(String tag, Object logObj, Throwable tr) {
        printLogger(Log.ERROR, tag, logObj, tr);
    }

    /**
     * 特殊情形下使用此方法打印Log(给定Tag)
     *
     * @param tag      tag
     * @param logObj   loginfo
     * @param fromUser true(必定保存) false(不一定保存)
     */
    public static void v(String tag, Object logObj, boolean fromUser) {
        printLogger(Log.VERBOSE, tag, logObj, fromUser);
    }

    /**
     * 特殊情形下使用此方法打印Log(无Tag)
     *
     * @param logObj   loginfo
     * @param fromUser true(必定保存) false(不一定保存)
     */
    public static void v(Object logObj, boolean fromUser) {
        printLogger(Log.VERBOSE, null, logObj, fromUser);
    }

    /**
     * 特殊情形下使用此方法打印Log(给定Throwable)
     *
     * @param tag
     * @param logObj
     * @param fromUser
     * @param tr
     */
    public static void v(String tag, Object logObj, boolean fromUser, Throwable tr) {
        printLogger(Log.VERBOSE, tag, logObj, fromUser, tr);
    }

    /**
     * 特殊情形下使用此方法打印Log(给定Tag)
     *
     * @param tag      tag
     * @param logObj   loginfo
     * @param fromUser true(必定保存) false(不一定保存)
     */
    public static void d(String tag, Object logObj, boolean fromUser) {
        printLogger(Log.DEBUG, tag, logObj, fromUser);
    }

    /**
     * 特殊情形下使用此方法打印Log(无Tag)
     *
     * @param logObj   loginfo
     * @param fromUser true(必定保存) false(不一定保存)
     */
    public static void d(Object logObj, boolean fromUser) {
        printLogger(Log.DEBUG, null, logObj, fromUser);
    }

    /**
     * 特殊情形下使用此方法打印Log(给定Throwable)
     *
     * @param tag
     * @param logObj
     * @param fromUser
     * @param tr
     */
    public static void d(String tag, Object logObj, boolean fromUser, Throwable tr) {
        printLogger(Log.DEBUG, tag, logObj, fromUser, tr);
    }

    /**
     * 特殊情形下使用此方法打印Log(给定Tag)
     *
     * @param tag      tag
     * @param logObj   loginfo
     * @param fromUser true(必定保存) false(不一定保存)
     */
    public static void i(String tag, Object logObj, boolean fromUser) {
        printLogger(Log.INFO, tag, logObj, fromUser);
    }

    /**
     * 特殊情形下使用此方法打印Log(无Tag)
     *
     * @param logObj   loginfo
     * @param fromUser true(必定保存) false(不一定保存)
     */
    public static void i(Object logObj, boolean fromUser) {
        printLogger(Log.INFO, null, logObj, fromUser);
    }

    /**
     * 特殊情形下使用此方法打印Log(给定Throwable)
     *
     * @param tag
     * @param logObj
     * @param fromUser
     * @param tr
     */
    public static void i(String tag, Object logObj, boolean fromUser, Throwable tr) {
        printLogger(Log.INFO, tag, logObj, fromUser, tr);
    }

    /**
     * 特殊情形下使用此方法打印Log(给定Tag)
     *
     * @param tag      tag
     * @param logObj   loginfo
     * @param fromUser true(必定保存) false(不一定保存)
     */
    public static void w(String tag, Object logObj, boolean fromUser) {
        printLogger(Log.WARN, tag, logObj, fromUser);
    }

    /**
     * 特殊情形下使用此方法打印Log(无Tag)
     *
     * @param logObj   loginfo
     * @param fromUser true(必定保存) false(不一定保存)
     */
    public static void w(Object logObj, boolean fromUser) {
        printLogger(Log.WARN, null, logObj, fromUser);
    }

    /**
     * 特殊情形下使用此方法打印Log(给定Throwable)
     *
     * @param tag
     * @param logObj
     * @param fromUser
     * @param tr
     */
    public static void w(String tag, Object logObj, boolean fromUser, Throwable tr) {
        printLogger(Log.WARN, tag, logObj, fromUser, tr);
    }

    /**
     * 特殊情形下使用此方法打印Log(给定Tag)
     *
     * @param tag      tag
     * @param logObj   loginfo
     * @param fromUser true(必定保存) false(不一定保存)
     */
    public static void e(String tag, Object logObj, boolean fromUser) {
        printLogger(Log.ERROR, tag, logObj, fromUser);
    }

    /**
     * 特殊情形下使用此方法打印Log(无Tag)
     *
     * @param logObj   loginfo
     * @param fromUser true(必定保存) false(不一定保存)
     */
    public static void e(Object logObj, boolean fromUser) {
        printLogger(Log.ERROR, null, logObj, fromUser);
    }

    /**
     * 特殊情形下使用此方法打印Log(给定Throwable)
     *
     * @param tag
     * @param logObj
     * @param fromUser
     * @param tr
     */
    public static void e(String tag, Object logObj, boolean fromUser, Throwable tr) {
        printLogger(Log.ERROR, tag, logObj, fromUser, tr);
    }

    /**
     * 打印Logger
     *
     * @param type   Level
     * @param tag    tag
     * @param logObj loginfo
     */
    private static void printLogger(int type, String tag, Object logObj) {
        printLogger(type, tag, logObj, false, null);
    }

    /**
     * 根据fromUser属性选择是否打印Logger
     *
     * @param type     Level
     * @param tag      tag
     * @param logObj   loginfo
     * @param fromUser true(必定保存) false(不一定保存)
     */
    private static void printLogger(int type, String tag, Object logObj, boolean fromUser) {
        printLogger(type, tag, logObj, fromUser, null);
    }

    /**
     * 打印Logger
     *
     * @param type
     * @param tag
     * @param logObj
     * @param tr
     */
    private static void printLogger(int type, String tag, Object logObj, Throwable tr) {
        printLogger(type, tag, logObj, false, tr);
    }

    /**
     * 打印Logger并且写入到文件中
     *
     * @param type
     * @param tag
     * @param logObj
     * @param fromUser
     * @param tr
     */
    private static void printLogger(int type, String tag, Object logObj, boolean fromUser, Throwable tr) {
        // A message is dropped only when it is below LOG_LEVEL and not fromUser; with LOG_LEVEL at
        // ERROR, a warn call is dropped but a warn call with fromUser true is kept.
        if (type > 0 && type < LOG_LEVEL && !fromUser) {
            return;
        }
        try {
            // generateTag must be called from this exact frame, since it reads a fixed stack
            // index; moving this call or adding a wrapper changes which caller the tag names.
            if (TextUtils.isEmpty(tag)) {
                tag = generateTag();
            }
            // A null logObj with no Throwable leaves msg empty, and the message is still sent to
            // each enabled logger.
            String msg = "";
            if (logObj != null) {
                msg = YMStringUtils.toString(logObj) + "\r\n";
            }
            if (tr != null) {
                msg += YMStringUtils.toString(tr) + "\r\n";
            }
            if (CONSOLE_LOG_ENABLE) {
                doPrintLogger(defaultLogger, type, tag, msg);
            }
            // fromUser forces the file log regardless of FILE_LOG_ENABLE, which is what lets such
            // messages be saved when logging is turned off.
            if (FILE_LOG_ENABLE || fromUser) {
                doPrintLogger(fileLogger, type, tag, msg);
            }
            if (NET_LOG_ENABLE) {
                doPrintLogger(netLogger, type, tag, msg);
            }
            if (extendLogger.size() > 0) {
                for (ILogger log : extendLogger) {
                    // Extension loggers get only the logObj text, without the Throwable or the
                    // trailing line break.
                    doPrintLogger(log, type, tag, YMStringUtils.toString(logObj));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 根据Level,选择打印类型
     *
     * @param logger
     * @param type
     * @param tag
     * @param msg
     */
    private static void doPrintLogger(ILogger logger, int type, String tag, String msg) {
        switch (type) {
            case Log.VERBOSE:
                logger.v(tag, msg);
                break;
            case Log.DEBUG:
                logger.d(tag, msg);
                break;
            case Log.INFO:
                logger.i(tag, msg);
                break;
            case Log.WARN:
                logger.w(tag, msg);
                break;
            case Log.ERROR:
                logger.e(tag, msg);
                break;
            default:
                // Levels with no case of their own, such as ASSERT, are written as debug.
                logger.d(tag, msg);
                break;
        }

    }

    /**
     * 生成默认Tag
     *
     * @return 调用者的类名、方法名和行号
     */
    private static String generateTag() {
        // Index 6 counts getStackTrace, generateTag, the four-argument printLogger, one public
        // overload and possibly a shorter printLogger, so it is only right for the call chains
        // shown here.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[6];
        String tag = "%s.%s(L:%d)";
        String callerClazzName = caller.getClassName();
        String caller_method_name = caller.getMethodName();
        int caller_line_number = caller.getLineNumber();
        tag = String.format(tag, callerClazzName, caller_method_name,
                caller_line_number);

        return tag;
    }

    /**
     * True if any of the three outputs is on, even when LOG_LEVEL would drop every normal call.
     */
    public static boolean logEnable() {
        return FILE_LOG_ENABLE || CONSOLE_LOG_ENABLE || NET_LOG_ENABLE;
    }

    /**
     * Calling this may rotate the log files if the current one is over the size limit.
     */
    public static File getFile() {
        return fileLogger.getAvailableFile();
    }

    public static File getNetFile() {
        return netLogger.getAvailableFile();
    }

    public static String getLogContent(String msg) {
        // Messages longer than 1000 characters are cut, with the total length noted at the end.
        return getLogContent(msg, 1000);
    }

    /**
     * 获取Log信息,如果信息总长度拟超过maxLen，以便于展示
     *
     * @param msg
     * @param maxLen
     * @return
     */
    private static String getLogContent(String msg, int maxLen) {
        // Null or empty input is returned as it is, so null stays null.
        if (TextUtils.isEmpty(msg)) {
            return msg;
        }
        msg = StringUtil.getSubString(msg, maxLen, String.format("[Has more, Total length=%s]", msg.length()));
        return msg;
    }

}
