/*
 * Handles a JavaScript bridge call that pays an Alipay order. excuteFunction validates
 * "parameters.orderInfo", answering "400" when it is absent, and stores the order and the browser
 * for later use. If phone-state and external-storage permissions are both granted, it pays at
 * once. Otherwise it opens a permission activity and registers on EventBus; the AlipayPaymentEvent
 * handler then unregisters, rechecks the permissions, and either pays or shows a toast. Payment
 * results reach the page as code "0" on success and "1" otherwise.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.paylibrary.R;
import com.selrivo.youpu.app.AlipayPaymentRequstPermissionActivity;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.data.AlipayPaymentEvent;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.EsnContextCompat;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.galnovex.plugin.pay.core.XPay;
import com.galnovex.plugin.pay.core.XPayResult;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class AlipayPaymentBridge extends JsBridgeModel {

    private final static String TAG = "AlipayPaymentBridge";

    /**
     * Kept with orderInfo so that payment can still start from the EventBus handler after the
     * permission screen returns.
     */
    private IWebBrowser context;
    private String orderInfo;

    public AlipayPaymentBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject json) {
        // Without a callback no answer can reach the page, so the call does nothing.
        if (callback == null) {
            return;
        }
        JSONObject jsonparameters = json.optJSONObject("parameters");
        if (jsonparameters == null) {
            callback("400", null, null);
            return;
        }

        orderInfo = jsonparameters.optString("orderInfo");
        this.context = context;
        if (TextUtils.isEmpty(orderInfo)) {
            callback("400", null, null);
            return;
        }
        // 判断是否已有读取手机状态和写存储的权限
        if (EsnContextCompat.checkSelfPermission(ESNBaseApplication.getContext(),
                Manifest.permission.READ_PHONE_STATE) &&
                EsnContextCompat.checkSelfPermission(ESNBaseApplication.getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            pay(context, callback, orderInfo);
        }else {
            Intent intent = new Intent(context.getContext(), AlipayPaymentRequstPermissionActivity.class);
            context.getContext().startActivity(intent);
            // The handler unregisters on its first event, so each trip to the permission screen
            // waits for exactly one AlipayPaymentEvent.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {

    }

    private void pay(IWebBrowser context, WVJBWebViewClient.WVJBResponseCallback callback, String orderInfo){
        XPay.alipay(context.getActivity(), orderInfo, new XPayResult() {
            @Override
            public void onResult(int code, JSONObject data) {
                EsnLogger.i(TAG, String.format("pay onResult code=%s, data=%s", code, data));
                // Only code 0 counts as success; any other code is answered as "1" with an empty
                // message.
                if (code == 0) {
                    AlipayPaymentBridge.this.callback("0", null, "");
                } else {
                    AlipayPaymentBridge.this.callback("1", null, "");
                }
            }
        });
    }

    /**
     * EventBus delivers AlipayPaymentEvent here on the main thread through its onEventMainThread
     * naming convention; the stored context and orderInfo from excuteFunction are reused.
     */
    public void onEventMainThread(AlipayPaymentEvent event) {
        EventBus.getDefault().unregister(this);
        // 判断是否已有读取手机状态和写存储的权限
        if (EsnContextCompat.checkSelfPermission(ESNBaseApplication.getContext(),
                Manifest.permission.READ_PHONE_STATE) &&
                EsnContextCompat.checkSelfPermission(ESNBaseApplication.getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            pay(context, callback, orderInfo);
        }else {
            ToastUtil.showShortToast(ESNBaseApplication.getContext(), ESNBaseApplication.getContext().getString(R.string.alipay_payment_permission_rejected));
        }
    }
}
