/*
 * Speaks the request's text through the shared SpeechService and replies 0 once synthesis has been
 * started. It refuses with code 1 while a synthesis is running or when no browser is given, and
 * with 400 when the request is null.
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
 * 语音合成
 */
public class SpeechSynBridge extends JsBridgeModel {

    public SpeechSynBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject data) {
        // plug not exist
        if (!PlugManager.isIflytekPlugExist) {
            // Without the plug the call returns with no reply at all, before any parameters are
            // checked.
            return;
        }
        // param verify
        if (data == null) {
            callback("400",null,null);
            return;
        }
        if (context == null) {
            callback("1", "上下文为空", null);
            return;
        }

        if (SpeechService.getInstance().isSpeaking()) {
            callback("1", "正在合成", null);
            return;
        }
        // A missing text key gives an empty string, which is still handed to startListening.
        String pickerAttachmentData = data.optString("text");

        SpeechService.getInstance().startListening(context.getActivity(), pickerAttachmentData);
        callback("0","success",null);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {
        
    }
	
}
