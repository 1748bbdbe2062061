/*
 * Shows a left label and a right value with an optional bottom line, built from XML attributes.
 * The only constructor takes AttributeSet, so the view is meant to come from layout inflation. The
 * constructor inflates the child layout and stores the attribute values in fields. onFinishInflate
 * then finds the children and applies those values. The right-text setters use rightTV, which is
 * null until onFinishInflate has run.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;

/**
 * Describe: 左右两个TextView加底部分割线的简单布局，左右的文字、颜色及分割线可通过属性设置，
 *           并提供了一些常用的方法以便修改右侧的值
 */
public class SimpleRelativeLayout extends RelativeLayout {


    private TextView leftTV;
    private TextView rightTV;
    private View bottomLine;

    private String mLeftText;
    private String mRightText;

    /**
     * Both colours default to Color.BLACK when the attribute is missing.
     */
    private int mLeftTextColor;
    private int mRightTextColor;

    /**
     * Defaults to false, so the bottom line is GONE unless the attribute enables it.
     */
    private Boolean hasBottomLine;

    public SimpleRelativeLayout(Context context,  AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated children to this layout, so findViewById on this view
        // can find them later.
        LayoutInflater.from(context).inflate(R.layout.ckp_simple_relative_layout, this, true);

        TypedArray typedArray =context.obtainStyledAttributes(attrs,R.styleable.SimpleRL);
        mLeftText = typedArray.getString(R.styleable.SimpleRL_leftText);
        mRightText = typedArray.getString(R.styleable.SimpleRL_rightText);
        mLeftTextColor = typedArray.getColor(R.styleable.SimpleRL_leftColor,Color.BLACK);
        mRightTextColor = typedArray.getColor(R.styleable.SimpleRL_rightColor,Color.BLACK);
        hasBottomLine = typedArray.getBoolean(R.styleable.SimpleRL_hasBottomLine,false);

        typedArray.recycle(); //记得回收
    }

    @Override
    protected void onFinishInflate() {
        // This runs after the XML inflation of this view finishes, which is the point where the
        // children are looked up and the stored attribute values are applied.
        super.onFinishInflate();
        leftTV = (TextView)findViewById(R.id.tv_left);
        rightTV = (TextView)findViewById(R.id.tv_right);
        bottomLine = findViewById(R.id.bottom_line);

        //设置左右的样式
        leftTV.setText(mLeftText);
        leftTV.setTextColor(mLeftTextColor);
        rightTV.setText(mRightText);
        rightTV.setTextColor(mRightTextColor);
        // When the line is hidden, GONE is used instead of INVISIBLE, so it takes no space.
        bottomLine.setVisibility(hasBottomLine?View.VISIBLE:View.GONE);
    }

    /*----------------------------------方法类----------------------------------------------*/

    /**
     * 重新设置右侧的文字
     */
    public void setRightText(String rightText){
        rightTV.setText(rightText);
    }

    /**
     * 设置为某个resID
     */
    public void  setRightText(int resID){
        // resID must be a string resource id; a plain number is not shown as text.
        rightTV.setText(resID);
    }

    /**
     * 设置右侧的文字和颜色
     */
    public void setRightTextWithColor(int rightTextID,int colorID){
        // colorID is a colour resource id resolved through getResources, not an ARGB value.
        // Because the colour is set before the text, both change together.
        rightTV.setTextColor(getResources().getColor(colorID));
        rightTV.setText(rightTextID);
    }

    /**
     * 设置右侧的文字和颜色
     */
    public void setRightTextWithColor(String rightText,int colorID){
        // Same as the overload above, except the text is a string rather than a resource id.
        rightTV.setTextColor(getResources().getColor(colorID));
        rightTV.setText(rightText);
    }

}
