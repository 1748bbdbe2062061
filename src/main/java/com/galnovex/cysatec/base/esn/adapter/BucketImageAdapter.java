/*
 * Binds a list of picture folders to rows, reusing each row's inflated views through a tag holder.
 * Every row first shows a placeholder, then asks the image loader for the folder's cover when a
 * url exists and the loader is set up.
 */
package com.galnovex.cysatec.base.esn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.model.BucketEntry;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of the picture-folder list: the folder's latest picture, its name and its picture count.
 */
public class BucketImageAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<BucketEntry> mList;
    private final LayoutInflater mInflater;

    public BucketImageAdapter(Context context, ArrayList<BucketEntry> list) {
        mContext = context;
        // A null list becomes empty; otherwise the caller's list itself is held, so later changes
        // show after notifyDataSetChanged.
        mList = list == null ? new ArrayList<BucketEntry>() : list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BucketEntry getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflating only for a new row and keeping the holder as its tag avoids repeated
        // findViewById while scrolling.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ckp_bucket_item, parent, false);
            holder = new Holder();
            holder.image = (ImageView) convertView.findViewById(R.id.bucket_image);
            holder.name = (TextView) convertView.findViewById(R.id.bucket_name);
            holder.count = (TextView) convertView.findViewById(R.id.bucket_count);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        BucketEntry entry = mList.get(position);
        holder.name.setText(entry.getBucketName());
        // The count is passed as the format argument of dir_image_count.
        holder.count.setText(mContext.getString(R.string.dir_image_count, entry.getSize()));
        // Reset before loading so a recycled row never keeps the previous folder's picture while
        // the new one loads or when there is none.
        holder.image.setImageResource(R.drawable.icon_default_image);
        String url = entry.getUrl();
        // Without an initialised loader, displayImage would throw, so the row keeps the
        // placeholder.
        if (url != null && url.length() > 0 && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url.startsWith("/") ? "file://" + url : url, holder.image);
        }
        return convertView;
    }

    private static class Holder {
        ImageView image;
        TextView name;
        TextView count;
    }
}
