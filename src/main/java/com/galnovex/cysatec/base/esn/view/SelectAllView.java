/*
 * Builds a single filter row with a selection icon, a text label and a divider, inflated into this
 * RelativeLayout. init reads the show_divider, select_text and content_height attributes into
 * fields, inflates the layout, looks up the children and lets updateViews apply the stored values.
 * The public setters change the children directly afterwards and depend on init having found them.
 * The TypedArray is recycled in a finally block, so it is released even if inflation or a lookup
 * throws.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;

/**
 * @ClassName: SelectAllView
 * @Description: 单独成行的筛选选择
 */
public class SelectAllView extends RelativeLayout {

    private LinearLayout mLlContent;
    private View mDivider;
    private ImageView mIvSelect;
    private TextView mTvSelect;

    /**
     * Defaults to true when the attribute is absent, so the divider shows unless it is turned off.
     */
    private boolean showDivider;
    private CharSequence selectText;

    private View mView;
    private Context mContext;
    /**
     * Height in pixels. When content_height is not given, it falls back to the margin_40 dimension
     * resource.
     */
    private int contentHeight;

    public SelectAllView(Context context) {
        super(context);
        init(context, null);
    }

    public SelectAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SelectAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.SelectAllView, 0, 0);

        try {
            showDivider = array.getBoolean(R.styleable.SelectAllView_show_divider, true);
            selectText = array.getText(R.styleable.SelectAllView_select_text);
            // getDimension returns a float in pixels, and the cast drops the fraction; for
            // example, 80.5 becomes 80.
            contentHeight = (int) array.getDimension(R.styleable.SelectAllView_content_height,
                    context.getResources().getDimension(R.dimen.margin_40));
            // This must come before updateViews, because updateViews needs the children found here
            // to be non-null.
            View v = inflate(context, R.layout.view_select_all, this);
            mLlContent = (LinearLayout) v.findViewById(R.id.ll_content);
            mDivider = v.findViewById(R.id.divider);
            mIvSelect = (ImageView) v.findViewById(R.id.iv_select);
            mTvSelect = (TextView) v.findViewById(R.id.tv_select);
            updateViews();
        } finally {
            array.recycle();
        }
    }

    private void updateViews() {
        // Only VISIBLE or GONE is chosen here, so a hidden divider takes up no space.
        mDivider.setVisibility(showDivider ? VISIBLE : GONE);
        setContentHeight(contentHeight);
        mTvSelect.setText(selectText);
    }

    /**
     * @param status true 选中 false 未选中
     * @Function: setSelect
     * @Description: 设置选中状态
     */
    public void setSelect(boolean status) {
        // Chooses one of two icon drawables; no selection state is stored in the view itself.
        int resId = status ? R.drawable.icon_selected : R.drawable.icon_wait_select;
        mIvSelect.setImageDrawable(mContext.getResources().getDrawable(resId));
    }

    /**
     * @param visibility show divider
     * @Function: setShowDivider
     * @Description: 设置Divider的显隐
     */
    public void setShowDivider(int visibility) {
        // Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE, not a boolean.
        mDivider.setVisibility(visibility);
    }

    /**
     * @param text 要显示的文字
     * @Function: setSelectText
     * @Description: 设置需要显示的文字
     */
    public void setSelectText(CharSequence text) {
        mTvSelect.setText(text);
    }

    /**
     * @param height 内容的高度
     * @Function: setContentHeight
     * @Description: 设置内容的高度
     */
    public void setContentHeight(int height) {
        // LayoutParams here is RelativeLayout.LayoutParams, so the cast works only while
        // ll_content's parent in the layout is a RelativeLayout.
        LayoutParams params = (LayoutParams) mLlContent
                .getLayoutParams();
        params.height = height;
        // Setting the params again is what makes the view re-layout with the new height; changing
        // the field alone does not.
        mLlContent.setLayoutParams(params);
    }

}
