/*
 * Saves a Base64 image sent by a page to app storage, in a folder per tenant. excuteFunction
 * checks name and base64str on the caller's thread. The file work then runs on
 * CommonThreadPoolExecutor, so every later reply comes from a pool thread. Replies: "400" if name
 * resolves outside the folder, "1" with the exception message if anything throws, and "0" once
 * written.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.contants.Consts;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.util.BitmapUtils;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.StorageUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 往外暴露保存base64图片接口
 */
public class SaveBase64Image extends JsBridgeModel {

    public SaveBase64Image(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser browser, JSONObject data) {
        if (null == browser || null == data) {
            callback("400", null, null);
            return;
        }

        final String name = data.optString("name");
        final String base64str = data.optString("base64str");
        // optString gives "" for missing keys, so an absent name or base64str also fails here.
        if (TextUtils.isEmpty(base64str) || TextUtils.isEmpty(name)) {
            callback("400", "缺少参数name " + name + "base64str " + base64str, null);
            return;
        }

        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String tenantId = UserInfoManager.getInstance().getExclusiveTenantId();
                // With no tenant id, images go in the shared base folder; otherwise they go in a
                // sub-folder named after the tenant.
                String parentPath = Consts.Bridge.BASE64_IMAGE_PATH;
                if (!TextUtils.isEmpty(tenantId)) {
                    parentPath = Consts.Bridge.BASE64_IMAGE_PATH + File.separator + tenantId;
                }
                try {
                    File file = StorageUtil.getStoragePath(parentPath);
                    if (!file.exists()) {
                        // mkdir creates only the last folder level, so the tenant sub-folder needs
                        // its parent to exist already.
                        file.mkdir();
                    }
                    File imageFile = new File(file, name);
                    // Names are compared after canonicalizing. For example, "../x.png" lands
                    // outside the folder and is refused, while "a.png" passes.
                    if (!isInsideDirectory(file, imageFile)) {
                        callback("400", "参数name无效 " + name, null);
                        return;
                    }
                    // 去掉data url前缀，只保留base64内容
                    String result = base64str.substring(base64str.indexOf(",") + 1);
                    BitmapUtils.base64ToImage(result, imageFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback("1", "操作失败" + e.getMessage(), null);
                    return;
                }
                callback("0", null, null);
            }
        });

    }

    /**
     * The trailing separator stops a sibling folder that shares the prefix, such as /a/img2 when
     * the folder is /a/img, from passing. A failed canonicalization throws IOException, which the
     * caller turns into a "1" reply.
     */
    private static boolean isInsideDirectory(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.getCanonicalPath().startsWith(prefix);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
    }

}
