/*
 * Pages a grid of expression images read from a string array whose entries are split on "|". The
 * second field names a drawable and the first is reported as the text. Each page shows up to 27
 * expressions in a 4 by 7 grid, followed by a delete cell. Tapping a cell finds the full entry by
 * the cell's tag and passes its text and drawable name to the registered listener.
 */
package com.galnovex.cysatec.base.esn.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galnovex.cysatec.base.esn.R;

import java.util.ArrayList;

public class ExpressPagerAdapter extends PagerAdapter {

    private Context mContext;

    private LayoutInflater mInflater = null;

    private String[] mExpressionIcons;

    int mScreeWith;

    private static final int GRID_ROW = 4;
    private static final int GRID_COL = 7;

    private OnExpressionSelectListener mListener = null;

    public ExpressPagerAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mExpressionIcons = mContext.getResources().getStringArray(R.array.expression_path_and_name);
        // Casts the context to Activity, so this adapter must be built with an Activity context.
        mScreeWith = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
    }

    public interface OnExpressionSelectListener {
        public void onExpressionSelected(int position, int size, String text, String url);
    }

    public void SetOnExpressionSelectListener(OnExpressionSelectListener listener) {
        mListener = listener;
    }

    /**
     * Worked numbers: 54 entries give 53 / 27 + 1 = 2 pages, and 55 give 3. With no entries, -1 /
     * 27 truncates to 0, so there is still one page holding only the delete cell.
     */
    @Override
    public int getCount() {
        // Each page holds 27 expressions plus a delete cell, so the page count is the number of
        // expressions divided by 27, rounded up, with at least one page.
        return (mExpressionIcons.length - 1) / (GRID_ROW * GRID_COL - 1) + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.ckp_expression_viewpager_item, null);
        GridView gridView = (GridView) view.findViewById(R.id.express_gridview_img_id);

        ArrayList<String> smileyNames = new ArrayList<String>();
        // each page shows GRID_ROW * GRID_COL - 1 expressions,
        // the last cell is the delete item
        int startCursor = position * (GRID_ROW * GRID_COL) - position;
        // Stops at the end of the array, so the last page may be short. Whatever the count,
        // "delete" is then added as the final cell.
        for (int i = startCursor; i < mExpressionIcons.length
                && i < startCursor + (GRID_ROW * GRID_COL) - 1; i++) {
            // Keeps only the drawable field. An entry without "|" would throw here.
            String smileyName = mExpressionIcons[i].split("\\|")[1];
            smileyNames.add(smileyName);
        }
        smileyNames.add("delete");
        ExpressionGridviewdapter gridAdapter = new ExpressionGridviewdapter(smileyNames);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                if (position >= mExpressionIcons.length) {
                    return;
                }
                String name = "";
                String url = "";
                ImageView mImageView = (ImageView) view;
                // getView sets no tag on the delete cell, so a freshly inflated delete view gives
                // a null url and the name stays empty.
                url = (String) mImageView.getTag();


                if (url != null) {
                    for (int i = 0; i < mExpressionIcons.length; i++) {
                        // Matches the entry whose tail equals the tag, and the first match in
                        // array order wins. Its first field becomes the reported name.
                        if (mExpressionIcons[i].endsWith(url)) {
                            name = mExpressionIcons[i].split("\\|")[0];
                            break;
                        }
                    }
                }
                // position is the index within this page, and the count includes the delete cell.
                // For the delete cell, position equals count minus one.
                if (mListener != null)
                    mListener.onExpressionSelected(position, parent.getCount(), name, url);
            }

        });
        // The inflated page is both added to the container and returned as its key, which
        // isViewFromObject compares by identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    class ExpressionGridviewdapter extends BaseAdapter {

        private ArrayList<String> smileyNames;

        public ExpressionGridviewdapter(ArrayList<String> smileyNames) {
            this.smileyNames = smileyNames;
        }

        @Override
        public final int getCount() {
            return smileyNames.size();
        }

        @Override
        public final Object getItem(int index) {
            if (index >= smileyNames.size()) {
                return null;
            }
            return smileyNames.get(index);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                imageView = (ImageView) LayoutInflater.from(mContext).inflate(
                        R.layout.ckp_chat_smileies, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }

            if (position < smileyNames.size()) {
                // Every cell except the last gets a drawable looked up by name at runtime. The
                // cell's tag is the name that onItemClick reads back.
                if (position != smileyNames.size() - 1) {
                    String smileyName = smileyNames.get(position);

                    int drawId = mContext.getResources().getIdentifier(
                            smileyName, "drawable", mContext.getPackageName());
                    imageView.setImageResource(drawId);
                    imageView.setTag(smileyName);
                } else {
                    // The last cell is always the delete icon, scaled to fit inside the cell.
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setImageResource(R.drawable.chat_detail_icon_delete);
                }

            }

            return imageView;
        }

    }

}
