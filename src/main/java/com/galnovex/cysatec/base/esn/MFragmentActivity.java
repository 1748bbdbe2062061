/*
 * Base activity that adds runtime permission handling, two managed dialogs, a license check at
 * creation, and locale and font-scale control on top of FragmentActivity. requestPermission stores
 * a callback per task code in mPermissionMap and asks the system only for permissions not yet
 * granted. onRequestPermissionsResult looks that entry up, may show one explanation dialog, and
 * passes granted and denied lists to processCallback. The progress dialog is shown either at once
 * or after a delay, through ProgressDialogRunnable posted on the application main handler, and the
 * custom dialog can close itself through MHandler. Pause, stop and finish dismiss both dialogs.
 */
package com.galnovex.cysatec.base.esn;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.galnovex.cysatec.base.esn.dispatch.PermissionCallBack;
import com.galnovex.cysatec.base.esn.dispatch.PermissionDialogCallBack;
import com.galnovex.cysatec.base.esn.interfaces.ExecCallback;
import com.galnovex.cysatec.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.manager.AppBizAuthenticationManager;
import com.galnovex.cysatec.base.esn.util.InputMethodUtil;
import com.galnovex.cysatec.base.esn.util.PermissionManager;
import com.galnovex.cysatec.base.esn.util.StatUtil;
import com.galnovex.cysatec.base.esn.util.StatusBarUtil;
import com.galnovex.cysatec.base.esn.util.UtlsTools;
import com.galnovex.cysatec.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.cysatec.base.esn.view.CustomDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class MFragmentActivity extends FragmentActivity implements IProgressDialog {

    /**
     * Request codes callers can pass as taskCode; the system returns the same value as
     * requestCode, which is the key into mPermissionMap.
     */
    public static final int GET_LOCATION_CODE = 17;
    public static final int GET_PICTURE_CODE = 18;
    public static final int GET_CALLPHONE_CODE = 19;
    public static final int GET_RECORDAUDIO_CODE = 20;
    public static final int GET_CAMERA_CODE = 22;
    /**
     * Intent extra read in onCreate and passed as the app id to the license check.
     */
    public static final String EXTRA_DIWORK_LICENSE_VALIDATE_APPID = "diwork_license_validate_appid";
    /**
     * Set to this activity in onCreate; showProgressDialog returns early while it is still null.
     */
    public Context context;
    private ProgressDialog mDialog;
    private ProgressDialog mCustomDialog;
    /**
     * Shared by a permission request and its result: initPermission clears it at the start of
     * each, so granted names from a previous request are discarded.
     */
    private ArrayList<String> mSuccessList;
    /**
     * Maps a task code to the options and callback given to requestPermission; entries are never
     * removed here, so a later request with the same code replaces the earlier entry.
     */
    private SparseArray<PermissionManager.PermissionInfo> mPermissionMap;
    /**
     * Makes setStatusBar run only on the first onStart, not on every return to the foreground.
     */
    private boolean mSetStatusBar;
    private MHandler mMHandler;
    /**
     * Holds the activity only through a WeakReference so a delayed message does not keep it
     * reachable; every message it handles dismisses the custom dialog, whatever its what value.
     */
    private static class MHandler extends Handler {

        WeakReference<MFragmentActivity> activityReference;

        public MHandler(MFragmentActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MFragmentActivity activity = activityReference.get();

            // The activity may already be collected when a delayed message arrives, in which case
            // nothing is done.
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            activity.dismissCostomDialog();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // For a translucent or floating activity on Android O and later, UtlsTools adjusts the
        // orientation before super.onCreate; setRequestedOrientation below also ignores requests
        // in this case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UtlsTools.isTranslucentOrFloating(this)) {
            UtlsTools.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
        context = this;
        // Cancels all notifications this app has shown each time such an activity is created; any
        // failure of the lookup or the cancel is ignored.
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Exception e) {
        }
        String appId = getIntent().getStringExtra(EXTRA_DIWORK_LICENSE_VALIDATE_APPID);
        // A result code other than 0 counts as a failed check, and data becomes the message of a
        // blocking dialog that finishes the activity.
        AppBizAuthenticationManager.getInstance().checkDiworkLicense(appId, new ExecCallback<String>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResult(int resultCode, String data) {
                if (resultCode != 0) {
                    appNodiworkLicenseNotify(data);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatUtil.onStart(this);
        if (!mSetStatusBar) {
            setStatusBar();
            mSetStatusBar = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EsnLogger.d("MFragmentActivity", getClass() + " activity onResume");
        StatUtil.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EsnLogger.d("MFragmentActivity", getClass() + " activity onPause");
        // Subclasses can return false from autoDismissProgressDialog to keep the progress dialog
        // across a pause; onStop still dismisses it.
        if (autoDismissProgressDialog()) {
            dismissProgressDialog();
        }
        dismissCostomDialog();
        StatUtil.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissProgressDialog();
        dismissCostomDialog();
        StatUtil.onStop(this);
    }

    public void requestPermission(int taskCode, String permission, PermissionCallBack callBack) {
        requestPermission(taskCode, new String[]{permission}, callBack);
    }

    public void requestPermission(int taskCode, String[] permissions, PermissionCallBack callBack) {
        requestPermission(taskCode, permissions, true, callBack);
    }

    public void requestPermission(int taskCode, String[] permissions, boolean isShowNotify, PermissionCallBack callBack) {
        requestPermission(taskCode, permissions, isShowNotify, false, callBack);
    }

    /**
     * Without a callback nothing is requested. On API 23 and later, only the permissions not yet
     * granted are requested, and the callback is stored under taskCode for the result. If all are
     * already granted, the callback gets them at once with null for denied. An empty permissions
     * array leads to neither a request nor a callback. Below API 23 the whole input array is
     * reported as granted. Example: with CAMERA granted and RECORD_AUDIO not, only RECORD_AUDIO
     * goes to the system.
     */
    public void requestPermission(int taskCode, String[] permissions, boolean isShowNotify, boolean directlyRequestPermission, PermissionCallBack callBack) {
        if (callBack == null) {
            return;
        }
        initPermission();
        ArrayList<String> deniedList = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    mSuccessList.add(permission);
                } else {
                    deniedList.add(permission);
                }
            }
            if (deniedList.size() > 0) {
                mPermissionMap.put(taskCode, new PermissionManager.PermissionInfo(isShowNotify, directlyRequestPermission, callBack));
                ActivityCompat.requestPermissions(this, deniedList.toArray(new String[deniedList.size()]), taskCode);
            } else if (mSuccessList.size() > 0) {
                callBack.permissionResult(mSuccessList.toArray(new String[mSuccessList.size()]), null);
            }
        } else {
            callBack.permissionResult(permissions, null);
        }
    }

    /**
     * Creates the map lazily and empties mSuccessList, whether it is new or reused.
     */
    private void initPermission() {
        if (mPermissionMap == null) {
            mPermissionMap = new SparseArray<>();
        }
        if (mSuccessList == null) {
            mSuccessList = new ArrayList<>();
        } else {
            mSuccessList.clear();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Clears mSuccessList, so the granted list built below holds only permissions from this
        // system result.
        initPermission();
        ArrayList<String> deniedList = new ArrayList<>();
        // With no stored entry for this code, isShowNotify stays false and callBack stays null,
        // which sends the result to PermissionManager instead.
        PermissionManager.PermissionInfo permissionInfo = mPermissionMap.get(requestCode);
        boolean isShowNotify = false;
        PermissionCallBack callBack = null;
        if (permissionInfo != null) {
            isShowNotify = permissionInfo.isShowDialog();
            callBack = permissionInfo.getCallBack();
        }
        if (grantResults != null && grantResults.length > 0) {
            boolean isNotify = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    mSuccessList.add(permissions[i]);
                } else {
                    deniedList.add(permissions[i]);
                    // After a denial, shouldShowRequestPermissionRationale returning false usually
                    // means the user chose not to be asked again. isNotify limits the explanation
                    // dialog to the first such permission, so several of them still give at most
                    // one dialog.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]) && !isNotify) {
                        if (isShowNotify) {
                            permissionNotify(requestCode, permissions[i], callBack);
                        }
                        isNotify = true;
                    }
                }
            }
        }
        processCallback(requestCode, permissions, deniedList, callBack);
    }

    /**
     * With no callback, the result goes to the PermissionManager singleton with the requested
     * permissions and both lists. Otherwise the callback receives arrays, with null in place of an
     * empty list; for example, all granted gives (granted, null).
     */
    private void processCallback(int taskCode, @NonNull String[] permissions, ArrayList<String> deniedList, PermissionCallBack callBack) {
        if (callBack == null) {
            PermissionManager.getInstance().permissionResult(taskCode, Arrays.asList(permissions), mSuccessList, deniedList);
        } else {
            String[] grantedArray = null;
            if (mSuccessList.size() > 0) {
                grantedArray = mSuccessList.toArray(new String[mSuccessList.size()]);
            }
            String[] deniedArray = null;
            if (deniedList.size() > 0) {
                deniedArray = deniedList.toArray(new String[deniedList.size()]);
            }
            callBack.permissionResult(grantedArray, deniedArray);
        }
    }

    /**
     * Title and message come from the overridable getters; confirming the dialog notifies the
     * callback only when it is a PermissionDialogCallBack.
     */
    private void permissionNotify(int taskCode, String permission, final PermissionCallBack callBack) {
        new CustomDialog.Builder(this)
                .setTitle(getPermissionTitle(taskCode, permission))
                .setMessage(getPermissionMessage(taskCode, permission))
                .setGrivty(3)
                .setPositiveButton(R.string.ok, new AntiDialogFastClickListener() {

                    @Override
                    public void onValidClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callBack != null && callBack instanceof PermissionDialogCallBack) {
                            ((PermissionDialogCallBack) callBack).onPermissionDailogDismiss();
                        }
                    }
                })
                .create().show();
    }

    /**
     * Shows a non-cancelable dialog with the given message and finishes the activity once it is confirmed.
     */
    protected void appNodiworkLicenseNotify(final String msg) {
        // Posting to the main handler builds the dialog on the main thread, whatever thread
        // delivers the license result.
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                new CustomDialog.Builder(MFragmentActivity.this)
                        .setMessage(msg)
                        .setGrivty(Gravity.CENTER)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new AntiDialogFastClickListener() {
                            @Override
                            public void onValidClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .create().show();
            }
        });
    }

    /**
     * Subclasses can override this and getPermissionMessage to tailor the text per task code and
     * permission; the defaults ignore both arguments.
     */
    public String getPermissionTitle(int taskCode, String permission) {
        return getString(R.string.permission_title);
    }

    public String getPermissionMessage(int taskCode, String permission) {
        return getString(R.string.permission_message);
    }

    /**
     * 显示进度条
     *
     * @param resid 显示的提示内容
     */
    @Override
    public void showProgressDialog(int resid) {
        showProgressDialog(getString(resid));
    }

    /**
     * 显示进度条
     *
     * @param msg 显示提示的内容
     */
    @Override
    public void showProgressDialog(String msg) {
        // Returns without showing while the activity is ending or destroyed, and never stacks a
        // second dialog over one already showing.
        if (isFinishing() || isDestroyed() || context == null) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        // A fresh dialog is built on each show and takes the dismiss listener and cancelable flag
        // current at that moment.
        mDialog = new ProgressDialog(context, R.style.ckp_FullScreenDialog);
        mDialog.setOnDismissListener(mOnDismissListener);
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();
        // The layout is set after show because showing runs the dialog's own content setup, which
        // would replace a layout set earlier.
        mDialog.setContentView(R.layout.galnovex_progress_dialog);
        TextView textView = (TextView) mDialog.findViewById(R.id.dialog_text);
        if (textView != null) {
            String des;
            // A null or empty message falls back to the loading text.
            if (TextUtils.isEmpty(msg)) {
                des = context.getResources().getString(R.string.ckp_text_loading);
            } else {
                des = msg;
            }
            textView.setText(des);
        }
    }

    /**
     * Read only when a dialog is created, so changing it does not affect a dialog already showing.
     */
    private boolean cancelable;

    public void setProgressCancelable(boolean cancel) {
        this.cancelable = cancel;
    }

    private ProgressDialogRunnable mProgressDialogRunnable;
    /**
     * Milliseconds before a delayed show; work that ends sooner never shows the dialog, because
     * dismissProgressDialog removes the pending post.
     */
    private static final int PROGRESS_DIALOG_DELAY = 200;

    protected void showProgressDialogWithDefDelay(int resid) {
        showProgressDialogDelay(getString(resid), PROGRESS_DIALOG_DELAY);
    }

    /**
     * A positive delay replaces any pending delayed show with a new one; zero or a negative value
     * shows at once.
     */
    private void showProgressDialogDelay(String msg, int delayMillis) {
        if (delayMillis > 0) {
            removeProgressDialogRunnable();
            mProgressDialogRunnable = new ProgressDialogRunnable(msg);
            ESNBaseApplication.getMainHandler().postDelayed(mProgressDialogRunnable, delayMillis);
        } else {
            showProgressDialog(msg);
        }
    }

    /**
     * 设置progress消失监听
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // Kept so dialogs created later get it too, and also applied to the current dialog if one
        // exists.
        mOnDismissListener = onDismissListener;
        if (mDialog != null) {
            mDialog.setOnDismissListener(onDismissListener);
        }
    }

    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * Shows a FeedDialog with text unless the activity is finishing or one is already showing.
     * With a positive delay, MHandler dismisses it after that time; for example, 2000 closes it
     * two seconds later.
     */
    @Override
    public void showCustomDialog(final String text, long delayMillis) {


        if (isFinishing()) {
            return;
        }
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            return;
        }

        mCustomDialog = new FeedDialog(this, R.style.feed_dialog);

        mCustomDialog.setCanceledOnTouchOutside(false);
        mCustomDialog.setMessage(text);
        mCustomDialog.show();


        if (delayMillis > 0) {
            if (mMHandler == null) {
                mMHandler = new MHandler(this);
            }
            mMHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    /**
     * Inner, non-static class, so run can call showProgressDialog on this activity.
     */
    private class ProgressDialogRunnable implements Runnable {

        private String mMsg;

        public ProgressDialogRunnable(String msg) {
            mMsg = msg;
        }

        @Override
        public void run() {
            showProgressDialog(mMsg);
        }
    }

    /**
     * Cancels a delayed show that has not run yet and drops the reference.
     */
    private void removeProgressDialogRunnable() {
        if (mProgressDialogRunnable == null) {
            return;
        }
        ESNBaseApplication.getMainHandler().removeCallbacks(mProgressDialogRunnable);
        mProgressDialogRunnable = null;
    }

    /**
     * 取消进度条
     */
    @Override
    public void dismissProgressDialog() {
        // Removing the pending post first means a delayed show requested earlier cannot appear
        // after this dismissal.
        removeProgressDialogRunnable();
        if (isFinishing() || mDialog == null) {
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void dismissCostomDialog() {
        if (isFinishing() || mCustomDialog == null) {
            return;
        }
        if (mCustomDialog.isShowing()) {
            mCustomDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        // Both dismiss calls run before super.finish, while isFinishing is still false, so their
        // finishing checks do not skip the dismissal.
        dismissCostomDialog();
        dismissProgressDialog();
        super.finish();
    }

    /**
     * Hook read by onPause; override to return false to keep the progress dialog while paused.
     */
    public boolean autoDismissProgressDialog() {
        return true;
    }

    @Override
    protected void onDestroy() {
        try {
            // Runs before super.onDestroy; an exception from either call is caught and printed
            // instead of propagating.
            InputMethodUtil.fixInputMethodManagerLeak(this);
            EsnLogger.d("MFragmentActivity", getClass() + " activity onDestroy");
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Resources getResources() {
        // Whenever the font scale is not 1, the configuration is reset to defaults, which includes
        // scale 1, given the app locale and applied to these resources. Text therefore ignores the
        // system font size; for example, a scale of 1.3 comes back as 1.
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            Locale locale = getLanguageLocale();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                newConfig.setLocale(locale);
            } else {
                newConfig.locale = locale;
            }
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;

    }

    /**
     * 获取对应属地locale
     */
    public Locale getLanguageLocale() {
        // Language codes from MultiLanguageUtil: "zh" and any unknown code give simplified
        // Chinese, "en" gives English, and "tw" gives traditional Chinese.
        switch (MultiLanguageUtil.getInstance().getCurrentLanguage()) {
            case "zh":
                return Locale.SIMPLIFIED_CHINESE;
            case "en":
                return Locale.ENGLISH;
            case "tw":
                return Locale.TRADITIONAL_CHINESE;
            default:
                return Locale.SIMPLIFIED_CHINESE;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources resets a non-default font scale before the framework handles the
        // new configuration.
        if (newConfig.fontScale != 1)// 非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by MultiLanguageUtil before attachment, so resources use the
        // chosen language from the start.
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
    }

    protected void setStatusBar() {
        // On API 23 and later the status bar gets the content background color with light mode
        // off; on API 19 to 22 it gets the same color with a further argument of 90.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.main_content_bg));
            StatusBarUtil.setLightMode(this, false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.main_content_bg), 90);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Orientation requests are dropped in the same case that onCreate handles for translucent
        // or floating activities.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UtlsTools.isTranslucentOrFloating(this))
            return;
        super.setRequestedOrientation(requestedOrientation);
    }
}
