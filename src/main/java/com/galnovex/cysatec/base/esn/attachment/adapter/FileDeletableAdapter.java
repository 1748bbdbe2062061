/*
 * Shows file attachments in deletable rows, each with a type icon or thumbnail, a name and a
 * formatted size. The delete control is tagged with its row position and wired to the inherited
 * onClick, which reports the outer index and that position to the registered listener; the control
 * is hidden for files that are not deletable.
 */
package com.galnovex.cysatec.base.esn.attachment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.ViewHolder;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.ImageLoaderUtil;
import com.galnovex.cysatec.base.esn.vo.MemailFile;

public class FileDeletableAdapter extends AttachmentDeletableAdapter
{
    private DisplayImageOptions options;
    
    
    /**
     * The index is handed to the base class and reported back with every delete click.
     */
    public FileDeletableAdapter(Context context, int index)
    {
        super(context, R.layout.ckp_attachment_file_deletable_item, index);
        options = ImageLoaderUtil.getCommonSimpleDisplayImageOptions();
    }
    
    @Override
    public void convert(ViewHolder holder, MemailFile item, int position)
    {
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
                    holder.setImageByUrl(R.id.attachment_avatar,
                                         item.getFilepath().indexOf("http://") >= 0
                                                 ? item.getFilepath() + ".thumb.jpg" : item.getFilepath(), options);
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
        if (TextUtils.isEmpty(item.getName()))
        {
            holder.setText(R.id.attachment_name, "未命名");
        }
        else
        {
            holder.setText(R.id.attachment_name, item.getName());
        }
        holder.setText(R.id.attachment_size, FileUtil.formatFileSize(item.getFilesize()));
        // The tag is set on every bind because rows are recycled; onClick reads it to learn which
        // position was tapped.
        holder.getView(R.id.delete_fl).setTag(position);
        holder.getView(R.id.delete_fl).setOnClickListener(this);
        // The control is wired even when hidden, so visibility alone decides whether a delete can
        // be triggered.
        if (item.isDeletable())
        {
            holder.setVisibility(R.id.delete_fl, View.VISIBLE);
        }
        else
        {
            holder.setVisibility(R.id.delete_fl, View.GONE);
        }
    }
    
}
