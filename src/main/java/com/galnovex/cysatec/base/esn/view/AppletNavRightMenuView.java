/*
 * Shows a fixed-look navigation menu: it inflates layout_applet_nav into itself and sends taps on
 * iv_more and iv_close through one shared AntiFastClickListenerProxy back to onClick. That method
 * calls onNavMoreClick or onNavCloseClick on the IAppletNavbar from setClickListener. Unlike the
 * capsule menu, it offers no styling.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galnovex.cysatec.base.esn.IAppletNavbar;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListenerProxy;

public class AppletNavRightMenuView extends LinearLayout implements View.OnClickListener {

    //按钮点击回调
    private IAppletNavbar mClickListener;

    public AppletNavRightMenuView(Context context) {
        this(context, null);
    }

    public AppletNavRightMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_applet_nav, this);
        AntiFastClickListenerProxy antiFastClickListenerProxy = new AntiFastClickListenerProxy(this);
        view.findViewById(R.id.iv_more).setOnClickListener(antiFastClickListenerProxy);
        view.findViewById(R.id.iv_close).setOnClickListener(antiFastClickListenerProxy);
    }

    /**
     * Taps that arrive before setClickListener is called, or after it is given null, are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_more) {
            if (mClickListener != null) {
                mClickListener.onNavMoreClick();
            }
        } else if (id == R.id.iv_close) {
            if (mClickListener != null) {
                mClickListener.onNavCloseClick();
            }
        }
    }

    public void setClickListener(IAppletNavbar clickListener) {
        this.mClickListener = clickListener;
    }

}
