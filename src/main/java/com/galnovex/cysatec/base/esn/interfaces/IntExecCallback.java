/*
 * Int result callback with an added hook that is called before the task's main logic begins.
 */
package com.galnovex.cysatec.base.esn.interfaces;

public interface IntExecCallback extends IntResultCallback {
    // 任务执行前（主要逻辑还没开始、这时可以显示等待对话框等）
    void onPreExecute();
}
