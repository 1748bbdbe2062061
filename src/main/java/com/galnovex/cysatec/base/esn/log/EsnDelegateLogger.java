/*
 * Adapts the static EsnLogger to the instance-based IEsnLogger interface, so another library can
 * be given an object to log through. Each method calls the EsnLogger method of the same name with
 * the same arguments. Every call therefore goes through EsnLogger's level filter, its console,
 * file and extra loggers, and its catch of any Throwable.
 */
package com.galnovex.cysatec.base.esn.log;

import com.galnovex.cysatec.base.esn.util.log.IEsnLogger;

/**
 * EsnDelegateLogger is used to delegate Logger for other libs. U can use it in he log config for other libs.
 */
public class EsnDelegateLogger implements IEsnLogger {

    /**
     * An empty or null tag makes EsnLogger build one from a fixed stack-frame index, and going
     * through this method adds one frame to the depth it reads.
     */
    @Override
    public void v(String tag, Object msgContent) {
        EsnLogger.v(tag, msgContent);
    }

    @Override
    public void v(Object msgContent) {
        EsnLogger.v(msgContent);
    }

    /**
     * The throwable's text is added after the content in the console and file message, but extra
     * loggers registered with addExtendLogger get only the content.
     */
    @Override
    public void v(String tag, Object msgContent, Throwable tr) {
        EsnLogger.v(tag, msgContent, tr);
    }

    @Override
    public void d(String tag, Object msgContent) {
        EsnLogger.d(tag, msgContent);
    }

    @Override
    public void d(Object msgContent) {
        EsnLogger.d(msgContent);
    }

    @Override
    public void d(String tag, Object msgContent, Throwable tr) {
        EsnLogger.d(tag, msgContent, tr);
    }

    @Override
    public void i(String tag, Object msgContent) {
        EsnLogger.i(tag, msgContent);
    }

    @Override
    public void i(Object msgContent) {
        EsnLogger.i(msgContent);
    }

    @Override
    public void i(String tag, Object msgContent, Throwable tr) {
        EsnLogger.i(tag, msgContent, tr);
    }

    @Override
    public void w(String tag, Object msgContent) {
        EsnLogger.w(tag, msgContent);
    }

    @Override
    public void w(Object msgContent) {
        EsnLogger.w(msgContent);
    }

    @Override
    public void w(String tag, Object msgContent, Throwable tr) {
        EsnLogger.w(tag, msgContent, tr);
    }

    /**
     * The error level passes the default filter, but after init with logging off the level is
     * Log.ASSERT (7), which is above ERROR (6), so this call is dropped.
     */
    @Override
    public void e(String tag, Object msgContent) {
        EsnLogger.e(tag, msgContent);
    }

    @Override
    public void e(Object msgContent) {
        EsnLogger.e(msgContent);
    }

    @Override
    public void e(String tag, Object msgContent, Throwable tr) {
        EsnLogger.e(tag, msgContent, tr);
    }

    /**
     * With fromeUser true, EsnLogger skips the level filter and always writes to the file logger;
     * after init with logging off, such a call still reaches the file while console output stays
     * off.
     */
    @Override
    public void v(String tag, Object msgContent, boolean fromeUser) {
        EsnLogger.v(tag, msgContent, fromeUser);
    }

    @Override
    public void v(Object msgContent, boolean fromeUser) {
        EsnLogger.v(msgContent, fromeUser);
    }

    @Override
    public void v(String tag, Object msgContent, boolean fromeUser, Throwable tr) {
        EsnLogger.v(tag, msgContent, fromeUser, tr);
    }

    @Override
    public void d(String tag, Object msgContent, boolean fromeUser) {
        EsnLogger.d(tag, msgContent, fromeUser);
    }

    @Override
    public void d(Object msgContent, boolean fromeUser) {
        EsnLogger.d(msgContent, fromeUser);
    }

    @Override
    public void d(String tag, Object msgContent, boolean fromeUser, Throwable tr) {
        EsnLogger.d(tag, msgContent, fromeUser, tr);
    }

    @Override
    public void i(String tag, Object msgContent, boolean fromeUser) {
        EsnLogger.i(tag, msgContent, fromeUser);
    }

    @Override
    public void i(Object msgContent, boolean fromeUser) {
        EsnLogger.i(msgContent, fromeUser);
    }

    @Override
    public void i(String tag, Object msgContent, boolean fromeUser, Throwable tr) {
        EsnLogger.i(tag, msgContent, fromeUser, tr);
    }

    @Override
    public void w(String tag, Object msgContent, boolean fromeUser) {
        EsnLogger.w(tag, msgContent, fromeUser);
    }

    @Override
    public void w(Object msgContent, boolean fromeUser) {
        EsnLogger.w(msgContent, fromeUser);
    }

    @Override
    public void w(String tag, Object msgContent, boolean fromeUser, Throwable tr) {
        EsnLogger.w(tag, msgContent, fromeUser, tr);
    }

    @Override
    public void e(String tag, Object msgContent, boolean fromeUser) {
        EsnLogger.e(tag, msgContent, fromeUser);
    }

    @Override
    public void e(Object msgContent, boolean fromeUser) {
        EsnLogger.e(msgContent, fromeUser);
    }

    @Override
    public void e(String tag, Object msgContent, boolean fromeUser, Throwable tr) {
        EsnLogger.e(tag, msgContent, fromeUser, tr);
    }
}
