/*
 * Shows an applet from local web resources if any are usable, then asks the server for the newest
 * compressed package. loadApplet looks for a usable single-package index path first, then a
 * multi-package one. A hit goes to onAppletLoadFinish, which builds an AppletData and posts the
 * callback's onLoadFinish to the main handler. Whatever the local result, a pool task stores the
 * resource id and calls getLatestGzip. The captured isLoaded and notCloseAppletOnError flags then
 * decide whether that response is skipped, triggers a download, or closes the applet through
 * onLoadFail. openApplet is a separate entry point that opens an applet from an AppletBean and
 * toasts any failure message.
 */
package com.selrivo.youpu.applet.manager;

import android.text.TextUtils;

import com.selrivo.youpu.applet.data.bean.AppletData;
import com.selrivo.youpu.applet.data.bean.ConfigInfo;
import com.selrivo.youpu.applet.data.repository.AppletCacheUtil;
import com.selrivo.youpu.applet.data.util.AppletStorageUtil;
import com.selrivo.youpu.applet.data.util.AppletUtils;
import com.selrivo.youpu.gzip.util.GzipAppPatchUtil;
import com.selrivo.youpu.workbench.manager.AppHttpManager;
import com.selrivo.youpu.workbench.model.AppLight;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.interfaces.ExecCallback;
import com.galnovex.cysatec.base.esn.interfaces.ICallback;
import com.galnovex.cysatec.base.esn.listener.OpenAppPageListener;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.task.MAsyncTask;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.galnovex.cysatec.base.esn.vo.AppletBean;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.cysatec.base.esn.vo.app.GzipAppData;
import com.galnovex.cysatec.base.esn.vo.app.LatestGzipAppRes;

import java.io.File;

public class AppletManager {
    private static final String TAG = "AppletManager";

    /**
     * Runs loadApplet on the common thread pool so the storage lookups stay off the caller's
     * thread. Any Throwable is only logged, so the callback then gets neither a finish nor a fail.
     * A null appInfo returns without touching the callback.
     */
    public static void loadAppletOnThread(final String qzId, final AppLight appInfo,
                                          final IAppletLoadCallback appletLoadCallback) {
        // check params
        if (appInfo == null) {
            return;
        }
        EsnLogger.i(TAG, String.format("开启子线程加载小程序:%s", appInfo.getServiceName()), true);
        // load data
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadApplet(qzId, appInfo, appletLoadCallback);
                } catch (Throwable e) {
                    EsnLogger.i(TAG, String.format("加载小程序异常:%s", e.getMessage()), true);
                }
            }
        });
    }

    /**
     * The local lookups run on the calling thread and only the server check is moved to the pool.
     * A null appInfo returns silently.
     */
    public static void loadApplet(final String qzId, final AppLight appInfo,
                                  final IAppletLoadCallback appletLoadCallback) {
        // check params
        if (appInfo == null) {
            return;
        }
        // check local applet version
        boolean isLoaded = false;
        // This one resource id keyed by service id and qzId is shared by both local checks below.
        String resoureid = GzipAppPatchUtil.getResoureidByAppId(appInfo.getServiceId(), qzId);
        // Single-package storage is checked first, so if both kinds are usable the single-package
        // path wins and is reported with isMulti false.
        if (GzipAppPatchUtil.isPathAbled(resoureid, appInfo.getAppletUrl(),
                appInfo.getServiceId(), qzId)) {
            // 优先查看 非压缩包数据库中是否有index本地资源
            EsnLogger.i(TAG, String.format("%s从单包数据库，查到可以正常加载的index路径", appInfo.getServiceName()), true);

            String path = GzipAppPatchUtil.getFileDir(resoureid, qzId);
            path = GzipAppPatchUtil.generatePath(appInfo.getServiceId(), path, appInfo.getAppletUrl(), false);
            ConfigInfo configInfo = new ConfigInfo(path);
            // Once isLoaded is true the callback has already been given content, so a later server
            // response will not send a second onLoadFinish.
            isLoaded = true;
            onAppletLoadFinish(false, qzId, appInfo, configInfo, appletLoadCallback);
        } else if (GzipAppPatchUtil.isPathAbledForMultiPack(resoureid, appInfo)) {
            // 再查看 压缩包数据库中是否有index本地资源
            EsnLogger.i(TAG, String.format("%s从多包数据库，查到可以正常加载的index路径", appInfo.getServiceName()), true);
            // The index URL of the parsed config is overwritten with one built from the
            // package-type root directory and the config's real home page.
            ConfigInfo configInfo = AppletCacheUtil.queryAndParseConfigFile(resoureid);
            configInfo.setIndexUrl(GzipAppPatchUtil.generatePath(appInfo.getServiceId(),
                    AppletStorageUtil.getRootDirAbsPath(appInfo.getPackageType()), configInfo.getRealHomePage(), false));
            isLoaded = true;
            onAppletLoadFinish(true, qzId, appInfo, configInfo, appletLoadCallback);
        } else {
            EsnLogger.i(TAG, String.format("%s本地没有可以加载的index资源", appInfo.getServiceName()), true);
        }

        // 当本地存在数据可以加载并且存在预置包的情况下，如果下载资源失败，则不关闭小程序
        boolean notCloseAppletOnError = isLoaded && hasPreloadResource(appInfo);

        // get latest gzip
        final boolean finalIsLoaded = isLoaded;
        // The server check always runs, even after a local copy has been delivered, so a newer
        // package can replace the stored one.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                GzipAppData gzipAppData = new GzipAppData();
                // The request is seeded from the AppLight: its extension id becomes the resource
                // id and its current applet version is sent as the version parameter.
                gzipAppData.setResourceId(appInfo.getAppletExtId());
                gzipAppData.setVersion(appInfo.getAppletVersion());
                gzipAppData.setHomepage(appInfo.getAppletUrl());
                gzipAppData.setApplicationCode(appInfo.getServiceCode());
                String resourceId = gzipAppData.getResourceId();
                // Stores the resource id for this service and qzId before the request is sent.
                GzipAppPatchUtil.saveResourceId(appInfo.getServiceId(), resourceId, qzId);
                getLatestGzip(qzId, resourceId, gzipAppData, appInfo, appletLoadCallback, finalIsLoaded, notCloseAppletOnError);
            }
        });
    }

    /**
     * Requests the newest package for resourceId and handles the reply on a pool thread. An
     * unparseable reply or a non-zero error code leads to onLoadFail unless notCloseAppletOnError
     * is set. A success with a local copy already shown and nothing changed does nothing. Any
     * other success starts a download.
     */
    private static void getLatestGzip(final String qzId, final String resourceId,
                                      final GzipAppData gzipAppData, final AppLight appInfo,
                                      final IAppletLoadCallback appletLoadCallback,
                                      final boolean isLoaded, final boolean notCloseAppletOnError) {
        EsnLogger.i(TAG, String.format("%s getLatestGzip start", appInfo.getServiceName()), true);

        AppHttpManager.getInstance().getLatestGzipAppRes(resourceId, gzipAppData.getVersion(),
                gzipAppData.getApplicationCode(), new ExecCallback<String>() {
                    // Useless interface
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onResult(int code, final String result) {
                        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                EsnLogger.i(TAG, String.format("%s getLatestGzip 接口请求结果:%s", appInfo.getServiceName(), result), true);
                                Jmodel<LatestGzipAppRes> jmodel = GsonUtils.getJmodel(result,
                                        LatestGzipAppRes.class);
                                if (jmodel != null && jmodel.getError_code().equals("0")) {
                                    // 成功
                                    final LatestGzipAppRes gzipAppRes = jmodel.getData();
                                    // 避免重复下载最新的包
                                    if (isLoaded && !needUpdate(gzipAppRes, qzId, resourceId)) {
                                        // A local copy is showing and matches the server's
                                        // package, so nothing is downloaded. If nothing was loaded
                                        // locally, the download happens without asking needUpdate.
                                        return;
                                    }

                                    try {
                                        GzipResourceManager.getInstance().downloadGzipResource(qzId, appInfo, resourceId, gzipAppRes,
                                                                                new ICallback<ConfigInfo>() {
                                                                                    @Override
                                                                                    public void onResult(ConfigInfo data) {
                                                                                        // 当下载数据失败且notCloseAppletOnError为false时
                                                                                        // 关闭小程序
                                                                                        if (data == null && (isLoaded || notCloseAppletOnError)) {
                                                                                            // The download failed but a local copy is already
                                                                                            // showing, or errors must not close the applet, so
                                                                                            // the failure is ignored.
                                                                                            return;
                                                                                        } else if (data == null && (!isLoaded && !notCloseAppletOnError)) {
                                                                                            // Reached only when nothing local was shown.
                                                                                            // onLoadFail is called directly on the thread that
                                                                                            // delivers the download result, not posted to the
                                                                                            // main handler as in the request-error branch.
                                                                                            if (appletLoadCallback != null) {
                                                                                                appletLoadCallback.onLoadFail();
                                                                                            }
                                                                                            return;
                                                                                        }
                                                                                        // After a local load, a successful download only
                                                                                        // refreshes storage. Example: isLoaded false and
                                                                                        // data non-null calls onAppletLoadFinish with the
                                                                                        // server's multi-pack flag.
                                                                                        if (!isLoaded) {
                                                                                            onAppletLoadFinish(gzipAppRes.isMultiPack(), qzId, appInfo, data, appletLoadCallback);
                                                                                        }
                                                                                    }
                                                                                });
                                    } catch (Throwable e) {
                                        // Exceptions while starting the download are only logged;
                                        // with isLoaded false the callback then receives neither a
                                        // finish nor a fail.
                                        EsnLogger.i(TAG, String.format("下载资源异常:%s", e.getMessage()), true);
                                    }
                                } else {
                                    // A failed or non-zero response calls onLoadFail even when a
                                    // local copy was already delivered, because only
                                    // notCloseAppletOnError is checked here, not isLoaded.
                                    if (appletLoadCallback != null && !notCloseAppletOnError) {
                                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                appletLoadCallback.onLoadFail();
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 是否需要更新，若最新版本的资源和本地版本的资源一致则无需更新
     * need update version
     */
    private static boolean needUpdate(final LatestGzipAppRes gzipAppRes, final String qzId, final String resourceId) {
        // A multi-pack needs no update when the cached file list for resourceId equals the full
        // resource list of the server's collection.
        if (gzipAppRes.isMultiPack()) { // 多包情况判断资源是否一致
            if (AppletUtils.isResourceFileListEquals(AppletCacheUtil.getGzipResourceList(resourceId),
                    AppletUtils.getGzipResourceCollection(gzipAppRes).getAllResources())) { // 如果最新版本的资源,和本地缓存资源一样,则无需更新
                EsnLogger.i(TAG, "小程序不需要更新", true);
                return false;
            }
        } else {
            //单包情况判断id是否一致
            String id = GzipAppPatchUtil.getId(resourceId, qzId);
            // A single pack needs no update only when a stored id exists and equals the server's
            // id. An empty stored id always counts as needing an update.
            if (!TextUtils.isEmpty(id) && id.equals(gzipAppRes.getId())) {
                EsnLogger.i(TAG, "小程序不需要更新", true);
                return false;
            }
        }
        // 需要加载最新的资源
        return true;
    }


    /**
     * Passes the given qzId together with the bean's own qzId, app id, URL and custom data to
     * GzipAppPatchUtil.openApp; the pre-open hook is left empty.
     */
    public static void openApplet(String qzId, final AppletBean appletBean) {
        EsnLogger.i(TAG, String.format("打开小程序，appletBean：%s", appletBean), true);
        GzipAppPatchUtil.openApp(qzId, appletBean.getAppId(), appletBean.getQzId(), appletBean.getUrl(), appletBean.getCustomData(),
                true, new OpenAppPageListener() {
                    // Useless interface
                    @Override
                    public void onPreOpenAppPage(MAsyncTask.TaskMessage data, ESNConstants.RequestInterface requestInterface) {

                    }

                    @Override
                    public void onOpenAppPage(MAsyncTask.TaskMessage data, ESNConstants.RequestInterface requestInterface, String failMessage) {
                        // Whatever failMessage the open reports is shown as a toast using the
                        // application context.
                        ToastUtil.showToast(ESNBaseApplication.getContext(), failMessage);
                    }
                });
    }

    /**
     * 本地小程序加载成功
     */
    private static void onAppletLoadFinish(boolean isMulti, String qzId,
                                           AppLight appLight, ConfigInfo data,
                                           IAppletLoadCallback appletLoadCallback) {
        // data must be non-null here because its index URL is read before anything else.
        EsnLogger.i(TAG, String.format("小程序%s加载成功,本地index路径为：%s", appLight.getServiceName(), data.getIndexUrl()), true);
        if (appletLoadCallback == null) {
            return;
        }
        String rootDir;
        String filePath = "";
        // Example for a single pack: rootDir "/pkg" and applet url "index.html" give filePath
        // "/pkg/index.html". An empty rootDir leaves filePath as "". A multi-pack joins the
        // file-prefixed root and the real home page with no separator added.
        if (isMulti) {
            // 多包，路径为带file前缀的根目录 + 主页相对路径
            rootDir = AppletStorageUtil.getRootDirUriWithFilePrefix(appLight.getPackageType());
            filePath = rootDir.concat(data.getRealHomePage());
        } else {
            // 单包，路径为包目录 + / + 小程序url
            rootDir = GzipAppPatchUtil.getAbsoluteDir(appLight.getServiceId(), qzId);
            if (!TextUtils.isEmpty(rootDir)) {
                filePath = rootDir.concat(File.separator).concat(appLight.getAppletUrl());
            }
        }
        final AppletData entry = new AppletData(data.getIndexUrl(), rootDir, filePath, data.getCapsuleStyle());
        // The finish is posted to the main handler, so the callback runs on that handler's thread
        // no matter which thread loaded the applet.
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                appletLoadCallback.onLoadFinish(entry);
            }
        });
    }

    /**
     * 检测是否存在预置资源包，目前总是不存在
     */
    private static boolean hasPreloadResource(AppLight appLight) {
        // Because this returns false, notCloseAppletOnError in loadApplet is always false, and
        // only isLoaded governs how download failures are handled.
        return false;
    }
}
