/*
 * Handles the text of a decoded barcode for the scanning screen, as one enum singleton shared by
 * every scan. jumpScan records the current activity (weakly) and the capture handler. decodeResult
 * then picks an outcome from the activity's intent extras: return the raw text as an activity
 * result, post or deliver a ScanQRCodeEvent, open http links in the web browser, or show other
 * text in a dialog. Dialog buttons and continuous-scan callbacks call saveSendEmptyMessage to
 * restart the preview. Because the fields are shared, each jumpScan replaces the activity and
 * handler of the previous one.
 */
package com.galnovex.cysatec.esn.scan;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.events.ScanQRCodeEvent;
import com.galnovex.cysatec.base.esn.helper.RedirectHelper;
import com.galnovex.cysatec.base.esn.inject.WebBrowserManager;
import com.galnovex.cysatec.base.esn.interfaces.ICallback;
import com.galnovex.cysatec.base.esn.task.MAsyncTask;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.view.CustomDialog;
import com.galnovex.cysatec.zxing.CaptureActivityHandler;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public enum ScanResult implements MAsyncTask.OnTaskListener {

    INSTANCE;

    public static final int SCAN_TYPE_ONCE = 0;
    public static final int SCAN_TYPE_SERIES = 1;
    private static final String BIND_DEVICE = "bindDevice";
    private static final String SUB_PUB_ACCOUNT = "subPubAccount";
    public final static String RESULT = "qr_result";
    public final static String RESULT_TYPE = "resultType";
    public final static String SCAN = "scan";
    public final static String SCAN_TYPE = "scantype";
    public final static int WEB_REQ_SCAN = 35;
    /**
     * Held weakly so the singleton does not keep a finished activity alive; getActivity returns
     * null once the activity is gone or before the first jumpScan.
     */
    private WeakReference<Activity> context;
    private String qzName;
    private int type;
    private int webscan_type;
    private boolean isInitQrSdk;
    /**
     * Handler of the most recent scan, used only to send the restart-preview message.
     */
    private CaptureActivityHandler handler;
    private static final String TAG = "ScanResult";

    public void jumpScan(Result result, CaptureActivityHandler handler,
                         Activity activity) {

        String resultStr = result.getText();
        context = new WeakReference<Activity>(activity);
        this.handler = handler;
        Intent intent1 = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("qrCodeString", resultStr);
        intent1.putExtras(bundle);
        // The SCAN extra (default 0) is passed on as sourceType; planid is always empty on this
        // path.
        int scan = activity.getIntent().getIntExtra(SCAN, 0);
        webscan_type = activity.getIntent().getIntExtra(SCAN_TYPE, 0);
        decodeResult(resultStr, result.getBarcodeFormat(), scan, "");
    }


    public void decodeResult(final String resultStr,
                             final BarcodeFormat barcodeFormat, int sourceType, String planid) {
        // Runs on the raw text before any check, so it runs even when the activity is already
        // gone.
        Util.URLRequest(resultStr);
        final Activity ctx = getActivity();
        if (ctx == null) {
            return;
        }
        // a caller that asked for a result type gets the raw scan text back
        if (context.get() != null) {
            String resultType = context.get().getIntent()
                    .getStringExtra(RESULT_TYPE);
            if (!TextUtils.isEmpty(resultType)) {
                Intent intent = new Intent();
                intent.putExtra(RESULT_TYPE, resultType);
                intent.putExtra(RESULT, resultStr);
                if (ctx != null) {
                    ctx.setResult(Activity.RESULT_OK, intent);
                    ctx.finish();
                    // "showWeb" callers also get the text opened in the browser, with the menu
                    // shown and no IM share button, after the scan activity finishes.
                    if (resultType.equals("showWeb")) {
                        startWebBrowserWithImShare(ctx, resultStr, false, false);
                    }
                }
                return;
            }
        }
        String scan_style = ctx.getIntent().getStringExtra("SCAN_STYLE");
        if ("scanQRCodeBasedConfigurable".equals(scan_style)) {
            String callback = ctx.getIntent().getStringExtra("callback");
            // The event carries the BarcodeFormat ordinal, so receivers depend on the enum's
            // declaration order.
            ScanQRCodeEvent event = new ScanQRCodeEvent(resultStr, barcodeFormat.ordinal(), callback);
            EventBus.getDefault().post(event);
            // Here a missing scantype extra defaults to 0, so the activity finishes after one
            // scan; any other value keeps it open behind a confirmation dialog.
            if (ctx.getIntent().getIntExtra("scantype", 0) == 0) {
                ctx.finish();
            } else {
                createDialog(ctx, resultStr).show();
            }
        } else if ("scan_style_custom".equals(scan_style)) {
            // Activities that do not implement the callback interface get no action at all for
            // this style.
            if (ctx instanceof ScanQRCodeEvent.IScanQRCodeCallback) {
                String callback = ctx.getIntent().getStringExtra("callback");
                ScanQRCodeEvent event = new ScanQRCodeEvent(resultStr, barcodeFormat.ordinal(), callback);
                ((ScanQRCodeEvent.IScanQRCodeCallback) ctx).onScanQRCodeEvent(event, new ICallback<Object>() {
                    @Override
                    public void onResult(Object result) {
                        // Unlike the configurable style, a missing scantype defaults to 1 here, so
                        // scanning continues unless the intent explicitly sets 0 (SCAN_TYPE_ONCE).
                        if (ctx.getIntent().getIntExtra("scantype", 1) == SCAN_TYPE_ONCE) {
                            ctx.finish();
                        } else {
                            saveSendEmptyMessage(R.id.restart_preview);
                        }

                    }
                });
            }
        } else {
            // No recognised style, so the text is treated as a possible link.
            openWebPage(resultStr, ctx);
        }

    }

    private void startWebBrowserWithImShare(Context context, String s, boolean b, boolean b1) {
        Bundle bundle = new Bundle();
        bundle.putString("url", s);
        bundle.putBoolean("extra_nav_hidden_menu", b);
        bundle.putBoolean("extra_nav_right_click_im_share", b1);
        // b hides the navigation menu; b1 turns on the IM-share right button and its mode string,
        // which is empty when b1 is false.
        bundle.putString("nav_right_mode", b1 ? "imShareMode" : "");
        WebBrowserManager.getInstance().startWebBrowserActivity(context, bundle);
    }

    private void saveSendEmptyMessage(int recoverMessage) {
        // The handler is null until a jumpScan has run; the ResumeScanEvent is posted either way.
        if (handler != null) {
            handler.sendEmptyMessage(recoverMessage);
        }
        EventBus.getDefault().post(new ResumeScanEvent());
    }

    private void openWebPage(final String resultStr, final Activity ctx) {
        // This is a plain prefix test, so http and https links, and any text merely starting with
        // "http", go to the browser with IM share enabled.
        if (resultStr.startsWith("http")) {

            RedirectHelper.startWebBrowserWithImShare(ctx, resultStr, false, true);

            ctx.finish();
        } else {
            generateDialog(ctx, resultStr).show();
        }
    }

    private CustomDialog generateDialog(final Activity ctx,
                                        final String resultStr) {
        // Uses a fixed title (the QR code cannot be recognised) with the raw text as the message;
        // confirming dismisses the dialog and restarts the preview.
        CustomDialog dialog = new CustomDialog.Builder(ctx)
                .setTitle("无法识别二维码")
                .setPositiveTextColor(R.color.color_btn_bg)
                .setMessage(resultStr)
                .setPositiveButton(R.string.i_know,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                saveSendEmptyMessage(R.id.restart_preview);
                            }
                        }).create();
        return dialog;
    }

    private CustomDialog createDialog(Activity ctx, String resultStr) {
        CustomDialog.Builder builder = new CustomDialog.Builder(ctx);
        String title = ctx.getIntent().getStringExtra("title");// 扫码回调的标题可配
        String message = ctx.getIntent().getStringExtra("message");// 扫码回调的message可配
        // A missing or empty title extra keeps the builder's default title, and an empty message
        // extra falls back to the scanned text.
        if (!StringUtil.isEmptyOrNull(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(StringUtil.isEmptyOrNull(message) ? resultStr : message)
                .setPositiveTextColor(R.color.color_btn_bg)
                .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveSendEmptyMessage(R.id.restart_preview);
                    }
                });
        CustomDialog dialog = builder.create();
        return dialog;
    }


    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String s) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
    }


    private Activity getActivity() {
        return context != null ? context.get() : null;
    }
}
