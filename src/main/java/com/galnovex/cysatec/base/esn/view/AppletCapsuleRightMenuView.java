/*
 * Builds a capsule-shaped navigation menu with a "more" and a "close" button, inflating a layout
 * into itself and tinting its icons, divider and background from an AppletCapsuleStyle. Taps on
 * both buttons pass through one AntiFastClickListenerProxy that wraps this view, then reach
 * onClick, which forwards them to the IAppletNavbar given to setClickListener. The constructor
 * applies the first style once the child views are found, and setAppletCapsuleStyle can restyle
 * the menu later.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galnovex.cysatec.base.esn.IAppletNavbar;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListenerProxy;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.vo.AppletCapsuleStyle;

public class AppletCapsuleRightMenuView extends LinearLayout implements View.OnClickListener {

    private View view;
    private View rootView;
    private ImageView mIvMore;
    private ImageView mIvClose;
    private View mViewLine;
    //按钮点击回调
    private IAppletNavbar mClickListener;

    /**
     * Uses a freshly constructed AppletCapsuleStyle, so the look depends on that object's default
     * capsule style value.
     */
    public AppletCapsuleRightMenuView(Context context) {
        this(context, (AttributeSet) null, new AppletCapsuleStyle());
    }

    public AppletCapsuleRightMenuView(Context context, AppletCapsuleStyle appletCapsuleStyle) {
        this(context, (AttributeSet) null, appletCapsuleStyle);
    }

    /**
     * The layout is inflated and every child field is set before setAppletCapsuleStyle runs,
     * because that method calls into mIvMore, mIvClose, mViewLine and rootView.
     */
    public AppletCapsuleRightMenuView(Context context, @Nullable AttributeSet attrs, AppletCapsuleStyle appletCapsuleStyle) {
        super(context, attrs);
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // the lookups below search the new children.
        view = LayoutInflater.from(context).inflate(R.layout.layout_applet_capsule_nav, this);
        rootView = view.findViewById(R.id.root_view);
        // One proxy instance serves both buttons and calls back into this view's onClick.
        AntiFastClickListenerProxy antiFastClickListenerProxy = new AntiFastClickListenerProxy(this);
        mIvMore = view.findViewById(R.id.iv_more);
        mIvClose = view.findViewById(R.id.iv_close);
        mViewLine = view.findViewById(R.id.line);
        mIvMore.setOnClickListener(antiFastClickListenerProxy);
        mIvClose.setOnClickListener(antiFastClickListenerProxy);
        setAppletCapsuleStyle(appletCapsuleStyle);
    }

    /**
     * A null style leaves the current look unchanged, and so does any capsule style other than 0,
     * 1 or 2, since no case matches.
     */
    public void setAppletCapsuleStyle(AppletCapsuleStyle appletCapsuleStyle) {
        if (appletCapsuleStyle == null) {
            return;
        }
        int capsuleStyle = appletCapsuleStyle.getCapsuleStyle();
        switch (capsuleStyle) {
            // Style 0 uses black icons with the applet_capsule_nav_menu_bg drawable.
            case 0:
                mIvMore.setColorFilter(getResources().getColor(R.color.color_black));
                mIvClose.setColorFilter(getResources().getColor(R.color.color_black));
                mViewLine.setBackgroundColor(getResources().getColor(R.color.color_E6));
                rootView.setBackground(getResources().getDrawable(R.drawable.applet_capsule_nav_menu_bg));
                break;
            // Style 1 differs from style 0 only in white icons and the
            // applet_capsule_nav_menu_dark_bg drawable; the divider color is the same.
            case 1:
                mIvMore.setColorFilter(getResources().getColor(R.color.white));
                mIvClose.setColorFilter(getResources().getColor(R.color.white));
                mViewLine.setBackgroundColor(getResources().getColor(R.color.color_E6));
                rootView.setBackground(getResources().getDrawable(R.drawable.applet_capsule_nav_menu_dark_bg));
                break;
            // Style 2 builds the background in code from the custom color strings, and
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            case 2:
                GradientDrawable gradientDrawable = new GradientDrawable();
                // The border color string feeds both this 1 dp stroke and the divider line below;
                // the corner radius is 16 dp, both passed through Util.dip2px.
                gradientDrawable.setStroke(Util.dip2px(getContext(), 1), Color.parseColor(appletCapsuleStyle.getCustomCapsuleBorderColor()));
                gradientDrawable.setColor(Color.parseColor(appletCapsuleStyle.getCustomCapsuleBgColor()));
                gradientDrawable.setCornerRadius(Util.dip2px(getContext(), 16));
                // The alpha is taken as a fraction of 255, so 0.5 gives 128; 1.0 gives 255, the
                // top of the 0 to 255 range of setAlpha.
                gradientDrawable.setAlpha(Math.round(255 * appletCapsuleStyle.getCustomCapsuleBgAlpha()));
                // Both icons take the same custom image color.
                mIvMore.setColorFilter(Color.parseColor(appletCapsuleStyle.getCustomCapsuleImgColor()));
                mIvClose.setColorFilter(Color.parseColor(appletCapsuleStyle.getCustomCapsuleImgColor()));
                mViewLine.setBackgroundColor(Color.parseColor(appletCapsuleStyle.getCustomCapsuleBorderColor()));
                rootView.setBackground(gradientDrawable);
                break;
        }
    }

    /**
     * Dispatches by view id; clicks from any other view, or clicks arriving while no listener is
     * set, are dropped.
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

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setClickListener(IAppletNavbar clickListener) {
        this.mClickListener = clickListener;
    }

}
