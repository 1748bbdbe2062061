/*
 * Shows attached videos as grid cells with a thumbnail and a play mask, choosing the large mask
 * when the list has exactly one item and the small one otherwise.
 */
package com.galnovex.cysatec.base.esn.attachment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.galnovex.cysatec.base.esn.CommonAdapter;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.ViewHolder;
import com.galnovex.cysatec.base.esn.util.ImageLoaderUtil;
import com.galnovex.cysatec.base.esn.vo.MemailFile;

public class VideoGridAdapter extends CommonAdapter<MemailFile>
{
    
    /**
     * Target size passed to every thumbnail load; it stays null until setColumnWidth sets a square
     * of the column width.
     */
    private ImageSize mImageSize;
    
    DisplayImageOptions options;
    
    public VideoGridAdapter(Context context)
    {
        super(context, R.layout.ckp_feed_video_items);
        options = ImageLoaderUtil.getCommonSimpleDisplayImageOptions();
    }
    
    public void setColumnWidth(int columnWidth)
    {
        mImageSize = new ImageSize(columnWidth, columnWidth);
    }
    
    @Override
    public void convert(ViewHolder holder, MemailFile item, int position)
    {
        // Both masks are set on each bind so a recycled cell never keeps the wrong one.
        holder.getView(R.id.iv_mask_big).setVisibility(getCount() == 1 ? View.VISIBLE : View.GONE);
        holder.getView(R.id.iv_mask_small).setVisibility(getCount() != 1 ? View.VISIBLE : View.GONE);
        holder.getView(R.id.feed_video_img).setFocusableInTouchMode(false);
        String videoUrl = item.getFilepath();
        
        // An http path loads the server thumbnail at the path plus ".thumb.jpg"; an empty or local
        // path falls back to the item's preview image.
        if (!TextUtils.isEmpty(videoUrl) && videoUrl.startsWith("http"))
        {
            videoUrl = videoUrl + ".thumb.jpg";
            holder.setImageByUrl(R.id.feed_video_img, videoUrl, options, mImageSize);
        }
        else
        {
            holder.setImageByUrl(R.id.feed_video_img, item.getPreview(), options, mImageSize);
        }
    }
}
