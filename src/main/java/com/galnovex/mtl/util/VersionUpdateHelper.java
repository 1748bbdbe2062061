/*
 * Shows a blocking update prompt built from a JSON description of the new version and sends the
 * user to the download link in a browser. Callers take the shared instance from getInstance and
 * then call showUpdateView. That method moves to the UI thread, builds the message from localized
 * strings looked up by name, and passes it to showCustomDialog, which keeps at most one dialog on
 * screen.
 */
package com.galnovex.mtl.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.view.CustomDialog;

import org.json.JSONObject;

/**
 * 更新提示框
 */

public class VersionUpdateHelper   {
  public static final String VERSION_NAME  = "VERSION_NAME";
  /**
   * An optional value equal to this marks a mandatory update; any other value, including a missing
   * field read as 0, lets the user cancel.
   */
  public static final int    UPDATE_MAST   = 1;


  private DialogInterface.OnClickListener mCancelOnClick;
  /**
   * Singleton: the activity and cancel listener are replaced by the ones passed on each call.
   */
  private static VersionUpdateHelper      instance;
  private Activity                        context;
  private Dialog                          dialog;



  public static VersionUpdateHelper getInstance(Activity activity,
      DialogInterface.OnClickListener mCancelOnClick) {
    if (instance == null) {
      instance = new VersionUpdateHelper(activity, mCancelOnClick);
    } else {
      instance.context = activity;
      instance.mCancelOnClick = mCancelOnClick;
    }
    return instance;
  }

  private VersionUpdateHelper(Activity activity,
      DialogInterface.OnClickListener mCancelOnClick) {
    this.context = activity;
    this.mCancelOnClick = mCancelOnClick;
  }

  /**
   * 显示更新提示框
   */
  public void showUpdateView(final JSONObject object) {
    context.runOnUiThread(()-> {
      int optional;
      optional = object.optInt("optional", 0);
      final String downloadUrl = object.optString("downloadUrl");
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append(getResByName("MTL_UPDATE_STR_1"));
      stringBuilder.append(object.optString("version"));
      stringBuilder.append("\n");
      DialogInterface.OnClickListener cancelOnClickListener = mCancelOnClick;
      // For a mandatory update the cancel listener is dropped, so showCustomDialog leaves out the
      // negative button, and the second notice line is added. For version 2.0 the message is the
      // STR_1 text, 2.0, a newline, the STR_2 text, a newline, then the description.
      if (optional == UPDATE_MAST) {
        cancelOnClickListener = null;
        stringBuilder.append(getResByName("MTL_UPDATE_STR_2"));
        stringBuilder.append("\n");
      }
      stringBuilder.append(object.optString("description"));
      showCustomDialog(context, getResByName("MTL_UPDATE_TITLE"),
          stringBuilder.toString(),
          getResByName("MTL_UPDATE_BTN"), (dialog, which) -> openBrowser(downloadUrl),
          getResByName("MTL_CANCEL_BTN_TEXT"), cancelOnClickListener).show();
    });
  }

  /**
   * 弹出默认浏览器
   * 
   * @param url
   */
  private void openBrowser(String url) {
    final Intent intent = new Intent();
    // The activity is started from the application context rather than an Activity, which Android
    // only allows with FLAG_ACTIVITY_NEW_TASK; the bound activity is then finished.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setData(Uri.parse(url));
    intent.setAction(Intent.ACTION_VIEW);
    ESNBaseApplication.getContext().startActivity(intent);
    context.finish();
  }

  /**
   * @param COntext 上下文
   * @param title 标题
   * @param message 内容
   * @param button_ok 左边按钮内容
   * @param okclick 左边按钮回调
   * @param button_cancel 右边按钮内容
   * @param cancelclick 右边按钮回调
   * @return
   */
  public Dialog showCustomDialog(Context COntext, String title, String message,
      String button_ok, DialogInterface.OnClickListener okclick, String button_cancel,
      DialogInterface.OnClickListener cancelclick) {
    // While a dialog from an earlier call is still showing, that dialog is returned unchanged, so
    // a second notice with different content is not displayed.
    if (dialog != null && dialog.isShowing()) {
      return dialog;
    }
    CustomDialog.Builder customBuilder = new CustomDialog.Builder(COntext);
    customBuilder.setTitle(title);
    customBuilder.setMessage(message);
    customBuilder.setGrivty(Gravity.CENTER_HORIZONTAL);
    customBuilder.setPositiveButton(button_ok, okclick);
    if (null != cancelclick) {
      customBuilder.setNegativeButton(button_cancel, cancelclick);
    }

    dialog = customBuilder.create();
    dialog.setCanceledOnTouchOutside(false);
    // Back presses and outside touches are both ignored, which leaves the buttons as the way to
    // answer.
    dialog.setCancelable(false);
    if (!TextUtils.isEmpty(title)) {
      dialog.setTitle(title);
    }
    dialog.show();
    return dialog;
  }

  private String getResByName(String name) {
    return getStringByRes(context, name);
  }


  private String getStringByRes(Context mContext, String name) {
    try {
      String packagName = mContext.getPackageName();
      // getIdentifier yields 0 for an unknown name and getString then throws, so a missing
      // resource ends up as an empty string.
      return mContext.getString(
          mContext.getResources().getIdentifier(name, "string", packagName));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }
}
