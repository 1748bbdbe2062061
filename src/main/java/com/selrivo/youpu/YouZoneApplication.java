/*
 * Sets up the application for each process it runs in. On attach it records the current process
 * name, and in the main process, on a device where MultiDexManager reports no multidex support, it
 * launches InitActivity in a new task. Every process except the ":init" one installs MultiDex and
 * initializes the shared base, and onCreate then starts logging, lifecycle and context helpers,
 * image loading, intents, URLs and injection. isInitProcess compares against mCurProcessName, so
 * it works only after attachBaseContext has set that name, which Android does before onCreate.
 */
package com.selrivo.youpu;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.selrivo.youpu.manager.GlobalConstantsManager;
import com.selrivo.youpu.manager.GlobalIntentManager;
import com.selrivo.youpu.manager.InjectManager;
import com.selrivo.youpu.manager.MultiDexManager;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.manager.JobManagerWrapper;
import com.galnovex.cysatec.base.esn.task.UrlManager;
import com.galnovex.cysatec.base.esn.util.ActivityLifecycleUtils;
import com.galnovex.cysatec.base.esn.util.BuildCfg;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.ContextUtils;
import com.galnovex.cysatec.base.esn.util.ImageLoaderUtil;
import com.galnovex.cysatec.base.esn.util.SystemUtil;
import com.galnovex.cysatec.base.esn.util.Util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class YouZoneApplication extends Application {
    private static final String TAG = "YouZoneApplication";
    /**
     * Name of the process this instance runs in; null until attachBaseContext sets it.
     */
    private String mCurProcessName;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mCurProcessName = SystemUtil.getCurProcessName(base);
        
        // Only the main process, whose name equals the package name, may start InitActivity; other
        // processes skip this check.
        if (TextUtils.equals(base.getPackageName(), mCurProcessName)) {
            if (!MultiDexManager.isSupportMultiDex()) {
                Intent turnToInit = new Intent(base, InitActivity.class);
                // NEW_TASK is needed because the start comes from a base context, not from an
                // activity.
                turnToInit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                base.startActivity(turnToInit);
            }
        }
        
        // 跳过 init 进程
        if (!isInitProcess(base)) {
            // MultiDex is installed first so classes in secondary dex files can load when
            // ESNBaseApplication.init runs; the init process skips both.
            MultiDex.install(base);
            ESNBaseApplication.init(this);
        }
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before the init-process check, so the warning handling applies in every
        // process.
        disableAPIDialog();
        // 跳过 init 进程
        if (isInitProcess(this)) {
            return;
        }
        
        BuildCfg.init(BuildConfig.DEBUG, String.valueOf(1));

        GlobalConstantsManager.inintESNUrlConstants();
        EsnLogger.init();

        //注册Activity生命周期回调
        ActivityLifecycleUtils.init(this);
        //初始化ContextUtils， 多Context切换的工具类
        ContextUtils.init(this);

        EsnLogger.i(TAG, "onCreate, curProcessName=" + mCurProcessName);

        ImageLoaderUtil.initImageLoader(this);
        
        GlobalIntentManager.init();
        UrlManager.init();
        InjectManager.inject();

        deleteFileUriExposure();

        // Scheduled with zero delay on the shared executor, so onCreate returns without waiting
        // for the creation time to be recorded or the job manager to be configured.
        CommonThreadPoolExecutor.getInstance().getExecutor()
                .schedule(new Runnable() {
                    @Override
                    public void run() {
                    	Util.setAppCreateTime();

                        JobManagerWrapper.getInstance().configureJobManager(YouZoneApplication.this);
                    }
                }, 0, TimeUnit.MILLISECONDS);
    }

    @TargetApi(18)
    private void deleteFileUriExposure() {
        // Installs a VmPolicy built from a new builder, replacing any VM policy set earlier in
        // this process; any Throwable from the detectFileUriExposure call that follows is only
        // logged.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        try {
            builder.detectFileUriExposure();
        } catch (Throwable ignored) {
            EsnLogger.e(ignored);
        }
    }
    
    /**
     * 是否init进程
     */
    private boolean isInitProcess(Context context) {
        // Example: for package com.selrivo.youpu this matches only the process named
        // com.selrivo.youpu:init; a null process name yields false.
        boolean bRet = TextUtils.equals(context.getPackageName() + ":init", mCurProcessName);
        return bRet;
    }

    /**
     * 解决 Android 9 提示对 api 访问限制的问题
     */
    private void disableAPIDialog() {
        // Below API 28 the method returns without any reflection.
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver to get this
            // process's ActivityThread instance.
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Sets the instance's mHiddenApiWarningShown field to true; any reflection failure,
            // such as the field not existing, is logged and startup continues.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Throwable e) {
            EsnLogger.e(e);
        }
    }
}
