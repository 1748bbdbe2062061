/*
 * Shows a native modal dialog for a web page and reports which button was tapped. excuteFunction
 * reads type, content, title and button labels from the request and fills empty labels from string
 * resources. Type "confirm" adds a cancel button; any other type gives a single confirm button.
 * setParamsToDialog sets the message, the optional title and the confirm button. Each button
 * replies through the callback with data.selectButton set to "confirm" or "cancel", so the page
 * gets its reply only after the user taps.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import com.selrivo.bridgelibrary.R;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.view.CustomDialog;
import com.galnovex.cysatec.base.esn.vo.Jmodel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 创建alert、confirm弹框
 */
public class AlertDialogBridge extends JsBridgeModel {

    private String mCancelButtonText;
    private String mConfirmButtonText;

    /**
     * Overwritten by every request; a missing type becomes the empty string and is then handled
     * like alert.
     */
    private String mType = "alert";

    public AlertDialogBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject jsonObject) {
        // Without a browser, its context or a request there is nothing to show, and the page gets
        // no reply.
        if (context == null || context.getContext() == null || jsonObject == null) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(context.getContext())
                .setDialogLocation(Gravity.CENTER);
        mType = jsonObject.optString("type");
        String content = jsonObject.optString("content");
        String title = jsonObject.optString("title");
        mConfirmButtonText = jsonObject.optString("confirmButtonText");
        if (TextUtils.isEmpty(mConfirmButtonText)) {
            mConfirmButtonText = ESNBaseApplication.getContext().getString(R.string.confirm_dismiss);
        }

        // The comparison must match exactly, so "Confirm" or an empty type both fall through to
        // the single-button dialog.
        if ("confirm".equals(mType)) {
            mCancelButtonText = jsonObject.optString("cancelButtonText");
            if (TextUtils.isEmpty(mCancelButtonText)) {
                mCancelButtonText = ESNBaseApplication.getContext().getString(R.string.cancel);
            }

            setParamsToDialog(builder, content, title, mConfirmButtonText);


            if (!TextUtils.isEmpty(mCancelButtonText)) {
                builder.setNegativeButton(mCancelButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel reply carries data with selectButton = cancel, serialized by
                        // GsonUtils.
                        Jmodel jmodel = new Jmodel();
                        Map<String, String> data = new HashMap<String, String>();
                        data.put("selectButton", "cancel");
                        jmodel.setData(data);
                        callback.callback(GsonUtils.toJson(jmodel));
                    }
                });
            }
        } else {
            setParamsToDialog(builder, content, title, mConfirmButtonText);
        }

        // setCancelable(false) is applied so that closing runs through the button listeners, which
        // are the only places a reply is sent.
        builder.setCancelable(false)
                .create()
                .show();
    }

    /**
     * Shared by both dialog types. The message is always set, even when it is empty, while the
     * title is set only when it is non-empty.
     */
    private void setParamsToDialog(CustomDialog.Builder builder, String content, String title, String confirmStr) {
        builder.setMessage(content);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        builder.setPositiveButton(confirmStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirm reply carries data with selectButton = confirm, built the same way
                // as the cancel reply.
                Jmodel jmodel = new Jmodel();
                Map<String, String> data = new HashMap<String, String>();
                data.put("selectButton", "confirm");
                jmodel.setData(data);
                callback.callback(GsonUtils.toJson(jmodel));
            }
        });
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
