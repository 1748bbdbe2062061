/*
 * Dialog button listener that drops clicks arriving less than an interval after the last accepted
 * one and passes the rest to onValidClick. The timestamp belongs to the listener instance, so all
 * buttons sharing one instance share one throttle.
 */
package com.galnovex.cysatec.base.esn.listener;

import android.content.DialogInterface;

/**
 * 快速点击监听器
 * 
 * 
 */
public abstract class AntiDialogFastClickListener implements DialogInterface.OnClickListener
{

	public static final long INTERVAL = 500;

	private long mLastClickTime;

	private final long mInterval;

	/**
	 * 防快速点击
	 */
	public AntiDialogFastClickListener()
	{
		this(INTERVAL);

	}

	/**
	 * 自定义快速点击间隔
	 * 
	 * @param interval
	 */
	public AntiDialogFastClickListener(long interval)
	{
		mInterval = interval;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		long now = System.currentTimeMillis();
		// With the 500 ms default, a click 300 ms after the last accepted one is ignored; the
		// first click passes because mLastClickTime starts at 0.
		if (now - mLastClickTime < mInterval)
		{
			return;
		}
		mLastClickTime = System.currentTimeMillis();
		onValidClick(dialog, which);
	}

	protected abstract void onValidClick(DialogInterface dialog, int which);

}
