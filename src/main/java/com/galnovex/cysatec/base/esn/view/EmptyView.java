/*
 * A placeholder panel for empty content that shows an image, a tip line, an optional description
 * and an optional action button, all inflated from one layout into this LinearLayout. Both
 * constructors first fill the text, size, color and image fields and then inflate. onFinishInflate
 * looks up the child views and pushes those fields onto them, so every setter below works only
 * after it has run. Listeners given to setOnClickListener are not attached to the panel itself;
 * the action button forwards its clicks to them through an AntiFastClickListener.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.util.Util;

public class EmptyView extends LinearLayout {

    /**
     * Tip text applied in onFinishInflate; it is null when neither the tip attribute nor the
     * constructor argument supplies one.
     */
    private String text;
    /**
     * Sizes are pixel values from getDimensionPixelSize and are later applied with
     * COMPLEX_UNIT_PX, so they are not scaled a second time.
     */
    private float textSize;
    private float textDescSize;
    private int textColor;
    private Drawable image;
    private ImageView imageView;
    private TextView tipTV;
    private TextView tvEmptyDesc;
    private ImageView ivLeftImage;
    private ImageView indicatorIV;
    private Button actionBtn;
    /**
     * Button label; a null or empty value keeps the action button hidden.
     */
    private String action;
    private String emptyDesc;
    /**
     * Receives clicks of the action button only, not of the panel.
     */
    private View.OnClickListener listener;



    /**
     * XML constructor: attributes missing from the layout fall back to the color_ccc color and the
     * font_14 and topic_empty_desc_size dimensions, and the framework's later call to
     * onFinishInflate applies these values.
     */
    public EmptyView(Context context, AttributeSet attrs){
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyView, 0, 0);
        image = a.getDrawable(R.styleable.EmptyView_none_image);
        // The tip attribute is optional, so a layout that omits it leaves the tip text
        // null.
        if(a.hasValue(R.styleable.EmptyView_tip))
            text = a.getText(R.styleable.EmptyView_tip).toString();
        if(a.hasValue(R.styleable.EmptyView_empty_desc))
            emptyDesc = a.getText(R.styleable.EmptyView_empty_desc).toString();
        textColor = a.getColor(R.styleable.EmptyView_text_color, getResources().getColor(R.color.color_ccc));
        textSize  = a.getDimensionPixelSize(R.styleable.EmptyView_text_size, getResources().getDimensionPixelSize(R.dimen.font_14));
        textDescSize  = a.getDimensionPixelSize(R.styleable.EmptyView_text_desc_size, getResources().getDimensionPixelSize(R.dimen.topic_empty_desc_size));
        if(a.hasValue(R.styleable.EmptyView_action)){
            action = a.getText(R.styleable.EmptyView_action).toString();
        }
        // Inflation comes after the fields are read because onFinishInflate copies them into the
        // child views.
        LayoutInflater.from(context).inflate(R.layout.ckp_base_empty_view, this, true);
        a.recycle();
    }


    /**
     * Code constructor: the default color here is color_ad rather than the XML default, and no
     * image, description or action is set, so the button starts hidden.
     */
    public EmptyView(Context context, String text) {
        super(context);
        this.text = text;
        textColor = getResources().getColor(R.color.color_ad);
        textSize  = getResources().getDimensionPixelSize(R.dimen.font_14);
        textDescSize = getResources().getDimensionPixelSize(R.dimen.topic_empty_desc_size);
        LayoutInflater.from(context).inflate(R.layout.ckp_base_empty_view, this, true);
        // Called by hand because no LayoutInflater created this view, so the framework would not
        // call it and the child views would stay unbound.
        onFinishInflate();
    }

    public void setTipImg(int resID){
        imageView.setImageResource(resID);
    }

    /**
     * Uses the same visibility rule as onFinishInflate: an empty or null label hides the button,
     * and any other label shows it with that text.
     */
    public void setAction(String action){
        this.action = action;
        if(TextUtils.isEmpty(action)){
            actionBtn.setVisibility(GONE);
        }else{
            actionBtn.setVisibility(VISIBLE);
            actionBtn.setText(action);
        }
    }

    /**
     * Replaces the View behaviour: the listener is only stored, and the anti-fast-click wrapper on
     * the action button calls it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        listener = l;
    }

    /**
     * The size is in pixels, not scaled points.
     */
    public void setTextSize(int size){
        tipTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView)findViewById(R.id.iv_image);
        tipTV = (TextView)findViewById(R.id.tv_text);
        ivLeftImage = (ImageView) findViewById(R.id.iv_left_image);
        indicatorIV = ((ImageView)findViewById(R.id.indicator_right));
        tipTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        tvEmptyDesc = (TextView) findViewById(R.id.tv_desc);
        tipTV.setTextColor(textColor);
        actionBtn = (Button)findViewById(R.id.btn_action);
        imageView.setImageDrawable(image);
        tipTV.setText(text);
        tvEmptyDesc.setText(emptyDesc);
        tvEmptyDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, textDescSize);

        if(TextUtils.isEmpty(action)){
            actionBtn.setVisibility(GONE);
        }else{
            actionBtn.setVisibility(VISIBLE);
            actionBtn.setText(action);
        }

        actionBtn.setOnClickListener(mAntiFastClickListener);
    }
    /**
     * Content container of the layout; its params are cast to RelativeLayout.LayoutParams, so its
     * parent in the inflated layout must be a RelativeLayout.
     */
    private LinearLayout llContent;
    /**
     * Clears CENTER_IN_PARENT, since a subject of 0 removes a rule, and adds CENTER_HORIZONTAL, so
     * the content stays horizontally centered but is no longer vertically centered; pair it with
     * setContentMarginTop to place it.
     */
    public void setContentCenterH() {
        RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) llContent.getLayoutParams();
        vlp.addRule(RelativeLayout.CENTER_IN_PARENT,0);
        vlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        llContent.setLayoutParams(vlp);
    }

    /**
     * Top margin in pixels; setting the params back makes the parent lay out again.
     */
    public void setContentMarginTop(int px) {
        RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) llContent.getLayoutParams();
        vlp.topMargin = px;
        llContent.setLayoutParams(vlp);
    }

    /**
     * Calls the stored listener only when AntiFastClickListener reports a valid click; with no
     * listener set, button clicks do nothing.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            if (listener != null)
                listener.onClick(v);
        }
    };

    /**
     * resID is a color resource ID resolved here, not a color value.
     */
    public void setTextColor(int resID){
        tipTV.setTextColor(getResources().getColor(resID));
    }
    
    public void setTipImage(int resID){
        imageView.setImageResource(resID);
    }


    /**
     * The left image is made visible on first use, and nothing here hides it again.
     */
    public void setLeftImage(int resID) {
        ivLeftImage.setVisibility(VISIBLE);
        ivLeftImage.setImageDrawable(Util.getMDrawable(getResources(),resID));
    }

    public void setEmptyDesc(String desc){
        tvEmptyDesc.setText(desc);
    }

    public void showEmptyDesc(){
        tvEmptyDesc.setVisibility(View.VISIBLE);
    }

    public void hideEmptyDesc(){
        tvEmptyDesc.setVisibility(View.GONE);
    }

    public void setEmptyDesc(int resID){
        tvEmptyDesc.setText(resID);
    }

    public void setTipText(String text){
        tipTV.setText(text);
    }

    public void setTipText(CharSequence text){
        tipTV.setText(text);
    }

    public void setTipTextId(int resID){
        tipTV.setText(resID);
    }

    /**
     * Setting an indicator image also shows the indicator.
     */
    public void setIndicator(int resID){
        indicatorIV.setVisibility(View.VISIBLE);
        indicatorIV.setImageResource(resID);
    }

    public void setIndicatorVisibility(int visibility){
        indicatorIV.setVisibility(visibility);
    }

    public void setActionBtnVisibility(int visibility) {
        actionBtn.setVisibility(visibility);
    }
}
