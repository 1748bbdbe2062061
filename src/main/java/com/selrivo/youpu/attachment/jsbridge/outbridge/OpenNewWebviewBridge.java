/*
 * Opens a URL from a web page in a new browser screen. excuteFunction first checks the host
 * fragment, the activity and the JSON payload. A URL whose _web_app_custom_type_ parameter parses
 * to 1 goes to the shared scan flow. Any other URL has its title, orientation, navigation and
 * cookie options packed into a Bundle for WebBrowserManager. This bridge sends no success reply
 * when it opens the page; activityResult sends "0" later, and only for REQUEST_CODE_OPENWINDOW.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.os.Bundle;
import android.text.TextUtils;

import com.selrivo.bridgelibrary.R;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.inject.CaptureWithWebviewManager;
import com.galnovex.cysatec.base.esn.inject.WebBrowserManager;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.sns.im2.util.message.UrlUtils;

import org.json.JSONObject;

/**
 * web js打开新的webview bridge
 */
public class OpenNewWebviewBridge extends JsBridgeModel {
    /**
     * Only a result carrying this request code makes activityResult send the success reply.
     */
    public static final  int    REQUEST_CODE_OPENWINDOW = 0x102;
    private static final String _WEB_APP_CUSTOM_TYPE_   = "_web_app_custom_type_";

    public OpenNewWebviewBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser fragment, JSONObject data) {
        if (null == fragment.getFragement() || null == fragment.getActivity() || null == data) {
            callback("400", ESNBaseApplication.getContext().getResources().getString(R.string.param_invalid), null);
            return;
        }
        String loadUrl = data.optString("url");
        if (TextUtils.isEmpty(loadUrl)) {
            callback("400", "url is empty", null);
            return;
        }
        // url中的自定义类型标识，为1时走扫一扫
        String id = UrlUtils.getParam(loadUrl, _WEB_APP_CUSTOM_TYPE_);
        // 0 is passed as the fallback, so an absent or non-numeric parameter never selects the
        // scan route. For example, "=1" scans and "=2" opens a page.
        int parseInt = StringUtil.parseInt(id, 0);
        if (parseInt == 1) {
            // 调用公共扫一扫二维码方法
            CaptureWithWebviewManager.getInstance().startCustomScanH5(fragment.getActivity(), loadUrl);
            // The scan route returns without any callback from this bridge.
            return;
        }

        /**
         *  title	String	新窗口标题
         *  orientation	Int	新窗口旋转显示方式，默认1
         *  navShow	Int	是否显示导航 0，不显示，1，显示。默认1显示
         *  isClearCookie	Int	是否清除cookie，0，不清除，1清除，默认不清除
         */
        int orientation = data.optInt("orientation", 1);
        // optInt uses the given defaults when a key is missing: orientation 1, navShow 1, and
        // isClearCookie 0.
        int navShow = data.optInt("navShow", 1);
        String title = data.optString("title");
        int clearCookie = data.optInt("isClearCookie");

        Bundle bundle = new Bundle();
        bundle.putString("url", loadUrl);
        // navShow becomes a "hidden" flag. Only exactly 0 hides the bar; any other value, such as
        // 2, leaves it shown.
        bundle.putBoolean("extra_nav_hidden", navShow == 0 ? true : false);
        // The orientation travels as its decimal string, so 1 becomes "1".
        bundle.putString("supportHorizontal", String.valueOf(orientation));
        bundle.putString("nav_title", title);
        // Only the value 1 clears cookies; 0, 2 or a missing key keep them.
        bundle.putBoolean("extra_is_clear_cookie", clearCookie == 1);
        WebBrowserManager.getInstance().startWebBrowserActivity(fragment.getActivity(), bundle);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, android.content.Intent data) {
        if (requestCode == REQUEST_CODE_OPENWINDOW) {
            callback("0", "", null);
        }
    }

    @Override
    public void release() {
    }

}
