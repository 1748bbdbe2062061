/*
 * Lists file attachments but shows at most a settable number of rows, three at first, so a caller
 * can collapse or expand the list. Each row gets a type icon or image thumbnail, a display name
 * and a formatted size. setNeedExpandFileNum changes the cap and refreshes the list, while
 * setIsChild only changes the background used by rows bound afterwards.
 */
package com.galnovex.cysatec.base.esn.attachment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnovex.cysatec.base.esn.CommonAdapter;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.ViewHolder;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.ImageLoaderUtil;
import com.galnovex.cysatec.base.esn.vo.MemailFile;

/**
 * 可以展开的附件列表,默认展示3个
 * 
 */
public class ExpandableFileAdapter extends CommonAdapter<MemailFile>
{
    
    /** 默认展示3个 */
    public static final int INITAL_FILE_MAX_NUM = 3;
    
    /** 需要展示的最大文件个数 */
    public int NEED_EXPAND_FILE_NUM = INITAL_FILE_MAX_NUM;
    
    private DisplayImageOptions options;
    
    /**
     * Picks the row background in convert: white when true, the color_f7 shade when false.
     */
    private boolean isChild;
    
    public ExpandableFileAdapter(Context context)
    {
        this(context,R.layout.ckp_attachment_file_item);
    }
    
    public ExpandableFileAdapter(Context context, int layoutId)
    {
        super(context, layoutId);
        options = ImageLoaderUtil.getCommonSimpleDisplayImageOptions();
    }
    
    /**
     * Stores the new row cap and refreshes, so passing getData().size() shows every file.
     */
    public void setNeedExpandFileNum(int expand_avatar_num)
    {
        NEED_EXPAND_FILE_NUM = expand_avatar_num;
        notifyDataSetChanged();
    }
    
    /**
     * Counts files beyond the initial three and ignores the current cap: 5 files give 2, and with
     * fewer than three files the result is negative.
     */
    public int getMoreFileCount()
    {
        return getData().size() - INITAL_FILE_MAX_NUM;
    }
    
    @Override
    public int getCount()
    {
        // Caps the row count: with 5 files and a cap of 3 this returns 3, and with 2 files the
        // base count is used unchanged.
        int userSize = getData().size();
        if (userSize <= NEED_EXPAND_FILE_NUM)
            return super.getCount();
        
        return NEED_EXPAND_FILE_NUM;
    }
    
    @Override
    public void convert(ViewHolder holder, MemailFile item, int position)
    {
        if (isChild)
            holder.getView(R.id.root).setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
        else
        	holder.getView(R.id.root).setBackgroundColor(mContext.getResources().getColor(R.color.color_f7));
            
        // Cancels any image load still pending for this recycled view, so a thumbnail requested
        // for an earlier row cannot land on top of the icon set below.
        ImageLoader.getInstance().cancelDisplayTask((ImageView) holder.getView(R.id.attachment_avatar));
        // The ext code picks the icon; only code 7 may show a real picture, and only when the file
        // is an image.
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
                    // Loads a thumbnail by appending ".thumb.jpg" to the stored file path instead
                    // of loading the full file.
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
            // Uploaded files get their extension appended, e.g. name "report" with fileext "pdf"
            // shows "report.pdf"; files not yet uploaded show the name alone.
            if (item.isUploaded())
            {
                holder.setText(R.id.attachment_name, item.getName() + "." + item.getFileext());
            }
            else
            {
                holder.setText(R.id.attachment_name, item.getName());
            }
        }
        holder.setText(R.id.attachment_size, FileUtil.formatFileSize(item.getFilesize()));
    }
    
    public void setIsChild(boolean isChild)
    {
        this.isChild = isChild;
    }
}
