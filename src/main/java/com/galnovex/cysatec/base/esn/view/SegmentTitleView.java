/*
 * Shows a section title with an optional divider above and below it, inflated from a layout into
 * this LinearLayout. init runs from every constructor: it finds the title and the two dividers,
 * then applies the titleString, showTopDivider and showBottomDivider XML attributes. The dividers
 * are only ever switched to visible, so when an attribute is false they keep the visibility set in
 * the layout file. Both setTitle overloads follow the same rule as init: an empty value hides the
 * title, and any other value shows it.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;

/**
 * @ClassName: SegmentTitleView
 * @Description: 分段标题
 */
public class SegmentTitleView extends LinearLayout {

    private View mView;
    private TextView mTvTitle;
    private View mTopDivider, mBottomDivider;

    public SegmentTitleView(Context context) {
        super(context);
        init(context, null);
    }

    public SegmentTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SegmentTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Because this view is passed as the root, the inflated children are attached to it and
        // mView is this view itself.
        mView = LayoutInflater.from(getContext()).inflate(
                R.layout.ckp_view_segment_title, this);
        mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        mTopDivider = mView.findViewById(R.id.v_top_divider);
        mBottomDivider = mView.findViewById(R.id.v_bottom_divider);

        // attrs is null only through the one-argument constructor, which skips all attribute
        // reading.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.SegmentTitleView);
            String title = typedArray
                    .getString(R.styleable.SegmentTitleView_titleString);
            boolean showTopDivider = typedArray.getBoolean(
                    R.styleable.SegmentTitleView_showTopDivider, false);
            boolean showBottomDivider = typedArray.getBoolean(
                    R.styleable.SegmentTitleView_showBottomDivider, false);
            typedArray.recycle();

            // Both divider attributes default to false, and nothing here sets a divider to GONE.
            if (showTopDivider) {
                mTopDivider.setVisibility(View.VISIBLE);
            }
            if (showBottomDivider) {
                mBottomDivider.setVisibility(View.VISIBLE);
            }

            // A missing or empty titleString removes the title from the layout with GONE rather
            // than leaving a blank row.
            if (TextUtils.isEmpty(title)) {
                mTvTitle.setVisibility(View.GONE);
            } else {
                mTvTitle.setText(title);
                mTvTitle.setVisibility(View.VISIBLE);
            }
        } else {
            // With no attributes the title starts hidden, until one of the setTitle methods is
            // called.
            mTvTitle.setText(null);
            mTvTitle.setVisibility(View.GONE);
        }
    }

    public void setTitle(int resId) {
        // A resource id of 0 means no resource, so it hides the title instead of calling setText,
        // which would fail on that id.
        if (resId == 0) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setText(resId);
            mTvTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String text) {
        // Null and empty strings both hide the title, and the old text stays in the TextView.
        if (TextUtils.isEmpty(text)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setText(text);
            mTvTitle.setVisibility(View.VISIBLE);
        }
    }

}
