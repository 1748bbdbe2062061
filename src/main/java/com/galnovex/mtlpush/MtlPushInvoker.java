/*
 * Plugin entry point that routes named actions from the host to the push service. setDeviceToken
 * initialises the push factory with a user id and the manifest's baseUrl. It then installs a
 * callback that reports the token or error, and that either forwards each incoming message to the
 * handler stored by receiveNotice or appends it to the offline cache under "push_message".
 * getNotice drains that cache, removePush unregisters, and setBadgeNumber sets the icon count. The
 * static handlerName is shared by all instances, so receiveNotice must run before messages arrive
 * for them to be forwarded rather than cached.
 */
package com.galnovex.mtlpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.selrivo.plugin.IApiPlugInvoker;
import com.selrivo.plugin.IApiPlugInvokerCallback;
import com.selrivo.plugin.PlugInvokerParameter;
import com.selrivo.youpu.manager.MessageSender;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.pushlib.DeviceType;
import com.galnovex.pushlib.IPushServerCallBack;
import com.galnovex.pushlib.MTLPushServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class MtlPushInvoker implements IApiPlugInvoker {

    private static final String REMOVE_PUSH = "removePush";
    private static final String SET_DEVICE_TOKEN = "setDeviceToken";
    private static final String GET_NOTICE = "getNotice";
    private static final String SET_BADGE_NUMBER = "setBadgeNumber";
    private static final String RECEIVE_NOTICE = "receiveNotice";

    private final static String TAG = "MtlPushInvoker";

    /**
     * Name of the host handler set by receiveNotice. While it is empty or null, incoming messages
     * are cached rather than sent.
     */
    private static String handlerName;

    @Override
    public void call(String action, PlugInvokerParameter parameter, final IApiPlugInvokerCallback callback) {
        Log.v(TAG, "methodName ==== " + action + "\t\tparameter === " + parameter.getParameter());
        try {
            switch (action) {
                // 注册推送
                case SET_DEVICE_TOKEN:
                    Context context = ESNBaseApplication.getContext();
                    // GET_META_DATA is needed for metaData to be filled in; without the flag,
                    // metaData is null.
                    ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    String userid = parameter.getStr("userid").trim();
                    // metaData is null if the manifest declares no meta-data, and getString is
                    // null without a "baseUrl" entry. Either case yields an empty baseUrl, which
                    // is reported below.
                    String baseUrl = info.metaData == null ? "" : info.metaData.getString("baseUrl", "").trim();
                    // Validation failures are reported with result code 0, the same as success, so
                    // the caller tells them apart only by the message text.
                    if (TextUtils.isEmpty(userid)) {
                        okResult(callback, "userid不能为空");
                        break;
                    }
                    if (TextUtils.isEmpty(baseUrl)) {
                        okResult(callback, "baseUrl不能为空");
                        break;
                    }
                    // init runs before the callback is set, and it uses the trimmed userid
                    // together with the manifest's baseUrl.
                    MTLPushServiceFactory.instance().init(ESNBaseApplication.getContext(), userid, baseUrl);
                    MTLPushServiceFactory.instance().setIPushServerCallBack(new PushServerCallBack() {
                        @Override
                        public void onResultToken(String s, DeviceType deviceType) {
                            Log.v(TAG, "PushServerCallBack onResultToken:  ID == " + s + "\t\t\tTYPE == " + deviceType);
                            // The token is reported through the callback captured from this call,
                            // whenever the push service delivers it.
                            okResult(callback, s);
                        }

                        @Override
                        public void onResultError(String s) {
                            Log.v(TAG, "PushServerCallBack onResultError:  msg == " + s);
                            okResult(callback, "注册失败：" + s);
                        }

                        @Override
                        public void onNoticeMessage(Object o) {
                            // handlerName is read when each message arrives, not at registration,
                            // so a handler set by a later receiveNotice still takes effect.
                            if (!TextUtils.isEmpty(MtlPushInvoker.handlerName)) {
                                MessageSender.INSTANCE.sendMsg(MtlPushInvoker.handlerName, GsonUtils.toJson(MTLPushServiceFactory.instance().parseMessage(o)));
                            } else {
                                try {
                                    String notice = GsonUtils.toJson(MTLPushServiceFactory.instance().parseMessage(o));
                                    // Messages with no handler go to the "push_message" list,
                                    // which getNotice later returns and clears for type 1 or any
                                    // type other than 2. If the JSON cannot be parsed, that
                                    // message is dropped.
                                    PushMessageSpConfiger.saveOffLineData(ESNBaseApplication.getContext(), new JSONObject(notice), "push_message");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    break;
                // 获取通知
                case GET_NOTICE:
                    int type = parameter.getInt("type");
                    // The cached lists are returned directly with code 0, not wrapped in a
                    // "result" object as okResult replies are.
                    callback.onResult(0, PushMessageSpConfiger.getOffLinePush(ESNBaseApplication.getContext(), type));
                    break;
                // 移除推送
                case REMOVE_PUSH:
                    // The outcome of unregistering reaches the host through unRegistPush or
                    // onResultError of the callback set next.
                    MTLPushServiceFactory.instance().unRegisterPush();
                    MTLPushServiceFactory.instance().setIPushServerCallBack(new PushServerCallBack() {
                        @Override
                        public void unRegistPush(String s) {
                            Log.v(TAG, "PushServerCallBack unRegistPush:  msg == " + s);
                            okResult(callback, "取消注册成功");
                        }

                        @Override
                        public void onResultError(String s) {
                            Log.v(TAG, "PushServerCallBack onResultError:  msg == " + s);
                            okResult(callback, "取消注册失败：" + s);
                        }
                    });
                    break;
                // 设置接收消息的处理方法
                case RECEIVE_NOTICE:
                    // Stored without trimming or checks. An empty value sends incoming messages
                    // back to the offline cache.
                    MtlPushInvoker.handlerName = parameter.getStr("handlerName");
                    okResult(callback, "设置成功");
                    break;
                // 设置图标消息数量
                case SET_BADGE_NUMBER:
                    // No reply is sent to the callback for this action, nor for unknown actions.
                    AppShortCutUtil.setCount(parameter.getInt("num"), ESNBaseApplication.getContext());
                    break;
                default:
                    break;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only the package lookup in setDeviceToken throws this checked exception. It is
            // logged, and the callback gets no reply.
            e.printStackTrace();
        }
    }

    /**
     * Adapter with empty bodies for every IPushServerCallBack method, so each action overrides
     * only the events it reports.
     */
    private class PushServerCallBack implements IPushServerCallBack {

        @Override
        public void onResultToken(String s, DeviceType deviceType) {

        }

        @Override
        public void onResultError(String s) {

        }

        @Override
        public void onNoticeMessage(Object o) {

        }

        @Override
        public void unRegistPush(String s) {

        }
    }

    /**
     * Wraps msg as {"result": msg} and hands it to the host callback with the given code.
     */
    private void onResult(IApiPlugInvokerCallback callback, int resultCode, Object msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("result", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(resultCode, object);
    }

    private void okResult(IApiPlugInvokerCallback callback, Object msg) {
        onResult(callback, 0, msg);
    }
}
