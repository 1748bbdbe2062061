/*
 * Plays or stops audio for the page through the shared AudioPlayManager. A request with a
 * non-empty bytes field starts playback when nothing is playing and is otherwise answered with
 * Playing; a request without bytes stops an active playback or is answered with No Playing.
 * Playback results come back through callback with the manager's code, and when a callback name
 * was given, the page handler receives an empty object once playback ends. release and back
 * presses stop any player that exists.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.manager.AudioPlayManager;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.interfaces.OnVoicePlayEndObserver;
import com.galnovex.cysatec.base.esn.interfaces.PlayCallback;
import com.galnovex.cysatec.base.esn.util.StringUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 语音播放
 */
public class StartPlayAudioBridge extends JsBridgeModel {

    private OnVoicePlayEndObserver playOberver;
    /**
     * Name of the page handler run at playback end; overwritten on every request.
     */
    private String callbackName=null;

    public StartPlayAudioBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);

	}

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject data) {

        if (context == null || data== null) {
            callback("400",null,null);
            return;
        }

        String bytes = null;
        try {
            bytes = data.optString("bytes");
            callbackName = data.optString("callback");
        } catch (Exception e) {

        }
        // For example, with empty bytes and a player active, upPlay is called and no reply is sent
        // for that call.
        if(!StringUtils.isNullOrEmpty(bytes)) {
            if (!AudioPlayManager.getInstance().hasPlay()) {
                startPaly(context, bytes);
            } else {
                callback("1", "Playing",null);
            }
        }else {
            if (AudioPlayManager.getInstance().hasPlay()) {
                AudioPlayManager.getInstance().upPlay();
            } else {
                callback("1", "No Playing",null);
            }
        }
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 播放
     */
	public void startPaly(final IWebBrowser context,String bytes) {

        try {
            // An end-of-playback observer is built only when a handler name was given.
            if (!StringUtils.isNullOrEmpty(callbackName)) {
                playOberver = new OnVoicePlayEndObserver() {

                    @Override
                    public void onPlayEnd() {
                        if (context != null) {
                            JSONObject jsonObject = new JSONObject();
                            context.getWebViewClient().callHandler(callbackName, jsonObject);
                        }
                    }
                };
            }

            // The manager turns the bytes value into a temp file path; playback goes ahead only if
            // that file exists, else the reply is code 1.
            bytes = AudioPlayManager.getInstance().getTempFilePath(bytes);
            File file = new File(bytes);
            if (file.exists()) {
                AudioPlayManager.getInstance().play(bytes, new PlayCallback<String>() {
                    @Override
                    public void onResult(String code, String msg) {
                        // Passes the manager's result code straight to the page with an empty
                        // message.
                        callback(code, "",null);
                    }
                }, playOberver);

            } else {
                callback("1", "",null);
            }
        } catch (Exception e) {
            // Any exception during setup or start is answered with code 1.
            callback("1", "",null);
        }
	}

	@Override
	public void release() {
        if (AudioPlayManager.getInstance().getPlayer() != null) {
            AudioPlayManager.getInstance().stop();
        }
	}

    @Override
    public boolean onBackPressed (){
        if (AudioPlayManager.getInstance().getPlayer() != null) {
            AudioPlayManager.getInstance().stop();
        }
        // Stops playback first, then defers to the base class for the back-press result.
        return super.onBackPressed();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
