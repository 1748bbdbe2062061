/*
 * Builds a focusable popup around a view the caller inflated and fills its ListView through a
 * CommonAdapter over the given folder list. It remembers the tapped row so the adapter can show a
 * check mark on it. A tap first updates the selection and redraws the rows, then hands the folder
 * at that position to the listener set with setOnImageDirSelected.
 */
package com.galnovex.cysatec.base.esn.view;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galnovex.cysatec.base.esn.CommonAdapter;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.ViewHolder;
import com.galnovex.cysatec.base.esn.data.ImageFloder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Pop-up list of the picture folders (cover image, name and picture count) shown above the
 * gallery's bottom bar; tapping a folder reports it to {@link OnImageDirSelected}.
 * The content view must hold a ListView with the id id_list_dir (layout ckp_list_dir).
 */
public class ListImageDirPopupWindow extends PopupWindow {

    /** Told which folder the user picked. */
    public interface OnImageDirSelected {
        void selected(ImageFloder floder);
    }

    private final List<ImageFloder> mDatas;
    private final ListView mListDir;
    private final CommonAdapter<ImageFloder> mAdapter;
    private OnImageDirSelected mImageDirSelected;
    /**
     * Row whose check mark is visible; -1 means no row is marked until the first tap.
     */
    private int mSelectedIndex = -1;

    public ListImageDirPopupWindow(int width, int height, List<ImageFloder> datas, View convertView) {
        super(convertView, width, height, true);
        mDatas = datas;
        // PopupWindow relies on a background drawable for its outside-touch handling; this one is
        // fully transparent, so nothing shows.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setTouchable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside tap dismisses the popup and is consumed; every other touch returns
                // false and reaches the list as usual.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        mListDir = (ListView) convertView.findViewById(R.id.id_list_dir);
        mAdapter = new CommonAdapter<ImageFloder>(convertView.getContext(), mDatas, R.layout.ckp_list_dir_item) {
            @Override
            public void convert(ViewHolder holder, ImageFloder item, int position) {
                if (item == null) {
                    return;
                }
                holder.setText(R.id.id_dir_item_name, item.getName());
                holder.setText(R.id.id_dir_item_count,
                        mContext.getString(R.string.dir_image_count, item.getCount()));
                // The placeholder is set first so a recycled row never keeps the previous folder's
                // cover. This holds while the new cover loads, when there is no cover, or when the
                // image loader is not initialised.
                holder.setImageResource(R.id.id_dir_item_image, R.drawable.icon_default_image);
                String cover = item.getFirstImagePath();
                if (cover != null && ImageLoader.getInstance().isInited()) {
                    holder.setImageByUrl(R.id.id_dir_item_image, cover, null);
                }
                // The check mark is set on every bind, so a row stops showing it once another row
                // is selected.
                holder.setVisibility(R.id.id_dir_item_choose, position == mSelectedIndex ? View.VISIBLE : View.GONE);
            }
        };
        mListDir.setAdapter(mAdapter);
        mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedIndex = position;
                mAdapter.notifyDataSetChanged();
                // The listener is optional, and the position is checked against the list so a
                // click never reads past its end.
                if (mImageDirSelected != null && mDatas != null && position < mDatas.size()) {
                    mImageDirSelected.selected(mDatas.get(position));
                }
            }
        });
    }

    public void setOnImageDirSelected(OnImageDirSelected imageDirSelected) {
        mImageDirSelected = imageDirSelected;
    }

    /**
     * Refreshes the list after the folder list changed.
     */
    public void notifyDataSetChanged() {
        // Rebinds the rows, which also redraws the check mark. Click lookups use the list object
        // passed to the constructor, so the caller changes that list in place before calling this.
        mAdapter.notifyDataSetChanged();
    }
}
