/*
 * Pages zoomable PhotoView images for a list of source strings. The page count and contents come
 * only from setStrings, and the models passed to the constructor are stored but not read here.
 * Strings that start with http or content are loaded as they are, while any other string is loaded
 * as a file path.
 */
package com.galnovex.cysatec.base.esn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.model.MediaModel;
import com.galnovex.cysatec.base.esn.util.ImageLoaderUtil;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImagePriviewAdapter extends PagerAdapter {

    private Context mContext;
    private List<MediaModel> models;

    private List<String> mStrs;

    private DisplayImageOptions options;

    public ImagePriviewAdapter(Context context, List<MediaModel> models) {
        this.mContext = context;
        this.models = models;
        options = ImageLoaderUtil.getCommonSimpleDisplayImageOptions();
    }

    public void setStrings(List<String> strs) {
        mStrs = strs;
    }

    @Override
    public int getCount() {
        // There are no pages until setStrings supplies a list. Passing null also gives zero pages.
        return mStrs == null ? 0 : mStrs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        String str = mStrs.get(position);
        PhotoView image = new PhotoView(mContext);
        // Stores the source string on the view under the attachment_image key, so code holding the
        // view can tell which image it shows.
        image.setTag(R.id.attachment_image, str);
        if (str.startsWith("http") || str.startsWith("content")) {
            ImageLoader.getInstance().displayImage(str, image, options);
        } else {
            ImageLoader.getInstance().displayImage("file://" + str, image,
                    options);
        }
        view.addView(image, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast matches instantiateItem, which always returns the PhotoView it added.
        container.removeView((PhotoView) object);
    }
}
