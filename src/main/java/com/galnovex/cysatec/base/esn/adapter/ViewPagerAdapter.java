/*
 * Supplies one page per MediaModel to a ViewPager. getPageWidth turns each photo's aspect ratio
 * into a fraction of the pager width, using the size given to setContainerSize. instantiateItem
 * inflates the page, loads the photo and sends both taps out by position. The list is kept by
 * reference, so the caller's later changes to it appear after notifyDataSetChanged. Because
 * getItemPosition always answers POSITION_NONE, every such call destroys and rebuilds all live
 * pages, including the one a size change makes.
 */
package com.galnovex.cysatec.base.esn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.model.MediaModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pages of the recent-photos strip (TransGallery): each page is one photo, as wide as the photo's
 * aspect ratio allows at the strip's height, with a check box in the corner.
 * A tap on the check box goes to {@link OnPagerItemListener}; a tap on the photo goes to the image
 * click listener.
 */
public class ViewPagerAdapter extends PagerAdapter {

    /** Told the position of the page whose check box was tapped. */
    public interface OnPagerItemListener {
        void onItemListener(int position);
    }

    private final Context mContext;
    private final ArrayList<MediaModel> mList;
    private OnPagerItemListener mOnPagerItemListener;
    private OnPagerItemListener mOnImageClickListener;
    private int mContainerWidth;
    private int mContainerHeight;

    public ViewPagerAdapter(Context context, ArrayList<MediaModel> list) {
        mContext = context;
        // A null list becomes an empty one, so getCount is 0 and the other methods need no null
        // checks.
        mList = list == null ? new ArrayList<MediaModel>() : list;
    }

    public void setOnPagerItemListener(OnPagerItemListener listener) {
        mOnPagerItemListener = listener;
    }

    /**
     * Listener of taps on the photo itself.
     */
    public void setOnImageClickListener(OnPagerItemListener listener) {
        mOnImageClickListener = listener;
    }

    /**
     * The size of the pager, used to give each page the width of its photo.
     */
    public void setContainerSize(int width, int height) {
        // Only a real change rebuilds the pages, so passing the same size again, say from every
        // layout pass, costs nothing.
        if (width != mContainerWidth || height != mContainerHeight) {
            mContainerWidth = width;
            mContainerHeight = height;
            notifyDataSetChanged();
        }
    }

    public MediaModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public float getPageWidth(int position) {
        // Until the size is known, every page takes the full pager width.
        if (mContainerWidth <= 0 || mContainerHeight <= 0 || position >= mList.size()) {
            return 1f;
        }
        MediaModel model = mList.get(position);
        if (model.getWidth() <= 0 || model.getHeight() <= 0) {
            // An unknown photo size gives a square page, no wider than the pager: a 1000×300 pager
            // gives 300/1000 = 0.3.
            return Math.min(1f, (float) mContainerHeight / mContainerWidth);
        }
        // This is the photo's width scaled to the pager's height, as a fraction clamped to 0.2–1.
        // In a 1000×300 pager a 4000×3000 photo is 400 wide, giving 0.4. A 1000×4000 photo is 75
        // wide, giving 0.075, which is raised to 0.2. A 6000×1000 panorama is 1800 wide and is cut
        // to 1.
        float itemWidth = (float) mContainerHeight * model.getWidth() / model.getHeight();
        return Math.max(0.2f, Math.min(1f, itemWidth / mContainerWidth));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ckp_trans_gallery_item, container, false);
        ImageView pic = (ImageView) view.findViewById(R.id.pic);
        CheckBox checked = (CheckBox) view.findViewById(R.id.checked);
        MediaModel model = mList.get(position);
        String url = model.getUrl();
        if (url != null && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url.startsWith("/") ? "file://" + url : url, pic);
        }
        // A tap toggles the box on screen only; the model keeps its value until the listener
        // changes it.
        checked.setChecked(model.isChecked());
        checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPagerItemListener != null) {
                    // The position is fixed when the page is built, which holds because every data
                    // change rebuilds the pages.
                    mOnPagerItemListener.onItemListener(position);
                }
            }
        });
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnImageClickListener != null) {
                    mOnImageClickListener.onItemListener(position);
                }
            }
        });
        // The returned view is also the page's key: isViewFromObject matches it by identity and
        // destroyItem removes it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt on every change, so check marks follow the data.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
