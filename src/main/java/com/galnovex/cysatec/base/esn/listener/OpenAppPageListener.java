/*
 * Callback pair that takes a task message and a request interface; the onOpenAppPage variant also
 * receives a task description string.
 */
package com.galnovex.cysatec.base.esn.listener;

import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.task.MAsyncTask;

/**
 * 描述：打开一个myapp的监听者
 */
public interface OpenAppPageListener {
	public void onPreOpenAppPage(MAsyncTask.TaskMessage msg,
			ESNConstants.RequestInterface requestInterface);

	public void onOpenAppPage(MAsyncTask.TaskMessage msg,
			ESNConstants.RequestInterface requestInterface, String taskDescription);

}
