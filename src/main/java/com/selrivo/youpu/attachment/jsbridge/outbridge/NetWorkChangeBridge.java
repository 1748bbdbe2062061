/*
 * Pushes network changes to a page function. The first call reads the JS function name from
 * "callback" and builds one INetWorkChangeObserver, which it registers with YYNetworkReceiver. On
 * each change the observer builds {isConnected, networkType} and calls that function through the
 * page's WebViewClient. release unregisters the observer and clears it, so the bridge can be
 * registered again later.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.receiver.INetWorkChangeObserver;
import com.galnovex.cysatec.base.esn.receiver.YYNetworkReceiver;
import com.galnovex.cysatec.base.esn.util.DeviceInfoUtils;
import com.galnovex.cysatec.base.esn.vo.Jmodel;

import java.util.HashMap;

import org.json.JSONObject;

public class NetWorkChangeBridge extends JsBridgeModel {

    /**
     * Created on the first successful call and kept until release. While it is set, later calls
     * reuse it rather than building another.
     */
    private INetWorkChangeObserver netWorkChangeObserver;
    /**
     * The JS function name read on the first call. It is not re-read while an observer exists, so
     * a different name in a later call is ignored.
     */
    private String methodName;

    public NetWorkChangeBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        /*do nothing */
    }

    @Override
    public void excuteFunction(final IWebBrowser context, JSONObject data) {
        if (context != null && data != null) {
            // Only a null observer reads "callback". A missing or empty name is rejected with
            // "400" and no observer is created.
            if (netWorkChangeObserver == null) {
                methodName = data.optString("callback");
                if (TextUtils.isEmpty(methodName)) {
                    callback("400", "callback is Empty!", null);
                    return;
                }
                netWorkChangeObserver = new INetWorkChangeObserver() {

                    @Override
                    public void onNetTypeChange(HashMap<String, Integer> info) {
                        // "current" is unboxed to an int; -1 is the value treated as disconnected
                        // below.
                        int current = info.get("current");
                        JSONObject jo = new JSONObject();
                        try {
                            // Mapping: a current of -1 gives isConnected false, and any other
                            // value, such as 1, gives true.
                            if (current == -1) {
                                jo.put("isConnected", false);
                            } else {
                                jo.put("isConnected", true);
                            }

                            // networkType is read fresh from the application context on each
                            // change rather than taken from the info map.
                            jo.put("networkType", DeviceInfoUtils.getNetworkType(ESNBaseApplication.getContext()));

                            Jmodel jm = new Jmodel();
                            jm.setData(jo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure while building the JSON is reported as "1002" on the
                            // original request callback. The handler call below still runs with
                            // whatever fields were already set.
                            callback("1002", e.toString(), null);
                        }

                        context.getWebViewClient().callHandler(methodName, jo);
                    }
                };
            }
            // Registration runs on every successful call, including repeat calls that reuse the
            // existing observer.
            YYNetworkReceiver.registerObserver(netWorkChangeObserver);
            callback("0", "register network change successful", null);
        } else {
            callback("400", null, null);
        }
    }

    @Override
    public void release() {
        // Unregistering is wrapped so a failure here cannot break the caller's cleanup. The field
        // is cleared so the next call builds a new observer and reads the callback name again.
        try {
            if (netWorkChangeObserver != null) {
                YYNetworkReceiver.unregisterObserver(netWorkChangeObserver);
                netWorkChangeObserver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
