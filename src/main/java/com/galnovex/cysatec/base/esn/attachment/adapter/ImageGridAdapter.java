package com.galnovex.cysatec.base.esn.attachment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.util.GlideRoundImage;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.cysatec.base.esn.vo.MemailFile;

import java.util.List;

/**
 * 只展示图片的Adapter
 * 
 */
public class ImageGridAdapter extends BaseAdapter
{
    
    
    /**
     * Two view types let recycled views be reused only within the same kind, plain image or GIF.
     */
    private static final int TYPE_IMAGE = 0;
    
    private static final int TYPE_GIF = 1;
    private List<MemailFile> mFiles;
    private Context mContext;
    private ImageSize mImageSize;
    
    public ImageGridAdapter(Context context)
    {
        mContext = context;
    }
    
    /**
     * Stores the given list itself, so later changes to it show after the next refresh.
     */
    public void setImageFiles(List<MemailFile> files)
    {
        this.mFiles = files;
        notifyDataSetChanged();
    }
    
    public List<MemailFile> getFiles()
    {
        return mFiles;
    }
    
    public void setImageSize(int size)
    {
        mImageSize = new ImageSize(size, size);
    }
    
    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }
    
    @Override
    public int getCount()
    {
        // Caps at nine: 12 files show 9 cells, 4 files show 4, and a null list shows none.
        if (mFiles == null)
        {
            return 0;
        }
        if (mFiles.size() <= 9)
        {
            return mFiles.size();
        }
        return 9;
    }
    
    @Override
    public int getViewTypeCount()
    {
        return 2;
    }
    
    @Override
    public int getItemViewType(int position)
    {
        // GIF detection tests only the preview path for ".gif".
        if (getItem(position).getPreview().contains(".gif"))
            return TYPE_GIF;
        else
            return TYPE_IMAGE;
    }
    
    @Override
    public MemailFile getItem(int position)
    {
        // Positions past the end return null instead of throwing.
        if (position >= mFiles.size())
            return null;
        return mFiles.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder mHolder;
        View view;
        // A new view is inflated and its holder cached in the tag; a recycled view first hides its
        // GIF label, which is set again below.
        if (convertView == null)
        {
            mHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.ckp_layout_img, parent, false);
            mHolder.mTvGif = (TextView) view.findViewById(R.id.tv_gif);
            mHolder.mImg = (ImageView) view.findViewById(R.id.img);
            view.setTag(mHolder);
        }
        else
        {
            view = convertView;
            mHolder = (ViewHolder) view.getTag();
            mHolder.mTvGif.setVisibility(View.GONE);
        }
        
        // A GridView's column width is preferred over the parent's measured width so each cell
        // matches its column.
        int parentWidth = parent.getMeasuredWidth();
        if (parent instanceof GridView)
        {
            parentWidth = ((GridView) parent).getColumnWidth();
        }
        
        ViewGroup.LayoutParams lps = mHolder.mImg.getLayoutParams();
        lps.width = parentWidth;
        lps.height = parentWidth;
        // With one image the cell follows its orientation: for a 400 px column, a 1200x800 image
        // gets 400x300, an 800x1200 image gets 300x400, equal sizes get 400x400, and missing sizes
        // keep the square.
        if (mFiles != null && mFiles.size() == 1)
        {
            String widthOri = getItem(position).getWidth();
            String heightOri = getItem(position).getHeight();
            if (!TextUtils.isEmpty(widthOri) && !TextUtils.isEmpty(heightOri))
            {
                int originalImageWidth = StringUtil.parseInt(widthOri, 0);
                int originalImageHeight = StringUtil.parseInt(heightOri, 0);
                if (originalImageWidth > originalImageHeight)
                {
                    lps.width = parentWidth;
                    lps.height = parentWidth * 3 / 4;
                }
                else if (originalImageWidth < originalImageHeight)
                {
                    lps.width = parentWidth * 3 / 4;
                    lps.height = parentWidth;
                }
                else
                {
                    lps.width = parentWidth;
                    lps.height = parentWidth;
                }
            }
        }
        
        mHolder.mImg.setLayoutParams(lps);
        if (getItemViewType(position) == TYPE_GIF)
        {
            mHolder.mTvGif.setVisibility(View.VISIBLE);
        }
        else
        {
            mHolder.mTvGif.setVisibility(View.GONE);
        }
        String url = "";
        // A lone image loads the full file from getFilepath; when there are several, the preview
        // path is used.
        if (getCount() == 1)
        {
            url = getItem(position).getFilepath();
        }
        else
        {
            url = getItem(position).getPreview();
        }
        if (!TextUtils.isEmpty(url) && !url.startsWith("http"))
        {
            url = "file://" + url;
        }
        if (!TextUtils.isEmpty(url))
        {
            if (getItemViewType(position) == TYPE_GIF)
            {
                // asBitmap decodes the GIF as a still image, so only its first frame shows while
                // the label marks it as a GIF.
                Glide.with(mContext)
                        .load(url)
                        .asBitmap()
                        .error(R.drawable.ad_bg)
                        .transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundImage(mContext, 4)})
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(mHolder.mImg);
            }
            else
            {
                // Same transforms and caching as the GIF branch: CenterCrop then GlideRoundImage,
                // with the source data cached on disk.
                Glide.with(mContext)
                        .load(url)
                        .error(R.drawable.ad_bg)
                        .transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundImage(mContext, 4)})
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(mHolder.mImg);
            }
        }
        else
        {
            // An empty URL shows the fallback drawable directly, with no load started.
            mHolder.mImg.setImageResource(R.drawable.ad_bg);
        }
        return view;
    }
    
    class ViewHolder
    {
        public TextView mTvGif;
        
        public ImageView mImg;
        
    }
    
}
