/*
 * List item click listener that applies the shared throttle to the clicked item view and calls
 * onValidItemClick only when the click is accepted. With status checking, items are tracked by
 * that view's id, so setClickable must be given the same view.
 */
package com.galnovex.cysatec.base.esn.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * 快速点击监听器
 * 
 * 
 */
public abstract class AntiItemFastClickListener extends AntiFastClickBase implements AdapterView.OnItemClickListener
{

	public AntiItemFastClickListener()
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
	public AntiItemFastClickListener(long interval, boolean checkStatus)
	{
		super(interval, checkStatus);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (!checkClick(view))
		{
			return;
		}
		onValidItemClick(parent, view, position, id);
	}

	protected abstract void onValidItemClick(AdapterView<?> parent, View view, int position, long id);

}
