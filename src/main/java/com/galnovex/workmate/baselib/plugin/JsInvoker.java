package com.galnovex.workmate.baselib.plugin;

/**
 * 桥接抽象类。
 *
 */
public interface JsInvoker {
    /**
     * 原生方法
     * @param data
     */
    void invoke(String data);
}
