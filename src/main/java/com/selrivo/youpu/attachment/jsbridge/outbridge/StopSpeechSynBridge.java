/*
 * Stops an ongoing speech synthesis through the SpeechService singleton when the page asks.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.manager.PlugManager;
import com.galnovex.ai.xiaoyoulibrary.speech.SpeechService;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 *  停止语音合成
 */

public class StopSpeechSynBridge extends JsBridgeModel{

    public StopSpeechSynBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject param) {
        // When the plug flag in PlugManager is false, the call returns with no reply at all.
        if(!PlugManager.isIflytekPlugExist){
            return;
        }
        // A null browser replies "1" before SpeechService is touched.
        if(context == null){
            callback("1", "上下文为空", null);
            return;
        }

        // Replies "1" when nothing is being spoken, so the stop is sent only during synthesis.
        if(!SpeechService.getInstance().isSpeaking()){
            callback("1", "没有合成", null);
            return;
        }

        SpeechService.getInstance().stopListening();
        callback("0", "success", null);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void release() {

    }
}
