/*
 * Extends ViewPager to hand its own size to the ViewPagerAdapter and to turn the adapter's
 * image-tap callback into an IOnItemClickListener call. The size is passed once in setAdapter and
 * again after every size change, posted so it arrives after the current layout pass.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.galnovex.cysatec.base.esn.adapter.ViewPagerAdapter;

/**
 * A horizontal strip of photos that shows several pages at once (each as wide as its photo) and
 * reports taps on a photo to {@link IOnItemClickListener}.
 */
public class TransGallery extends ViewPager {

    /** Told the position of the tapped photo. */
    public interface IOnItemClickListener {
        void onItemClick(int position);
    }

    private ViewPagerAdapter mAdapter;
    private IOnItemClickListener mOnItemClickListener;

    public TransGallery(Context context) {
        this(context, null);
    }

    public TransGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Up to four pages on each side of the current one stay built, so pages shown beside it
        // are not torn down while paging.
        setOffscreenPageLimit(4);
        // A 2dp gap between pages.
        setPageMargin((int) (2 * getResources().getDisplayMetrics().density));
    }

    public void setAdapter(ViewPagerAdapter adapter) {
        mAdapter = adapter;
        if (adapter != null) {
            // Before the first layout both sizes are 0; onSizeChanged passes the real size later.
            adapter.setContainerSize(getWidth(), getHeight());
            adapter.setOnImageClickListener(new ViewPagerAdapter.OnPagerItemListener() {
                @Override
                public void onItemListener(int position) {
                    // The listener is read at tap time, so setOnItemClickListener works whether it
                    // is called before or after setAdapter.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        }
        super.setAdapter(adapter);
    }

    public void setOnItemClickListener(IOnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The adapter is captured now, so the posted call updates the adapter that is set at this
        // moment.
        final ViewPagerAdapter adapter = mAdapter;
        if (adapter != null) {
            // after this layout pass: a data change during it drops the pages until some later layout
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.setContainerSize(w, h);
                }
            });
        }
    }
}
