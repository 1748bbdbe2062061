/*
 * Shows picked images in a grid with a delete control on each, plus a trailing add slot while
 * fewer than mMaxCount images are present. A bind with a null item draws the add icon; real images
 * load from their file path, and their delete controls are tagged with the position for the
 * inherited onClick.
 */
package com.galnovex.cysatec.base.esn.attachment.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.ViewHolder;
import com.galnovex.cysatec.base.esn.util.ImageLoaderUtil;
import com.galnovex.cysatec.base.esn.vo.MemailFile;

/**
 * 可删除图片的Adapter
 * 
 */
public class ImageDeletableAdapter extends AttachmentDeletableAdapter
{
    
    protected DisplayImageOptions options;
    
    protected int mMaxCount;
    
    public ImageDeletableAdapter(Context context, int index, int maxcount)
    {
        super(context, R.layout.ckp_attachment_square_image_item, index);
        options = ImageLoaderUtil.getCommonSimpleDisplayImageOptions();
        mMaxCount = maxcount;
    }
    
    /**
     * With mMaxCount 9: 3 images give 4 cells (the last is the add slot), 9 or more give 9 with no
     * add slot, and an empty or null list gives 0, so no add slot either.
     */
    @Override
    public int getCount()
    {
        if (mDatas == null)
        {
            return 0;
        }
        if (mDatas.size() >= mMaxCount)
        {
            return mMaxCount;
        }
        if (mDatas.size() > 0)
        {
            return mDatas.size() + 1;
        }
        else
        {
            return 0;
        }
    }
    
    @Override
    public void convert(ViewHolder holder, MemailFile item, int position)
    {
        ImageView iv = (ImageView) holder.getView(R.id.image);
        if (item == null)
        {
            // Stops any pending load into this recycled view so an old image cannot replace the
            // add icon.
            ImageLoader.getInstance().cancelDisplayTask(iv);
            iv.setScaleType(ImageView.ScaleType.CENTER);
            iv.setImageResource(R.drawable.item_add);
            holder.getView(R.id.delete_fl).setVisibility(View.GONE);
        }
        else
        {
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // setBackground exists only from API 16; older devices clear the same background
            // through setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                iv.setBackground(null);
            }
            else
            {
                iv.setBackgroundDrawable(null);
            }
            holder.setImageByUrl(R.id.image, getItem(position).getFilepath(), options);
            holder.getView(R.id.delete_fl).setVisibility(View.VISIBLE);
            holder.getView(R.id.delete_fl).setTag(position);
            holder.getView(R.id.delete_fl).setOnClickListener(this);
        }
    }
}
