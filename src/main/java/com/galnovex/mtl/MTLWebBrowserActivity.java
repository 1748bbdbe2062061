/*
 * A web browser screen that adds crash handling, a connectivity receiver and an app update prompt.
 * onCreate reads the update flag from the launching intent and installs the crash handler. The
 * connectivity receiver is registered in onResume and removed in onPause, so it listens only while
 * the screen is in front. The update check runs on every onStart and again whenever the receiver
 * reports a connection through onConnect. It asks MTLAPMPlugin for update data and shows
 * VersionUpdateHelper's view when the stored version calls for it.
 */
package com.galnovex.mtl;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil;
import com.galnovex.mtl.apm.MTLAPMPlugin;
import com.galnovex.mtl.apm.MTLCrashHandler;
import com.galnovex.mtl.receiver.NetWorkStateReceiver;
import com.galnovex.mtl.util.OnActivityForResultUtils;
import com.galnovex.mtl.util.VersionUpdateHelper;

import org.json.JSONObject;

public class MTLWebBrowserActivity extends WebBrowserActivity implements NetWorkStateReceiver.NetWorkInterface {
    public static final String CHECK_VERSION_TYPE = "checkVersionType";
    private WebBrowserFragment mWebBrowserFragment;
    private int checkVersionType; //是否检查版本更新,0-检查(默认),1-不检查

    private NetWorkStateReceiver netWorkStateReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which lets the update check run; only 1 makes loadLaunchImage
        // return at once.
        checkVersionType = getIntent().getIntExtra(CHECK_VERSION_TYPE, 0);
        // findFragmentByTag returns null when no fragment has been added under that tag.
        mWebBrowserFragment = (WebBrowserFragment) getSupportFragmentManager().findFragmentByTag("web_browser_fragment");
        MTLCrashHandler.getInstance().addHandler();
    }

    @Override
    protected void onResume() {

        // The receiver is created once and reused across resume cycles; it is given this activity
        // as its NetWorkInterface, so onConnect below runs through it.
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver(this);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Each registration here is balanced by the unregisterReceiver in onPause, which keeps the
        // same instance from being registered twice.
        registerReceiver(netWorkStateReceiver, filter);
        System.out.println("注册");
        super.onResume();
    }

    @Override
    protected void onPause() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; onPause always follows onResume, so the receiver is registered at this
        // point.
        unregisterReceiver(netWorkStateReceiver);
        System.out.println("注销");
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to OnActivityForResultUtils before the superclass handles them.
        OnActivityForResultUtils.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen repeats the update check.
        loadLaunchImage();
    }

    @Override
    public void onConnect() {
        // A regained connection triggers the check again; because of this, it can run several
        // times in one session.
        loadLaunchImage();
    }

    @Override
    public void onDisConnect() {
    }


    /**
     * 检查应用版本更新, 有新版本时显示更新提示
     */
    public void loadLaunchImage() {
        if (checkVersionType == 1) {
            return;
        }

        MTLAPMPlugin.INSTANCE.checkAppUpdate((response) -> {
            MTLWebBrowserActivity activity = MTLWebBrowserActivity.this;
            JSONObject json = response.getData();
            // Failed responses, and data that checkVersion rejects, are ignored without any
            // prompt.
            if (response.isSuccess() && MTLAPMPlugin.INSTANCE.checkVersion(json)) {
                int optional = json.optInt("optional", 0);
                String oldVersion = SharedPreferencesUtil.getString(activity, "VERSION_NAME", "");
                // The prompt shows if "optional" is 1, if no version was saved yet, or if the
                // saved version differs from the server's. Example: saved "1.2" and server "1.3"
                // with optional 0 shows it; saved "1.3" and server "1.3" skips it unless optional
                // is 1.
                if (optional == 1 || TextUtils.isEmpty(oldVersion) || !oldVersion.equals(json.optString("version"))) {
                    // The server version is stored only inside this click listener, so the
                    // equality check above suppresses later prompts only after this listener has
                    // run.
                    VersionUpdateHelper.getInstance(activity, (dialog, which) -> {
                        //保存新的版本号
                        SharedPreferencesUtil.saveString(activity, "VERSION_NAME", json.optString("version"));
                        dialog.dismiss();
                    }).showUpdateView(json);
                }
            }
        });
    }

}
