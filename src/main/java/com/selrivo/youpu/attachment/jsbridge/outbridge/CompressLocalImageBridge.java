/*
 * Compresses an image supplied by an H5 page, given as a local file path or a base64 string, and
 * returns the result as base64 under the key base64str. excuteFunction checks the input and turns
 * level into a quality value. compress then works on the shared pool, and the compression
 * utilities answer through ImgCompressCallback, whose success path goes to setBack. Every answer,
 * success or error, is sent from the pool thread.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.interfaces.ImgCompressCallback;
import com.galnovex.cysatec.base.esn.util.BitmapUtils;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.FileUtils;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.PhotoBitmapUtils;
import com.galnovex.cysatec.base.esn.vo.Jmodel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: H5图片压缩处理
 */

public class CompressLocalImageBridge extends JsBridgeModel {
    private IWebBrowser context;

    public  CompressLocalImageBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        super(responseCallback);
    }

    @Override
    public void excuteFunction(IWebBrowser webBrowser, JSONObject inputBean) {
        if (webBrowser == null || inputBean == null) {
            return;
        }
        this.context = webBrowser;
        // A missing type reads as -1 and is rejected together with an empty imgData; any other
        // value passes, but compress acts only on 0 or 1, so e.g. type 2 gets no answer.
        int type = inputBean.optInt("type", -1);//图片来源类型（type为0提供的图片是base64编码格式的数据；type为1提供的图片是本地图片地址） ;
        int level = inputBean.optInt("level");//等级(1为低，2为中，3为高) ;
        String imgData = inputBean.optString("imgData");//图片base64或者本地图片路径
        if (!TextUtils.isEmpty(imgData) && type > -1) {
            // Level 1, 2 and 3 map to quality 50, 70 and 90; a missing level reads as 0 and, like
            // any other value, keeps quality 100.
            int quality;
            if (level == 1) {  //低质量压缩图片
                quality = 50;
            } else if (level == 2) {  //中等质量压缩图片
                quality = 70;
            } else if (level == 3) {  //高质量压缩图片
                quality = 90;
            } else {  //其他等级保持原质量
                quality = 100;
            }
            compress(type, quality, imgData);
        } else {
            callback("400",null,null);
        }
    }

    public void compress(final int type, final int quality, final String imgData) {
        //本地文件类型图片，通过path进行压缩处理
        if (type == 1) {
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The path must contain a dot and must not be a GIF; otherwise, or when the
                    // file does not exist, error code 400 is returned.
                    if (!TextUtils.isEmpty(imgData) && imgData.contains(".") && !FileUtils.isGif(imgData)) {
                        File file = new File(imgData);
                        if (!file.exists()) {
                            callback("400",null,null);
                            return;
                        }
                        //进行压缩
                        PhotoBitmapUtils.qualityCompressByPath(imgData, quality, new ImgCompressCallback() {
                            @Override
                            public void onSuccess(String base64) {
                                setBack(base64);
                            }

                            @Override
                            public void onError(String base64) {
                                // A failed compression is reported with code "1" and no data.
                                callback("1",null,null);
                            }
                        });
                    } else {
                        callback("400",null,null);
                    }
                }
            });
        } else if (type == 0) {
            //base64字符串，进行压缩处理
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    //判断图片后缀名，如果是gif类型不做图片压缩，而是直接原文件传输
                    String ext = imgData.indexOf(",") > -1 ? imgData.substring(0, imgData.indexOf(",")) : "";
                    if (!TextUtils.isEmpty(ext) && ext.contains("gif")) {
                        callback("400",null,null);
                        return;
                    }
                    // Without a comma indexOf returns -1, so the substring starts at 0 and the
                    // whole string is decoded as base64.
                    Bitmap bitmap = BitmapUtils.stringtoBitmap(imgData.substring(imgData.indexOf(",") + 1, imgData.length()));//待压缩的 bitmap
                    // The output format is derived from the full string, header included, while
                    // only the part after the comma becomes the bitmap.
                    Bitmap.CompressFormat compressFormatByBase64Str = BitmapUtils.getCompressFormatByBase64Str(imgData);
                    //调用压缩方法
                    PhotoBitmapUtils.qualityCompressByBitmap(bitmap, quality,compressFormatByBase64Str, new ImgCompressCallback() {
                        @Override
                        public void onSuccess(String base64) {
                            setBack(base64);
                        }

                        @Override
                        public void onError(String base64) {
                            callback("1",null,null);
                        }
                    });
                }
            });
        }
    }

    /**
     * 数据回传给H5
     * @param result 压缩后的图片base64字符串
     */
    public void setBack(String result) {
        // Nothing is sent while context is unset; excuteFunction sets it before calling compress.
        if (context == null) {
            return;
        }
        Jmodel rspJEntity = new Jmodel();
        Map data = new HashMap();
        // The compressed base64 string goes back to the page as data.base64str.
        data.put("base64str",result);
        rspJEntity.setData(data);
        if(callback != null) {
            callback.callback(GsonUtils.toJson(rspJEntity));
        }
    }


    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
