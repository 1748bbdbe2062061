/*
 * Level-named sinks that EsnLogger dispatches to, each given a tag and an already built message
 * string.
 */
package com.galnovex.cysatec.base.esn.log;

public interface ILogger {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
