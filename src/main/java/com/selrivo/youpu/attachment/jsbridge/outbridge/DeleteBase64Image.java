/*
 * Deletes an image file saved under the app's base64 image directory, named by the page's name
 * parameter. Input is checked on the calling thread and answered with "400" when missing. The
 * lookup and delete run on the shared thread pool, which answers "0" on success or "1" when the
 * file is absent, lies outside the directory, or the delete throws. Files sit in a per-tenant
 * subdirectory when an exclusive tenant id is set.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.contants.Consts;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.StorageUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 删除保存的base64位图片
 */
public class DeleteBase64Image extends JsBridgeModel {
    public DeleteBase64Image(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(final IWebBrowser webBrower, JSONObject jsonObject) {
        if (webBrower == null || jsonObject == null) {
            callback("400", null, null);
            return;
        }
        final String name = jsonObject.optString("name");
        // optString returns an empty string for an absent key, so absent and empty names both end
        // here.
        if (TextUtils.isEmpty(name)) {
            callback("400", "缺少参数name " + name, null);
            return;
        }
        // 删除文件
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String tenantId = UserInfoManager.getInstance().getExclusiveTenantId();
                // With a tenant id such as "t1" files live in BASE64_IMAGE_PATH/t1; without one
                // they sit directly in BASE64_IMAGE_PATH.
                String basePath = TextUtils.isEmpty(tenantId) ? Consts.Bridge.BASE64_IMAGE_PATH :
                        Consts.Bridge.BASE64_IMAGE_PATH + File.separator + tenantId;
                try {
                    File base64StoragePath = StorageUtil.getStoragePath(basePath);
                    File localfile = new File(base64StoragePath, name);
                    // The containment check rejects names that resolve outside the storage
                    // directory, such as "../other.png".
                    if (base64StoragePath == null || !isInsideDir(base64StoragePath, localfile)
                            || !localfile.exists()) {
                        callback("1", "文件不存在", null);
                        return;
                    }
                    FileUtil.deleteFile(localfile);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback("1", "操作失败" + e.getMessage(), null);
                    return;
                }
                // Every answer inside this Runnable is sent from the pool thread, not the main
                // thread.
                callback("0",null, null);
            }
        });
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        // The trailing separator stops a sibling with a longer name from passing: for the
        // directory /data/img, the path /data/img2/a.png does not start with /data/img/.
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
