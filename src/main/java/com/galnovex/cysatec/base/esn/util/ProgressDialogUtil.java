/*
 * Wraps one ProgressDialog per instance, tied to an activity through a weak reference so the
 * helper does not keep the activity alive. The two shorter showLoading overloads fill in a default
 * message and a cancelable value, then pass to the three-argument version. That version dismisses
 * any visible dialog before showing it again with a custom layout. stopLoading dismisses the
 * dialog and sets it to null, after which showLoading on the same instance shows nothing, so a new
 * instance is needed. All public methods are synchronized on the instance.
 */
package com.galnovex.cysatec.base.esn.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galnovex.cysatec.base.R;

import java.lang.ref.WeakReference;

public class ProgressDialogUtil {
    private volatile ProgressDialog progressDialog;
    /**
     * Starts as an empty reference and is replaced in the constructor. get() returns null once the
     * activity has been collected.
     */
    private WeakReference<Activity> mContext = new WeakReference<>(null);
    /**
     * Static, so it is shared by all instances; each constructor writes the same simple class name
     * into it.
     */
    private static String TAG;

    public ProgressDialogUtil(Activity context) {
        this.mContext = new WeakReference<>(context);
        TAG = this.getClass().getSimpleName();
        progressDialog = new ProgressDialog(context,R.style.ckp_FullScreenDialog);
        // The back key may cancel the dialog, but a touch outside it may not. showLoading can
        // change the back-key setting later.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 显示 loading
     */
    public synchronized void showLoading() {
        if (mContext.get() == null) {
            Log.e(TAG, "context must not null");
            return;
        }
        // Loads the default loading text from resources and passes it on as the message.
        showLoading(mContext.get().getResources().getString(R.string.txt_loading));
    }

    public synchronized void showLoading(CharSequence message) {
        // A null or empty message is replaced with the default loading text, but only while the
        // activity is still reachable.
        if (mContext.get() != null && TextUtils.isEmpty(message)) {
            message = mContext.get().getResources().getString(R.string.txt_loading);
        }
        showLoading(message, true);
    }

    /**
     * 显示 loading
     *
     * @param message    提示文字
     * @param cancelable 是否支持物理按键取消
     */
    public synchronized void showLoading(CharSequence message, boolean cancelable) {
        // Dismissing first lets a dialog that is already showing be shown again with the new
        // message and cancelable setting.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
        // Skips showing once stopLoading has set the dialog to null, or while the activity is
        // finishing.
        if (progressDialog != null && !progressDialog.isShowing() && !mContext.get().isFinishing()) {
            progressDialog.show();
            // Set after show() so the custom layout replaces the content the dialog puts in place
            // when it is first created.
            progressDialog.setContentView(R.layout.galnovex_progress_dialog);
            TextView tv = (TextView) progressDialog.findViewById(R.id.dialog_text);
            if (!TextUtils.isEmpty(message)) {
                tv.setText(message);
            } else {
                // An empty message hides the text view, leaving only the layout's other views.
                tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 关闭 loading
     */
    public synchronized void stopLoading() {
        if (mContext.get() == null) {
            Log.e(TAG, "context must not null");
            return;
        }
        // Dismisses only when the dialog is visible and the activity is not finishing.
        if (progressDialog != null && progressDialog.isShowing() && !mContext.get().isFinishing()) {
            progressDialog.dismiss();
        }
        // Set to null whether or not it was dismissed, so later showLoading calls on this instance
        // do nothing.
        progressDialog = null;
    }
}
