/*
 * Static helper that captures a Throwable's printed stack trace as a String.
 */
package com.galnovex.workmate.baselib.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Small helpers of the workmate shell.
 */
public class CommonUtil {

    /**
     * The throwable's full stack trace (with its causes) as text; "" for null.
     */
    public static String errToString(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        // Flushing pushes any text still buffered in the PrintWriter into the StringWriter before
        // it is read.
        printWriter.flush();
        return writer.toString();
    }
}
