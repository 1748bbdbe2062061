/*
 * Forwards a named device command from a web page to a plugin by broadcast, then turns the
 * plugin's reply, which arrives as an EventBus event, into a JavaScript result. excuteFunction
 * shows a loading dialog, stores the page's callback name, broadcasts the command with its JSON
 * parameters and registers this object on the default EventBus. onEventMainThread later picks the
 * reply that matches mFunction, and release unregisters. Each command answers either by calling
 * the named JavaScript handler with the event as JSON or through the response callback given at
 * construction.
 */
package com.selrivo.youpu.attachment.jsbridge;

import android.app.Activity;
import android.content.Intent;

import com.selrivo.pdascanlibrary.R;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.manager.EnputePDAManager;
import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.events.EnputeEvents;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.JsonUtil;
import com.galnovex.cysatec.base.esn.util.MLog;
import com.galnovex.cysatec.base.esn.util.SystemUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class EnputeJSbridge extends JsBridgeModel {

    /**
     * Name of the JavaScript handler, read from the request's callback parameter in excuteFunction
     * and used when replies are pushed to the page.
     */
    protected String mCallbackFunc;
    protected IWebBrowser mContext;
    /**
     * Command name given at construction. It selects both the broadcast that is sent and the event
     * type onEventMainThread accepts, and plain names and their NCC-prefixed forms are treated
     * alike.
     */
    protected String mFunction;

    public EnputeJSbridge(WVJBWebViewClient.WVJBResponseCallback callback, String function) {
        super(callback);
        mFunction = function;
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject params) {
        // Off a PDA the call ends with no reply at all, so the page's callback is never invoked.
        if (!SystemUtil.isPDA()) return;
        if (params == null) {
            // Null parameters are answered at once with PARAM_INVALID (400), an empty description
            // and null data, before any dialog or broadcast.
            callback(ErrorCode.PARAM_INVALID, "", null);
            return;
        }
        // Kept for the event handler, which needs the browser to dismiss the dialog and to reach
        // the web view client.
        mContext = context;
        showProgressDialog(context.getActivity());
        mCallbackFunc = params.optString("callback");
        EnputePDAManager.sendBroadcastToPlugin(mFunction, params);
        // Only a bridge that has sent a command subscribes here. It keeps receiving every event
        // until release unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only an MFragmentActivity shows the loading dialog. Any other activity gets none, and the
     * matching dismiss is skipped in the same way.
     */
    private void showProgressDialog(Activity activity) {
        if (activity instanceof MFragmentActivity) {
            ((MFragmentActivity) activity).showProgressDialog(R.string.loading);
        }
    }

    private void dismissProgressDialog(Activity activity) {
        if (activity instanceof MFragmentActivity) {
            ((MFragmentActivity) activity).dismissProgressDialog();
        }
    }

    /**
     * EventBus calls this on the main thread for every EnputeBaseEvent posted while this object is
     * registered, including replies meant for other commands. The dialog is dismissed first for
     * any event. The branch for mFunction then acts only on its expected subtype, so a
     * BindSensorEvent reaching a connectBle bridge is ignored.
     */
    public void onEventMainThread(EnputeEvents.EnputeBaseEvent event) {
        MLog.i("lwf", "handleEvent  mCallbackFunc:" + mCallbackFunc);
        dismissProgressDialog(mContext.getActivity());

        if ("searchBleClient".equals(mFunction) || "NCCsearchBleClient".equals(mFunction)) {
            if (event instanceof EnputeEvents.SearchBleClientEvent) {
                // Scan results go to the page's own handler by name, with the whole event
                // converted to JSON, instead of going through the response callback.
                mContext.getWebViewClient().callHandler(mCallbackFunc, JsonUtil.getJsonObject(event));
            }
        } else if ("bindSensor".equals(mFunction) || "NCCbindSensor".equals(mFunction)) {
            if (event instanceof EnputeEvents.BindSensorEvent) {
                // Acknowledgement-only commands report code "0" with a null description and
                // empty-string data. The event's contents are not passed on.
                callback("0", null, "");
            }
        } else if ("connectBle".equals(mFunction) || "NCCconnectBle".equals(mFunction)) {
            if (event instanceof EnputeEvents.ConnectBleEvent) {
                mContext.getWebViewClient().callHandler(mCallbackFunc, JsonUtil.getJsonObject(event));
            }
        } else if ("disconnectBle".equals(mFunction) || "NCCdisconnectBle".equals(mFunction)) {
            if (event instanceof EnputeEvents.DisconnectBleEvent) {
                callback("0", null, "");
            }
        } else if ("collectVib".equals(mFunction) || "NCCcollectVib".equals(mFunction)) {
            if (event instanceof EnputeEvents.CollectVibEvent) {
                mContext.getWebViewClient().callHandler(mCallbackFunc, JsonUtil.getJsonObject(event));
            }
        } else if ("collectTmp".equals(mFunction) || "NCCcollectTmp".equals(mFunction)) {
            if (event instanceof EnputeEvents.CollectTmpEvent) {
                mContext.getWebViewClient().callHandler(mCallbackFunc, JsonUtil.getJsonObject(event));
            }
        } else if ("collectRev".equals(mFunction) || "NCCcollectRev".equals(mFunction)) {
            if (event instanceof EnputeEvents.CollectRevEvent) {
                mContext.getWebViewClient().callHandler(mCallbackFunc, JsonUtil.getJsonObject(event));
            }
        } else if ("stopCollect".equals(mFunction) || "NCCstopCollect".equals(mFunction)) {
            if (event instanceof EnputeEvents.StopCollectEvent) {
                callback("0", null, "");
            }
        } else if ("registerConnectStatusListener".equals(mFunction) || "NCCregisterConnectStatusListener".equals(mFunction)) {
            // This command accepts two event types. The registration reply completes the response
            // callback, and each later ConnectStatusEvent is pushed to the JavaScript handler for
            // as long as this object stays registered.
            if (event instanceof EnputeEvents.RegisterConnectStatusListenerEvent) {
                callback("0", null, "");
            } else if (event instanceof EnputeEvents.ConnectStatusEvent) {
                mContext.getWebViewClient().callHandler(mCallbackFunc, JsonUtil.getJsonObject(event));
            }
        } else if ("release".equals(mFunction) || "NCCrelease".equals(mFunction)) {
            if (event instanceof EnputeEvents.ReleaseEvent) {
                callback("0", null, "");
            }
        } else if ("getConnectStatus".equals(mFunction) || "NCCgetConnectStatus".equals(mFunction)) {
            if (event instanceof EnputeEvents.GetConnectStatusEvent) {
                // Query commands return the event, serialized with Gson, as a string in the data
                // field of the response.
                callback("0", null, GsonUtils.toJson(event));
            }
        } else if ("getBindedSensor".equals(mFunction) || "NCCgetBindedSensor".equals(mFunction)) {
            if (event instanceof EnputeEvents.GetBindedSensorEvent) {
                callback("0", null, GsonUtils.toJson(event));
            }
        }
    }
}
