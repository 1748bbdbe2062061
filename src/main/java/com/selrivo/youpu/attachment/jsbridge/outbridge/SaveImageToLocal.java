/*
 * Loads an image URL passed from JavaScript into Glide as a bitmap and reports the outcome through
 * the bridge callback. excuteFunction starts an asynchronous Glide load. The anonymous
 * SimpleTarget then answers either with a serialized default Jmodel on success or with code "1"
 * and a message that names the URL. The loaded bitmap itself is not stored anywhere.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.vo.Jmodel;

import org.json.JSONObject;

/**
 * 保存图片到本地缓存
 * JS调用
 */
public class SaveImageToLocal extends JsBridgeModel {

    public SaveImageToLocal(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject paramsObject) {
        // optString gives an empty string rather than null when "url" is missing. The value is
        // final so both Glide callbacks can quote it in their messages.
        final String url = paramsObject.optString("url");

        Glide.with(context.getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null) {
                    Jmodel jmodel = new Jmodel();
                    // Success goes straight through the raw callback as a serialized empty Jmodel,
                    // not through the three-argument helper used for failures.
                    callback.callback(GsonUtils.toJson(jmodel));
                } else {
                    StringBuilder builder=new StringBuilder().append("缓存文件为空").append(" ").append(url);
                    callback("1", builder.toString(), null);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // The exception may be null, so a blank takes its place, giving text like "缓存失败
                // Exception   url <url>".
                StringBuilder builder = new StringBuilder().append("缓存失败").append(" Exception ").append(e!=null?e.getMessage():" ").append(" url ").append(url);
                callback("1", builder.toString(), null);
                super.onLoadFailed(e, errorDrawable);
            }
        });



    }

    @Override
    public void release() {

    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }
}
