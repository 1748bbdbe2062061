/*
 * Records voice for the page after asking for the microphone permission. excuteFunction answers
 * Recording while AudioRecordManager is already recording; otherwise it requests RECORD_AUDIO, and
 * once that is granted, startRecord runs the recording on a pool thread. The manager's result code
 * is sent back through callback, and when the request names a callback, the page handler later
 * receives the recording as base64 in a bytes field. release and back presses cancel a recording
 * in progress.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.manager.AudioRecordManager;
import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.dispatch.PermissionCallBack;
import com.galnovex.cysatec.base.esn.interfaces.OnVoiceRecordEndObserver;
import com.galnovex.cysatec.base.esn.interfaces.RecordCallback;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;

import org.json.JSONObject;

/**
 * 语音录音
 */
public class StartRecordBridge extends JsBridgeModel {

    private OnVoiceRecordEndObserver onRecordObserver;

    public StartRecordBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

    @Override
    public void excuteFunction(final IWebBrowser context, final JSONObject data) {
        if (context == null || context.getActivity() == null || data == null) {
            callback("400", null, null);
            return;
        }

        if (AudioRecordManager.getInstance().hasRecord()) {
            callback("1", "Recording", null);
        } else {
            ((MFragmentActivity)context.getActivity()).requestPermission(20, new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallBack() {
                @Override
                public void permissionResult(String[] granted, String[] denied) {
                    // Any granted entry counts as success because only one permission is asked
                    // for; if none is granted, the reply is 405.
                    if(granted != null && granted.length >0){
                        startRecord(context,data);
                    }else{
                        callback("405", null, null);
                    }
                }
            });
        }
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 开始录制
     */
    public void startRecord(final IWebBrowser context,final  JSONObject jsonObject) {

        //获取录音后回调
        final String callbackName = jsonObject.optString("callback");
        // The observer is kept in a field so the pool thread can hand it to the manager.
        if (!TextUtils.isEmpty(callbackName)) {
            onRecordObserver = new OnVoiceRecordEndObserver() {
                @Override
                public void onRecordEnd(String voice_duration, String base64) {
                    if (context != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // Only the base64 data is sent; the duration given to onRecordEnd is
                            // not passed on.
                            jsonObject.put("bytes", base64);
                        } catch (Exception e) {
                        }
                        context.getWebViewClient().callHandler(callbackName, jsonObject);
                    }
                }
            };
        }

        // The manager's startRecord runs on a pool thread rather than on the thread that delivered
        // the permission result.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 开始录音
                    AudioRecordManager.getInstance().startRecord(new RecordCallback<String>() {
                        @Override
                        public void onResult(String code, String msg) {
                            // The manager's result code is forwarded with an empty message.
                            callback(code, "",null);
                        }
                    },onRecordObserver);
                } catch (Exception e) {

                }
            }
        });
    }

	@Override
	public void release() {
		if (AudioRecordManager.getInstance().hasRecord()) {
			// Cancels only an active recording; with no recording, release does nothing.
			AudioRecordManager.getInstance().cancle();
		}
	}

    @Override
    public boolean onBackPressed (){
        if (AudioRecordManager.getInstance().hasRecord()) {
            AudioRecordManager.getInstance().cancle();
        }
        return super.onBackPressed();
    }
    

    @Override
    public void onPause() {
        super.onPause();
    }

}
