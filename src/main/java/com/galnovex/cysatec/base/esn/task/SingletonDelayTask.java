/*
 * A process-wide single delayed callback. startTask posts one Runnable on a Handler, and when it
 * runs it notifies the listener from setTaskListener once and then forgets it.
 */
package com.galnovex.cysatec.base.esn.task;

import android.os.Handler;

/**
 * 线程不安全的延后任务
 * 
 */
public class SingletonDelayTask {

	/**
	 * Handler() binds to the Looper of the thread that first creates the instance, so the callback
	 * runs on that thread.
	 */
	private Handler mHandler = new Handler();

	private boolean mTaskRuning;

	private TaskListener mListener;

	private static volatile SingletonDelayTask mInstance;

	public interface TaskListener {
		public void onTimeTaskEnded();
	}

	private SingletonDelayTask() {
	}

	public static SingletonDelayTask getInstance() {
		if (mInstance == null) {
			synchronized (SingletonDelayTask.class) {
				mInstance = new SingletonDelayTask();
			}
		}
		return mInstance;
	}

	public void setTaskListener(TaskListener listener) {
		mListener = listener;
	}

	/**
	 * Calling again while a post is pending cancels it, so the timer restarts: startTask(500)
	 * followed by startTask(1000) 200 ms later fires once, about 1200 ms after the first call.
	 */
	public void startTask(int time) {
		if (mTaskRuning) {
			mHandler.removeCallbacks(mTask);
		}

		mHandler.postDelayed(mTask, time);
		mTaskRuning = true;
	}

	private Runnable mTask = new Runnable() {

		@Override
		public void run() {
			if (mListener != null) {
				mListener.onTimeTaskEnded();
				// Cleared so each listener is notified at most once; setTaskListener must be
				// called again before the next startTask.
				mListener = null;
			}
			mTaskRuning = false;
			mHandler.removeCallbacks(this);
		}
	};
}
