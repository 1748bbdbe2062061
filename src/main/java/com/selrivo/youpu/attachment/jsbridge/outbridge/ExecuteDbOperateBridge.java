/*
 * Runs SQL sent by a web page against OutBridgeDb's shared instance. executeType values 0 to 4 all
 * go to executeRawSql, whose callback treats an empty error string as success. Value 5 goes to
 * query, whose ResultBean carries either data or errorDesc. Replies are 0 with "success" or -1
 * with the error text; an out-of-range type or empty SQL gets 400.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.attachment.jsbridge.outbridge.bridgeDb.OutBridgeDb;
import com.selrivo.youpu.attachment.jsbridge.outbridge.bridgeDb.OutBridgeDbHelper;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.uap.um.util.SimpleCallback;

import org.json.JSONObject;

/**
 * 执行数据库操作
 * 
 */
public class ExecuteDbOperateBridge extends JsBridgeModel {
    public ExecuteDbOperateBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser fragment, JSONObject json) {

        if (fragment == null || json == null) {
            callback("400", null, null);
            return;
        }

        // optInt gives 0 when the key is missing or not numeric, so such a request runs as a raw
        // statement.
        int executeType = json.optInt("executeType");
        String executeSql = json.optString("executeSql");

        if (executeType < 0 || executeType > 5) {
            callback("400", "param invalidate", null);
            return;
        }

        if (TextUtils.isEmpty(executeSql)) {
            callback("400", "param invalidate", null);
            return;
        }

        OutBridgeDb dbObj = OutBridgeDb.getInstance();
        switch (executeType) {
        // 0-4: raw SQL statements, 5: query
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
            dbObj.executeRawSql(executeSql, new SimpleCallback() {
                @Override
                public void callback(int status, Object status2) {
                    // In this path the second argument is a String; null or empty means the
                    // statement succeeded.
                    String error = (String) status2;
                    if (TextUtils.isEmpty(error)) {
                        // The outer class is named because the anonymous SimpleCallback's own
                        // callback method hides the bridge's method of the same name.
                        ExecuteDbOperateBridge.this.callback("0", "success", null);
                    } else {
                        ExecuteDbOperateBridge.this.callback("-1", error, null);
                    }
                }
            });
            break;
        case 5:
            dbObj.query(executeSql, new SimpleCallback() {
                @Override
                public void callback(int status, Object status2) {
                    // In the query path the second argument is a ResultBean, and its data is sent
                    // as the payload only on success.
                    OutBridgeDbHelper.ResultBean resultBean = (OutBridgeDbHelper.ResultBean) status2;

                    if (resultBean.success) {
                        ExecuteDbOperateBridge.this.callback("0", "success", resultBean.data);
                    } else {
                        ExecuteDbOperateBridge.this.callback("-1", resultBean.errorDesc, null);
                    }
                }
            });

            break;
        default:
            break;
        }



    }

    private boolean paramsCheck(String param) {
        if (param.contains("NCC_")) {
            return true;
        }
        return false;
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        

    }

    @Override
    public void release() {
        
    }
}
