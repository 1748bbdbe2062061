/*
 * Opens the map screen to mark a place or navigate. It deserialises the whole request payload with
 * Gson into a MapShowInfo and passes it to MapShowActivity.start.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.map.MapShowActivity;
import com.selrivo.youpu.vo.MapShowInfo;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.GsonUtils;

import org.json.JSONObject;

/**
 * 地图打标签和导航
 */
public class MarkMapAndNavigationBridge extends JsBridgeModel {

    public MarkMapAndNavigationBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        /*do nothing */
    }

    @Override
    public void excuteFunction(IWebBrowser mContext, JSONObject data) {
        if (mContext != null && data != null) {
            // The entire payload is converted, so its keys must match MapShowInfo's Gson field
            // names; unknown keys are ignored by Gson.
            MapShowInfo mapShowInfo = (MapShowInfo) GsonUtils.toObject(data.toString(), MapShowInfo.class);
            // Only this unparseable case replies, with "400". After the map screen is started, no
            // reply is sent from here.
            if (mapShowInfo == null) {
                callback("400", null, null);
                return;
            }
            MapShowActivity.start(mContext.getActivity(), mapShowInfo);
        }
    }

    @Override
    public void release() {
    }
}
