/*
 * A text block that, once laid out with more lines than a minimum, shows only those lines plus a
 * toggle row (a label and an optional icon) that expands it to full height and back. Every toggle
 * happens in InnerRunnable, which onLayout posts only while the flag field is clear. mState
 * records the state the last run produced, so each run flips between collapsed and expanded, and
 * when the text fits the row is hidden instead. A listener hears each change.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.galnovex.cysatec.base.esn.R;

/**
 * 可展开/收起的文本视图
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    /**
     * Values of mState: NONE means the text fits, while COLLAPSE and EXPAND mean the text is
     * currently collapsed or expanded and the next run switches to the other.
     */
    private static final int COLLAPSIBLE_STATE_NONE = 0;
    private static final int COLLAPSIBLE_STATE_COLLAPSE = 1;
    private static final int COLLAPSIBLE_STATE_EXPAND = 2;
    /**
     * Lines kept when collapsed unless the minLines attribute gives another count; text with this
     * many lines or fewer gets no toggle.
     */
    private static final int DEFAULT_MAX_LINE_COUNT = 2;
    private static final int DEFAULT_TEXT_COLOR = 0xFF0000FF;
    private TextView desc;
    private TextView descOp;
    private LinearLayout mDescOpLL;
    private ImageView mDescOpIv;
    private int mMinLines;
    /**
     * Set once a runnable has been posted from onLayout so later layout passes do not post again;
     * cleared to ask for one more toggle.
     */
    private boolean flag;
    private int mState;
    private int mExpandDescOpIvId = 0;
    private int mCollapseDescOpIvId = 0;
    private OnToggleListener mOnToggleListener;
    private float mDescTextSize;
    private int mDescTextColor;
    private float mLineSpace;
    private float mDescOpTextSize;
    private int mDescOpTextColor;
    private String mExpandStr;
    private String mCollapseStr;
    private boolean mIsShowDescOpIv;
    /**
     * True when the coming collapse was caused by a tap, so onClickCollapse is reported instead of
     * onCollapse.
     */
    private boolean isClick;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    /**
     * Reads the styled attributes, falling back to font_16 sizes, DEFAULT_TEXT_COLOR, margin_3
     * line spacing and the desc_spread and desc_shrinkup strings for the two toggle labels.
     */
    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(
                R.layout.collapsible_textview, this, true);
        setOrientation(VERTICAL);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.ExpandableTextView);
        mMinLines = array.getInt(R.styleable.ExpandableTextView_minLines,
                DEFAULT_MAX_LINE_COUNT);
        mDescTextSize = array.getDimensionPixelSize(R.styleable.ExpandableTextView_desc_tv_text_size,
                getResources().getDimensionPixelSize(R.dimen.font_16));
        mDescTextColor = array.getColor(R.styleable.ExpandableTextView_desc_tv_text_color, DEFAULT_TEXT_COLOR);
        mLineSpace = array.getDimension(R.styleable.ExpandableTextView_desc_tv_line_space,
                getResources().getDimensionPixelSize(R.dimen.margin_3));
        mDescOpTextSize = array.getDimensionPixelSize(R.styleable.ExpandableTextView_desc_op_tv_text_size,
                getResources().getDimensionPixelSize(R.dimen.font_16));
        mDescOpTextColor = array.getColor(R.styleable.ExpandableTextView_desc_op_tv_text_color, DEFAULT_TEXT_COLOR);
        mExpandStr = array.getString(R.styleable.ExpandableTextView_desc_op_tv_text_expand);
        mCollapseStr = array.getString(R.styleable.ExpandableTextView_desc_op_tv_text_collaps);
        mIsShowDescOpIv = array.getBoolean(R.styleable.ExpandableTextView_show_desc_op_iv,
                false);
        array.recycle();

        if (TextUtils.isEmpty(mExpandStr)) {
            mExpandStr = context.getString(R.string.desc_spread);
        }

        if (TextUtils.isEmpty(mCollapseStr)) {
            mCollapseStr = context.getString(R.string.desc_shrinkup);
        }

        int paddingTop = -COLLAPSIBLE_STATE_COLLAPSE;
        view.setPadding(0, paddingTop, 0, 0);
        if (attrs == null) {
            // Not inflated from XML, so onFinishInflate would never run on its own.
            onFinishInflate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        desc = (TextView) findViewById(R.id.desc_tv);
        descOp = (TextView) findViewById(R.id.desc_op_tv);
        mDescOpLL = (LinearLayout) findViewById(R.id.desc_op_ll);
        mDescOpLL.setOnClickListener(this);
        mDescOpIv = (ImageView) findViewById(R.id.desc_op_iv);

        if (mIsShowDescOpIv) {
            mDescOpIv.setVisibility(View.VISIBLE);
        } else {
            mDescOpIv.setVisibility(View.GONE);
        }

        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDescTextSize);
        desc.setTextColor(mDescTextColor);
        desc.setLineSpacing(mLineSpace, 1);
        // Starts at the collapsed height; InnerRunnable lifts the cap when expanding.
        desc.setMaxLines(mMinLines);

        descOp.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDescOpTextSize);
        descOp.setTextColor(mDescOpTextColor);
    }

    /**
     * Marking the state EXPAND makes the next run collapse the new text to mMinLines, or hide the
     * toggle if the text fits.
     */
    public final void setText(CharSequence text, TextView.BufferType type) {
        desc.setText(text, type);
        mState = COLLAPSIBLE_STATE_EXPAND;
        requestLayout();
    }

    public final void setRichText(CharSequence text, TextView.BufferType type) {
        desc.setText(text, type);
        // A transparent highlight means tapping a clickable span leaves no colored background.
        desc.setHighlightColor(Color.TRANSPARENT);
        mState = COLLAPSIBLE_STATE_EXPAND;
        requestLayout();
    }

    public CharSequence getText() {
        return desc.getText();
    }

    public TextView getDescView() {
        return desc;
    }

    /**
     * Tapping the toggle row clears the flag and requests layout, so onLayout posts one runnable
     * that flips the current state.
     */
    @Override
    public void onClick(View view) {
        flag = false;
        isClick = true;
        requestLayout();
    }

    /**
     * Stores the opposite of the wanted state because the next run flips it: expanded true stores
     * COLLAPSE, which that run turns into full height.
     */
    public void setExpanded(boolean expanded) {
        flag = false;
        mState = expanded ? COLLAPSIBLE_STATE_COLLAPSE
                : COLLAPSIBLE_STATE_EXPAND;
        invalidate();
    }

    /**
     * Posting defers the toggle until after this layout pass, when desc reflects the current width
     * and text.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!flag) {
            flag = true;
            post(new InnerRunnable());
        }
    }

    /**
     * Icons are applied on the next run, and only when show_desc_op_iv is on and the ID is not 0.
     */
    public void setExpandDescOpIv(@DrawableRes int resId) {
        mExpandDescOpIvId = resId;
    }

    public void setCollapseDescOpIv(@DrawableRes int resId) {
        mCollapseDescOpIvId = resId;
    }

    /**
     * Changes only the flag checked before setting the icon; the icon view's visibility was fixed
     * in onFinishInflate.
     */
    public void setShowDescOpIv(boolean isShow) {
        mIsShowDescOpIv = isShow;
    }

    class InnerRunnable implements Runnable {
        @Override
        public void run() {
            // Short text needs no toggle, so the row is hidden and the state becomes NONE, which
            // matches neither branch below.
            if (desc.getLineCount() <= mMinLines) {
                mState = COLLAPSIBLE_STATE_NONE;
                mDescOpLL.setVisibility(GONE);
            } else if (mState == COLLAPSIBLE_STATE_EXPAND) {
                desc.setMaxLines(mMinLines);
                if (isClick) {
                    toggleOnClickCollapseListener();
                    isClick = false;
                } else {
                    toggleOnCollapseListener();
                }
                mDescOpLL.setVisibility(VISIBLE);
                descOp.setText(mExpandStr);
                if (mIsShowDescOpIv && mExpandDescOpIvId != 0) {
                    mDescOpIv.setImageResource(mExpandDescOpIvId);
                }
                mState = COLLAPSIBLE_STATE_COLLAPSE;
            } else if (mState == COLLAPSIBLE_STATE_COLLAPSE) {
                desc.setMaxLines(Integer.MAX_VALUE);
                toggleOnExpandListener();
                mDescOpLL.setVisibility(VISIBLE);
                descOp.setText(mCollapseStr);
                if (mIsShowDescOpIv && mCollapseDescOpIvId != 0) {
                    mDescOpIv.setImageResource(mCollapseDescOpIvId);
                }
                mState = COLLAPSIBLE_STATE_EXPAND;
            }
        }
    }

    private void toggleOnExpandListener() {
        if (mOnToggleListener != null) {
            mOnToggleListener.onExpand(this);
        }
    }

    private void toggleOnCollapseListener() {
        if (mOnToggleListener != null) {
            mOnToggleListener.onCollapse(this);
        }
    }

    private void toggleOnClickCollapseListener() {
        if (mOnToggleListener != null) {
            mOnToggleListener.onClickCollapse(this);
        }
    }

    public ExpandableTextView setOnToggleListener(OnToggleListener onToggleListener) {
        mOnToggleListener = onToggleListener;
        return this;
    }

    /**
     * onClickCollapse replaces onCollapse when a tap caused the collapse, and onExpand is reported
     * for every expansion.
     */
    public interface OnToggleListener {
        void onExpand(ExpandableTextView self);

        void onCollapse(ExpandableTextView self);
        void onClickCollapse(ExpandableTextView self);
    }

    public TextView getDesc() {
        return desc;
    }

    public LinearLayout getDescOpLL() {
        return mDescOpLL;
    }

}
