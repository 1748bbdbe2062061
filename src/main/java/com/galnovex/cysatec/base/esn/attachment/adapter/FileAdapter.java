/*
 * Binds each file attachment to one row showing a type icon or image thumbnail, its name and its
 * formatted size, with every item shown and no delete control. Unlike the expandable adapter it
 * neither cancels pending image loads on recycled rows nor appends the extension for uploaded
 * files.
 */
package com.galnovex.cysatec.base.esn.attachment.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galnovex.cysatec.base.esn.CommonAdapter;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.ViewHolder;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.ImageLoaderUtil;
import com.galnovex.cysatec.base.esn.vo.MemailFile;

public class FileAdapter extends CommonAdapter<MemailFile>
{
    /**
     * Display settings from ImageLoaderUtil, used only when an image thumbnail is loaded.
     */
    private DisplayImageOptions options;
    
    public FileAdapter(Context context)
    {
        // The one-argument constructor uses the shared attachment row layout.
        this(context, R.layout.ckp_attachment_file_item);
    }
    
    public FileAdapter(Context context, int layoutId)
    {
        super(context, layoutId);
        options = ImageLoaderUtil.getCommonSimpleDisplayImageOptions();
    }
    
    
    @Override
    public void convert(ViewHolder holder, MemailFile item, int position)
    {
        // Ext codes 0 to 6 and 8 map to fixed icons; code 7 shows a thumbnail for images and the
        // generic icon otherwise, as does any unknown code.
        switch (item.getExt())
        {
            case 0:
                holder.setImageResource(R.id.attachment_avatar, R.drawable.icon_ext_word);
                break;
            case 1:
                holder.setImageResource(R.id.attachment_avatar, R.drawable.icon_ext_ppt);
                break;
            case 2:
                holder.setImageResource(R.id.attachment_avatar, R.drawable.icon_ext_excel);
                break;
            case 3:
                holder.setImageResource(R.id.attachment_avatar, R.drawable.icon_ext_txt);
                break;
            case 4:
                holder.setImageResource(R.id.attachment_avatar, R.drawable.icon_ext_pdf);
                break;
            case 5:
                holder.setImageResource(R.id.attachment_avatar, R.drawable.icon_ext_rar);
                break;
            case 6:
                holder.setImageResource(R.id.attachment_avatar, R.drawable.icon_ext_video);
                break;
            case 7:
            {
                if (item.isImg())
                {
                    // The thumbnail URL is the file path with ".thumb.jpg" appended, e.g.
                    // ".../a.png" becomes ".../a.png.thumb.jpg".
                    holder.setImageByUrl(R.id.attachment_avatar, item.getFilepath()+".thumb.jpg", options);
                }
                else
                {
                    holder.setImageResource(R.id.attachment_avatar, R.drawable.icon_ext_other);
                }
                break;
            }
            case 8:
                holder.setImageResource(R.id.attachment_avatar, R.drawable.icon_ext_audio);
                break;
            default:
                holder.setImageResource(R.id.attachment_avatar, R.drawable.icon_ext_other);
                break;
        }
        // A null or empty name falls back to the placeholder label.
        if (TextUtils.isEmpty(item.getName()))
        {
            holder.setText(R.id.attachment_name, "未命名");
        }
        else
        {
            holder.setText(R.id.attachment_name, item.getName());
        }
        // The size text comes from FileUtil.formatFileSize applied to the raw file size.
        holder.setText(R.id.attachment_size, FileUtil.formatFileSize(item.getFilesize()));
    }
}
