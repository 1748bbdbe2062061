/*
 * View click listener that runs the shared throttle check and calls onValidClick only for clicks
 * it accepts. The no-argument form uses the 500 ms default without busy-state tracking.
 */
package com.galnovex.cysatec.base.esn.listener;

import android.view.View;

/**
 * 快速点击监听器
 * 
 * 
 */
public abstract class AntiFastClickListener extends AntiFastClickBase implements View.OnClickListener
{

	public AntiFastClickListener()
	{
		super();
	}

	/**
	 * 
	 * @param interval
	 *            延迟间隔
	 * @param checkStatus
	 *            检查执行状态 调用{@link #setClickable(View)}恢复至可点击状态
	 */
	public AntiFastClickListener(long interval, boolean checkStatus)
	{
		super(interval, checkStatus);
	}

	@Override
	public void onClick(View v)
	{
		if (!checkClick(v))
		{
			return;
		}
		onValidClick(v);
	}

	protected abstract void onValidClick(View v);

}
