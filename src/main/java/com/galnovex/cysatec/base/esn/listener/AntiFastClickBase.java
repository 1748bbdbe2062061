/*
 * Shared click throttle for listeners: checkClick rejects a click that comes within the interval
 * after the last accepted one. When status checking is on, it also rejects a click on a view whose
 * id is still marked busy, until setClickable clears that mark. Subclasses call checkClick before
 * running their own handlers.
 */
package com.galnovex.cysatec.base.esn.listener;

import android.util.SparseBooleanArray;
import android.view.View;

import com.galnovex.cysatec.base.esn.log.EsnLogger;

/**
 * 快速点击监听器
 * 
 * 
 */
public abstract class AntiFastClickBase
{
	private static final String TAG = "AntiFastClickBase";
	public static final long INTERVAL = 500;

	private long mLastClickTime;

	private final long mInterval;
	/**
	 * Marks busy view ids; it is null when status checking is off, and access is synchronized on
	 * the array itself.
	 */
	private final SparseBooleanArray mClickingViews;
	private final boolean mCheckStatus;

	/**
	 * 防快速点击
	 */
	public AntiFastClickBase()
	{
		this(INTERVAL, false);

	}

	/**
	 * 
	 * @param interval
	 *            延迟间隔
	 * @param checkStatus
	 *            检查执行状态 调用{@link #setClickable(View)}恢复至可点击状态
	 */
	public AntiFastClickBase(long interval, boolean checkStatus)
	{
		mInterval = interval;
		mCheckStatus = checkStatus;
		if (checkStatus)
		{
			mClickingViews = new SparseBooleanArray();
		}
		else
		{
			mClickingViews = null;
		}
	}

	protected boolean checkClick(View v)
	{
		long now = System.currentTimeMillis();
		if (now - mLastClickTime < mInterval)
		{
			EsnLogger.i(TAG, String.format("checkClick, click not valid, mLastClickTime=%s", mLastClickTime));
			return false;
		}

		// Null views and views with id 0 skip the busy check and are only throttled by time.
		if (mCheckStatus && mClickingViews !=null && v != null && v.getId()!=0)
		{
			synchronized (mClickingViews)
			{
				if (mClickingViews.get(v.getId()))
				{
					EsnLogger.i(TAG, String.format("checkClick, view not valid, v.getId()=%s", v.getId()));
					return false;
				}
				else
				{
					mClickingViews.put(v.getId(), true);
				}
			}
		}
		// The time is updated only after both checks pass, so rejected clicks do not extend the
		// blocking window.
		mLastClickTime = System.currentTimeMillis();
		return true;
	}

	/**
	 * With status checking on, this must be called once handling finishes, or every later click on
	 * that view is refused.
	 */
	public void setClickable(View v)
	{
		if (v == null)
		{
			return;
		}

		if (mClickingViews != null && v.getId()!=0)
		{
			synchronized (mClickingViews)
			{
				mClickingViews.delete(v.getId());
			}
		}
	}

}
