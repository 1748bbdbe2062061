/*
 * Shows media items as square thumbnails with a check box each, sized for four columns. Thumbnails
 * load through the universal image loader, straight from http URLs or otherwise as local files.
 * Tapping a check box passes that item's position to the registered listener. The adapter itself
 * never changes an item's checked state; it only shows isChecked on each bind.
 */
package com.galnovex.cysatec.base.esn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnovex.cysatec.base.esn.MFragmentActivity2;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.model.MediaModel;
import com.galnovex.cysatec.base.esn.util.ImageLoaderUtil;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    public MFragmentActivity2 mActivity;
    private Context mContext;
    private LayoutInflater inflater;
    private DisplayImageOptions defaultOptions;

    public static interface OnGridItemListener {

        void onItemListener(int pos);

    }

    private int itemWidth;
    private int mWidth;
    private OnGridItemListener listener;
    /**
     * Held by reference, so the items shown are whatever this list holds when the grid asks for
     * views.
     */
    private List<MediaModel> mGalleryModelList;

    public GridViewAdapter(MFragmentActivity2 activity,
                           List<MediaModel> mlist) {
        mActivity = activity;
        mContext = mActivity;
        inflater = LayoutInflater.from(mContext);
        mGalleryModelList = mlist;
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Screen width minus three mini_pad gaps, split four ways. For example, 1080 px with a 12
        // px pad gives (1080 - 36) / 4 = 261 px per cell.
        itemWidth = (mWidth - (int) mContext.getResources().getDimension(
                R.dimen.mini_pad) * 3) / 4;
        defaultOptions = ImageLoaderUtil.getCommonSimpleDisplayImageOptions();

    }

    public void setOnGridItemListener(OnGridItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mGalleryModelList.size();
    }

    @Override
    public MediaModel getItem(int position) {
        return mGalleryModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Size and holder are set up only when a view is first inflated. Recycled views keep both
        // and are just rebound below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_tools_grid_gallery,
                    parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.pic);
            holder.checkedView = (CheckBox) convertView
                    .findViewById(R.id.checked);
            // This cast requires the pic view's parent in the item layout to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            params.width = itemWidth;
            params.height = itemWidth;
            holder.imageView.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MediaModel galleryModel = mGalleryModelList.get(position);
        if (galleryModel.getUrl().startsWith("http")) {
            ImageLoader.getInstance().displayImage(galleryModel.getUrl(),
                    holder.imageView, defaultOptions);
        } else {
            ImageLoader.getInstance().displayImage(
                    "file://" + galleryModel.getUrl(), holder.imageView,
                    defaultOptions);
        }
        holder.checkedView.setChecked(galleryModel.isChecked());
        // The tag is rewritten on every bind, so a recycled check box reports the position it
        // currently shows, not the one it was created for.
        holder.checkedView.setTag(position);
        holder.checkedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read back as text and parsed to an int. The listener must be set
                // before the first tap, since it is called without a null check.
                listener.onItemListener(Integer.parseInt(String.valueOf(v
                        .getTag())));
            }
        });

        return convertView;
    }

    class ViewHolder {
        CheckBox checkedView;
        ImageView imageView;
    }

}
