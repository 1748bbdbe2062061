package com.galnovex.cysatec.base.esn;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Row holder for {@link CommonAdapter}: inflates the row once, keeps it as the row's tag, and caches
 * the child views looked up by id.
 */
public class ViewHolder {

    /**
     * Keyed by view id; a SparseArray avoids boxing the int keys.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    /**
     * Not final because a recycled holder is given the position of the row it now shows.
     */
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it to the parent, which AdapterView does itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * Returns the holder kept in convertView, or inflates a new row when there is none.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // The layout id is not checked here, so a recycled row is reused as is; one adapter should
        // use one layout. A row tagged with anything else gets a fresh inflate.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }
        return new ViewHolder(context, parent, layoutId, position);
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * The child view with the given id (cached after the first lookup), or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Only hits are cached; an id the row lacks is looked up again on every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        // The cast is unchecked, so asking for the wrong type throws ClassCastException where the
        // result is assigned.
        return (T) view;
    }

    /**
     * Each setter returns this so calls chain, and skips silently when the row has no such view.
     */
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageResource(drawableId);
        }
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    /**
     * Loads an image (http, file or content url, or a bare local path) into the ImageView.
     */
    public ViewHolder setImageByUrl(int viewId, String url, DisplayImageOptions options) {
        ImageView view = getView(viewId);
        if (view != null) {
            ImageLoader.getInstance().displayImage(toLoaderUri(url), view, options);
        }
        return this;
    }

    /**
     * Like {@link #setImageByUrl(int, String, DisplayImageOptions)}, decoding the image to the
     * given target size.
     */
    public ViewHolder setImageByUrl(int viewId, String url, DisplayImageOptions options, ImageSize size) {
        ImageView view = getView(viewId);
        if (view == null) {
            return this;
        }
        // A null size falls back to the loader's own sizing of the view.
        if (size == null) {
            return setImageByUrl(viewId, url, options);
        }
        // Wrapping the view in ImageViewAware lets the explicit target size be passed; no loading
        // or progress listeners are attached.
        ImageLoader.getInstance().displayImage(toLoaderUri(url), new ImageViewAware(view), options, size, null, null);
        return this;
    }

    /**
     * Loads an image given as a uri string (content://, file://, drawable:// ...).
     */
    public ViewHolder setImageByUri(int viewId, String uri, DisplayImageOptions options) {
        ImageView view = getView(viewId);
        if (view != null) {
            ImageLoader.getInstance().displayImage(uri, view, options);
        }
        return this;
    }

    /**
     * A bare file path becomes a file:// uri, which is what the image loader understands.
     */
    static String toLoaderUri(String url) {
        // Null or empty passes through, and the loader then shows the options' empty-uri image, if
        // one is set.
        if (url == null || url.length() == 0) {
            return url;
        }
        if (url.startsWith("/")) {
            return Uri.fromFile(new java.io.File(url)).toString();
        }
        return url;
    }
}
