/*
 * Routes a tapped app entry to the screen that should host it. Applets are checked first. Other
 * entries go by package type: a YSMDF app goes through the scanner activity, and a gzip offline
 * bundle is served from local files in WebBrowserActivity, with a background check for a newer
 * bundle. Any other URL goes to the in-app browser or the system browser. Each click resets the
 * shared singleton state currentWebviewAppid and isLoadedGzip, and on most paths the listener is
 * then told with a TaskMessage of code 0. The class also converts App rows to AppDate, looks up
 * resource ids and reads a stored login blob.
 */
package com.selrivo.youpu.workbench.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.FileDownloadTask;
import com.galderel.http.download.listener.OnDownloadProgressListener;
import com.galderel.http.download.listener.OnDownloadingListener;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.selrivo.youpu.applet.ui.page.AppletActivity;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.gzip.GzipAppLoadingActivity;
import com.selrivo.youpu.gzip.util.GzipAppPatchUtil;
import com.selrivo.youpu.scan.WWCaptureActivity;
import com.selrivo.youpu.workbench.model.AppDate;
import com.selrivo.youpu.workbench.model.AppLight;
import com.galnovex.cysatec.base.esn.data.StorageBidge;
import com.galnovex.cysatec.base.esn.db.AppDb;
import com.galnovex.cysatec.base.esn.db.StorageBridgeDb;
import com.galnovex.cysatec.base.esn.interfaces.ExecCallback;
import com.galnovex.cysatec.base.esn.interfaces.ResultCallback;
import com.galnovex.cysatec.base.esn.listener.OpenAppPageListener;
import com.galnovex.cysatec.base.esn.manager.BaseDataManager;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.task.MAsyncTask;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.vo.App;
import com.galnovex.cysatec.base.esn.vo.AppClassify;
import com.galnovex.cysatec.base.esn.vo.AppPlugin;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.cysatec.base.esn.vo.YhtUserInfo;
import com.galnovex.cysatec.base.esn.vo.app.GzipAppData;
import com.galnovex.cysatec.base.esn.vo.app.LatestGzipAppRes;
import com.galnovex.cysatec.base.esn.vo.serialize.AppUrlData;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * App 模块 --- > 辅助类
 */
public class AppModuleUtil {
	//判断离线包是否已打开
	private boolean isLoadedGzip;
	private AppDate mAppDate;
	private static final String TAG = "AppModuleUtil";

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static AppModuleUtil singleton;
	private Context context;
	private SharedPreferences sp;
	//业务判断
	public final static String PROCOTOL_UPESN = "upesn://";
	public final static String APP_MEMAIL = "memail";
	public final static String MOBILE_SIGN = "mobilesign";
	public final static String DIWORK_SIGN = "diworksignin";
	public final static String ANNOUNCE = "announce";
	public final static String SCHEDULE = "schedule";

	private List<AppDate> mDatalist;

	private AppPlugin mAppPlugin;

	public final static String SP_LANGUAGE_APP = "sp_language_app";
	public final static String SP_LANGUAGE_APP_PLUGIN = "sp_language_app_plugin";
	private List<AppClassify> mClassifies;
	/**
	 * Set to the service id on every click that is not an applet, so only the most recent app is
	 * tracked.
	 */
	private String currentWebviewAppid;
	/**
	 * 获取当前正在打开的应用的appid，当前一次只能打开一个应用
	 * @return currentWebviewAppid
	 */
	public String getCurrentWebviewAppid() {
		return currentWebviewAppid;
	}
	/**
	 * 设置当前应用的appid
	 * @param currentWebViewappid 当前应用的appid
	 */
	public void setCurrentWebviewAppid(String currentWebViewappid){
		this.currentWebviewAppid = currentWebViewappid;
	}
	/**
	 * Creates the shared instance on first call; because the constructor is public, separate
	 * instances can also be built directly.
	 */
	public static AppModuleUtil getInstance() {
		if (singleton == null) {
			singleton = new AppModuleUtil();
		}
		return singleton;
	}
	public AppModuleUtil() {
		// Uses the application context, so the instance holds no reference to any activity.
		context = ESNBaseApplication.getContext();
		sp = getAppSharedPreference();
		mDatalist = new ArrayList<AppDate>();
		mClassifies = new ArrayList<AppClassify>();
	}

	public SharedPreferences getAppSharedPreference() {
		// Each call asks the context again for the private "unifyapp" preferences file.
		return ESNBaseApplication.getContext().getSharedPreferences("unifyapp",
				Context.MODE_PRIVATE);
	}

	/**
	 * 点击应用图标获取应用并打开应用
	 * @param accessToken
	 * @param app
	 * @param extId
	 * @param activitySoftReference
	 * @param listener
	 * @param action
	 * @param yBooleanLog
	 * @param sign
	 *
	 */
	public void getAppAndOpenApp(final String accessToken, AppLight app, String extId, WeakReference<Activity> activitySoftReference,
								 OpenAppPageListener listener, final String action, boolean yBooleanLog, boolean sign){
		//点击应用获取应用基础信息并打开应用
		handleAppDateClick(app,extId, activitySoftReference,listener, yBooleanLog, sign);
	}

	/*
	 * 根据应用类型打开应用
	 */
	private void handleAppDateClick(AppLight appdate, String extId,WeakReference<Activity> activitySoftReference, OpenAppPageListener listener, boolean yBooleanLog, boolean sign) {
		// isApplet launches the page itself when it returns true, so returning here skips the
		// appid tracking and all gzip handling.
		if(isApplet(extId,activitySoftReference,appdate)){
			if (listener != null) {
				listener.onOpenAppPage(new MAsyncTask.TaskMessage(0, null), null, "");
			}
			return;
		}
		currentWebviewAppid = appdate.getServiceId();
		// Reset on every click so a flag left by an earlier click cannot stop this one from
		// opening.
		isLoadedGzip = false;
		//判断是否存在离线包,如果有则直接打开
		if(appdate.getPackageType().equals("gzip")){
			// The pre-check uses the resource id saved by an earlier click for this service and
			// extId, which can differ from the entry's current extId. If that stored bundle is
			// usable it opens at once and sets isLoadedGzip, so the switch below does not open a
			// second page.
			String resourceId = GzipAppPatchUtil.getResoureidByAppId(appdate.getServiceId(),extId);
			if(GzipAppPatchUtil.isPathAbled(resourceId, appdate.getAppUrl(), appdate.getServiceId(),extId)){
				String filePath = GzipAppPatchUtil.getFileDir(resourceId,extId);
				String zipAppPath = GzipAppPatchUtil.generatePath(appdate.getServiceId(), filePath, appdate.getAppUrl(),false);
				openWebBroser(appdate.getServiceName(), zipAppPath, appdate.getNavShow(), appdate.getSupportHorizontal()+"", activitySoftReference, listener, appdate.getServiceId());
				isLoadedGzip=true;
			}
		}
		switch (appdate.getPackageType()) {
			case "YSMDF": {
				String homepage = appdate.getAppUrl();
				// The homepage URL is handed to the scanner activity, which starts the YSMDF
				// application.
				WWCaptureActivity.startYsMdfApplication(activitySoftReference.get(), homepage);
				if (listener != null) {
					listener.onOpenAppPage(new MAsyncTask.TaskMessage(0, null), null, "");
				}
				break;
			}
			case "gzip":
				String resourceid = appdate.getExtId();
				// The current resource id is saved as the mapping before the check, so the next
				// click's pre-check finds this bundle.
				GzipAppPatchUtil.saveResourceId(appdate.getServiceId(),resourceid,extId);
				if(GzipAppPatchUtil.isPathAbled(resourceid, appdate.getAppUrl(), appdate.getServiceId(),extId)){
					// If the stored id R1 was already opened above and the current id R2 is also
					// usable, no second page opens, but the update check still runs for R2.
					if(!isLoadedGzip){
						String filePath = GzipAppPatchUtil.getFileDir(resourceid,extId);
						String zipAppPath = GzipAppPatchUtil.generatePath(appdate.getServiceId(), filePath, appdate.getAppUrl(),false);
						openWebBroser(appdate.getServiceName(), zipAppPath, appdate.getNavShow(), appdate.getSupportHorizontal()+"", activitySoftReference, null, appdate.getServiceId());
						GzipAppPatchUtil.saveResourceId(appdate.getServiceId(),resourceid, extId);
					}
					// Describes the installed bundle; its version lets the server answer with a
					// newer one.
					GzipAppData gzipAppData = new GzipAppData();
					gzipAppData.setResourceId(appdate.getExtId());
					gzipAppData.setApplicationCode(appdate.getServiceCode());
					gzipAppData.setHomepage(appdate.getAppUrl());
					gzipAppData.setVersion(appdate.getGzipVersion());
					getLatestGzipAppRes(gzipAppData,  extId, resourceid);
				}else if(!isLoadedGzip){
					// True only when navShow is exactly "1"; a null or any other value gives
					// false.
					boolean isNavShow = (appdate.getNavShow() != null && appdate.getNavShow().equals("1"));//不隐藏导航条
					openGzipAppLoadingActivity(activitySoftReference, appdate.getServiceId(), resourceid, appdate.getGzipVersion(), appdate.getServiceCode(), appdate.getAppUrl(), extId,appdate.getServiceName(),isNavShow);
					if (listener != null) {
						listener.onOpenAppPage(new MAsyncTask.TaskMessage(0, null), null, "");
					}
				}
				break;
			default:
				// When the system browser handles the URL the listener is not called, because that
				// branch only notifies on the in-app path.
				if(!openWebWithSystemBrowser(activitySoftReference,appdate,appdate.getAppUrl())){
					Intent intent = new Intent(activitySoftReference.get(), WebBrowserActivity.class);
					intent.putExtra("url", appdate.getAppUrl());
					intent.putExtra("nav_title", appdate.getServiceName());
					if(!TextUtils.isEmpty(appdate.getNavColor())){
						// Color.parseColor expects "#RRGGBB" or "#AARRGGBB" and throws
						// IllegalArgumentException for anything else.
						intent.putExtra("nav_bg", Color.parseColor(appdate.getNavColor()));
					}
					// A navShow of "2" hides the navigation bar, the same rule openWebBroser and
					// isApplet use.
					if("2".equals(appdate.getNavShow())){
						intent.putExtra("extra_nav_hidden", true);
					}

					intent.putExtra("supportHorizontal",
							appdate.getSupportHorizontal());
					intent.putExtra("statusBarStyle", appdate.getStatusBarStyle());
					intent.putExtra("tintColor", appdate.getTintColor());
					intent.putExtra("titleColor",appdate.getTitleColor());
					intent.putExtra("extra_nav_hidden_right",true);
					activitySoftReference.get().startActivity(intent);
					if (listener != null) {
						listener.onOpenAppPage(new MAsyncTask.TaskMessage(0, null), null, "");
					}
				}
		}
	}
	/**
	 * 离线包的更新操作
	 *
	 * @param resourceid
	 * @param gzipAppData
	 */
	public void getLatestGzipAppRes(final GzipAppData gzipAppData, final String qzid, final String resourceid) {
		// Asks the server for the latest bundle matching this resource id, version and application
		// code; all results are handled in the callback.
		AppHttpManager.getInstance().getLatestGzipAppRes(resourceid, gzipAppData.getVersion(),
				gzipAppData.getApplicationCode(), new ExecCallback<String>() {
					@Override
					public void onPreExecute() {

					}

					@Override
					public void onResult(int errorCode, String result) {
						Jmodel<LatestGzipAppRes> jModel = GsonUtils.getJmodel(result, LatestGzipAppRes.class);
						// An unparsable reply or an error code other than "0" ends the check
						// silently.
						if (jModel == null || !jModel.getError_code().equals("0")) {
							return;
						}
						final LatestGzipAppRes latestGzipAppRes = jModel.getData();

						// The version id stored for this resource id and qzid is compared with the
						// server's; equal ids mean the bundle is current. An empty stored id
						// always leads to a download.
						String id = GzipAppPatchUtil.getId(resourceid, qzid);
						final String versionId = latestGzipAppRes.getId();
						if(!TextUtils.isEmpty(id)&&id.equals(versionId)) {
							return;
						}
						// Progress and failure callbacks are empty, so a failed download is not
						// reported to anyone.
						GzipAppPatchUtil.downLoadPatch(latestGzipAppRes.getZipDetailUrl(),
								resourceid,
								qzid,
								versionId,
								new OnDownloadProgressListener() {
									@Override
									public void onProgressUpdate(DownLoadData l, FileDownloadTask r, long has, long max) {
									}
								},
								new OnDownloadingListener() {
									@Override
									public void onDownloadSucc(FileDownloadTask task, File file) {
										// Records the new version id with the file, so the next
										// check at the comparison above finds it current.
										GzipAppPatchUtil.onPatchDownloadSuccess(latestGzipAppRes.getId(), resourceid, qzid,
												file, gzipAppData.getHomepage(), latestGzipAppRes.getVersion(), new ResultCallback<String>() {
													@Override
													public void onResult(int errorCode, String errorMsg) {
													}
												});
									}

									@Override
									public void onDownloadFailed(FileDownloadTask task, int errCode, String errMsg) {
									}
								});

					}
				});
	}

	/**
	 * 通过appid<br>
	 * 直接获取唯一的resoureid
	 */
	public String getResoureidByAppId(String appid) {
		// Returns the resourceid of the App row whose "id" matches; "" when no row exists or its
		// resourceid is empty, never null.
		App app = AppDb.getInstance().query(App.class, "id", appid);
		if (app != null && !TextUtils.isEmpty(app.getResourceid())) {
			return app.getResourceid();
		}
		return "";
	}
	/**
	 * 使用系统打开
	 */
	private boolean openWebWithSystemBrowser(WeakReference<Activity> softactivity,AppLight appdate, String url) {
		// FLAG_ACTIVITY_NEW_TASK starts the external browser in its own task. Returning true tells
		// the caller to skip the in-app browser.
		if(appdate.isBrowser()){
            Uri uri = Uri.parse(url);
            Intent sysintent = new Intent(Intent.ACTION_VIEW,uri);
            sysintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			softactivity.get().startActivity(sysintent);
            return true;
        }
        return false;
	}
	/**
	 * 跳转到离线包loading页面
	 */
	private void openGzipAppLoadingActivity(WeakReference<Activity> weakReference, String appid, String resourceid, String version, String applicationcode, String homepage
			, String qzid, String title,boolean isNavShow) {
		// A collected activity means the launch is skipped; this method never calls the listener,
		// so callers notify it themselves.
		if (weakReference.get() != null) {
			Intent intent = new Intent(weakReference.get(), GzipAppLoadingActivity.class);
			intent.putExtra("appid", appid);
			intent.putExtra("resourceid", resourceid);
			intent.putExtra("version", version);
			intent.putExtra("applicationcode", applicationcode);
			intent.putExtra("qzid", qzid);
			intent.putExtra("homepage", homepage);
			intent.putExtra("title", title);
			intent.putExtra("navshow",isNavShow);
			weakReference.get().startActivity(intent);
		}
	}
	/**
	 * 打开浏览器。
	 */
	private void openWebBroser(String title, String url, String navshow, String supportHorizontal, WeakReference<Activity> weakReference, OpenAppPageListener listener, String appid) {
		// Returns quietly without notifying the listener when the activity is gone.
		if (weakReference == null || weakReference.get() == null)
			return;
		Intent intent = new Intent(weakReference.get(), WebBrowserActivity.class);
		intent.putExtra("nav_title", title);
		intent.putExtra("url", url);
		if ("2".equals(navshow)) {
			intent.putExtra("extra_nav_hidden", true);
		}
        // supportHorizontal is passed as a String here, which is why gzip callers append "" to the
        // AppLight value.
        intent.putExtra("supportHorizontal", supportHorizontal);
		weakReference.get().startActivity(intent);
		if (listener != null) {
			listener.onOpenAppPage(new MAsyncTask.TaskMessage(0, null), null, "");
		}
	}

	private void openApp(final AppUrlData appUrl, final AppDate appDate, final WeakReference<Activity> weakReference,final OpenAppPageListener listener) {
	}


	public AppDate app2AppDate(App app) {
		// Copies fields one for one. app_type, classify_id and is_home are turned into strings
		// with String.valueOf, so app must not be null.
		AppDate data = new AppDate();
		data.setDisplay_order(app.getDisplay_order());
		data.setDisplay(app.getDisplay());
		data.setUrl(app.getUrl());
		data.setPower(app.getPower());
		data.setNavColor(app.getNavColor());
		data.setApp_company(app.getApp_company());
		data.setApp_type(String.valueOf(app.getApp_type()));
		data.setClassify_id(String.valueOf(app.getClassify_id()));
		data.setHighest_ver(app.getHighest_ver());
		data.setLowest_ver(app.getLowest_ver());
		data.setIcon(app.getIcon());
		data.setId(app.getId());
		data.setIs_home(String.valueOf(app.getIs_home()));
		data.setMtime(app.getMtime());
		data.setName(app.getName());
		data.setQz_id(app.getQz_id());
		data.setUrl(app.getUrl());
		data.setDes(app.getDes());
		data.setNewAnnounceNum(app.getNewAnnounceNum());
		data.setStatusBarStyle(app.getStatusBarStyle());
		data.setTintColor(app.getTint_color());
		data.setTitleColor(app.getTitle_color());
		data.setPackagetype(app.getPackagetype());
		data.setOpen_appid(app.getOpen_appid());
		data.setIsbrowser(app.getIsbrowser());
		data.setIsvAppid(app.getIsv_appid());
		data.setDiworkILicenseValidate(app.getDiworkLicenseValidate());
		data.setSupportHorizontal(app.getSupportHorizontal());
		data.setLastClickTime(app.getLastClickTimestamp());
		data.setNavShow(app.getNavShow());
		data.setAppletPackageType(app.getAppletPackageType());
		data.setAppletUrl(app.getAppletUrl());
		data.setAppHideType(app.getAppHideType());
		data.setExtId(app.getExtId());
		return data;
	}
	/**
	 * 获取畅捷通登录信息
     */
	public String getChanjetData(){
		String object = "";
		// User info is read for the exclusive tenant id from UserInfoManager.
		YhtUserInfo.DataBean dataBean = BaseDataManager.getInstance().getYhtUserInfo(UserInfoManager.getInstance().getExclusiveTenantId());
		if(dataBean!=null&&!TextUtils.isEmpty(dataBean.getTenant_id())&&!TextUtils.isEmpty(dataBean.getYht_userid())){
			// For tenant "t1" and user "u9" the key is "Yzone_widget_chanjet_t1_u9".
			String key = "Yzone_widget_chanjet_"+dataBean.getTenant_id()+"_"+dataBean.getYht_userid();
			HashMap<String, Object> queryMap = new HashMap<>();
			queryMap.put("key", key);
			List<StorageBidge> list = StorageBridgeDb.getInstance().queryForEq(StorageBidge.class, queryMap);
			// Only the first matching row is used; "" is returned when either id is empty or no
			// row matches.
			if (list != null && list.size() > 0) {
				object = list.get(0).getData();
			}
		}
		return object;
	}

	/**
	 * 是否为小程序
	 * @param qzId
	 * @param activitySoftReference
	 * @param appdate
	 * @return
	 */
	private boolean isApplet(String qzId,WeakReference<Activity> activitySoftReference,AppLight appdate){
		// Checked before appletPackageType, so an APPLET_YSMDF entry takes this route even when
		// its appletPackageType is "applet". Both branches start the page themselves, so this is a
		// launch, not just a test.
		if("APPLET_YSMDF".equals(appdate.getPackageType())){
			WWCaptureActivity.startYsMdfApplet(activitySoftReference.get(),qzId, appdate);
			return true;
		}
		//小程序
		if("applet".equals(appdate.getAppletPackageType())){
			Intent intent = new Intent(activitySoftReference.get(), AppletActivity.class);
			intent.putExtra("nav_title", appdate.getServiceName());
			if("2".equals(appdate.getNavShow())){
				intent.putExtra("extra_nav_hidden", true);
			}
			intent.putExtra("supportHorizontal", appdate.getSupportHorizontal());
			intent.putExtra("extra_qz_id", qzId);
			// The whole AppLight is passed to AppletActivity as JSON.
			intent.putExtra("extra_applet_data", GsonUtils.toJson(appdate));
			activitySoftReference.get().startActivity(intent);
			return true;
		}
		return false;
	}
}
