/*
 * Dials a number from the page after making sure the CALL_PHONE permission is held. excuteFunction
 * asks the host MFragmentActivity for the permission. On success, callPhone reads the number and
 * checks the permission again; it either dials at once or starts a permission screen and waits for
 * a RequestPermissionEvent on EventBus. Replies are 0 after dialing, 400 for an empty number and
 * 405 when permission is refused.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.data.RequestPermissionEvent;
import com.galnovex.cysatec.base.esn.dispatch.PermissionCallBack;
import com.galnovex.cysatec.base.esn.util.UtlsTools;
import com.galnovex.sns.im.util.SystemTool;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class CallPhoneBridge extends JsBridgeModel{

    /**
     * These are saved so that PermissionReceiver, which runs after this call has returned, can
     * dial with the same browser and number.
     */
    private IWebBrowser context;
    private String number;

    public CallPhoneBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(final IWebBrowser context, final JSONObject json) {
        if(context == null || callback == null || context.getActivity() == null){
            return;
        }
        this.context = context;
        ((MFragmentActivity)context.getActivity()).requestPermission(19, new String[]{Manifest.permission.CALL_PHONE}, new PermissionCallBack() {
            @Override
            public void permissionResult(String[] successList, String[] failList) {
                // At least one granted entry counts as success; a null or empty list replies 405.
                if (successList != null && successList.length > 0) {
                    callPhone(json);
                } else {
                    callback("405", null, null);
                }
            }
        });
    }

    private void callPhone(JSONObject json){
        number = json.optString("number");
        // optString gives an empty string when number is absent, so a missing number and an empty
        // one both reply 400.
        if(TextUtils.isEmpty(number)){
            callback("400", null, null);
            return;
        }
        callPhone(context, number);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) { }

    @Override
    public void release() { }

    private void callPhone(final IWebBrowser context, String number){
        // The permission is checked again here; if it is still not granted, dialing is handed to
        // PermissionReceiver.
        if (ContextCompat.checkSelfPermission(context.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            PermissionReceiver receiver = new PermissionReceiver();
            // The receiver is registered before the permission screen starts, so its event cannot
            // arrive unheard.
            EventBus.getDefault().register(receiver);
            String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
            UtlsTools.startRquestPermissionActivity(context.getContext(), permissions);
        } else {
            SystemTool.call(context.getContext(), number);
            callback("0", null, null);
        }
    }

    class PermissionReceiver {
        public void onEventMainThread(RequestPermissionEvent event) {
            // Unregistering first means each receiver handles exactly one event. EventBus delivers
            // onEventMainThread on the main thread.
            EventBus.getDefault().unregister(this);
            if (event.isSuccess) {
                SystemTool.call(context.getContext(), number);
                callback("0", null, null);
            } else {
                callback("405", null, null);
            }
        }
    }

}
