/*
 * Bottom wheel dialog for choosing one entry from a comma-separated list, optionally paired with a
 * parallel comma-separated list of keys. The constructor splits both strings. getContentView
 * builds the wheel and preselects the entry matching the given key, or else the given label. After
 * the caller's click listener fires on OK or Cancel, getCheckValues and getmCheckey read the label
 * and key at the wheel's current position.
 */
package com.galnovex.cysatec.base.esn.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;

import com.meldetro.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class SelectDialog extends DialogAdapter implements OnWheelChangedListener {

    private Context context;
    private int mOkTextColor;
    private View.OnClickListener mOnClickListener;
    private TextView mTvOk, mTvCancel, mTvTitle;
    private String mTitle;
    private String[] mSelects;
    private WheelView mWheelView;
    private String[] mkeys;
    private String mCheckey;

    /**
     * Reads the wheel, so it works only after getContentView has built it.
     */
    public String getCheckValues() {
        return mSelects[mWheelView.getCurrentItem()];
    }
    public String getmCheckey() {
        // Keys are looked up by the same index as labels, so keys must list at least as many
        // entries as selects; with no keys the result is an empty string.
        if(mkeys != null && mkeys.length > 0) {
            return mkeys[mWheelView.getCurrentItem()];
        }else{
            return "";
        }
    }

    private String checkValues;
    private int curretIndex = 0;

    public SelectDialog(Context context, View.OnClickListener onClickListener, String selects, String checkValues,String keys,String mCheckey) {
        super(context);
        this.context = context;
        // selects must be non-null; "A,B,C" becomes three wheel items in that order.
        mSelects = selects.split(",");
        this.mOnClickListener = onClickListener;
        this.checkValues = checkValues;
        // An empty or null keys string leaves mkeys null, which makes getmCheckey return "" and
        // forces preselection by label.
        if(!TextUtils.isEmpty(keys)) {
            mkeys = keys.split(",");
        }
        this.mCheckey = mCheckey;
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ckp_dialog_select, null);
        mTvOk = (TextView) view.findViewById(R.id.tv_select_ok);
        mTvOk.setOnClickListener(mOnClickListener);
        // 0 means no colour was set, so the layout's OK colour stays.
        if(mOkTextColor!=0)
        mTvOk.setTextColor(mOkTextColor);
        mTvCancel = (TextView) view.findViewById(R.id.tv_select_cancel);
        mTvCancel.setOnClickListener(mOnClickListener);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        // setTitle must be called before this method, since the title is applied only here.
        mTvTitle.setText(mTitle);

        mWheelView = (WheelView) view.findViewById(R.id.province);
        mWheelView.setViewAdapter(new RegionAdapter(context, mSelects, 0));
        mWheelView.addChangingListener(this);
        // A key match takes priority over a label match. Example: selects "A,B,C", keys "1,2,3"
        // and mCheckey "2" select index 1 (B). If nothing matches, curretIndex keeps its earlier
        // value, which is 0 on the first build.
        if(!TextUtils.isEmpty(mCheckey) && mkeys != null) {
              for(int i = 0;i < mkeys.length; i++) {
                  if(mkeys[i].equals(mCheckey)) {
                      curretIndex = i;
                      break;
                  }
              }
        }else {
            if (!TextUtils.isEmpty(checkValues)) {
                for (int i = 0; i < mSelects.length; i++) {
                    if (mSelects[i].equals(checkValues)) {
                        curretIndex = i;
                        break;
                    }
                }
            }
        }
        mWheelView.setCurrentItem(curretIndex);

        return view;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.action_sheet_animation;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setOkTextColor(int v){
        this.mOkTextColor = v;
    }
    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getHeight() {
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    class RegionAdapter extends ArrayWheelAdapter<String> {
        int currentItem;
        int currentValue;

        /**
         * Every item is drawn with text size 16 and the color_33 colour.
         */
        public RegionAdapter(Context context, String[] items, int current) {
            super(context, items);
            this.currentValue = current;
            setTextSize(16);
            setTextColor(context.getResources().getColor(R.color.color_33));
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    @Override
    public void onChanged(WheelView wheel, int i, int i1) {

    }

}
