/*
 * Shows attached videos with a delete control, loading a thumbnail chosen by where each video
 * lives, and tags the delete control with its position for the inherited onClick.
 */
package com.galnovex.cysatec.base.esn.attachment.adapter;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.ViewHolder;
import com.galnovex.cysatec.base.esn.util.ImageLoaderUtil;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.cysatec.base.esn.vo.MemailFile;

import java.io.File;

public class VideoDeletableAdapter extends AttachmentDeletableAdapter
{
    protected DisplayImageOptions options;
    

    public VideoDeletableAdapter(Context context, int index)
    {
        super(context, R.layout.ckp_attachment_video_item, index);
        options = ImageLoaderUtil.getCommonSimpleDisplayImageOptions();
    }
    
    @Override
    public void convert(ViewHolder holder, MemailFile item, int position)
    {
        String uri = "";
        // Remote videos load a server thumbnail at the path plus ".thumb.jpg".
        if (item.getFilepath().startsWith("http"))
        {
            holder.setImageByUrl(R.id.image, item.getFilepath()+".thumb.jpg", options);
        }
        else
        {
            if (StringUtil.isNotEmptyOrNull(item.getId()))
            {
                uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                           String.valueOf(item.getId())).toString();
            }
            else
            {
                uri = Uri.fromFile(new File(item.getFilepath())).toString();
            }
            holder.setImageByUri(R.id.image, uri, options);
        }
        // Set on every bind because rows are recycled, so onClick reads the current position.
        holder.getView(R.id.delete_fl).setTag(position);
        holder.getView(R.id.delete_fl).setOnClickListener(this);
    }
}
