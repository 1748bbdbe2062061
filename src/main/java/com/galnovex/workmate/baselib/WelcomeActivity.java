/*
 * Serves as the launch screen. It picks a layout by ESNUrlConstants.APP_TYPE, makes sure storage
 * write permission is granted, and about a second later records first-launch data for the current
 * version; when APP_TYPE is "1" it then goes on to the main screen. Control runs from onCreate to
 * initViews, which either requests permission or calls loadLaunchImage, which in turn reaches
 * switchAppType. A permission answer comes back through onRequestPermissionsResult, which advances
 * mPermissionStep and calls initViews again. onCreate also registers a MainActivityManager
 * provider, so other code can open MainActivity through this class without referring to it.
 */
package com.galnovex.workmate.baselib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.BaseActivity;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.contants.ESNUrlConstants;
import com.galnovex.cysatec.base.esn.db.GestureInfo;
import com.galnovex.cysatec.base.esn.helper.RedirectHelper;
import com.galnovex.cysatec.base.esn.inject.MainActivityManager;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.manager.DataCollectionManager;
import com.galnovex.cysatec.base.esn.manager.FingerprintHelper;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.DialogUtil;
import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil;
import com.galnovex.cysatec.base.esn.util.ShortcutBadgerUtil;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.workmate.baselib.util.UtilTools;

//继承自BaseActivity
public class WelcomeActivity extends BaseActivity {

    /**
     * 权限请求步骤（同时作为 requestCode）
     * <p/>
     * 0 = WRITE_EXTERNAL_STORAGE
     * 1 = 文件访问
     * 2 = WRITE_CONTACTS
     * 3 = CALL_PHONE
     */

    private int mPermissionStep;

    private final String TAG = WelcomeActivity.class.getSimpleName();

    /**
     * View id that the click listener compares against; it stays 0 unless something assigns it.
     */
    private int loginTvId = 0;

    /**
     * Only clicks delivered to onValidClick whose view id equals loginTvId reach goLogin; every
     * other view id is ignored.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View view) {
            if (view.getId() == loginTvId) {
                goLogin();
            }
        }
    };

    /**
     * Overrides the BaseActivity hook with an empty body, so that status bar handling is skipped
     * on this screen.
     */
    @Override
    protected void setStatusBar() {
        return;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher MAIN intent reaching an activity that is not the task root means the app
        // already has a task, so this instance finishes. The return keeps it from setting content
        // or running the permission and redirect flow.
        if (!this.isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(mainIntent.getAction())) {//判断的就是防止重复点击根会重新执行开启activity
                    finish();
                    return;
                }
            }
        }
        // APP_TYPE "1" selects activity_welcome2. The same value later makes switchAppType jump
        // straight to the main screen.
        if (TextUtils.equals("1", ESNUrlConstants.APP_TYPE)) {
            setContentView(R.layout.activity_welcome2);

        } else {
            setContentView(R.layout.activity_welcome);
        }
        initViews();
        onInitEnd();

        Toast.makeText(this, "register activity", Toast.LENGTH_SHORT);
        // The provider captures WelcomeActivity.this. startActivity opens MainActivity with the
        // caller's context, and goMainActivity hands the given activity to UtilTools.goMain.
        MainActivityManager.getInstance().registerMainActivityProvider(new MainActivityManager.MainActivityProvider() {
            @Override
            public void startActivity(Context context) {
                Toast.makeText(WelcomeActivity.this, "start activity", Toast.LENGTH_SHORT);
                Intent intent = new Intent(context,
                        MainActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void goMainActivity(Activity activity) {
                Toast.makeText(WelcomeActivity.this, "go main activity", Toast.LENGTH_SHORT);
                UtilTools.goMain(activity);
            }
        });
    }

    //初始化Views
    private void initViews() {
        // The request runs only on step 0 with the permission missing. requestCode 0 routes the
        // answer to case 0, and the return holds back loadLaunchImage until that answer arrives;
        // once mPermissionStep is 1 this check is skipped.
        if (mPermissionStep == 0 && ContextCompat.checkSelfPermission(ESNBaseApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(WelcomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            return;
        }

        loadLaunchImage();

    }

    //加载启动图片
    private void loadLaunchImage() {
        // The pool task only schedules work on ESNBaseApplication.getMainHandler(), so
        // switchAppType runs from that handler after 1000 ms and not on the pool thread.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                //延迟处理
                ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switchAppType();
                    }
                }, 1000);
            }
        });
    }

    /**
     * 显示页面
     *
     * @param bitmap
     */
    private void showLaunchImage(Bitmap bitmap) {
        // Returns quietly when the current layout has no iv_launch_picture, and falls back to the
        // mtl_launcher mipmap when bitmap is null.
        ImageView ivLaunch = (ImageView) findViewById(R.id.iv_launch_picture);

        if (null == ivLaunch) {
            return;
        }

        if (null != bitmap) {
            ivLaunch.setImageBitmap(bitmap);
        } else {
            ivLaunch.setImageDrawable(getResources().getDrawable(R.mipmap.mtl_launcher));
        }

    }

    //检测登录
    private void checkLogin() {
        // "islogin" defaults to false. A signed-out user gets the badge count cleared to 0, while
        // a signed-in user has the app-active and gesture-timeout flags reset for a fresh start.
        SharedPreferences pr = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getContext());

        boolean isLogin = pr.getBoolean("islogin", false);
        if (!isLogin) {
            ShortcutBadgerUtil.updateBadgeCount(0);
        } else {
            // Each key is written through its own edit() and apply(), so the two writes are stored
            // as separate changes.
            pr.edit().putBoolean("key_login_is_app_active", false).apply();
            pr.edit().putBoolean("key_login_is_gesture_time_out", GestureInfo.getStatus()).apply();
            FingerprintHelper.SpManager.setAppStart(true);
        }

    }

    /**
     * 切换不同的apptype
     */
    private void switchAppType() {

        // First launch is tracked per version: the key is the version name, with a default of
        // true. For example, the first launch of version "2.1" finds no "2.1" key, reads true,
        // runs the block and stores false, so later launches of "2.1" skip it.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this);
        boolean isFirstLogin = preferences.getBoolean(Util.getVersionName(ESNBaseApplication.getContext()), true);

        if (isFirstLogin) {
            // Records the current time in milliseconds as the starting timestamp for contact
            // searching.
            SharedPreferencesUtil.saveLong(WelcomeActivity.this, ESNConstants.PrefsConfig.PREFS_KEY_IS_SEARCH_CONTACTS_BY_TIMESTAMP, System.currentTimeMillis());
            //数据采集
            DataCollectionManager.getInstance().promotionOnceOpen();

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(Util.getVersionName(ESNBaseApplication.getContext()), false);
            editor.apply();
        }

        // Only APP_TYPE "1" navigates from here; other types remain on this screen.
        if (TextUtils.equals(ESNUrlConstants.APP_TYPE, "1")) {
            UtilTools.goMain(WelcomeActivity.this);
        }
    }

    public void goLogin() {

    }

    /**
     * requestCode follows the numbering in the mPermissionStep doc. Each granted step stores the
     * step value and re-enters initViews, which no longer asks once the step is past 0.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result mArrays are empty.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Setting step 1 before calling initViews is what lets initViews skip the
                    // storage check and go on to loadLaunchImage.
                    mPermissionStep = 1;
                    initViews();
                } else {
                    // On denial, the dialog's button opens system settings and finishes this
                    // activity.
                    String msg = getString(R.string.external_storage_alert);
                    showDialog(msg);
                }
            }
            break;
            case 1: {
                loadLaunchImage();
            }
            break;
            // Contacts is not required: granted or denied, the flow moves to step 2 and continues.
            // The toast appears only when the system will no longer show a rationale for the
            // permission.
            case 2: {
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPermissionStep = 2;
                    initViews();
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS)) {
                        //提示该权限的意义
                        ToastUtil.showLongToast(this, R.string.write_contact_alert);
                    }
                    mPermissionStep = 2;
                    initViews();
                }
                break;
            }
            case 3: {
                // If request is cancelled, the result mArrays are empty.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPermissionStep = 3;
                    initViews();
                } else {
                    String msg = getString(R.string.call_phone_alert);
                    showDialog(msg);
                }
            }
        }
    }

    /**
     * Button order matters: it opens settings, dismisses the dialog, runs onInitEnd, then
     * finishes, so the user comes back through a fresh launch after changing the permission.
     */
    private void showDialog(String msg) {
        showDialog(msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RedirectHelper.startSetting(WelcomeActivity.this);
                dialog.dismiss();
                onInitEnd();
                finish();
            }
        });
    }

    private void showDialog(String msg, DialogInterface.OnClickListener clickListener) {
        DialogUtil.showDialog(this, this.getString(R.string.permission_access), msg, clickListener, false);
    }

    /**
     * Unlike showDialog, neither button finishes the activity. Confirm dismisses and opens
     * settings, while cancel only dismisses.
     */
    private void showContactsDialog() {
        DialogUtil.showCustomDialog(this, null, getString(R.string.write_contact_alert), Gravity.CENTER, getString(R.string.go_to_start), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                RedirectHelper.startSetting(WelcomeActivity.this);
            }
        }, //确定
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, //取消
                false
        );
    }

    //结束初始化
    private void onInitEnd() {
    }

}
