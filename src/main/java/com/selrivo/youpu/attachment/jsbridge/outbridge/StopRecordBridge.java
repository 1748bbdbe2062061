/*
 * Stops an audio recording held by the AudioRecordManager singleton and returns its result to the
 * page. excuteFunction first asks for the record-audio permission through the hosting
 * MFragmentActivity. Only when that permission result arrives does it check for an active
 * recording and call stopRecord, which runs the stop on a pool thread and replies with the
 * manager's status and a "bytes" value. release and onBackPressed cancel a running recording
 * instead of stopping it.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.Manifest;
import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.manager.AudioRecordManager;
import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.dispatch.PermissionCallBack;
import com.galnovex.cysatec.base.esn.interfaces.RecordCallback;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 停止录音
 */
public class StopRecordBridge extends JsBridgeModel {


    public StopRecordBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject param) {
        if (context == null || context.getActivity() == null){
            callback("400", null,null);
            return;
        }

        ((MFragmentActivity)context.getActivity()).requestPermission(20,new String[]{Manifest.permission.RECORD_AUDIO},new PermissionCallBack() {

            @Override
            public void permissionResult(String[] successs, String[] errors) {

                // A null or empty list of granted permissions replies 405 and leaves any recording
                // running.
                if(successs == null || successs.length <= 0){
                    callback("405", null,null);
                    return;
                }

                if (AudioRecordManager.getInstance().hasRecord()) {

                    stopRecord();

                } else {

                    // Code "1" with empty text means there was no recording to stop.
                    callback("1", "", null);

                }

            }});
    }

    public void stopRecord() {

        // The stop runs off the calling thread. The reply comes from the manager's callback, on
        // whatever thread AudioRecordManager uses.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    AudioRecordManager.getInstance().stopRecord(new RecordCallback<String>() {
                        @Override
                        public void onResult(String status, String string) {
                            Map<String, String> params = new HashMap<String, String>();
                            // The manager's string result is stored under "bytes", and its status
                            // is passed through as the reply code.
                            params.put("bytes", string);
                            callback(status, null,params);
                        }
                    });
                } catch (Exception e) {
                }
            }
        });

    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {
        if (AudioRecordManager.getInstance().hasRecord()) {
            AudioRecordManager.getInstance().cancle();
        }
    }

    @Override
    public boolean onBackPressed() {

        if(AudioRecordManager.getInstance().hasRecord()){
            AudioRecordManager.getInstance().cancle();
        }

        return super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
