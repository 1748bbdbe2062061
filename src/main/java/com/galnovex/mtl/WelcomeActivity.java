/*
 * Works as the launch screen, gating entry to the main page behind a privacy agreement. onCreate
 * first registers AgreePrivacyReceiver and reads the config object of the www/config.json asset
 * into fields. It then either shows a non-cancelable agreement dialog or, when the stored flag
 * says the user already agreed, proceeds at once. Proceeding broadcasts the agree action,
 * initialises MTLAPMPlugin, and after DELAY_MILLIS calls MTLUtilTools.goMain with the config
 * values. The launching intent, and any intent later delivered through onNewIntent, has its extras
 * copied into JSON. That JSON is passed to a push store class found by reflection.
 */
package com.galnovex.mtl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selrivo.youpu.receiver.AgreePrivacyReceiver;
import com.galnovex.cysatec.base.esn.BaseActivity;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.AssetsUtils;
import com.galnovex.cysatec.base.esn.util.JsonUtil;
import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.galnovex.mtl.apm.MTLAPMPlugin;
import com.galnovex.mtl.common.R;
import com.galnovex.mtl.util.MTLUtilTools;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class WelcomeActivity extends BaseActivity {

    private static final String TAG = "WelcomeActivity";

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private AgreePrivacyReceiver agreePrivacyReceiver;
    private String bootstrap;
    private String startPage;

    private String privacyUrl; //隐私协议连接
    private String privacyTitle; //隐私协议标题
    private String appName;
    private int checkVersionType; //是否检查版本更新,0-检查(默认),1-不检查

    /**
     * Delay in milliseconds between proceeding and opening the main page.
     */
    private static final int DELAY_MILLIS = 920;

    /**
     * Fallback privacy page, used offline or when the config gives no privacyUrl.
     */
    private static final String LOCAL_PRIVATE_URL = "file:///android_asset/www/workbench/privacy.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before initViews, which may send the agree action straight
        // away, so it is already listening for that action.
        registerReceiver();
        // Config must load before the views: the dialog text, the privacy link and goMain all read
        // these fields.
        loadConfigInfo();
        initViews();
        getIntentData(getIntent());
    }

    private void registerReceiver() {
        agreePrivacyReceiver = new AgreePrivacyReceiver();
        IntentFilter intentFilter = new IntentFilter("intent.action.agree_privacy");
        registerReceiver(agreePrivacyReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        unRegisterRecevier();
        super.onDestroy();
    }

    private void unRegisterRecevier() {
        if (agreePrivacyReceiver != null) {
            unregisterReceiver(agreePrivacyReceiver);
        }
    }

    private void loadConfigInfo() {
        try {
            // Any read or parse failure lands in the catch, including a config with no "config"
            // object (app then null). The fields then keep null and 0, and 0 means update checking
            // stays on.
            String config = AssetsUtils.getAssetContent(this, "www/config.json");
            if (!TextUtils.isEmpty(config) && !TextUtils.isEmpty(config)) {
                JSONObject configJson = JsonUtil.getJsonObject(config);
                JSONObject app = configJson.optJSONObject("config");
                startPage = app.optString("startPage");
                bootstrap = app.optString("bootstrap");
                privacyUrl = app.optString("privacyUrl");
                privacyTitle = app.optString("privacyTitle");
                appName = app.optString("appName");
                appName = app.optString("appName");
                // optInt gives 0 when the key is absent or not a number, so the default is to
                // check for updates.
                checkVersionType = app.optInt("checkVersionType");

            }
        } catch (Exception e) {
            EsnLogger.e(TAG, "config error", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initViews() {
        // Defaults to false, so a first launch shows the dialog.
        boolean data = SharedPreferencesUtil.getBoolean(this, "agree_user_agreement", false);
        if (!data) {
            dialogShow();
        } else {
            postMainDelayed();
        }
    }

    private void dialogShow() {
        // Back and outside taps cannot close the dialog; only the agree button dismisses it, while
        // disagree just shows a toast.
        final Dialog dialog = new AlertDialog.Builder(this, R.style.CommonDialogStyle).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // The custom layout is set after show(), and the findViewById calls below depend on this
        // layout being in place.
        dialog.setContentView(R.layout.dialog_privacy);
        TextView contentTv = (TextView) dialog.findViewById(R.id.contentTv);
        TextView titleTv = (TextView) dialog.findViewById(R.id.titleTv);
        titleTv.setText(getResByName("AGREEMENT_TITLE"));
        TextView agreeTv = (TextView) dialog.findViewById(R.id.agreeTv);
        agreeTv.setOnClickListener((view) -> {
            dialog.dismiss();
            // The flag is saved before proceeding, so the next launch skips the dialog.
            SharedPreferencesUtil.saveBoolean(getAct(), "agree_user_agreement", true);
            postMainDelayed();
        });
        TextView disAgreeTv = (TextView) dialog.findViewById(R.id.disAgreeTv);
        disAgreeTv.setOnClickListener((view) -> {
            // appName fills the format in the toast text; if config loading failed it is null and
            // appears as "null".
            ToastUtil.showToast(getAct(), String.format(getResByName("AGREEMENT_TOAST"), appName), Gravity.BOTTOM, 0, 0);
        });
        contentTv.setText(getContentBuilder());
        // LinkMovementMethod is what lets taps reach the ClickableSpan in the content text.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        agreeTv.setText(getResByName("AGREEMENT_AGREE"));
        disAgreeTv.setText(getResByName("AGREEMENT_DISAGREE"));
    }

    private SpannableStringBuilder getContentBuilder() {
        // Builds the content text, then the policy text, then the clickable privacy title, then a
        // zero-width space.
        SpannableStringBuilder builder = new SpannableStringBuilder(getResByName("AGREEMENT_CONTENT"));
        builder.append(getResByName("AGREEMENT_POLICY"));
        // The fallback title is written back to the field, so the click handler's nav_title uses
        // the same text that is shown.
        privacyTitle = TextUtils.isEmpty(privacyTitle) ? getResByName("AGREEMENT_POLICY_NAME") : privacyTitle;
        SpannableString disTxt = new SpannableString(privacyTitle);
        ClickableSpan phoneSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                avoidHintColor(widget);
                Intent intent = new Intent(getAct(), MTLWebBrowserActivity.class);
                // When offline, the local page is always used; when online, privacyUrl is used, or
                // the local page if privacyUrl is empty.
                String url = MTLUtilTools.isNetworkAvailable(getAct()) ?
                        (TextUtils.isEmpty(privacyUrl) ? LOCAL_PRIVATE_URL : privacyUrl)
                        : LOCAL_PRIVATE_URL;
                intent.putExtra("url", url);
                intent.putExtra("extra_nav_hidden", false);
                // Passing the flag lets the browser skip its update check when the config set it
                // to 1.
                intent.putExtra(MTLWebBrowserActivity.CHECK_VERSION_TYPE, checkVersionType);
                // Strips the 《 and 》 brackets for the navigation title; for example, "《隐私政策》"
                // becomes "隐私政策".
                intent.putExtra("nav_title", privacyTitle.replace("《", "").replace("》", ""));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
                ds.setColor(Color.parseColor("#536697"));
            }

            private void avoidHintColor(View widget) {
                // A transparent highlight keeps the link from showing a coloured background when
                // tapped.
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
                }
            }
        };
        disTxt.setSpan(phoneSpan, 0, disTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(disTxt).append("\u200B");
        return builder;
    }

    private void postMainDelayed() {
        // Sends the action that AgreePrivacyReceiver was registered for in registerReceiver().
        sendBroadcast(new Intent("intent.action.agree_privacy"));
        // The plugin is initialised only after the user has agreed, whether now or on an earlier
        // launch.
        MTLAPMPlugin.init(getApplication());
        // new Handler() binds to the current thread's looper; runOnUiThread makes that the main
        // thread, so goMain runs there after DELAY_MILLIS.
        runOnUiThread(() -> new Handler().postDelayed(() -> MTLUtilTools.goMain(getAct(), startPage, bootstrap, checkVersionType), DELAY_MILLIS));
    }

    private String getResByName(String str) {
        return getStringByRes(this, str);
    }

    private String getStringByRes(Context mContext, String key) {
        try {
            String pkName = mContext.getPackageName();
            // getIdentifier returns 0 for an unknown name; getString(0) then throws, and the catch
            // makes the method return "" instead. For example, a missing "AGREEMENT_TITLE" gives
            // an empty title.
            int res_id = mContext.getResources().getIdentifier(key, "string", pkName);
            return getString(res_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 从推送获取数据
     */
    private void getIntentData(Intent intent) {
        if (intent != null) {
            String msgId = intent.getStringExtra("_push_msgId");
            String cmdType = intent.getStringExtra("_push_cmd_type");
            // Falls back to -1 when the extra is absent.
            int notifyId = intent.getIntExtra("_push_notifyId", -1);
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                try {
                    // The JSON starts with three fixed fields; JSONObject.put with a null value
                    // removes the key, so an absent msgId or cmdType is simply left out.
                    JSONObject json = new JSONObject();
                    json.put("msgId", msgId);
                    json.put("cmdType", cmdType);
                    json.put("notifyId", notifyId);
                    for (String key : bundle.keySet()) {
                        Object content = bundle.get(key);
                        Log.e(TAG, "receive data from push, key = " + key + ", content = " + String.valueOf(content));
                        // Each extra is stored under its own key, so an extra named "msgId",
                        // "cmdType" or "notifyId" overwrites the field set above.
                        json.put(key, content);
                    }
                    Log.i("lsz", "receive data from push, msgId = " + msgId + ", cmd = " + cmdType + ", notifyId = " + notifyId);
                    if (json.length() != 0) {
                        //保存推送来的数据
                        try {
                            // The class and method are resolved by name at runtime; if either is
                            // absent, the exception is caught and the push data is dropped.
                            Class browserPresenterClass = Class.forName("com.galnovex.mtlpush.PushMessageSpConfiger");
                            Method method = browserPresenterClass.getMethod("saveOffLineData", Context.class, JSONObject.class, String.class);
                            //通过反射调用方法
                            method.invoke(null, WelcomeActivity.this, json, "push_notify");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.i(TAG, "intent = null");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an existing instance receives a new intent, its push extras are saved the same way
        // as at creation.
        getIntentData(intent);
    }

    /**
     * Inside the anonymous ClickableSpan, this refers to the span, so the activity is obtained
     * here.
     */
    private Activity getAct(){
        return WelcomeActivity.this;
    }
}
