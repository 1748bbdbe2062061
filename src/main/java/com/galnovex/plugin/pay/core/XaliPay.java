/*
 * Starts an Alipay payment for an order string on a worker thread and reports the outcome through
 * an XPayResult callback with a code: 0 when the status is 9000, 1 for any other status, and -1
 * when a payment is already running or required storage permissions are missing. Callers set the
 * callback before extPay, e.g. build(activity).setCallBack(cb).extPay(info), because an immediate
 * -1 reply only reaches a callback already set. The paying flag blocks a second payment until the
 * first returns.
 */
package com.galnovex.plugin.pay.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

 class XaliPay {
  private Activity activity;
  private boolean paying;
  /**
   * This object is reused across calls, so each error overwrites its "msg" entry rather than
   * building a new object.
   */
  JSONObject response = new JSONObject();
  private XPayResult callback;

  public XaliPay(Activity activity){
    this.activity = activity;
  }

  public static XaliPay build(Activity activity) {
    return new XaliPay(activity);
  }

  private void payInBackground( String orderInfo) {
    // A call made while paying is rejected at once instead of queued.
    if(paying){
      try {
        response.put("msg", "正在处理中");
      } catch ( JSONException e ) {
        e.printStackTrace();
      }
      if (callback != null) {
        callback.onResult(-1, response );
      }
      return;
    }
    paying = true;
    final String payInfo = orderInfo;
    Runnable payRunnable = new Runnable() {
      @Override
      public void run() {
        PayTask alipay = new PayTask(activity);
        // payV2 blocks until the payment finishes, which is why it runs off the caller's thread,
        // and the callback is therefore invoked on this worker thread.
        Map<String, String> result = alipay.payV2(payInfo, true);
        PayResult payResult = new PayResult(result);
        String resultStatus = payResult.getResultStatus();
        // The flag is cleared before the callback, so the callback itself can start another
        // payment.
        paying = false;
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
          if(callback != null) {
            callback.onResult(0, payResult.getResult() );
          }
        } else if (callback != null) {
          callback.onResult(1, payResult.getResult() );
        }
      }
    };
    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }

  public XaliPay setCallBack( XPayResult callback) {
    this.callback = callback;
    return this;
  }

  public void extPay(String content) {
    // On API 30 and up, and below 23, the payment starts without a permission check, and only 23
    // to 29 require both storage permissions.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {     //api30以上
      payInBackground(content);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//api23~api29
      if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
          && ContextCompat.checkSelfPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        payInBackground( content );
      } else {
        // With no callback set, a missing permission leaves the call doing nothing.
        if (callback != null) {
          try {
            response.put("msg", "please check Manifest.permission.READ_PHONE_STATE and Manifest.permission.WRITE_EXTERNAL_STORAGE");
          } catch (JSONException e) {
            e.printStackTrace();
          }
          callback.onResult(-1, response);
        }
      }
    } else {
      payInBackground( content );
    }
  }
}
