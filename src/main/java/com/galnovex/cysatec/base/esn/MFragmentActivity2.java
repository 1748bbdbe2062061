/*
 * Abstract base activity that tracks when the whole app leaves and returns to the foreground, and
 * on return runs start-up tasks and a gesture or fingerprint check. When the app goes to the
 * background, onStop starts a delay task that marks the lock as timed out after STORE_TIME, and
 * clears the shared "key_login_is_app_active" flag. The next onResume sees the flag false, runs
 * the return-to-front work once, and sets the flag again. Subclasses implement init, which
 * onCreate calls after afterOnCreate and after qz_id is read.
 */
package com.galnovex.cysatec.base.esn;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.db.GestureInfo;
import com.galnovex.cysatec.base.esn.dispatch.DispatchAction;
import com.galnovex.cysatec.base.esn.dispatch.DispatchManager;
import com.galnovex.cysatec.base.esn.dispatch.IJumpCallBack;
import com.galnovex.cysatec.base.esn.helper.RedirectHelper;
import com.galnovex.cysatec.base.esn.inject.PageInjectManager;
import com.galnovex.cysatec.base.esn.inject.SIgnInjectManager;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.manager.FingerprintHelper;
import com.galnovex.cysatec.base.esn.manager.ScheduleLocalManager;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.task.MAsyncTask;
import com.galnovex.cysatec.base.esn.task.SingletonDelayTask;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.HttpResultUtil;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.view.NavBar;
import com.galnovex.cysatec.base.esn.view.VoicePlayView;
import com.galnovex.cysatec.base.esn.vo.Jmodel;

import java.util.Timer;

public abstract class MFragmentActivity2 extends MFragmentActivity implements MAsyncTask.OnTaskListener {

    private boolean visible;
    /**
     * Taken from the "qz_id" intent extra, with UserInfoManager's value as the fallback; read
     * again in onNewIntent.
     */
    protected int qz_id;
    private Timer timer;
    /**
     * Five minutes in milliseconds: the background time after which the gesture or fingerprint
     * timeout flag is set.
     */
    private int STORE_TIME = 5 * 60 * 1000;
    /**
     * Static, so one listener serves every activity of this type until it is replaced.
     */
    private static OnFrontLisenner onFrontLisenner;

    public interface OnFrontLisenner {
        void onFront(Activity activity);
    }

    public static void setOnFrontLisenner(OnFrontLisenner onFrontLisenner) {
        MFragmentActivity2.onFrontLisenner = onFrontLisenner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterOnCreate();
        qz_id = getExtraQzId();
        init(savedInstanceState);
        // The default click handler is attached only when the layout has a nav_bar with no
        // listener of its own.
        NavBar navbar = (NavBar) findViewById(R.id.nav_bar);
        if (navbar != null && navbar.getOnClickListener() == null) {
            navbar.setOnClickListener(mAntiFastClickListener);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so getExtraQzId reads the new intent, not the one that created the
        // activity.
        setIntent(intent);
        qz_id = getExtraQzId();
    }

    public int getExtraQzId() {
        return getIntent().getIntExtra("qz_id", UserInfoManager.getInstance().getQzId());
    }

    public void afterOnCreate() {
    }

    protected abstract void init(Bundle savedInstanceState);

    /**
     * The nav bar's left button and left text both act as back.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            int targetId = v.getId();
            if (targetId == R.id.nav_left_bt) {
                onBackPressed();
            } else if (targetId == R.id.nav_left_tv) {
                onBackPressed();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected boolean isLogined() {
        return true;
    }

    /**
     * Requires a view with this id in the layout, and it must be a TextView.
     */
    public void setText(int resid, CharSequence text) {
        TextView tv = (TextView) findViewById(resid);
        tv.setText(text);
    }

    protected void batchError(Jmodel model) {
        HttpResultUtil.showErrorByTipLevel(this, model);
    }

    @Override
    protected void onPause() {
        super.onPause();
        VoicePlayView.VoiceControl.getInstance().stopVoice();
        // Updated on pause and resume and read through isVisible.
        visible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The flag is false only on first run or after onStop saw the app go to the background.
        // This block therefore runs once per return to the front, not on every resume as the user
        // moves between activities.
        if (!sp.getBoolean("key_login_is_app_active", false)) {
            if (onFrontLisenner != null) {
                onFrontLisenner.onFront(this);
            }
            // Removes the listener set in onStop, the one that would mark the locks as timed out
            // when the background timer ends.
            SingletonDelayTask.getInstance().setTaskListener(null);
            ScheduleLocalManager.getInstance().init(this);
            SIgnInjectManager.getInstance().uploadLocalSignData();
            DispatchManager.getInstance().dispatchEvent(DispatchAction.MAIN, this, null, new IJumpCallBack() {
                @Override
                public void onJump(Intent intent) {

                }
            });
            // Set before the background check starts, so activities resumed afterwards skip this
            // block.
            sp.edit().putBoolean("key_login_is_app_active", true).apply();
            // The lock checks run on a pool thread. An active gesture takes priority over
            // fingerprint, and the gesture screen opens only once its timeout flag has been set.
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (GestureInfo.getStatus()) {
                        if (sp.getBoolean("key_login_is_gesture_time_out", false)) {
                            RedirectHelper.startGestureVerify(MFragmentActivity2.this.context, 2);
                        }
                    } else {
                        if (FingerprintHelper.SpManager.needFingerprintAuth()) {
                            PageInjectManager.getInstance().startFingerprintAuth(MFragmentActivity2.this);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs only when the whole app, not just this activity, is no longer in the foreground.
        if (!Util.isAppOnForeground(this)) {
            // Each lock qualifies only if it is enabled and its timeout is not already recorded;
            // both results are captured now and read by the listener when the task ends.
            boolean getAppBackgroundRunningTimeForFinger = FingerprintHelper.SpManager.isFingerprintUnlockOpen() && !FingerprintHelper.SpManager.isAppBackgroundRunningTimeExceed();
            boolean getAppBackgroundRunningTimeForGesture = GestureInfo.getStatus() && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_login_is_gesture_time_out", false);
            if (getAppBackgroundRunningTimeForFinger || getAppBackgroundRunningTimeForGesture) {
                SingletonDelayTask instance = SingletonDelayTask.getInstance();
                // After STORE_TIME, the listener marks as timed out only the lock types captured
                // above.
                instance.startTask(STORE_TIME);
                instance.setTaskListener(new SingletonDelayTask.TaskListener() {
                    @Override
                    public void onTimeTaskEnded() {
                        if (getAppBackgroundRunningTimeForFinger) {
                            FingerprintHelper.SpManager.setAppBackgroundRunningTimeExeed(true);
                        }
                        if (getAppBackgroundRunningTimeForGesture) {
                            PreferenceManager.getDefaultSharedPreferences(MFragmentActivity2.this.context).edit().putBoolean("key_login_is_gesture_time_out", true).apply();
                        }
                    }
                });
            }
            // Cleared whenever the app goes to the background, so the next onResume treats the app
            // as returning to the front.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_login_is_app_active", false).apply();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Empty defaults for MAsyncTask.OnTaskListener, so subclasses override only what they use.
     */
    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMsg, ESNConstants.RequestInterface mRequest) {

    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMsg, ESNConstants.RequestInterface mRequest, String resultJson) {

    }

}
