/*
 * Runs Android runtime permission requests through one shared instance that holds the state of a
 * single pending request: the callback, the activity, and the lists of already-granted and denied
 * permissions. Each public request method stores the callback and activity, then calls request().
 * request() checks every permission. If all are granted, or the device is below API 23, it calls
 * permissionResult right away. Otherwise it asks the system for the missing permissions, and the
 * callback fires only when permissionResult is later called from outside this class. A new request
 * clears the lists and replaces the callback, so only one request can be pending at a time.
 */
package com.galnovex.cysatec.base.esn.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.dispatch.PermissionCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description: <Android6.0权限管理>
 */

public class PermissionManager {

    /**
     * Double-checked locking slot. volatile makes a thread that sees a non-null value also see a
     * fully constructed object.
     */
    private volatile static PermissionManager sINSTANCE;

    /**
     * Raw list of the requested permissions that were already granted when checked. It is cleared
     * on every request and passed by reference as the success list on the immediate-result path.
     */
    private final List mSuccessList = new ArrayList<String>();

    /**
     * Nothing in this class adds to this list, so the deny argument on the immediate-result path
     * is always an empty list.
     */
    private final List mDenyList = new ArrayList<String>();

    /**
     * Callback of the pending request. Each request call replaces it, and permissionResult sets it
     * to null after calling it, so a second permissionResult call reaches no callback.
     */
    private PermissionCallback callBack;

    /**
     * 在permissionResult结果中加入已同意的权限
     */
    private boolean needAddSuccess;

    /**
     * Held only until permissionResult runs, which clears it. request() dereferences it, so it has
     * to be set before request() is called.
     */
    private Activity activity;

    /**
     * Private, so the single instance is only reachable through getInstance().
     */
    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        if (sINSTANCE == null) {
            synchronized (PermissionManager.class) {
                // The second null check inside the lock stops two threads that both passed the
                // outer check from each creating an instance.
                if (sINSTANCE == null) sINSTANCE = new PermissionManager();
            }
        }
        return sINSTANCE;
    }

    /**
     * 权限申请回调
     */
    public interface PermissionCallback {
        /**
         * 权限回调
         *
         * @param requestCode 申请权限所需的requestCode
         * @param request     申请权限
         * @param success     同意的权限
         * @param deny        不同意的权限
         */

        void permissionResult(int requestCode, @NonNull List<String> request,
                              @NonNull List<String> success, List<String> deny);
    }

    /**
     * 请求：电话状态
     *
     * @param activity    上下文环境
     * @param requestCode requestCode
     * @param callback    回调接口
     */
    public void requestPhoneStatePerm(@NonNull Activity activity, int requestCode,
                                      PermissionCallback callback) {
        // The callback and activity are set before request() because request() may call
        // permissionResult synchronously, and that reads and then clears both fields.
        callBack = callback;
        this.activity = activity;
        request(requestCode, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 请求：日历状态
     *
     * @param activity    上下文环境
     * @param requestCode requestCode
     * @param callback    回调接口
     */
    public void requestCalendarStatus(@NonNull Activity activity, int requestCode,
                                      PermissionCallback callback) {
        callBack = callback;
        this.activity = activity;
        // Both calendar permissions go in one request. If one is already granted, only the other
        // is shown to the system.
        request(requestCode, Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR);
    }

    /**
     * 请求权限
     *
     * @param activity    上下文环境
     * @param requestCode 请求标记
     * @param callback    回调监听
     * @param permissions 请求权限列表
     */
    public void requestPermission(@NonNull Activity activity, int requestCode,
                                  PermissionCallback callback,
                                  @NonNull String... permissions) {
        callBack = callback;
        this.activity = activity;
        request(requestCode, permissions);
    }

    /**
     * 请求权限
     *
     * @param requestCode 请求标记
     * @param permissions 请求权限列表
     */
    private void request(int requestCode, @NonNull String... permissions) {
        //每次申请时，先将mSuccessList与mDenyList清空
        mSuccessList.clear();
        mDenyList.clear();
        // Fixed-size list view over the varargs array, handed to the callback as the request
        // argument.
        List<String> request = Arrays.asList(permissions);

        List<String> permissionList = new ArrayList<>();
        // Below API 23 no check is made, so the callback gets empty success and deny lists even
        // though the permissions are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                int checkSelfPermission = ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission);
                if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
                    mSuccessList.add(permission);
                } else {
                    permissionList.add(permission);
                }
            }
            if (permissionList.size() > 0) {
                needAddSuccess = true;
                // Only the missing permissions are sent. The system result then covers just those,
                // which is why needAddSuccess is set above so the earlier grants can be merged
                // later.
                ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), requestCode);
            } else {
                // Everything was already granted, so the success argument here is mSuccessList
                // itself.
                permissionResult(requestCode, request, mSuccessList, mDenyList);
            }
        } else {
            permissionResult(requestCode, request, mSuccessList, mDenyList);
        }

    }

    /**
     * 回调结果
     *
     * @param requestCode 请求标记
     * @param request     申请权限
     * @param success     同意的权限
     * @param deny        不同意的权限
     */
    public void permissionResult(int requestCode, List<String> request, List<String> success, List<String> deny) {
        // Merges the grants found before the system prompt into the caller's list. For example,
        // with CAMERA already granted and READ_PHONE_STATE asked for, a later call with success
        // [READ_PHONE_STATE] becomes [READ_PHONE_STATE, CAMERA]. The success list passed in must
        // be modifiable when the flag is set, or addAll throws UnsupportedOperationException.
        if (needAddSuccess) {
            success.addAll(mSuccessList);
            needAddSuccess = false;
        }
        if (callBack != null) {
            callBack.permissionResult(requestCode, request, success, deny);
        }
        // Drops the callback and activity so the activity is not held after delivery and a
        // repeated call does nothing.
        callBack = null;
        activity = null;
    }

    /**
     * push的标识
     *
     * @return push广播权限名
     */
    public String getPermissionPush() {
        // Appends a fixed suffix to the app package name. For example, package com.example.app
        // gives com.example.app.permission.PUSH_BROADCAST_PERSISSION.
        return ESNBaseApplication.getContext().getPackageName() + ".permission.PUSH_BROADCAST_PERSISSION";
    }

    /**
     * 权限bean
     */
    public static class PermissionInfo {
        /**
         * 验证没通过时，是否显示dialog
         */
        private boolean showDialog;
        /**
         * 确认Dialog是否finish当前Activity
         */
        private boolean confirmDialogFinishActivity;
        /**
         * 回调监听
         */
        private PermissionCallBack callBack;

        /**
         * Leaves confirmDialogFinishActivity at its default false.
         */
        public PermissionInfo(boolean showDialog,PermissionCallBack callBack){
            this.showDialog = showDialog;
            this.callBack = callBack;
        }

        public PermissionInfo(boolean showDialog,boolean confirmDialogFinishActivity,PermissionCallBack callBack){
            this.showDialog = showDialog;
            this.callBack = callBack;
            this.confirmDialogFinishActivity = confirmDialogFinishActivity;
        }

        public boolean isShowDialog() {
            return showDialog;
        }

        public void setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
        }

        public PermissionCallBack getCallBack() {
            return callBack;
        }

        public void setCallBack(PermissionCallBack callBack) {
            this.callBack = callBack;
        }
    }
}
