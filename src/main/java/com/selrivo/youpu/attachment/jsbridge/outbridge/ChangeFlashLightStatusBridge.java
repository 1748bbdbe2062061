/*
 * Turns the torch of the host capture screen on or off for the page, asking for the camera
 * permission first when needed. Without the permission, PermissionsActivity is started for a
 * result, and activityResult later resumes with the saved mType. onPause switches the torch off
 * and, instead of replying, calls the page's saved JavaScript callback.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.selrivo.youpu.attachment.IWWCaptureActivity;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.sns.im.base.permission.PermissionsActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangeFlashLightStatusBridge extends JsBridgeModel {

    /**
     * This request state is kept between excuteFunction and the later activityResult or onPause
     * calls.
     */
    private String mCallback;
    private int mType;
    /**
     * This request code is passed to PermissionsActivity and matched again in activityResult.
     */
    private final int REQUEST_CODE_PERMISSION = 1;
    private IWebBrowser mWebBrowserFragment;

    public ChangeFlashLightStatusBridge( WVJBWebViewClient.WVJBResponseCallback wvjbResponseCallback) {
        super(wvjbResponseCallback);
    }

    @Override
    public void excuteFunction( final IWebBrowser fragment, JSONObject jsonObject) {
        if(fragment == null || jsonObject == null || fragment.getContext() == null){
            callback("400", null, null);
            return;
        }
        mWebBrowserFragment = fragment;
        // A missing type defaults to 0, which setTorch treats as off, because only 1 turns the
        // torch on.
        mType = jsonObject.optInt("type", 0);
        mCallback = jsonObject.optString("callback");
        if (ActivityCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionsActivity.startActivityForResult(mWebBrowserFragment.getActivity(), REQUEST_CODE_PERMISSION, Manifest.permission.CAMERA);
        } else {
            setTorch(fragment.getContext(), mType, true);
        }
    }

    /**
     * The flag picks the reply. True answers the bridge call with 0 and the type; false calls the
     * page's JS function mCallback, if one was given.
     */
    private void setTorch(Context context, int type, boolean callback) {
        // A host that is not an IWWCaptureActivity gets a reply of 1 whatever the flag is,
        // including calls from onPause.
        if (mWebBrowserFragment == null || mWebBrowserFragment.getActivity() == null
                || !(mWebBrowserFragment.getActivity() instanceof IWWCaptureActivity)) {
            callback("1", "Only support on the custom scan UI", null);
        } else {
            ((IWWCaptureActivity) mWebBrowserFragment.getActivity()).setTorch(type == 1);
            if (callback) {
                HashMap<String, Integer> map = new HashMap<>();
                map.put("type", type);
                callback("0", null, map);
            } else if (mWebBrowserFragment != null && !TextUtils.isEmpty(mCallback)) {
                mWebBrowserFragment.callJsMethod(mCallback, null);
            }
        }
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_PERMISSION) {

            // the permission screen reports 0 when access was granted
            if (resultCode == 0) {
                setTorch(ESNBaseApplication.getContext(), mType, true);
            } else {
                callback("1", "Camera permission not allowed", null);
            }
        }
    }

    @Override
    public void onPause() {
        // Type 0 switches the torch off, and false makes setTorch call the page's callback instead
        // of replying.
        setTorch(ESNBaseApplication.getContext(), 0, false);
    }

    @Override
    public void release() {

    }

}
