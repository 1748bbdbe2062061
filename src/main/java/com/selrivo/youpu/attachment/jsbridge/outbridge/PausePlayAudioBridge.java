/*
 * Pauses audio played through the shared AudioPlayManager singleton when a page asks. It replies
 * "0" when something had been playing and "1" when nothing was. release and onBackPressed stop the
 * player whenever one exists, so leaving the page ends playback instead of only pausing it.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.manager.AudioPlayManager;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * web js暂停音频播放的bridge
 */
public class PausePlayAudioBridge extends JsBridgeModel {

    public PausePlayAudioBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser browser, JSONObject data) {
        if (browser == null) {
            callback("400", null, null);
            return;
        }

        // hasPlay alone picks the reply code.
        if(AudioPlayManager.getInstance().hasPlay()) {
            try {
                AudioPlayManager.getInstance().pause();
            } catch (Exception e) {
            }
            // An exception from pause is caught and ignored, so this reply is still "0".
            callback("0", "success", null);
        }else {
            callback("1", "", null);
        }
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
        if(AudioPlayManager.getInstance().getPlayer() != null) {
            AudioPlayManager.getInstance().stop();
        }

    }

    @Override
    public boolean onBackPressed() {
        if(AudioPlayManager.getInstance().getPlayer() != null) {
            AudioPlayManager.getInstance().stop();
        }
        return super.onBackPressed();
    }

}
