/*
 * Shows a province and city picker for the page and returns the chosen pair when the user
 * confirms. excuteFunction builds a new CityDialogAdapter wired to mAntiFastClickListener and may
 * preselect a province. The success reply comes only from the listener, on the OK button, so
 * cancelling the picker sends nothing.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.view.View;

import com.selrivo.bridgelibrary.R;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.view.dialog.CityDialogAdapter;

import java.util.HashMap;

import org.json.JSONObject;

public class ChooseCityBridge extends JsBridgeModel {

    /**
     * A new adapter replaces this one on every call, and the click listener reads whichever was
     * created last.
     */
    private CityDialogAdapter mCityDialogAdapter;

    public ChooseCityBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject jsonObj) {
        if(context == null || context.getActivity() == null){
            callback("400", null, null);
            return;
        }
        mCityDialogAdapter =
                new CityDialogAdapter(context.getActivity(), mAntiFastClickListener);
        if(jsonObj != null){
            String name = jsonObj.optString("province");
            int index = mCityDialogAdapter.getProvinceIndex(name);
            // With a payload, an unknown or missing province (optString gives an empty string)
            // replies 400 with the localized param_invalid text and shows no dialog.
            if(index >= 0){
                mCityDialogAdapter.showDialog();
                mCityDialogAdapter.setCurrentProvince(index);
            }else{
                callback("400", ESNBaseApplication.getContext().getResources().
                        getString(R.string.param_invalid), null);
            }
        }else{
            mCityDialogAdapter.showDialog();
        }
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }

    /**
     * This is set up when the instance is created, so it exists before excuteFunction hands it to
     * the adapter.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View showView) {
            HashMap<String, String> map =  new HashMap<>();
            String message = "0";
            int viewId = showView.getId();
            // Cancel closes the picker without answering the bridge call.
            if (viewId == R.id.tv_city_cancel) {
                mCityDialogAdapter.dismissDialog();
            } else if (viewId == R.id.tv_city_ok){
                mCityDialogAdapter.dismissDialog();
                String province = mCityDialogAdapter.getCurrentProvince();
                String city = mCityDialogAdapter.getCurrentCity();
                map.put("province", province);
                map.put("city", city);
                // Replies code 0 with an empty message and a map of province and city, both read
                // from the adapter after the dialog has closed.
                callback(message, "", map);
            }
        }
    };

}
