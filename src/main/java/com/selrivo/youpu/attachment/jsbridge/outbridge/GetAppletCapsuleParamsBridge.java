/*
 * Reports capsule layout values to the web page. leftWidthRadio is the share of screen width to
 * the left of the capsule button group. On Android 6.0 and above, statusBarHeight is added in
 * density-independent pixels. Both go to the page as strings in a map with code 0.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selrivo.bridgelibrary.R;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.ContextUtils;
import com.galnovex.cysatec.base.esn.util.DensityUtils;
import com.galnovex.cysatec.base.esn.util.StatusBarUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取小程序胶囊参数
 * 
 */
public class GetAppletCapsuleParamsBridge extends JsBridgeModel {
    public GetAppletCapsuleParamsBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser fragment, JSONObject json) {

        if (fragment == null || json == null || fragment.getContext() == null) {
            callback("400", null, null);
            return;
        }

        String leftWidthRadio = "";
        // The ratio, already rounded to two decimals, is sent as a string, for example "0.75".
        leftWidthRadio = getButtonLeftToScreenRatio(fragment.getContext()).doubleValue() + "";

        Map<String, String> resultMap = new HashMap<String, String>(1);
        resultMap.put("leftWidthRadio", leftWidthRadio);

        // Dividing the pixel height by density gives dp: 72 px at density 3.0 becomes "24.0".
        float scaleRatio = fragment.getContext().getResources().getDisplayMetrics().density;
        // Below API 23 the statusBarHeight key is missing from the map entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resultMap.put("statusBarHeight", StatusBarUtil.getStatusBarHeight(fragment.getContext()) / scaleRatio + "");
        }

        callback("0", "", resultMap);

    }

    /**
     * Adds up the capsule layout widths from dimension resources (two paddings, two icons, one
     * divider, two divider margins and one outer margin), truncates the sum to int, and returns
     * (screen − layout) / screen rounded to two places. Example: screen 1080 px and layout 270 px
     * give 810/1080 = 0.75.
     */
    private Double getButtonLeftToScreenRatio(Context context) {
        float padingWidth = ContextUtils.getResources().getDimension(R.dimen.applet_button_padding_width);
        float imageViewWidth = ContextUtils.getResources().getDimension(R.dimen.applet_iv_width);
        float dividerWidth = ContextUtils.getResources().getDimension(R.dimen.applet_divider_width);
        float dividerMargin = ContextUtils.getResources().getDimension(R.dimen.applet_divider_margin_width);
        float buttonLayoutMargin = ContextUtils.getResources().getDimension(R.dimen.applet_button_margin_width);
        int layoutWidth = (int) (padingWidth * 2 + imageViewWidth * 2 + dividerWidth + dividerMargin * 2
                + buttonLayoutMargin);
        int screenWidth = DensityUtils.getScreenWidth(context);
        // Casting the difference to float before dividing avoids integer division, which would
        // give 0 for any layout narrower than the screen.
        Float radio = (float) (screenWidth - layoutWidth) / screenWidth;
        // setScale(2, ROUND_HALF_UP) keeps two decimals, so 0.8472 becomes 0.85.
        return new BigDecimal(radio).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        

    }

    @Override
    public void release() {
        
    }
}
