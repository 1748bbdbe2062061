/*
 * Builds a labelled row by inflating a fixed layout into this RelativeLayout and keeping
 * references to its left icon, title, subtitle, right icon and top and bottom divider lines. XML
 * attributes from the InfoRowView styleable set the initial left image, title and right image.
 * Afterwards the setters show or hide each part: a zero resource id, null bitmap or empty string
 * hides it, and any other value fills it in and shows it.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;

/**
 * 公共标题样式的行视图，包含左侧为图标、标题、副标题、右侧为图标(默认为向右箭头)
 */
public class TitleRowView extends RelativeLayout {
    /**
     * 布局的视图
     */
    private View mView;

    /**
     * 左右侧图标、标题、副标题、上下分割线
     */
    private ImageView mIvLeft;
    private TextView mTvTitle;
    private TextView mTvSubtitle;
    private ImageView mIvRight;
    private View mViewLineTop;
    private View mViewLineBottom;

    public TitleRowView(Context context) {
        super(context);
        init(context, null);
    }

    public TitleRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as root attaches the inflated layout to this view, so the lookups below
        // find this view's own children.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.ckp_view_title_row, this);
        mIvLeft = (ImageView) mView.findViewById(R.id.iv_left_icon);
        mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        mTvSubtitle = (TextView) mView.findViewById(R.id.tv_subtitle);
        mIvRight = (ImageView) mView.findViewById(R.id.iv_right_icon);
        mViewLineTop = mView.findViewById(R.id.v_top_line);
        mViewLineBottom = mView.findViewById(R.id.v_bottom_line);
        // With attributes, a missing left image gives id 0, which leaves the image empty without
        // hiding the view, and a missing right image falls back to the arrow drawable.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InfoRowView);
            int imageId = ta.getResourceId(R.styleable.InfoRowView_leftImage, 0);
            mIvLeft.setImageResource(imageId);
            String titleStr = ta.getString(R.styleable.InfoRowView_titleString);
            if (TextUtils.isEmpty(titleStr)) {
                mTvTitle.setVisibility(GONE);
            } else {
                mTvTitle.setText(titleStr);
                mTvTitle.setVisibility(VISIBLE);
            }
            // The subtitle has no attribute and always starts hidden; only setSubtitle makes it
            // visible.
            mTvSubtitle.setText(null);
            mTvSubtitle.setVisibility(GONE);
            imageId = ta.getResourceId(R.styleable.InfoRowView_rightImage, R.drawable.ckp_ic_right_arrow);
            mIvRight.setImageResource(imageId);
            ta.recycle();
        } else {
            // Without attributes the right icon keeps whatever image the inflated layout gives it.
            mIvLeft.setImageBitmap(null);
            mTvTitle.setText(null);
            mTvTitle.setVisibility(GONE);
            mTvSubtitle.setText(null);
            mTvSubtitle.setVisibility(GONE);
        }
    }

    /**
     * The getters give direct access for styling; changing content through them does not change
     * visibility the way the setters do.
     */
    public ImageView getLeftImageView() {
        return mIvLeft;
    }

    public TextView getTitleTextView() {
        return mTvTitle;
    }

    public ImageView getRightImageView() {
        return mIvRight;
    }

    public void setLeftIcon(int resId) {
        // Zero only hides the icon; the previous image stays set and shows again if the view is
        // made visible directly.
        if (resId == 0) {
            mIvLeft.setVisibility(GONE);
        } else {
            mIvLeft.setImageResource(resId);
            mIvLeft.setVisibility(VISIBLE);
        }
    }

    public void setLeftIcon(Bitmap bmp) {
        if (bmp == null) {
            mIvLeft.setVisibility(GONE);
        } else {
            mIvLeft.setImageBitmap(bmp);
            mIvLeft.setVisibility(VISIBLE);
        }
    }

    public void setTitle(int resId) {
        if (resId == 0) {
            mTvTitle.setVisibility(GONE);
        } else {
            mTvTitle.setText(resId);
            mTvTitle.setVisibility(VISIBLE);
        }
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so both hide the title.
     */
    public void setTitle(String titleCharSequence) {
        if (TextUtils.isEmpty(titleCharSequence)) {
            mTvTitle.setVisibility(GONE);
        } else {
            mTvTitle.setText(titleCharSequence);
            mTvTitle.setVisibility(VISIBLE);
        }
    }

    public void setSubtitle(int resId) {
        if (resId == 0) {
            mTvSubtitle.setVisibility(GONE);
        } else {
            mTvSubtitle.setText(resId);
            mTvSubtitle.setVisibility(VISIBLE);
        }
    }

    public void setSubtitle(String subTitleCharSequence) {
        if (TextUtils.isEmpty(subTitleCharSequence)) {
            mTvSubtitle.setVisibility(GONE);
        } else {
            mTvSubtitle.setText(subTitleCharSequence);
            mTvSubtitle.setVisibility(VISIBLE);
        }
    }

    public void setRightIcon(int resId) {
        if (resId == 0) {
            mIvRight.setVisibility(GONE);
        } else {
            mIvRight.setImageResource(resId);
            mIvRight.setVisibility(VISIBLE);
        }
    }

    public void setRightIcon(Bitmap bmp) {
        if (bmp == null) {
            mIvRight.setVisibility(GONE);
        } else {
            mIvRight.setImageBitmap(bmp);
            mIvRight.setVisibility(VISIBLE);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden line takes no space in the layout.
     */
    public void setTopLineVisible(boolean visible) {
        if (visible)
            mViewLineTop.setVisibility(VISIBLE);
        else
            mViewLineTop.setVisibility(GONE);
    }

    public void setBottomLineVisible(boolean visible) {
        if (visible)
            mViewLineBottom.setVisibility(VISIBLE);
        else
            mViewLineBottom.setVisibility(GONE);
    }
}
