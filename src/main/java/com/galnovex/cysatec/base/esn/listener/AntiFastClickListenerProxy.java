/*
 * Wraps an ordinary View.OnClickListener so it gets the default 500 ms throttle. A null wrapped
 * listener just swallows accepted clicks.
 */
package com.galnovex.cysatec.base.esn.listener;

import android.view.View;

public class AntiFastClickListenerProxy extends AntiFastClickListener
{

	View.OnClickListener mOnClickListener;

	public AntiFastClickListenerProxy(View.OnClickListener onClickListener)
	{
		mOnClickListener = onClickListener;
	}

	@Override
	protected void onValidClick(View v)
	{
		if (mOnClickListener != null)
		{
			mOnClickListener.onClick(v);
		}
	}

}
