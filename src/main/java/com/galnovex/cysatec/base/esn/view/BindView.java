/*
 * Shows an image, a status line, an info line and two action buttons, filled from the BindView
 * styleable attributes. The two-argument constructor inflates ckp_ui_bind_view and reads image,
 * state, info and both action texts into fields. onFinishInflate then finds the child views and
 * pushes those fields through the setters, which hide a text view or button whose text is empty.
 * Callers reach the buttons and the info view through the getters to attach listeners or change
 * them.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;

public class BindView extends LinearLayout {
    private ImageView bindImage;
    private TextView bindStatusTV, bindInfoTV;
    private Button actionBtn1, actionBtn2;
    private String mState, mInfo, mAction1, mAction2;
    private Drawable mImage;

    /**
     * Views built in code are not inflated from XML, so this constructor calls onFinishInflate
     * itself; with null attrs every attribute field is null, so the image is cleared and both
     * texts and buttons are hidden.
     */
    public BindView(Context context) {
        this(context, null);
        onFinishInflate();
    }

    /**
     * Ignores attrs and defStyleAttr and delegates to the one-argument constructor, so a view
     * built this way gets no attribute values.
     */
    public BindView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context);
    }

    public BindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ckp_ui_bind_view, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BindView);
        mImage = typedArray.getDrawable(R.styleable.BindView_image);
        mState = typedArray.getString(R.styleable.BindView_state);
        mInfo = typedArray.getString(R.styleable.BindView_info);
        mAction1 = typedArray.getString(R.styleable.BindView_action1);
        mAction2 = typedArray.getString(R.styleable.BindView_action2);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindImage = findViewById(R.id.bind_image);
        bindStatusTV = findViewById(R.id.bind_status);
        bindInfoTV = findViewById(R.id.bind_info);
        actionBtn1 = findViewById(R.id.bind_action_btn1);
        actionBtn2 = findViewById(R.id.bind_action_btn2);
        setImage(mImage);
        setBindState(mState);
        setBindInfo(mInfo);
        setActionText1(mAction1);
        setActionText2(mAction2);
    }

    /**
     * Each setter uses child fields that are set only in onFinishInflate, so they must not be
     * called before it has run.
     */
    public void setImage(Drawable drawable) {
        bindImage.setImageDrawable(drawable);
    }

    /**
     * An empty value sets the view to GONE, and a later non-empty value only sets the text without
     * changing visibility; the other text setters behave the same way.
     */
    public void setBindState(String state) {
        if (TextUtils.isEmpty(state)) {
            bindStatusTV.setVisibility(GONE);
            return;
        }
        bindStatusTV.setText(state);
    }

    public void setBindInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            bindInfoTV.setVisibility(GONE);
            return;
        }
        bindInfoTV.setText(info);
    }

    public void setActionText1(String action) {
        if (TextUtils.isEmpty(action)) {
            actionBtn1.setVisibility(GONE);
            return;
        }
        actionBtn1.setText(action);
    }

    public void setActionText2(String action) {
        if (TextUtils.isEmpty(action)) {
            actionBtn2.setVisibility(GONE);
            return;
        }
        actionBtn2.setText(action);
    }

    public View getActionBtn1() {
        return actionBtn1;
    }

    public View getActionBtn2() {
        return actionBtn2;
    }

    public TextView getInfoTV() {
        return bindInfoTV;
    }
}
