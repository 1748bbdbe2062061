/*
 * Unchecked SDK error, built from a message or by wrapping another exception.
 */
package com.galnovex.workmate.baselib.plugin.err;

/**
 *  SDK异常体系
 */
public class PluginException extends RuntimeException {

    public PluginException(String message) {
        super(message);
    }

    public PluginException(Exception e) {
        super(e);
    }
}
