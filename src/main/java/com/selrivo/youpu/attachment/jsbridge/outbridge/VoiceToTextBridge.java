/*
 * Bridges a web page's speech-to-text request to a plug-in recognizer: excuteFunction asks for
 * microphone permission, then voiceTocText builds the recognizer once, routes its results to the
 * bridge callback and starts it. Recognized text returns as a Jmodel whose data map holds "text",
 * and failures return code "1" with the description. release stops and drops the recognizer, so
 * the next request builds a fresh one.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.Manifest;
import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.manager.PlugManager;
import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.dispatch.PermissionCallBack;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.VoiceRecognizeListener;
import com.galnovex.cysatec.base.esn.util.plugreflex.IVoiceRecognize;
import com.galnovex.cysatec.base.esn.vo.Jmodel;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 语音转文字 bridge
 */
public class VoiceToTextBridge extends JsBridgeModel {
    /**
     * Created on the first request and reused afterwards, so the listener is attached only once;
     * release sets it back to null.
     */
    private IVoiceRecognize mVoiceRecognize;

    public VoiceToTextBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(final IWebBrowser fragment, final JSONObject json) {
        // A missing browser, argument object or activity ends the call with code "400" before any
        // permission request.
        if (fragment == null || json == null || fragment.getActivity() == null) {
            callback("400", null, null);
            return;
        }
        // The cast requires the hosting activity to be an MFragmentActivity.
        MFragmentActivity activity = (MFragmentActivity) fragment.getActivity();
        activity.requestPermission(20, new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallBack() {
            @Override
            public void permissionResult(String[] need, String[] noNeed) {
                // Recognition starts only when the need array is non-empty; a null or empty need
                // array answers "405".
                if (need != null && need.length > 0) {
                    voiceTocText(fragment, json);
                } else {
                    callback("405", null, null);
                }
            }
        });

    }


    private void voiceTocText(final IWebBrowser fragment, JSONObject json) {
        // Defaults to true when the key is absent.
        boolean isShowUI = json.optBoolean("isShowUI", true);
        if (mVoiceRecognize == null) {
            mVoiceRecognize = PlugManager.getVoiceRecognize(fragment.getActivity());
            mVoiceRecognize.setOnRecognizeListener(new VoiceRecognizeListener() {

                @Override
                public void onRecognize(String text) {
                    sendResult(text);
                }

                @Override
                public void onRecognizeFailed(String description) {
                    callback("1", description, null);
                }
            });
        }
        // Runs on every call, whether the recognizer was just created or reused.
        mVoiceRecognize.startRecognize(isShowUI);
    }

    private void sendResult(String text) {
        Jmodel jmodel = new Jmodel();
        HashMap<String, String> params = new HashMap<>();
        params.put("text", text);
        jmodel.setData(params);
        // With no callback the result is dropped silently.
        if (callback != null)
            callback.callback(GsonUtils.toJson(jmodel));
    }


    @Override
    public void release() {
        if (mVoiceRecognize != null) { //停止识别
            mVoiceRecognize.stopRecognize();
            mVoiceRecognize = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }
}
