/*
 * Typed result callback with an added hook that is called before the main work starts.
 */
package com.galnovex.cysatec.base.esn.interfaces;

public interface ExecCallback<T> extends ResultCallback<T> {
    // 任务执行前（开始主要的执行逻辑、这时可以显示等待对话框等）
    void onPreExecute();
}
