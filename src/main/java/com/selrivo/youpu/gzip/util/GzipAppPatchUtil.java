package com.selrivo.youpu.gzip.util;

import android.net.Uri;
import android.text.TextUtils;

import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.DownloadManager;
import com.galderel.http.download.listener.OnDownloadProgressListener;
import com.galderel.http.download.listener.OnDownloadingListener;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.selrivo.youpu.applet.data.bean.ConfigInfo;
import com.selrivo.youpu.applet.data.bean.GzipResourceForDownload;
import com.selrivo.youpu.applet.data.db.GzipResourceForDB;
import com.selrivo.youpu.applet.data.repository.AppletCacheUtil;
import com.selrivo.youpu.applet.data.util.AppletStorageUtil;
import com.selrivo.youpu.workbench.manager.AppModuleUtil;
import com.selrivo.youpu.workbench.model.AppLight;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.db.AppDb;
import com.galnovex.cysatec.base.esn.interfaces.ResultCallback;
import com.galnovex.cysatec.base.esn.listener.OpenAppPageListener;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.ActivityLifecycleUtils;
import com.galnovex.cysatec.base.esn.util.DateUtil;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.FileUtils;
import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil;
import com.galnovex.cysatec.base.esn.util.StorageUtil;
import com.galnovex.cysatec.base.esn.util.ZipUtils;
import com.galnovex.cysatec.base.esn.vo.GzipApp;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GzipAppPatchUtil {
	private static final String TAG = "GzipAppPatchUtil";
	public static final String GZIP_SP_KEY = "gzipkey_";
	public static final String PATCH_NAME = "patch.zip";
	private static final String RESOURCE_PATCH_DIR = "gzip";
	public static final String FILE_PROTOCOL_PREFIX = "file://";
	public static final String ECLOCAL_PROTOCOL_PREFIX = "eclocal://";
	/**
	 * 标志当前加载的url是否已经包含了appId这个参数
	 */
	public static boolean isUrlContainsAppId = false;
	/**
	 * Query text or a trailing path captured by openApp; generatePath adds it to the page URL and
	 * clears it unless told to hold it.
	 */
	public static String fromMsgUrl;
	/**
	 * Maps each generated "esnGzip<millis>" key to the JSON string passed to openApp, so the page
	 * can look up its parameters by the key put in its URL.
	 */
	public static Map<String, String> fromMsgParams = new HashMap<>();
	private static int isAppend = 0; // 0 表示替换, 1表示追加

	/***
	 * 获取补丁根目录
	 * 
	 * @param resourceId
	 * @param contactId
	 * @return
	 */
	private static String getDir(String resourceId, String contactId) {
		// Each resource/user pair gets its own root folder; for example resourceId "r1" and
		// contactId "c9" give a storage folder named "gzip_r1_c9".
		return StorageUtil.getStoragePath("gzip_" + resourceId + "_" + contactId).getPath();
	}

	/**
	 * @Description:获取压缩包路径
	 */
	public static File getZipFile(String resourceId, String contactId) {
		// The zip sits in the same root as the unzipped folders; deleteResources only removes
		// directories, so this file survives that cleanup.
		File file = new File(getDir(resourceId, contactId), PATCH_NAME);
		return file;
	}

	/**
	 * 获取将解压补丁的文件夹
	 * 
	 * @param folderName
	 * @param resourceId
	 * @param contactId
	 * @return
	 */
	private static File getDesPatchDir(String folderName, String resourceId, String contactId) {
		if (!TextUtils.isEmpty(folderName)) {
			return new File(getDir(resourceId, contactId), folderName);
		}
		// With no folder name given, a name is built from the current time, so each unzip lands in
		// a new folder.
		return new File(getDir(resourceId, contactId), DateUtil.getTimeFormat7(System.currentTimeMillis()));
	}

	/**
	 * 下载完压缩包后回调解压
	 * 
	 * @param folderName
	 * @param resourceId
	 * @param contactId
	 * @param srcZip
	 * @param unzipFolderName
	 * @param zipFileVersion
	 * @param listener
	 */
	public static synchronized void onPatchDownloadSuccess(String folderName, String resourceId, String contactId, File srcZip,
			String unzipFolderName, String zipFileVersion, ResultCallback<String> listener) {
		// Synchronized so that two finished downloads cannot unzip, prune and rewrite the same DB
		// record at once.
		File desPatchDir = getDesPatchDir(folderName, resourceId, contactId);
		EsnLogger.d(TAG, "新解压文件夹:" + desPatchDir.toString(), true);

		// The current folder must be read before savePathIntoDb overwrites the record; later it is
		// both kept during pruning and guarded from deletion on failure.
		String oldDirPath = getOldDirPath(resourceId, contactId);

		try {
			if (ZipUtils.unzipFile(srcZip, desPatchDir)) {
				EsnLogger.d(TAG, "解压成功", true);

				// 新文件夹路径
				String newAppletAccessUrl = new StringBuilder(desPatchDir.getAbsolutePath())
						.append(File.separator).append(unzipFolderName).toString();

				// 保留最新的和当前的文件夹, 删除其余的
				deleteLatestDirs(resourceId, contactId, desPatchDir.getAbsolutePath(), oldDirPath);
				
				// The recursive file count is stored so that isFileNumLack can later detect files
				// missing from the folder.
				int fileCount = GzipAppPatchUtil.listAllFiles(desPatchDir).size();
				
				// The record's id is the folderName argument, which may be empty; the dir is the
				// unzip folder itself, not the inner unzipFolderName path.
				savePathIntoDb(resourceId, newAppletAccessUrl,folderName, desPatchDir.getAbsolutePath(), fileCount, contactId, zipFileVersion);

				if (listener != null)
					listener.onResult(1, desPatchDir.getAbsolutePath());
			} else {
				EsnLogger.d(TAG, "解压失败:", true);
				// When the target folder is the one already in use (same folderName), it is left
				// in place so the working package is not wiped.
				deleteSafely(desPatchDir, oldDirPath);
				
				if (listener != null)
					listener.onResult(-1, "");
			}

		} catch (Exception e) {
			EsnLogger.e(TAG, "解压异常:" + e.getMessage(), true);
			deleteSafely(desPatchDir, oldDirPath);
			
			if (listener != null)
				listener.onResult(-1, "");

		} finally {
			// The downloaded zip is deleted whether the unzip succeeded, failed or threw.
			EsnLogger.d(TAG, "删除zip包结束,删除结果:" + FileUtils.deleteFile(srcZip), true);
		}
	}
	
	/***
	 * 保存应用对应的资源包id
	 */
	public static void saveResourceId(String appId, String resourceid, String ecUserid) {
		// Key format is "gzipkey_<appId>_<userId>", for example "gzipkey_7_u1";
		// getResoureidByAppId reads the same key.
		String sharedKey = GzipAppPatchUtil.GZIP_SP_KEY+appId+"_"+ecUserid;
		SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), sharedKey, resourceid);
	}
	
	private static void savePathIntoDb(String resourceid, String accessUrl,String id, String targetDir, int fileCount, String contactId, String zipFileVersion){
		EsnLogger.d(TAG, "保存最新资源补丁包的解压目录路径:"+accessUrl, true);
		GzipApp app = new GzipApp();
		app.setResourceid(resourceid);;
		app.setId(id);
		app.setDir(targetDir);
		app.setFileNum(fileCount);
		app.setVersion(zipFileVersion);
		AppDb.getInstance(contactId).createOrUpdate(app);
	}

	/**
	 * 删除多余在本地的资源包目录
	 * 
	 * @param resourceid
	 * @param contactId
	 * @param removeList
	 *            需要保留的资源包目录, 其余的目录会被删除
	 */
	private static void deleteResources(String resourceid, String contactId, List<String> removeList) {

		File resourceDir = new File(GzipAppPatchUtil.getDir(resourceid, contactId));

		if (!resourceDir.exists()) {
			EsnLogger.w(TAG, "respatch文件夹不存在");
			return;
		}

		File[] listFiles = resourceDir.listFiles();
		if (listFiles == null) {
			EsnLogger.w(TAG, "该目录下没有任何一个文件");
			return;
		}

		// An entry is kept when its absolute path contains any string in the list, so entries are
		// full paths here; plain files are never touched.
		List<File> fileList = Arrays.asList(listFiles);
		String absolutePath;
		boolean needRemove;

		for (File resourceItem : fileList) {
			absolutePath = resourceItem.getAbsolutePath();
			if (resourceItem.isDirectory()) {
				needRemove = false;

				for (String timeFormat : removeList) {
					if (absolutePath.contains(timeFormat)) {
						needRemove = true;
						break;
					}
				}

				if (!needRemove) {
					EsnLogger.w(TAG, String.format("删除了资源包 %s,结果 %s", resourceItem, FileUtils.deleteDir(resourceItem)), true);
				}
			}
		}

	}

	private static void deleteSafely(File destDir, String safePath) {
		// Compared as path strings; an empty or null safePath never matches, so the folder is
		// deleted.
		if (!TextUtils.equals(destDir.getAbsolutePath(), safePath)) {
			FileUtils.deleteDir(destDir);
		}
	}
	
	/***
	 * 保留最新的和当前的资源包目录, 删除其余的
	 */
	private static void deleteLatestDirs(String resourceId, String contactId,
			String destFolderPath, String safePath){
		List<String> keepFileNameList = new ArrayList<>();

		// 1.新的保存应用包的目录路径
		if (!TextUtils.isEmpty(destFolderPath)) {
			keepFileNameList.add(destFolderPath);
		}

		// 2. 当前的保存应用包的目录
		if (!TextUtils.isEmpty(safePath)) {

			keepFileNameList.add(safePath);
			EsnLogger.d(TAG, "当前H5工作台加载的静态资源包" + safePath, true);
		}

		GzipAppPatchUtil.deleteResources(resourceId, contactId, keepFileNameList);
	}
	
	/***
	 * 判断文件是否存在本地
	 */
	public static boolean isFileExist(String resourceId, String url, String appId, String ecUserId){
		boolean isPathAbled = false;
		if(TextUtils.isEmpty(resourceId)){
			return isPathAbled;
		}
		
		GzipApp gzipApp = AppDb.getInstance(ecUserId).getGzipAppByResourceId(resourceId);
		// 判断存在本地的资源包是否达标
		if(gzipApp == null || TextUtils.isEmpty(gzipApp.getDir())){
			return isPathAbled;
		}
		
		// holdFromMsgUrl is true, so any pending fromMsgUrl survives this check, but generatePath
		// still resets isUrlContainsAppId as a side effect.
		String fullUrl = GzipAppPatchUtil.generatePath(appId, gzipApp.getDir(), url,true);
		if (TextUtils.isEmpty(fullUrl)) {
			return isPathAbled;
		}
		
		// 拼接完整路径后, 获取当前所要加载的URL是否存在本地
		boolean fileExists = false;
		try {
			String path = Uri.parse(fullUrl).getPath();
			// 判断资源文件是否存在
			fileExists = FileUtil.checkFileExist(path);
		} catch (Exception e) {
			e.printStackTrace();
			return isPathAbled;
		}
		
		if (!fileExists) {
			return isPathAbled;
		}
		
		return true;
	}
	
	public static boolean isPathAbled(String resoureid, String url, String appId, String ecUserId){
		// Requires both that the entry page exists and that the folder holds at least as many
		// files as were recorded at unzip time.
		boolean fileExists = isFileExist(resoureid, url, appId, ecUserId);
		if(!fileExists){
			return false;
		}
		
		// Despite its name, isFileNumLack returns true when enough files are present, so true here
		// means usable.
		fileExists = GzipAppPatchUtil.isFileNumLack(resoureid, ecUserId);
		if(!fileExists){
			return false;
		}else{
			return true;
		}
	}
	
	/***
	 * 判断本地文件数是否不少于记录的文件数
	 */
	private static boolean isFileNumLack(String resourceId, String contactId){
		boolean isFileEnough = false;
		int  fileNum = GzipAppPatchUtil.getFileNum(resourceId, contactId);
		String oldDirPath = GzipAppPatchUtil.getOldDirPath(resourceId, contactId);
		// Counts files under the stored folder; with a recorded 120 and 118 found on disk, 118 >=
		// 120 fails and the method returns false.
		int localFilenum = GzipAppPatchUtil.listAllFiles(new File(oldDirPath)).size();
		if(localFilenum >= fileNum) {
			isFileEnough = true;
		}else{
			isFileEnough = false;
		}
		return isFileEnough;
	}
	
	/***
	 * 获取当前resouceid的zip包目录
	 * @param resourceId
	 * @return
	 */
	public static String getFileDir(String resourceId, String ecUserId){
		// Returns "" with no record; with a record it returns whatever dir the record holds.
		GzipApp gzipApp = AppDb.getInstance(ecUserId).getGzipAppByResourceId(resourceId);
		if(gzipApp == null){
			return "";
		}
		return  gzipApp.getDir();
	}
	
	/***
	 * 获取当前resouceid的zip包id
	 * @param resourceId
	 * @return
	 */
	public static String getId(String resourceId, String ecUserId){
		GzipApp gzipApp = AppDb.getInstance(ecUserId).getGzipAppByResourceId(resourceId);
		if(gzipApp == null){
			return "";
		}
		return  gzipApp.getId();
	}
	
	public static String getOldDirPath(String resourceId, String contactId) {
		String oldDirPath =  "";
		// Same lookup as getFileDir; callers use the result to decide which folder to keep and to
		// count files.
		GzipApp gzipApp = AppDb.getInstance(contactId).getGzipAppByResourceId(resourceId);
		if(gzipApp != null){
			oldDirPath = gzipApp.getDir();
		}
		return oldDirPath;
	}
	
	public static int getFileNum(String resourceId, String contactId){
		int fileNum =  0;
		GzipApp gzipApp = AppDb.getInstance(contactId).getGzipAppByResourceId(resourceId);
		if(gzipApp != null){
			// With no record the count is 0, so any local folder passes isFileNumLack.
			fileNum = gzipApp.getFileNum();
		}
		return fileNum;
	}

	public static void downLoadPatch(String url, String resourceId, String contactId,String id,
			OnDownloadProgressListener downloadProgressListener,
			OnDownloadingListener downloadingListener) {
		File zipFile = GzipAppPatchUtil.getZipFile(resourceId, contactId);
		// The download record carries a timestamp plus the resource id, which DownloadManager
		// receives both inside the record and as a separate argument.
		long dateStr = DateUtil.getTimeStamp(new Date());
		final DownLoadData downloadData = new DownLoadData(zipFile.getName(), 0L, 0L, url, dateStr, 0, 1,
				3, id);
		// The record is explicitly marked not paused before it goes to DownloadManager; the
		// listeners go through unchanged.
		downloadData.setIsPause(false);
		DownloadManager.getInstance(ESNBaseApplication.getContext()).downloadFileReplaceListener(
				3, zipFile, id, downloadData.getUrl(),
				null, downloadingListener, downloadProgressListener, downloadData);
	}
	
	/**
	 * 下载zip包
	 * 
	 * @param res
	 * @param downloadProgressListener
	 * @param downloadingListener
	 */
	public static void downLoadPatch(GzipResourceForDownload res,
			OnDownloadProgressListener downloadProgressListener,
			OnDownloadingListener downloadingListener) {
		// Unlike the overload above, the zip location comes from AppletStorageUtil for the given
		// resource, and the zip id is the download key.
		File zipFile = AppletStorageUtil.getZipFile(res);
		long dateStr = DateUtil.getTimeStamp(new Date());
		final DownLoadData downloadData = new DownLoadData(zipFile.getName(), 0L, 0L, res.getDownloadUrl(), dateStr, 0, 1,
				3, res.getZipId());
		downloadData.setIsPause(false);
		DownloadManager.getInstance(ESNBaseApplication.getContext()).downloadFileReplaceListener(
				3, zipFile, res.getZipId(), downloadData.getUrl(), null, downloadingListener,
				downloadProgressListener, downloadData);
	}
	
	public static List<File> listAllFiles(File dir) {
		List<File> fileList = new ArrayList<>();
		// Returns an empty list for a plain file or a missing path; otherwise recurses and
		// collects only files, never directories.
		if (dir.isFile() || !dir.exists()) {
			return fileList;
		}
		File[] subFiles = dir.listFiles();
		if (subFiles != null && subFiles.length > 0) {
			for (File subFile : subFiles) {
				if (subFile.isDirectory()) {
					fileList.addAll(listAllFiles(subFile));
				}
				else
					fileList.add(subFile);
			}
		}
		return fileList;
	}
	
	/**
	 * generate path
	 */
	public static String generatePath(String appServiceId, String dir, String accessUrl, boolean holdFromMsgUrl){
		StringBuilder builder = new StringBuilder();
		// With pending launch text and isAppend 0, the text replaces accessUrl entirely; with
		// isAppend 1 it is appended as extra query parameters.
		if(!TextUtils.isEmpty(GzipAppPatchUtil.fromMsgUrl)) {
			if (GzipAppPatchUtil.isAppend == 0) {
				builder.append(GzipAppPatchUtil.FILE_PROTOCOL_PREFIX);
				builder.append(dir);
				builder.append(File.separator);
				builder.append(GzipAppPatchUtil.fromMsgUrl);
			} else {// params add from msg url
					if(accessUrl.contains("?")){
						builder.append(GzipAppPatchUtil.FILE_PROTOCOL_PREFIX);
						builder.append(dir);
						builder.append(File.separator);
						builder.append(accessUrl);
						builder.append("&");
						builder.append(GzipAppPatchUtil.fromMsgUrl);
					}else{
						builder.append(GzipAppPatchUtil.FILE_PROTOCOL_PREFIX);
						builder.append(dir);
						builder.append(File.separator);
						builder.append(accessUrl);
						builder.append("?");
						builder.append(GzipAppPatchUtil.fromMsgUrl);
					}
					
			}
		}
		else {
			builder.append(GzipAppPatchUtil.FILE_PROTOCOL_PREFIX);
			builder.append(dir);
			builder.append(File.separator);
			builder.append(accessUrl);
		}
		
		if(!GzipAppPatchUtil.isUrlContainsAppId){
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder = urlAddParams(builder.toString(), urlBuilder, "appId", appServiceId);
			builder = urlBuilder;
		}
		
		// The flag is consumed by each call, so it only affects the first path generated after
		// openApp set it.
		GzipAppPatchUtil.isUrlContainsAppId = false;
		
		if(!holdFromMsgUrl){
			GzipAppPatchUtil.fromMsgUrl = "";
		}
		
		return builder.toString();
	}

	/**
	 * get absolute path
	 */
	public static String getAbsoluteDir(String appId, String userId) {
		// Maps appId to resourceId through shared preferences and then to the stored folder;
		// returns "" when the folder is unknown.
		String dir = getFileDir(getResoureidByAppId(appId, userId), userId);
		if (TextUtils.isEmpty(dir)) return "";
		return GzipAppPatchUtil.FILE_PROTOCOL_PREFIX + dir + File.separator;
	}
	
	public static String getResoureidByAppId(String appId, String ecUserId){
		String sharedKey = GzipAppPatchUtil.GZIP_SP_KEY + appId + "_" + ecUserId;
		String resourceId = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), sharedKey, "");
		return resourceId;
	}
	
	public static GzipApp getGzipByAppId(String appId, String ecUserId){
		// An appId with no saved resource id gives null without touching the DB.
		String resoureId = GzipAppPatchUtil.getResoureidByAppId(appId, ecUserId);
		if(TextUtils.isEmpty(resoureId)){
			return null;
		}
		
		return AppDb.getInstance(ecUserId).getGzipAppByResourceId(resoureId);
	}
	
	public static void openApp(String ecUserId, String id, String appSourceUserId, String url, String json, boolean eclocal, OpenAppPageListener listener) {
		if(eclocal){
			url = GzipAppPatchUtil.ECLOCAL_PROTOCOL_PREFIX + url;
		}
		String appIdKey = "esnGzip" + System.currentTimeMillis();
		
		// An id of "0" is treated the same as a missing one.
		boolean isIntentAppIdEmpty = TextUtils.isEmpty(id) || (!TextUtils.isEmpty(id) && id.equals("0"));
		// 如果当前传的appId为空或者为0, 则从url参数中查找appId
		if(isIntentAppIdEmpty && !TextUtils.isEmpty(url)){
			// 1. 从url参数中获取appId
			Uri uri = Uri.parse(url);
			String key = null;
			String value = null;
			try {
				// The first query parameter named exactly "appId" wins; it also marks the URL as
				// already holding appId, so generatePath will not add it again.
				for (String s : uri.getQueryParameterNames()) {
					key = s;
					value = uri.getQueryParameter(key);
					if (key.equals("appId")) {
						id = value;
						GzipAppPatchUtil.isUrlContainsAppId = true;
						break;
					}
				}
			} catch (Exception e) {
			}
		}
		
		if((TextUtils.isEmpty(id) || id.equals("0")) && !TextUtils.isEmpty(json)){
			// 2. url 未包含appId,去json里面找
			try {
				JSONObject jsonObject = new JSONObject(json);
				// optString gives "" when the key is absent, and the empty check below then stops
				// the launch.
				id = jsonObject.optString("appId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// With no usable id, nothing is opened and the static launch state is left unchanged.
		if(TextUtils.isEmpty(id)){
			return ;
		}
		
		// 记录下从eclocal://后面拼的url
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith(GzipAppPatchUtil.ECLOCAL_PROTOCOL_PREFIX)) {
			GzipAppPatchUtil.fromMsgUrl = url.substring(ECLOCAL_PROTOCOL_PREFIX.length());
			GzipAppPatchUtil.isAppend = 0;
			if(json != null) {
				// Example: fromMsgUrl "p.html?a=1" with key "esnGzip99" becomes
				// "p.html?esnGzip=esnGzip99&a=1", and the JSON is stored under that key.
				builder = urlAddParams(GzipAppPatchUtil.fromMsgUrl, builder, "esnGzip", appIdKey);
				GzipAppPatchUtil.fromMsgParams.put(appIdKey, json);
			} else {
				builder.append(GzipAppPatchUtil.fromMsgUrl);
			}
		} else {
			// Outside eclocal URLs, only the "esnGzip=<key>" pair is kept and later appended to
			// the page URL; with null JSON it becomes empty, so generatePath adds nothing.
			GzipAppPatchUtil.isAppend = 1;
			if (json != null) {// json表示当前传递进来的参数,需要附加上
				builder.append("esnGzip").append("=").append(appIdKey);
				GzipAppPatchUtil.fromMsgParams.put(appIdKey, json);
			}

		}
		GzipAppPatchUtil.fromMsgUrl = builder.toString();
		
		// 执行打开应用页面操作
		AppLight appLight = new AppLight();
		appLight.setServiceId(id);
		// The top activity is held weakly so the pending open does not keep it alive.
		AppModuleUtil.getInstance().getAppAndOpenApp(ecUserId, appLight, appSourceUserId,
				new WeakReference<>(ActivityLifecycleUtils.getTopActivity()), listener, "app|im",false,false);
	}
	
	/**
	 * Appends to the given builder rather than a new one, so callers pass an empty builder;
	 * "a.html?x=1" with appId=42 gives "a.html?appId=42&x=1".
	 */
	private static StringBuilder urlAddParams(String indata, StringBuilder builder, String key, String value){
		int where;
		if (indata.contains("?")) {
			where = indata.indexOf("?") + 1;
			builder.append(indata.substring(0, where));
			builder.append(key);
			builder.append("=");
			builder.append(value);
			builder.append("&");
			builder.append(indata.substring(where));
		}else {
			builder.append(indata);
			builder.append("?");
			builder.append(key);
			builder.append("=");
			builder.append(value);
		}
		
		return builder;
	}
	
	/**
	 * 下载完zip包，解压并释放文件
	 */
	public static synchronized boolean unzipFileAndUpateDb(String destFolderName, GzipResourceForDownload gzipDownload,
			File srcFileZip) {
		// The target folder comes from AppletStorageUtil for this download and destFolderName; a
		// failed or thrown unzip removes only that folder.
		File desFileFolder = AppletStorageUtil.getUnzipFile(destFolderName, gzipDownload);
		EsnLogger.d(TAG, String.format("解压文件,zip文件:%s，解压目录：%s", srcFileZip.toString(), desFileFolder.toString()), true);

		try {
			if (ZipUtils.unzipFile(srcFileZip, desFileFolder)) {
				EsnLogger.d(TAG, "解压成功", true);
				// The stored path is the unzip folder, which isFileNumLackForMultiPack later
				// counts against the recorded file total.
				gzipDownload.setZipPath(desFileFolder.getAbsolutePath());
				AppletCacheUtil.saveGzipResourceToDb(gzipDownload);
				return true;
			} else {
				EsnLogger.d(TAG, "解压失败:", true);
				com.galnovex.cysatec.base.esn.util.FileUtils.deleteDir(desFileFolder);
				return false;
			}

		} catch (Exception e) {
			EsnLogger.e(TAG, "解压异常:" + e.getMessage(), true);
			FileUtils.deleteDir(desFileFolder);
			return false;

		} finally {
			// The whole folder holding the zip is deleted, not only the zip, whatever the unzip
			// outcome.
			EsnLogger.d(TAG, "删除zip包结束,删除结果:" + FileUtils.deleteDir(srcFileZip.getParentFile()), true);
		}

	}
	
	/**
	 * 多包检查是否本地可用
	 * @param appId
	 * @param applet
	 * @return
	 */
	public static boolean isPathAbledForMultiPack(String appId, AppLight applet){
		// Usable only when the home page exists and no files are missing across all resource rows
		// for the app.
		boolean fileExists = isFileExistForMultiPack(appId, applet);
		if(!fileExists){
			return false;
		}
		
		// Here true means files are missing, the reverse sense of isFileNumLack, hence the
		// inverted return.
		fileExists = isFileNumLackForMultiPack(appId);
		if(fileExists){
			return false;
		}else{
			return true;
		}
	}

	public static boolean isFileExistForMultiPack(String appId, AppLight applet) {
		boolean isPathAbled = false;
		if (TextUtils.isEmpty(appId)) {
			return isPathAbled;
		}

		List<GzipResourceForDB> DBResList = AppletCacheUtil.getGzipResourceList(appId);

		// 判断存在本地的资源包是否达标
		if (DBResList == null || DBResList.size() == 0) {
			return isPathAbled;
		}

		// The home page to test comes from the parsed config, so a missing or unreadable config
		// makes the app count as unavailable.
		ConfigInfo config = AppletCacheUtil.queryAndParseConfigFile(appId);

		// 解析配置文件失败
		if (config == null) {
			return isPathAbled;
		}

		String fullUrl = null;
		// The root folder depends on the applet's package type rather than on a stored resource
		// folder.
		String rootDir = AppletStorageUtil.getRootDirAbsPath(applet.getPackageType());
		// Like isFileExist, this check resets isUrlContainsAppId inside generatePath while keeping
		// any pending fromMsgUrl.
		fullUrl = GzipAppPatchUtil.generatePath(applet.getServiceId(), rootDir, config.getRealHomePage(),true);

		// 生成的首页路径为空
		if (TextUtils.isEmpty(fullUrl)) {
			return isPathAbled;
		}

		// 拼接完整路径后, 获取当前所要加载的URL是否存在本地
		boolean fileExists = false;
		try {
			String path = Uri.parse(fullUrl).getPath();
			// 判断资源文件是否存在
			fileExists = FileUtil.checkFileExist(path);
		} catch (Exception e) {
			e.printStackTrace();
			return isPathAbled;
		}

		if (!fileExists) {
			return isPathAbled;
		}

		return true;
	}
	
	private static boolean isFileNumLackForMultiPack(String appId) {
		boolean isFileLack = false;

		List<GzipResourceForDB> DBResList = AppletCacheUtil.getGzipResourceList(appId);

		int totalLocalFileNum = 0;
		int totalDownloadFileNum = 0;

		// Totals are summed across every row; rows recording 50 and 30 files need 80 local files,
		// and finding 79 reports a lack.
		for (GzipResourceForDB gzipResourceForDB : DBResList) {
			totalDownloadFileNum += gzipResourceForDB.getFileNum();
			File file = new File(gzipResourceForDB.getZipPath());
			totalLocalFileNum += GzipAppPatchUtil.listAllFiles(file).size();
		}

		if (totalLocalFileNum >= totalDownloadFileNum) {
			isFileLack = false;
		} else {
			isFileLack = true;
		}
		return isFileLack;
	}
}
