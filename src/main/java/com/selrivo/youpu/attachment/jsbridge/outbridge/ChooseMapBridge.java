/*
 * Opens a map location chooser for the web page and returns the picked address, coordinates and
 * zoom. excuteFunction passes the starting point and search radius to the map activity.
 * activityResult replies with code 0 and the location, or with code 1 when no data came back.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.map.MapChooseActivity;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.vo.MapData;

import org.json.JSONObject;

public class ChooseMapBridge extends JsBridgeModel {

    public ChooseMapBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject param) {
        // With no callback there is no way to reply, so the call is dropped before the map opens.
        if (callback == null)
            return;
        // optDouble returns NaN for missing coordinates, and they are passed on unchanged; a
        // missing radius becomes 0.
        double latitude = param.optDouble("latitude");
        double longitude = param.optDouble("longitude");
        int searchRadius = param.optInt("searchRadius");
        // Only a negative radius is rejected, with a reply of code 400.
        if (searchRadius < 0) {
            callback("400", null, null);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context.getActivity(), MapChooseActivity.class);
        intent.putExtra("option_mode", 65536);
        intent.putExtra("option_radius", searchRadius);
        intent.putExtra("extra_latitude", latitude);
        intent.putExtra("extra_longitude", longitude);
        // activityResult matches this same request code, 16.
        context.getFragement().startActivityForResult(intent, 16);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 16) {
            if (callback == null)
                return;
            if (data != null) {
                String addrstr = data.getStringExtra("addrstr");
                // Missing extras default to 0.0 for the coordinates and 1 for the zoom.
                double latitude = data.getDoubleExtra("latitude", 0.0);
                double longitude = data.getDoubleExtra("longitude", 0.0);
                int zoom = data.getIntExtra("zoom", 1);
                MapData mapData = new MapData();
                mapData.setAddrstr(addrstr);
                mapData.setLatitude(latitude);
                mapData.setLongitude(longitude);
                mapData.setZoom(zoom);
                callback("0", null, mapData);
            } else {
                // A result without data replies with code 1 and no location.
                callback("1", null, null);
            }
        }
    }

    @Override
    public void release() {

    }
}
