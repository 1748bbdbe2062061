/*
 * Downloads an image from an http or https URL supplied by JavaScript and copies it to a file
 * under the path StorageUtil gives for DIRECTORY_PICTURES. It then hands the file and its MIME
 * type to BitmapUtils.insertImageFileToMedia. excuteFunction checks the arguments and moves the
 * work to the shared thread pool, because saveImageToAlbum waits on Glide's download.
 * saveImageToAlbum replies "0" when the target file already exists or after a successful copy, and
 * "1" with the exception text on failure. On success it also shows a toast on the UI thread with
 * the saved location.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.R;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.BitmapUtils;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.FileUtils;
import com.galnovex.cysatec.base.esn.util.StorageUtil;
import com.galnovex.cysatec.base.esn.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 保存图片至本地相册
 * JS调用
 */
public class SaveImageToPhotoAlbumBridge extends JsBridgeModel {

    public SaveImageToPhotoAlbumBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(final IWebBrowser context, JSONObject paramsObject) {
        // Missing inputs are reported as "400" before anything is queued.
        if (context == null || paramsObject == null) {
            callback("400", null, null);
            return;
        }
        final String url = paramsObject.optString("url");

        // The save runs off the calling thread because the Glide get() below blocks until the
        // download finishes.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                saveImageToAlbum(context, url);
            }
        });
    }

    public void saveImageToAlbum(IWebBrowser context, String imageUrl) {
        // The prefix check accepts both http and https; anything else, including an empty string,
        // is rejected as "400".
        if (context == null || TextUtils.isEmpty(imageUrl) || !imageUrl.startsWith("http")) {
            callback("400", "url is invalid.", null);
            return;
        }

        // The name is stamped to the second and carries a hash of the URL, so only the same URL
        // saved within the same second maps to the same path.
        String fileName = "YouZone_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
                + "_" + Integer.toHexString(imageUrl.hashCode()) + ".jpg";
        // Both toasts below show this path cut so that it starts at its "Android" segment.
        final String filePath = StorageUtil.getReservedStoragePath(Environment.DIRECTORY_PICTURES) + File.separator + fileName;
        if (new File(filePath).exists()) {    //判断图片是否已保存过
            context.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastUtil.showToast(ESNBaseApplication.getContext(), ESNBaseApplication.getContext().getResources().getString(R.string.file_save_to) +
                            filePath.substring(filePath.indexOf("Android")));
                }
            });

            // A file already at this path counts as success, and nothing is downloaded again.
            callback("0", null, null);
            return;
        }

        try {
            // get() blocks this worker thread until Glide has the original-size image as a file;
            // that file is then copied out to filePath.
            File target = Glide.with(context.getContext()).load(imageUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            if (target != null && target.exists()) {
                FileUtils.copy(target, new File(filePath));
            } else {
                return;
            }

            if (!new File(filePath).exists()) {
                return;
            }

            // The MIME type is taken from the URL, not from the downloaded bytes.
            String mimeType = BitmapUtils.getImageMimeType(imageUrl);
            BitmapUtils.insertImageFileToMedia(context.getContext(), filePath, mimeType);
            context.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastUtil.showToast(ESNBaseApplication.getContext(), ESNBaseApplication.getContext().getResources().getString(R.string.file_save_to) +
                            filePath.substring(filePath.indexOf("Android")));
                }
            });
            callback("0", null, null);
        } catch (Exception e) {
            // A failure in the download, the copy or the media insertion is reported as "1" with
            // the exception's toString text.
            callback("1", e.toString(), null);
            e.printStackTrace();
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }
}
