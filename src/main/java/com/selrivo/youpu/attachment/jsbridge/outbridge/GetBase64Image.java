/*
 * Reads a named image file from a per-tenant storage folder and returns it to the web page as
 * Base64 text under imageData. The parameters are checked on the calling thread, and the file
 * lookup and encoding then run on a shared thread pool, so every later reply comes from a worker
 * thread. Bad input gets 400, a missing file or failure gets 1, and success gets 0.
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetBase64Image extends JsBridgeModel {

    public GetBase64Image(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser webBrowser, JSONObject obj) {
        if (null == webBrowser || null == obj) {
            callback("400", null, null);
            return;
        }

        // optString yields an empty string when the key is missing, so the emptiness check below
        // also covers an absent name.
        final String name = obj.optString("name");
        if (TextUtils.isEmpty(name)) {
            callback("400", "缺少参数name " + name, null);
            return;
        }

        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String exclusiveId = UserInfoManager.getInstance().getExclusiveTenantId();
                // With an exclusive tenant id, images live in a subfolder named by that id under
                // the base path; without one, the base path is used directly.
                String tennantPath = TextUtils.isEmpty(exclusiveId) ? Consts.Bridge.BASE64_IMAGE_PATH :
                        Consts.Bridge.BASE64_IMAGE_PATH + File.separator + exclusiveId;

                String base64 = null;
                try {
                    File dir = StorageUtil.getStoragePath(tennantPath);
                    File targetFile = new File(dir, name);
                    // The name comes from the page and may contain separators or parent steps; the
                    // file is only read when its resolved path stays under dir.
                    if (!isInsideDir(dir, targetFile)) {
                        callback("400", "参数name错误 " + name, null);
                        return;
                    }
                    if (!targetFile.exists()) {
                        callback("1", "文件不存在", null);
                        return;
                    }
                    base64 = BitmapUtils.imageToBase64(targetFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback("1", "操作失败" + e.getMessage(), null);
                    return;
                }

                Map<String, String> resultMap = new HashMap<>();
                resultMap.put("imageData", base64);
                callback("0", null, resultMap);
            }
        });
    }


    /**
     * Compares canonical paths, so links and .. steps are resolved first. The added trailing
     * separator stops a sibling folder with a longer name from matching: for base /s/img, the name
     * ../img2/a.png resolves to /s/img2/a.png, which does not start with /s/img/ and is rejected.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        File base = dir != null ? dir : new File("");
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }

}
