/*
 * Connects lower library layers to this app's classes by registering providers and injections with
 * each layer's singleton manager. inject runs every registration in turn. Each one builds an
 * anonymous object that forwards calls to an app-side singleton, such as PlugManager,
 * PreloadWebViewManager, OpenAppPageManager, AppHttpManager or UtilTools, or starts a screen with
 * GlobalIntentManager.buildIntent. Only the capture provider goes through reflection, so the app
 * builds and runs whether or not the scan classes are present.
 */
package com.selrivo.youpu.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import com.galnovex.cysatec.base.esn.inject.WorkbenchManager;
import com.galnovex.cysatec.base.esn.listener.OpenAppPageListener;
import com.galnovex.cysatec.base.esn.interfaces.ExecCallback;
import com.galnovex.cysatec.base.esn.vo.AppletCapsuleStyle;
import com.selrivo.youpu.applet.ui.page.AppletFragment;
import com.selrivo.youpu.workbench.manager.AppHttpManager;
import com.selrivo.youpu.workbench.manager.OpenAppPageManager;
import com.selrivo.youpu.workbench.model.AppLight;
import com.handmark.pulltorefresh.library.PullToRefreshInjectManager;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.jsbridge.IJsBridgeManager;
import com.selrivo.youpu.inject.MainInjectManager;
import com.selrivo.youpu.util.UtilTools;
import com.selrivo.youpu.vo.h5.ScanQrCodeBean;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.inject.CaptureWithWebviewManager;
import com.galnovex.cysatec.base.esn.inject.MainActivityManager;
import com.galnovex.cysatec.base.esn.inject.WebBrowserManager;
import com.galnovex.cysatec.base.esn.log.EsnDelegateLogger;
import com.galnovex.cysatec.base.esn.util.inject.UtilInjectManager;
import com.galnovex.cysatec.base.esn.util.log.IEsnLogger;
import com.galnovex.workmate.baselib.MainActivity;

import java.lang.reflect.Method;

/**
 * Hands the lower layers, which cannot see the app, the app classes that serve them:
 * <ul>
 * <li>MainInjectManager: the JS bridge manager, loaded by PlugManager;</li>
 * <li>PullToRefreshInjectManager and WebBrowserManager: the preloaded MDF WebView
 * (PreloadWebViewManager) and WebBrowserActivity;</li>
 * <li>MainActivityManager: the tab screen (MainActivity) and UtilTools.goMain;</li>
 * <li>UtilInjectManager: EsnDelegateLogger, so YYLog writes through EsnLogger;</li>
 * <li>CaptureWithWebviewManager: WWCaptureActivity, reached by name because the scan module may
 * be left out of the build.</li>
 * </ul>
 * The inject managers with nothing in this app to serve them stay empty and do nothing.
 */
public class InjectManager {

    private static final String TAG = "InjectManager";

    /** The preload type of the MDF page, as WWCaptureActivity passes it in "extra_preload_type". */
    static final int PRELOAD_TYPE_MDF = 1;

    /**
     * Full class name looked up with Class.forName on every scan request. If it no longer matches,
     * scan requests only log a warning.
     */
    static final String CAPTURE_ACTIVITY = "com.selrivo.youpu.scan.WWCaptureActivity";

    private InjectManager() {
    }

    public static void inject() {
        injectJsBridgeManager();
        injectWebBrowser();
        injectMainActivity();
        injectLogger();
        injectCapture();
        injectWorkbench();
    }

    private static void injectJsBridgeManager() {
        MainInjectManager.getInstance().init(new MainInjectManager.Injection() {
            @Override
            public IJsBridgeManager getJsBridgeManager() {
                // The bridge manager is fetched from PlugManager on each call rather than cached
                // here. It uses ESNBaseApplication's context, not a caller's.
                return PlugManager.getIJsBridgeManager(ESNBaseApplication.getContext());
            }
        });
    }

    private static void injectWebBrowser() {
        PullToRefreshInjectManager.getInstance().init(new PullToRefreshInjectManager.Injection() {
            @Override
            public WebView getPreloadWebView(Context context, int mode) {
                // Only the MDF preload type is served. Any other mode gets null here and false
                // from couldUsePreload, so no preloaded view is handed out for it.
                return mode == PRELOAD_TYPE_MDF ? PreloadWebViewManager.getInstance().getPreloadWebView(context) : null;
            }

            @Override
            public boolean couldUsePreload(Context context, int mode) {
                return mode == PRELOAD_TYPE_MDF && PreloadWebViewManager.getInstance().couldUsePreload(context, null);
            }
        });

        WebBrowserManager.getInstance().registerWebBrowserProvider(new WebBrowserManager.WebBrowserProvider() {
            @Override
            public void startWebBrowserActivity(Context context, Bundle bundle) {
                // A null context is ignored, which also keeps buildIntent from returning null
                // here. buildIntent adds NEW_TASK for non-Activity contexts, so this works from a
                // service or the application too.
                if (context != null) {
                    context.startActivity(GlobalIntentManager.buildIntent(context, WebBrowserActivity.class, bundle));
                }
            }

            @Override
            public boolean isMdfPreloadUrl(String webUrl) {
                return PreloadWebViewManager.getInstance().isMdfPreloadUrl(webUrl);
            }

            @Override
            public void checkNeedPreload(boolean needPreload, String preloadUrl, String qzId) {
                PreloadWebViewManager.getInstance().checkNeedPreload(needPreload, preloadUrl, qzId);
            }
        });
    }

    private static void injectMainActivity() {
        MainActivityManager.getInstance().registerMainActivityProvider(new MainActivityManager.MainActivityProvider() {
            @Override
            public void startActivity(Context context) {
                if (context != null) {
                    // No extras are passed, so the main screen gets a bare Intent, plus NEW_TASK
                    // when the context is not an Activity.
                    context.startActivity(GlobalIntentManager.buildIntent(context, MainActivity.class, null));
                }
            }

            @Override
            public void goMainActivity(Activity activity) {
                if (activity != null) {
                    // Unlike startActivity above, which only builds and starts an Intent, this
                    // hands the Activity to UtilTools.goMain.
                    UtilTools.goMain(activity);
                }
            }
        });
    }

    private static void injectLogger() {
        // One logger is created here and returned on every getLogger call, so all callers share
        // the same instance.
        final IEsnLogger logger = new EsnDelegateLogger();
        UtilInjectManager.getInstance().init(new UtilInjectManager.Injection() {
            @Override
            public IEsnLogger getLogger() {
                return logger;
            }
        });
    }

    private static void injectCapture() {
        CaptureWithWebviewManager.getInstance().registerCaptureProvider(new CaptureWithWebviewManager.CaptureProvider() {
            @Override
            public void startCaptureActivity(Context context, ScanQrCodeBean qrCodeBean) {
                // The Class array must match the static method's parameters exactly, because
                // getMethod looks up by exact types.
                invokeCaptureActivity("start", new Class<?>[]{Context.class, ScanQrCodeBean.class}, context, qrCodeBean);
            }

            @Override
            public void startCustomScanH5(Context context, String qrCodeUrl) {
                invokeCaptureActivity("startCustomScanH5", new Class<?>[]{Context.class, String.class}, context, qrCodeUrl);
            }
        });
    }

    /** Calls a static method of WWCaptureActivity; logs and does nothing when it is not built. */
    private static void invokeCaptureActivity(String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            // Class and method are resolved again on every call; nothing is cached.
            Method method = Class.forName(CAPTURE_ACTIVITY).getMethod(methodName, parameterTypes);
            method.invoke(null, args);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Log.w(TAG, "scan module not in this build: " + CAPTURE_ACTIVITY + "." + methodName);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, CAPTURE_ACTIVITY + "." + methodName + " failed", e);
        }
    }

    private static void injectWorkbench() {
        WorkbenchManager.getInstance().registerWorkbenchProvider(new WorkbenchManager.WorkbenchProvider() {
            @Override
            public void opneExclusiveApp(Activity activity, AppLight appLight, String source, OpenAppPageListener listener) {
                OpenAppPageManager.getInstance().openAppPage(activity, appLight, null, listener);
            }

            @Override
            public void getExclusiveCode(ExecCallback<String> callback) {
                AppHttpManager.getInstance().getExclusiveCode(callback);
            }

            @Override
            public void setAppletCapsuleStyle(Fragment fragment, AppletCapsuleStyle appletCapsuleStyle) {
                // Any other Fragment type is ignored, so the style only applies to AppletFragment
                // pages.
                if (fragment instanceof AppletFragment) {
                    ((AppletFragment) fragment).setAppletCapsuleStyle(appletCapsuleStyle);
                }
            }
        });
    }
}
