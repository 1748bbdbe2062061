/*
 * Loads an image by URL through Glide and returns it to the web page as Base64 text under
 * imageData. Glide reports the outcome later through a SimpleTarget, and each outcome sends one
 * reply. A load that yields no bitmap, or one that fails, replies with code 1 and a message that
 * contains the url.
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
import com.galnovex.cysatec.base.esn.util.BitmapUtils;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.vo.Jmodel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetLocalImage extends JsBridgeModel {

    public GetLocalImage(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser webBrowser, JSONObject obj) {
        // A null callback or a null argument object ends the call with code 400 before any load
        // starts.
        if (null == callback || null == obj) {
            callback("400", null, null);
            return;
        }

        final String url = obj.optString("url");

        Glide.with(webBrowser.getContext())
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            String base64 = BitmapUtils.bitmapToBase64(resource, null);

                            // Success is sent as the JSON of a Jmodel that carries the map as its
                            // data, through the raw callback rather than the code-and-message
                            // helper used for errors.
                            Jmodel model = new Jmodel();
                            Map<String, String> resultMap = new HashMap<>();
                            model.setData(resultMap);
                            resultMap.put("imageData", base64);
                            callback.callback(GsonUtils.toJson(model));
                        } else {
                            callback("1", "取缓存失败 " + url, null);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        StringBuilder errorSb = new StringBuilder();
                        errorSb.append("取缓存失败 Exception ")
                                .append(e != null ? e.getMessage() : " ")
                                .append(" url ")
                                .append(url);
                        callback("1", errorSb.toString(), null);
                        // The base target behaviour still runs after the page has been told of the
                        // failure.
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
    }


    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }

}
