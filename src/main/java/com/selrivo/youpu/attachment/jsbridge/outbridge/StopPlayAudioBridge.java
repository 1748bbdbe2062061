/*
 * Stops audio played through the AudioPlayManager singleton when the page asks. It also stops that
 * audio when the bridge is released or back is pressed, so playback does not continue past the
 * page.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.manager.AudioPlayManager;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * 停止播放
 */

public class StopPlayAudioBridge extends JsBridgeModel {


    public StopPlayAudioBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject param) {
        if(AudioPlayManager.getInstance().hasPlay()){
            // Any exception from stop is dropped, so the page gets "0" success whether or not
            // anything was playing and whether or not stop failed.
            try {
                AudioPlayManager.getInstance().stop();
            }catch (Exception e){}
        }
        callback("0", "success", null);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void release() {
        if(AudioPlayManager.getInstance().getPlayer() != null){
            AudioPlayManager.getInstance().stop();
        }
    }

    @Override
    public boolean onBackPressed() {
        if(AudioPlayManager.getInstance().getPlayer() != null){
            AudioPlayManager.getInstance().stop();
        }

        // Stopping playback does not consume the back press; the parent's result decides that.
        return super.onBackPressed();
    }
}
