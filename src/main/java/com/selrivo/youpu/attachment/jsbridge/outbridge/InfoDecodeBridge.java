/*
 * Handles a page's request to decrypt a string. It reads the "data" field and decrypts it with
 * AESUtil under the KEY shared through InfoSecurityBridge. It replies with code "0" and a
 * {"result": plaintext} object, "1" when decryption yields an empty string, or "400" when the
 * browser, payload or field is missing.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.text.TextUtils;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.AESUtil;

import org.json.JSONObject;

/**
 * 入参<br>
 * data ：加密数据<br>
 * <p>
 * 出参<br>
 * result：解密数据<br>
 */
public class InfoDecodeBridge extends InfoSecurityBridge {

    public InfoDecodeBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser browser, JSONObject data) {
        if (browser != null && data != null) {
            String encodeStr = data.optString("data");
            // optString gives an empty string for an absent key, so a missing field and an empty
            // one both end here with "400".
            if (TextUtils.isEmpty(encodeStr)) {
                callback("400", null, null);
                return;
            }
            String resultStr = AESUtil.aesDecode(KEY, encodeStr);
            // An empty decryption result is the only failure signal checked, so it is reported as
            // code "1" with no data.
            if (TextUtils.isEmpty(resultStr)) {
                callback("1", null, null);/*解密失败*/
            } else {
                callback("0", null, getResult(resultStr));
            }
        } else {
            callback("400", null, null);
        }
    }
}
