/*
 * Static entry point for error log upload that takes a task listener.
 */
package com.galnovex.cysatec.base.esn.manager;

import com.galnovex.cysatec.base.esn.task.MAsyncTask;

public class ErrorLogApiManager {

    public static void uploadLog(MAsyncTask.NewOnTaskListener taskListener) {
    }


}
