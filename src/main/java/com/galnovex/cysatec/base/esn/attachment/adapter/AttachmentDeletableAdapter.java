/*
 * Base for attachment lists whose rows carry a delete control: subclasses tag each control with
 * its row position and register this adapter as its click listener, and onClick turns the click
 * into a callback carrying both this adapter's group index and that row position.
 */
package com.galnovex.cysatec.base.esn.attachment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galnovex.cysatec.base.esn.CommonAdapter;
import com.galnovex.cysatec.base.esn.vo.MemailFile;

public abstract class AttachmentDeletableAdapter extends CommonAdapter<MemailFile> implements View.OnClickListener
{
    private OnAttachmentDeleteListener mOnDeleteListener;
    
    /**
     * Fixed at construction and passed unchanged to the listener with every click, so one listener
     * can tell several adapters apart.
     */
    private int mIndex;
    
    public AttachmentDeletableAdapter(Context context, int layoutId, int index)
    {
        super(context, layoutId);
        mIndex = index;
    }
    
    public void setOnAttachmentDeleteListener(OnAttachmentDeleteListener onDeleteListener)
    {
        this.mOnDeleteListener = onDeleteListener;
    }
    
    @Override
    public void onClick(View v)
    {
        if (TextUtils.isEmpty(String.valueOf(v.getTag())))
        {
            return;
        }
        int index = Integer.valueOf(String.valueOf(v.getTag()));
        if (mOnDeleteListener != null)
        {
            mOnDeleteListener.onAttachmentDelete(mIndex, index, v);
        }
    }
}
