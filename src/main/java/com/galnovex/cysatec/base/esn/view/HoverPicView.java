/*
 * An auto-rotating banner that fills an AdView flipper with one image per AdData entry plus a
 * matching row of dots, and opens the entry's link in an app the user picks when an image is
 * tapped. startPicAnimation clears the previous images and dots, so calling it again replaces the
 * banner rather than appending to it.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.data.AdData;
import com.galnovex.cysatec.base.esn.util.ImageLoaderUtil;

public class HoverPicView extends LinearLayout {

    private DisplayImageOptions options;
    private AdView viewFli;//广告条视图
    private LinearLayout dotLt;//小圆点

    public HoverPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The display options are shared by every image this banner loads.
        options = ImageLoaderUtil.getCommonSimpleDisplayImageOptions();
        inflate(getContext(), R.layout.ckp_app_ad_flipper, this);
        viewFli = ((AdView) findViewById(R.id.ad_fli));
        dotLt = ((LinearLayout) findViewById(R.id.dot_linearlayout));
    }

    /**
     * A null or empty array leaves the banner empty after clearing and does not start flipping.
     */
    public void startPicAnimation(AdData[] data) {
        clear();
        if (data != null && data.length > 0) {
            //初始化广告条
            for (int index = 0, count = data.length; index < count; index++) {
                ImageView view = new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                // The tag holds the link target from getImageurl, while getImageSrc is the picture
                // loaded below; the click listener reads the tag.
                view.setTag(data[index].getImageurl());
                view.setOnClickListener(onClickListener);
                viewFli.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//添加到视图
                ImageLoader.getInstance().displayImage(data[index].getImageSrc(), view, options);
                View dot = inflate(getContext(), R.layout.ckp_view_dot, null);
                // Dot size and margins are raw pixels: 10 by 10, with 2 on each side.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
                params.setMargins(2, 0, 2, 0);
                dotLt.addView(dot, params);
            }
            // Only the first dot is marked focused at start.
            dotLt.getChildAt(0).setBackgroundResource(R.drawable.dot_focused);
            startAnim();
        }
    }

    /**
     * Flips every 6000 ms, using the push_left in and out animations.
     */
    private void startAnim() {
        viewFli.startFlipping();//启动自动播放
        viewFli.setFlipInterval(6000);//设置图片切换时间，单位：毫秒
        viewFli.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in));
        viewFli.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out));
    }

    private void clear() {
        viewFli.removeAllViews();//移除所有视图
        dotLt.removeAllViews();
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds an ACTION_VIEW intent for the tagged link and wraps it in a chooser so the
            // user picks which app opens it.
            String url = ((String) v.getTag());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            HoverPicView.this.getContext().startActivity(Intent.createChooser(intent, "友空间"));
        }
    };

}
