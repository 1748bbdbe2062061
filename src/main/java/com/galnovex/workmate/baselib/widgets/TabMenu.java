/*
 * A bottom tab item that fills an equal share of its row, stacking an icon and a title inflated
 * from a layout. It keeps its position and passes that position to one click listener when either
 * the icon or the title is tapped.
 */
package com.galnovex.workmate.baselib.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.workmate.baselib.R;
import com.galnovex.workmate.baselib.widgets.event.OnTabClickListener;

/**
 * 底部选项卡项
 */
public class TabMenu extends LinearLayout {

    /**
     * Set once by the constructor and passed unchanged to the click listener.
     */
    private Integer index;

    private TextView tabTxt;

    private ImageViewEx tabImg;

    private OnTabClickListener tabClickListener;

    @SuppressLint("Recycle")
    public TabMenu(Context context, Integer index) {
        super(context);
        this.index = index;
        init(context);
    }

    /**
     * attrs is passed to the superclass, and the layout is inflated once.
     */
    @SuppressLint("Recycle")
    public TabMenu(Context context, AttributeSet attrs, Integer index) {
        super(context, attrs);
        this.index = index;
        init(context);
    }

    public void setTitle(String title) {
        this.tabTxt.setText(title);
    }

    public void setIcon(int icon) {
        // The icon is decoded to a new bitmap on each call; decodeResource returns null for
        // resources it cannot decode as a bitmap, which leaves the image empty.
        this.tabImg.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), icon));
    }

    private void init(Context context) {
        setLayoutParams(new LinearLayout.LayoutParams(
                //按权重分配导航项宽度
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflating with attachToRoot false lets this view supply layout params, and addView then
        // attaches the row.
        addView(LayoutInflater.from(context).inflate(R.layout.workmate_widget_tabmenu, this, false));
        // findViewById returns null if the layout lacks these ids, which is why the listener setup
        // checks both views.
        this.tabTxt = findViewById(R.id.tab_title);
        this.tabImg = findViewById(R.id.tab_icon);
    }

    /**
     * Both handlers read the field when clicked, so a later call replaces the listener for the
     * icon and the title together.
     */
    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.tabClickListener = onTabClickListener;

        if (tabImg != null) {
            tabImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabClickListener.onTabClick(v, index);
                }
            });
        }
        if (tabTxt != null) {
            tabTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabClickListener.onTabClick(v, index);
                }
            });
        }
    }

}
