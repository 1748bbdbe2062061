/*
 * Turns named calls from web pages into native actions. registerWVJBHandlers registers one handler
 * per name in JS_HANDLERS. Each call goes through callNewFunction, which logs it and may run a
 * signature check. It then tries a bridge class mapped at runtime by addCustomBridge, and falls
 * back to the built-in switch in execteNewJsFunction. Whichever bridge is chosen is stored in the
 * shared jsbridge field before executeFunction runs it. Later back presses, activity results,
 * pauses and release are forwarded to that same latest bridge, so only the most recent call
 * receives them unless a bridge registered for a request code.
 */
package com.selrivo.youpu.attachment.jsbridge;

import com.lanletix.barcode.manager.EnputeManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.outbridge.AddCustomBridgeBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.AlertDialogBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.BackInterceptBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.BackToHomeBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.BlueToothConnectStateBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.BlueToothDisconnectBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.BuleToothConnectBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.BuleToothGetStateBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.BuleToothPrintBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.BuleToothScanBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.BuleToothStopScanBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.CallPhoneBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.CaptureWithWebviewBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.ChangeCustomScanModeBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.ChangeFlashLightStatusBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.ChangeScreenOrientationBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.ChooseCityBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.ChooseImageToServerBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.ChooseImagesBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.ChooseLocalFileToServereBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.ChooseLocalFilesBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.ChooseVideo;
import com.selrivo.youpu.attachment.jsbridge.outbridge.ChooseVideoToServer;
import com.selrivo.youpu.attachment.jsbridge.outbridge.CloseCurrentWebviewBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.CompressLocalImageBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.ConfigureWebViewBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.DateTimePickerBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.DeleteBase64Image;
import com.selrivo.youpu.attachment.jsbridge.outbridge.DeviceInfoBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.DownLoadBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.DynamicLoadPlugBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.ExecuteDbOperateBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.FileUploadBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.FloatCaptureWithWebviewBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.GetAppH5LocationPathBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.GetAppletCapsuleParamsBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.GetAuthorizationStatusBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.GetBase64Image;
import com.selrivo.youpu.attachment.jsbridge.outbridge.GetExclusiveCodeBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.GetLocalImage;
import com.selrivo.youpu.attachment.jsbridge.outbridge.GetNavBarInfoBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.GetNetTypeBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.HttpRequestBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.ImageAddWatermarkBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.InfoDecodeBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.InfoEncodeBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.IsPreloadMDFBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.IsShowTabbarBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.IsWebviewCanGoBackBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.JsBridgeAuth;
import com.selrivo.youpu.attachment.jsbridge.outbridge.LoginOrLogoutBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.NetWorkChangeBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.OnUserCaptureScreenBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.OnWebviewGoBackBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.OpenExclusiveAppBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.OpenLocalFileBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.OpenNewWebviewBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.PausePlayAudioBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.QRCodeScanBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.RecordAudioBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.RestoreScreenOrientationBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.SaveBase64Image;
import com.selrivo.youpu.attachment.jsbridge.outbridge.SaveExclusiveDomainBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.SaveExclusiveUserInfoBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.SaveExclusiveYhtInfoBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.SaveImageToLocal;
import com.selrivo.youpu.attachment.jsbridge.outbridge.SaveImageToPhotoAlbumBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.ScanBarCodeBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.ScanUrlImagesBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.ScreenShotBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.SetAppletCapsuleStyleBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.SetExclusiveLanguageBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.SetStatusStyleBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.SettingNavBarBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.SettingStatusbarBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.ShakeBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.SpeechSynBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.StartPlayAudioBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.StartRecordBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.StopPlayAudioBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.StopPullHandleBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.StopRecordBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.StopSpeechSynBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.StorageCategoryRemoveBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.StorageGetBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.StorageRemoveBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.StorageSaveBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.SwitchLongPressBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.ToastBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.VibrateBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.VoiceToTextBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.WebviewLoadUrlBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.fontsize.GetUserFontSizeBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.fontsize.SetUserFontSizeBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.routerbridge.NavigateBackBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.routerbridge.NavigateToBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.routerbridge.ReLaunchBridge;
import com.selrivo.youpu.attachment.jsbridge.outbridge.routerbridge.RedirectToBridge;
import com.selrivo.youpu.manager.PlugManager;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBObject;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.contants.ESNUrlConstants;
import com.galnovex.cysatec.base.esn.http.HttpExceptionResult;
import com.galnovex.cysatec.base.esn.http.HttpManager;
import com.galnovex.cysatec.base.esn.http.HttpRequestCallback;
import com.galnovex.cysatec.base.esn.http.HttpResult;
import com.galnovex.cysatec.base.esn.http.IHttpCallback;
import com.galnovex.cysatec.base.esn.interfaces.ExecCallback;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;

import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class JsBridgeManager implements IJsBridgeManager {
	private String url = ""; // 当前加载的H5url
	/**
	 * Holds the stored white-list flag; jsAuthorityCheck reloads it from preferences every time it
	 * runs, so this copy is only as fresh as the last check.
	 */
	private boolean isWhiteApp = false; // 是否为白名单应用
	private final List<JsBridgeModel> jsBridgeList = new ArrayList<JsBridgeModel>();
	/**
	 * Read by executeFunction for bridges whose isNeedJudge returns true: 2 rejects with code -100
	 * and 0 rejects with -200, while any other value lets the bridge run. Because it starts at 2,
	 * such bridges are refused until setJsAuthorityStatus stores another value.
	 */
	private int mJsAuthorityStatus = 2; // jsapi权限

	// 以下为jsbridge名称列表及逻辑处理
	public final static String PARAMETERS = "parameters";
	public final static String BACK_TO_WEBVIEW = "backToWebView"; // 返回上一个H5
	public final static String CJT_BACK_TO_WEBVIEW = "cjtBackToWebView"; // 返回上一个H5的Jsapi
	public final static String JS_INTERFACE_ON_REFRESH = "onRefresh"; // H5页面刷新

	private final static String FACE_RECOG = "faceRecog";
	private static final String OPEN_SUMMER_APP = "openSummerApp";
	private static final String UPLOAD_DOC_FILE = "uploadDocFile";
	private static final String GET_APP_CODE = "getAppCode";
	private static final String SHOW_DOC_FILES = "showDocFiles";
	private static final String OPEN_RN_APP = "openRNApp";
	private static final String SMILE_VERIFY = "smileVerify";
	private static final String SHOW_VIDEO_PLAYER = "showVideoPlayer";
	private static final String CLOSE_VIDEO_PLAYER = "closeVideoPlayer";
	public final static String ENTER_APP_SETTING = "enterAppSetting";
	public final static String GET_HHT_QR_CODE = "getHhtQrCode";

	/**
	 * Numeric result codes handed to ExecCallback; PARAM_ERROR is the one this class passes, for a
	 * null HTTP result in getJsAuthorityBridge.
	 */
	public static class CallbackErrorCode {
		public static final int OK = 0; // 正常
		public static final int NOT_SUPPORT = 1; // 不支持
		public static final int NO_PERMISSION = 2; // 应用无权限
		public static final int PARAM_ERROR = 4; // 参数错误
	}

	public static class DataKey {
		public static final String PDA_RECEIVER = "PDA_RECEIVER";
	}

	/**
	 * For example, setting 1 here makes executeFunction take its default branch and run a bridge
	 * that needs judging, while setting 0 makes the same call answer with error code -100's
	 * sibling -200.
	 */
	public void setJsAuthorityStatus(int jsAuthorityStatus) {
		this.mJsAuthorityStatus = jsAuthorityStatus;
	}

	public int getJsAuthorityStatus() {
		return this.mJsAuthorityStatus;
	}

	/**
	 * Every entry is registered as a handler name by registerWVJBHandlers, so a page can call it.
	 * Names with no case in execteNewJsFunction, and no class mapped through addCustomBridge,
	 * reach the default branch and answer with error code -1000. Entries prefixed with NCC mostly
	 * map to the same bridge class as their plain form.
	 */
	public static final String[] JS_HANDLERS = { "chooseLibraryFiles", "chooseFileFromLibrary", "openLibraryFiles", // 工作台/我的任务/公告/日程--文件
			"saveImageToPhotoAlbum", // 保存图片至本地相册
			"convertMemberIDs", "getOAuthCode", "viewUserInfo",
			"openChatByUserId", // 单聊
			"getAuthorizationStatus", "openChatByGroupId", // 群聊
			"chooseChatFromContact", // 选择聊天(聊天选择好友/群)
			"getNetType", "chooseDepartment", "chooseInsideGroup", "chooseContacts", "chooseAllContacts",
			"recordAudio", // 录音
			"scanUrlImages", // 查看图片
			"compressLocalImage", // 压缩图片，并返回压缩后的图片路径
			"chooseImageToServer", // 选择照片并返回服务器的图片URL
			"chooseImages", // 拍照或从相册获取原图
			"chooseVideoToServer", // 选择视频并返回服务器的视频URL
			"chooseLocalFileToServer", // 选择本地文件并返回对应服务器文件url
			"chooseLocalFiles", // 选择本地文件并返回对应手机上文件路径
			"chooseVideo", // 选择视频并返回手机的视频路径/文件所属平台url
			"u8UploadAttachment", "u8DownLoadAttachment", "u8JudgeCacheAttachment", "u8DeleteAttachment",
			"u8ScanCode", "getU8DeviceInfo", "u8PreviewVoucherDetail", "saveImageToLocal",
			"loadImageFromLocal", "voiceToText", "createNewSchedule", "operateCloudAlarm", "checkCloudAlarm",
			"showAlert", // alertDialog
			"getSystemInfo", "QRCodeScan", "vibrateOnce", "showToast", "scanBarcode", "commonReplyComponent",
			"createFeedComponent", "encryptData", // 加密数据
			"decryptData", // 解密数据
			"httpRequest",
			"chooseMap", "getLocationInfo", "faceCompare", "faceDetect", "faceCollect", "smileDetect",
			"openXYChatView", "closeXYChatView", "getXYVersion", "openNewWebview", "closeCurrentWebview",
			"openWindow", "backToHome", "announceDetail", "previewFile", "openScheduleDetail", "screenShot",
			"onUserCaptureScreen", "chooseCity", "sendMiniMail", "configureWebView",
			"stopPullUpHandle", "stopPullDownHandle", "onNetworkStatusChange", "watchShake", "dateTimePicker",
			"settingNavBar", "previewDoc", "wpsPreview", "chooseLocalFile",
			"config", "downloadFile", "showShareMenu", "shareWithType", "viewScheduleDetail", "viewScheduleList",
			"uploadFile", "backIntercept",
			"executeDBOperate",

			"saveBase64Image",

			"getBase64Image",

			"deleteBase64Image",

			"getGzipAppData",

			"openGzipApp",

			"customScanQRCode", //自定义扫码

			"mdfCustomScanQRCode",  //MDF中自定义扫码

			"webViewCustomScanQRCode", //综合前端版内自定义扫码

			"changeCustomScanMode",     //切换自定义扫码样式

			"changeFlashLightStatus",   //切换自定义扫码闪光灯

			"toggleCamera",    //切换到前置摄像头

			"relayoutCustomWebview",  //刷新webview的容器

			"getUserYHTInfo",     //获取友户通用户信息

			"blueToothScan",

			"blueToothDisConnect",

			"blueToothConnectState",

			"blueToothPrint",

			"blueToothStopScan",

			"getBlueToothState",

			"blueToothConnect",
			/* 连拍 */
			"continuousShooting",
			"setGesturePassword", "verifyGesturePassword", "verifyLoginPassword", "jumpSystemSettings",
			"getWechatBill",

			"startPDAScan", "stopPDAScan",

			"continuousLocationStart", "continuousLocationStop", "continuousLocationGet",
			"openCreateSpace", "getWatermarkInfo", "enterApplet", "openLiveFlow", "openLocalFile",
			"getAppData", "startSpeechSyn", "stopSpeechSyn","restoreScreenOrientation","onWebviewGoBack","isWebviewCanGoBack",
			"startRecord", "stopRecord", "startPlayAudio", "stopPlayAudio", "pausePlayAudio", "translateVoice",
			"getHhtQrCodeInfo", "appearanceMode", "appletFromQzId",
			"onAppearanceModeChange","searchBleClient","bindSensor","connectBle","disconnectBle","collectVib","collectTmp",
			"collectRev","stopCollect","registerConnectStatusListener","release","getConnectStatus","getBindedSensor"
			, "startMirrorScreen", "checkMirrorStatus", "closeMirrorScreen", "chooseUserOrGroupFromChat"
			,"checkBridgeNameExist"
			,"getToken"
			,"openAppWithParams","openPluginWithParams","mapLocationExtend"
			,"openAppSetting","getAppletCapsuleParams","setAppletCapsuleStyle"
			,"setStatusBarStyle","openCustomSetting","openAnnounceReply","writeAnnounceReply",
			"continuousShootingLocal",
			"openExclusiveApp","saveExclusiveDomain","saveExclusiveYhtInfo","saveExclusiveUserInfo",
			"isExclusivePreloadMDF","getExclusiveAppH5LocationPath","getExclusiveCode","webviewLoadUrl",
			"setExclusiveLanguage", "customPlugin",
			"loginOrLogout", "isShowTabbar", "addCustomBridge","settingStatusbar",
			"addImageWaterMark", "startTempPDAScan", "stopTempPDAScan", "switchLongPress", "rfidConnect", "rfidDisconnect",
			"getNavBarInfo", "navigateBack", "navigateTo", "reLaunch", "redirectTo", "NCCnavigateBack", "NCCnavigateTo", "NCCreLaunch", "NCCredirectTo"
	, "NCCgetOAuthCode", "NCCchooseLocalFileToServer", "NCCchooseImageToServer", "NCCchooseVideoToServer"
			, "NCCsaveImageToPhotoAlbum", "NCCscanUrlImages", "NCCpreviewDoc", "NCCwpsPreview", "NCCsettingNavBar"
			, "NCCshowAlert", "NCCshowToast", "NCCopenNewWebview", "NCCcloseCurrentWebview", "NCCopenWindow"
			, "NCCannounceDetail", "NCCpreviewFile", "NCCopenScheduleDetail", "NCCchooseContacts", "NCCchooseCity"
			, "NCCdateTimePicker", "NCCgetSystemInfo", "NCCgetNetType", "NCCgetLocationInfo", "NCCchooseMap"
			, "NCCQRCodeScan", "NCCscanBarcode", "NCCshareWithType", "NCCshowShareMenu", "NCCviewUserInfo"
			, "NCCopenChatByUserId", "NCCchooseChatFromContact", "NCCopenChatByGroupId", "NCCcreateFeedComponent",
			"NCCchooseLibraryFiles", "NCCchooseFileFromLibrary", "NCCopenLibraryFiles", "NCCvoiceToText"
			, "NCCfaceDetect", "NCCsmileDetect", "NCChttpRequest", "NCCdownloadFile", "NCCopenLocalFile", "NCCdoAt"
			, "NCCopenEsnApp"

	, "sendImageMessages", "callPhone", "registerLifeCycle"

			, "setStorage", "getStorage", "removeStorage", "removeCategoryStorage", "changeScreenOrientation",
			"collectionData"

			,"NCCsetStorage", "NCCgetStorage", "NCCremoveStorage", "NCCremoveCategoryStorage"

			, "NCCexecuteDBOperate"

			,"markAndNavigationDestination","createShortcut","alipayPayment","getUserFontSize","setUserFontSize"
			,"NCCalipayPayment"
			,"wxpayPayment","NCCwxpayPayment"

			, "NCCsaveBase64Image", "NCCgetBase64Image", "NCCdeleteBase64Image"

			, "NCCcompressLocalImage", "NCCchooseImages", "NCCcustomScanQRCode", "NCCmdfCustomScanQRCode"
			, "NCCchangeCustomScanMode"
			, "NCCchangeFlashLightStatus", "NCCtoggleCamera", "NCCrelayoutCustomWebview", "NCCopenXYChatView"
			, "NCCcloseXYChatView", "NCCgetXYVersion", "NCCuploadFile", "NCCgetUserYHTInfo", "NCCscanQRCode"
			, "NCCbackIntercept", "NCCchangeScreenOrientation"
			, "NCCjumpSystemSettings", "NCCstartPDAScan", "NCCstopPDAScan"
			, "NCCcontinuousLocationStart", "NCCcontinuousLocationStop", "NCCcontinuousLocationGet"
			, "NCCopenCreateSpace", "NCCgetAppData", "NCCmarkAndNavigationDestination","NCCcallPhone"
			, "NCCisWebviewCanGoBack", "NCConWebviewGoBack", "NCCrestoreScreenOrientation"
			, "NCCsetGesturePassword", "NCCverifyGesturePassword", "NCCverifyLoginPassword"
			, "NCCchooseDepartment", "NCCchooseLocalFiles"
			, "NCCstartSpeechSyn", "NCCstopSpeechSyn","NCCstartRecord", "NCCstopRecord",
			"NCCstartPlayAudio", "NCCstopPlayAudio", "NCCpausePlayAudio", "NCCtranslateVoice"
			,"NCCchooseLocalFiles", "NCCstartSpeechSyn", "NCCstopSpeechSyn","NCCstartRecord", "NCCstopRecord",
			"NCCstartPlayAudio", "NCCstopPlayAudio", "NCCpausePlayAudio", "NCCtranslateVoice"
			,"NCCappearanceMode","NCConAppearanceModeChange","NCCappletFromQzId"
			, "NCCsearchBleClient","NCCbindSensor","NCCconnectBle","NCCdisconnectBle","NCCcollectVib","NCCcollectTmp"
			,"NCCcollectRev", "NCCstopCollect","NCCregisterConnectStatusListener","NCCrelease","NCCgetConnectStatus"
			,"NCCgetBindedSensor"
			, "NCCstartMirrorScreen","NCCcloseMirrorScreen","NCCcheckMirrorStatus", "NCCgetHhtQrCodeInfo",
			"NCCchooseUserOrGroupFromChat", "NCCcheckBridgeNameExist","NCCgetToken"
			,"NCCgetAppletCapsuleParams","NCCsetAppletCapsuleStyle","NCCsetStatusBarStyle"
			,"sendTodoReceipt","NCCopenAppWithParams","NCCopenPluginWithParams"
			,"NCCmapLocationExtend","NCCopenAppSetting","NCCopenAnnounceReply","NCCwriteAnnounceReply",
			"NCCaddImageWaterMark", "NCCgetNavBarInfo", "NCCgetUserFontSize", "NCCsetUserFontSize"};

	public static final String[] JS_OLD_NAME_ARR = new String[0];



	/**
	 * Returns the host part of a URL, or "" when the string cannot be parsed as a URI. URI.getHost
	 * can also return null, for example for an opaque URI, so callers should test with
	 * TextUtils.isEmpty, which addBridgeLog does.
	 */
	private String getDomain(String domain) {
		try {
			URI uri = new URI(domain);
			return uri.getHost();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * Registers every name in JS_HANDLERS against the same IWebBrowser. It must run before the
	 * page makes calls, because a name reaches callNewFunction only through the handler installed
	 * here.
	 */
	@Override
	public void registerWVJBHandlers(WVJBWebViewClient webViewJavascriptBridge, final IWebBrowser iWebBrowser){
		for(int i = 0; i < JS_HANDLERS.length; i++){
			registerWVJBHandler(webViewJavascriptBridge, JS_HANDLERS[i], iWebBrowser);
		}
	}

	/**
	 * Also used by addCustomBridge to expose runtime-added names. The handler closes over
	 * functionName, so one call name always maps to one dispatch name.
	 */
	private void registerWVJBHandler(WVJBWebViewClient webViewJavascriptBridge, final String functionName, final IWebBrowser iWebBrowser){
		// A null bridge, a null browser or an empty name makes this a silent no-op, and the name
		// is never callable.
		if(webViewJavascriptBridge != null && (!TextUtils.isEmpty(functionName)) && iWebBrowser != null) {
			webViewJavascriptBridge.registerHandler(functionName, new WVJBWebViewClient.WVJBHandler() {
				@Override
				public void request(WVJBObject data) {
					// Assumes the page sent a JSON object; any other payload type throws
					// ClassCastException here, before dispatch.
					JSONObject jo = (JSONObject) data.getObject();
					callNewFunction(functionName, iWebBrowser, jo, data.getCallback());
				}
			});
		}
	}

	/**
	 * Entry point for every page call. It records the call, then either runs it at once or first
	 * checks the page's signature with JsBridgeAuth. When the check passes, the bridge runs
	 * through the same custom-then-built-in order as the unchecked path. When it fails, the page
	 * receives a 401 reply and no bridge runs.
	 */
	public void callNewFunction(final String functionName, final IWebBrowser iWebBrowser, final JSONObject jo, final WVJBWebViewClient.WVJBResponseCallback callback){
		// Logging happens before authentication, so calls that later fail the check still appear
		// in jsBridgeNameList.
		addBridgeLog(iWebBrowser, functionName);
		// 增加认证
		boolean isNeed = JsBridgeAuth.getInstance().needAuth(functionName);
		// When authentication is needed, jo and iWebBrowser.getWebView() must be non-null, since
		// optString and getUrl are called on them without checks.
		if(isNeed){
			// agentId, signature and timeStamp are read with optString, so missing keys are sent
			// as empty strings rather than failing here.
			JsBridgeAuth.getInstance().auth(jo.optString("agentId"), jo.optString("signature"),
					jo.optString("timeStamp"), iWebBrowser.getWebView().getUrl(), new IHttpCallback() {
						@Override
						public void onSuccess(String url, Object obj) {
							// The auth result arrives through an HTTP callback, so execution is
							// posted to the main handler before any bridge touches views. In the
							// unchecked branch, by contrast, bridges run on whichever thread
							// invoked the handler.
							ESNBaseApplication.getMainHandler().post(new Runnable() {
								@Override
								public void run() {
									// Custom mappings are tried first, so a name added through
									// addCustomBridge overrides a built-in case with the same
									// name.
									if(!execteCustomJsFunction(functionName, iWebBrowser, jo, callback)){
										execteNewJsFunction(functionName, iWebBrowser, jo, callback);
									}
								}
							});
						}

						@Override
						public void onError(HttpException e, Object obj) {
							ESNBaseApplication.getMainHandler().post(new Runnable() {
								@Override
								public void run() {
									// Replies with error_code "401", error_description "auth fail"
									// and data {"desc":"auth fail"}, serialised with GsonUtils.
									// Nothing is added to the browser's bridge list, and jsbridge
									// is not changed.
									Jmodel jmodel = new Jmodel();
									jmodel.setError_code("401");
									jmodel.setError_description("auth fail");
									HashMap<String, String> param = new HashMap<String, String>();
									param.put("desc", "auth fail");
									jmodel.setData(param);
									if (callback != null) {
										callback.callback(GsonUtils.toJson(jmodel));
									}
								}
							});
						}
					});
		}else {
			// Same order as after a successful check, but run directly on the calling thread.
			if(!execteCustomJsFunction(functionName, iWebBrowser, jo, callback)){
				execteNewJsFunction(functionName, iWebBrowser, jo, callback);
			}
		}
	}

	/**
	 * Most recent bridge created by either dispatch path, shared across all calls. executeFunction
	 * runs it, and onBackPressed, activityResult, onPause and release forward to it. A newer call
	 * replaces it, so an earlier bridge stops receiving these events unless it is also reached
	 * through the browser's list or registerActivityResult.
	 */
	private JsBridgeModel jsbridge = null;

	/**
	 * Maps a call name to a new bridge instance, passing the page callback to each one, stores it
	 * in jsbridge, and adds it to the browser's list. It then runs the bridge through
	 * executeFunction. Unknown names answer -1000 and return before anything is stored or
	 * executed.
	 */
	public void execteNewJsFunction(final String functionName, final IWebBrowser iWebBrowser, final JSONObject jo,
									final WVJBWebViewClient.WVJBResponseCallback callback){
		// 找到类的实例并执行类方法method
		switch (functionName) {
			case "openNewWebview":
				jsbridge = new OpenNewWebviewBridge(callback);
				break;

			case "closeCurrentWebview":
				jsbridge = new CloseCurrentWebviewBridge(callback);
				break;

			case "backToHome":
				jsbridge = new BackToHomeBridge(callback);
				break;

			case "screenShot":
				jsbridge = new ScreenShotBridge(callback);
				break;

			case "onUserCaptureScreen":
				jsbridge = new OnUserCaptureScreenBridge(callback);
				break;

			case "chooseCity":
				jsbridge = new ChooseCityBridge(callback);
				break;

			case "configureWebView":
				jsbridge = new ConfigureWebViewBridge(callback);
				break;

			case "stopPullUpHandle":
				break;

			case "stopPullDownHandle":
				jsbridge = new StopPullHandleBridge(callback);
				break;

			case "getAuthorizationStatus":
				jsbridge = new GetAuthorizationStatusBridge(callback);
				break;

			case "getNetType":
				jsbridge = new GetNetTypeBridge(callback);
				break;

			// Stacked labels let the plain name and its NCC-prefixed name share one bridge class.
			// Elsewhere the same pairing is written as two separate cases with the same
			// constructor.
			case "addImageWaterMark":
			case "NCCaddImageWaterMark":
				jsbridge = new ImageAddWatermarkBridge(callback);
				break;
			case "recordAudio":
				jsbridge = new RecordAudioBridge(callback);
				break;

			case "scanUrlImages":
				jsbridge = new ScanUrlImagesBridge(callback);
				break;

			case "compressLocalImage":
				jsbridge = new CompressLocalImageBridge(callback);
				break;

			case "onNetworkStatusChange":
				jsbridge = new NetWorkChangeBridge(callback);
				break;

			case "watchShake":
				jsbridge = new ShakeBridge(callback);
				break;

			case "dateTimePicker":
				jsbridge = new DateTimePickerBridge(callback);
				break;

			case "saveImageToPhotoAlbum":
				jsbridge = new SaveImageToPhotoAlbumBridge(callback);
				break;

			case "chooseImages":
				jsbridge = new ChooseImagesBridge(callback);
				break;

			case "chooseVideo":
				jsbridge = new ChooseVideo(callback);
				break;

			case "chooseLocalFiles":
				jsbridge = new ChooseLocalFilesBridge(callback);
				break;
			case "saveImageToLocal":
				jsbridge = new SaveImageToLocal(callback);
				break;

			case "loadImageFromLocal":
				jsbridge = new GetLocalImage(callback);
				break;

			case "voiceToText":
				jsbridge = new VoiceToTextBridge(callback);
				break;

			// These bridges come from PlugManager factory methods instead of constructors; if a
			// factory returns null, executeFunction skips execution because it tests jsbridge for
			// null.
			case "rfidConnect":
				jsbridge = PlugManager.getRfidConnectBridge(callback);
				break;
			case "rfidDisconnect":
				jsbridge = PlugManager.getRfidDisconnectBridge(callback);
				break;
			case "shareWithType":
				jsbridge = PlugManager.getShareWithTypeBridge(callback);
				break;
			case "getLocationInfo":
				jsbridge = PlugManager.getGetLocationInfoBridge(callback);
				break;
			case "chooseMap":
				jsbridge = PlugManager.getChooseMapBridge(callback);

				break;
			case "markAndNavigationDestination":
				jsbridge = PlugManager.getMarkMapAndNavigationBridge(callback);
				break;

			case "settingNavBar":
				jsbridge = new SettingNavBarBridge(callback);
				break;

			case "showAlert":
				jsbridge = new AlertDialogBridge(callback);
				break;

			case "getSystemInfo":
				jsbridge = new DeviceInfoBridge(callback);
				break;

			case "QRCodeScan":
				jsbridge = new QRCodeScanBridge(callback);
				break;

			case "vibrateOnce":
				jsbridge = new VibrateBridge(callback);
				break;

			case "showToast":
				jsbridge = new ToastBridge(callback);
				break;

			case "scanBarcode":
				jsbridge = new ScanBarCodeBridge(callback);
				break;

			case "encryptData":
				jsbridge = new InfoEncodeBridge(callback);
				break;

			case "decryptData":
				jsbridge = new InfoDecodeBridge(callback);
				break;
			case "httpRequest":
				jsbridge = new HttpRequestBridge(callback);
				break;

			case "downloadFile":
				jsbridge = new DownLoadBridge(callback);
				break;

			case "isWebviewCanGoBack":
				jsbridge = new IsWebviewCanGoBackBridge(callback);
				break;

			case "onWebviewGoBack":
				jsbridge = new OnWebviewGoBackBridge(callback);
				break;

			case "restoreScreenOrientation":
				jsbridge = new RestoreScreenOrientationBridge(callback);
				break;

			case "startSpeechSyn":
				jsbridge = new SpeechSynBridge(callback);
				break;
			case "stopSpeechSyn":
				jsbridge = new StopSpeechSynBridge(callback);
				break;

			case "startRecord":
				jsbridge = new StartRecordBridge(callback);
				break;

			case "stopRecord":
				jsbridge = new StopRecordBridge(callback);
				break;

			case "startPlayAudio":
				jsbridge = new StartPlayAudioBridge(callback);
				break;

			case "stopPlayAudio":
				jsbridge = new StopPlayAudioBridge(callback);
				break;

			case "pausePlayAudio":
				jsbridge = new PausePlayAudioBridge(callback);
				break;

			case "customPlugin":
				jsbridge = new DynamicLoadPlugBridge(callback);
				break;

			case "loginOrLogout":
				jsbridge = new LoginOrLogoutBridge(callback);
				break;

			case "isShowTabbar":
				jsbridge = new IsShowTabbarBridge(callback);
				break;

			case "addCustomBridge":
				jsbridge = new AddCustomBridgeBridge(callback);
				break;

			case "settingStatusbar":
				jsbridge = new SettingStatusbarBridge(callback);
				break;
			case "translateVoice":
				jsbridge = PlugManager.getTranslateVoiceBridge(callback);
				break;
			case "getAppletCapsuleParams":
				jsbridge = new GetAppletCapsuleParamsBridge(callback);
				break;
			case "setAppletCapsuleStyle":
				jsbridge = new SetAppletCapsuleStyleBridge(callback);
				break;
			case "setStatusBarStyle":
				jsbridge = new SetStatusStyleBridge(callback);
				break;

			case "NCCsaveImageToPhotoAlbum":
				jsbridge = new SaveImageToPhotoAlbumBridge(callback);
				break;
			case "NCCscanUrlImages":
				jsbridge = new ScanUrlImagesBridge(callback);
				break;
			case "NCCsettingNavBar":
				jsbridge = new SettingNavBarBridge(callback);
				break;
			case "NCCshowAlert":
				jsbridge = new AlertDialogBridge(callback);
				break;
			case "NCCshowToast":
				jsbridge = new ToastBridge(callback);
				break;
			case "NCCopenNewWebview":
				jsbridge = new OpenNewWebviewBridge(callback);
				break;
			case "NCCcloseCurrentWebview":
				jsbridge = new CloseCurrentWebviewBridge(callback);
				break;
			case "NCCchooseCity":
				jsbridge = new ChooseCityBridge(callback);
				break;
			case "NCCdateTimePicker":
				jsbridge = new DateTimePickerBridge(callback);
				break;
			case "NCCgetSystemInfo":
				jsbridge = new DeviceInfoBridge(callback);
				break;
			case "NCCgetNetType":
				jsbridge = new GetNetTypeBridge(callback);
				break;
			case "NCCscreenShot":
				jsbridge = new ScreenShotBridge(callback);
				break;
			case "NCCQRCodeScan":
				jsbridge = new QRCodeScanBridge(callback);
				break;
			case "NCCscanBarcode":
				jsbridge = new ScanBarCodeBridge(callback);
				break;
			case "NCCvoiceToText":
				jsbridge = new VoiceToTextBridge(callback);
				break;
			case "NCChttpRequest":
				jsbridge = new HttpRequestBridge(callback);
				break;

			case "NCCdownloadFile":
				jsbridge = new DownLoadBridge(callback);
				break;
			case "NCCopenLocalFile":
				jsbridge = new OpenLocalFileBridge(callback);
				break;

			case "NCCsaveBase64Image":
				jsbridge = new SaveBase64Image(callback);
				break;

			case "NCCgetBase64Image":
				jsbridge = new GetBase64Image(callback);
				break;

			case "NCCdeleteBase64Image":
				jsbridge = new DeleteBase64Image(callback);
				break;
			case "NCCcompressLocalImage":
				jsbridge = new CompressLocalImageBridge(callback);
				break;
			case "NCCchooseImages":
				jsbridge = new ChooseImagesBridge(callback);
				break;
			case "NCCuploadFile":
				jsbridge = new FileUploadBridge(callback);
				break;
			case "NCCbackIntercept":
				jsbridge = new BackInterceptBridge(callback);
				break;
			case "NCCchangeScreenOrientation":
				jsbridge = new ChangeScreenOrientationBridge(callback);
				break;
			case "uploadFile":
				jsbridge = new FileUploadBridge(callback);
				break;

			case "setStorage":
				jsbridge = new StorageSaveBridge(callback);
				break;

			case "getStorage":
				jsbridge = new StorageGetBridge(callback);
				break;
			case "removeStorage":
				jsbridge = new StorageRemoveBridge(callback);
				break;
			case "removeCategoryStorage":
				jsbridge = new StorageCategoryRemoveBridge(callback);
				break;
			case "changeScreenOrientation":
				jsbridge = new ChangeScreenOrientationBridge(callback);
				break;
			case "callPhone":
				jsbridge = new CallPhoneBridge(callback);
				break;
			case "NCCsetStorage":
				jsbridge = new StorageSaveBridge(callback);
				break;

			case "NCCgetStorage":
				jsbridge = new StorageGetBridge(callback);
				break;
			case "NCCremoveStorage":
				jsbridge = new StorageRemoveBridge(callback);
				break;
			case "NCCexecuteDBOperate":
				jsbridge = new ExecuteDbOperateBridge(callback);
				break;
			case "NCCcustomScanQRCode":
				jsbridge = new CaptureWithWebviewBridge(callback);
				break;
			case "executeDBOperate":
				jsbridge = new ExecuteDbOperateBridge(callback);
				break;
			case "alipayPayment":
			case "NCCalipayPayment":
				jsbridge = PlugManager.getAlipayPaymentBridge(callback);
				break;
			case "wxpayPayment":
			case "NCCwxpayPayment":
				jsbridge = PlugManager.getWXPayPaymentBridge(callback);
				break;
			case "backIntercept":
				jsbridge = new BackInterceptBridge(callback);
				break;

			case "getBase64Image":
				jsbridge = new GetBase64Image(callback);
				break;

			case "saveBase64Image":
				jsbridge = new SaveBase64Image(callback);
				break;

			case "deleteBase64Image":
				jsbridge = new DeleteBase64Image(callback);
				break;
			case "customScanQRCode":
				jsbridge = new CaptureWithWebviewBridge(callback);
				break;

			case "mdfCustomScanQRCode":
			case "webViewCustomScanQRCode":
				jsbridge = new FloatCaptureWithWebviewBridge(callback);
				break;

			case "blueToothStopScan":
				jsbridge = new BuleToothStopScanBridge(callback);
				break;

			case "getBlueToothState":
				jsbridge = new BuleToothGetStateBridge(callback);
				break;

			case "blueToothConnectState":
				jsbridge = new BlueToothConnectStateBridge(callback);
				break;

			case "blueToothScan":
				jsbridge = new BuleToothScanBridge(callback);
				break;

			case "blueToothConnect":
				jsbridge = new BuleToothConnectBridge(callback);
				break;

			case "blueToothPrint":
				jsbridge = new BuleToothPrintBridge(callback);
				break;

			case "blueToothDisConnect":
				jsbridge = new BlueToothDisconnectBridge(callback);
				break;

			case "changeFlashLightStatus":
				jsbridge = new ChangeFlashLightStatusBridge(callback);
				break;

			case "changeCustomScanMode":
				jsbridge = new ChangeCustomScanModeBridge(callback);
				break;

			case "chooseImageToServer":
				jsbridge = new ChooseImageToServerBridge(callback);
				break;

			case "chooseVideoToServer":
				jsbridge = new ChooseVideoToServer(callback);
				break;

			case "chooseLocalFileToServer":
				jsbridge = new ChooseLocalFileToServereBridge(callback);
				break;

			case "switchLongPress":
				jsbridge = new SwitchLongPressBridge(callback);
				break;

			case "startPDAScan":
				jsbridge = PlugManager.getStartPDAScanBridge(callback);
				break;

			case "stopPDAScan":
				jsbridge = PlugManager.getStopPDAScanBridge(callback);
				break;

			case "startTempPDAScan":
				jsbridge = PlugManager.getStartTempPDAScanBridge(callback);
				break;

			case "stopTempPDAScan":
				jsbridge = PlugManager.getStopTempPDAScanBridge(callback);
				break;

			case "continuousLocationStart":
				jsbridge = PlugManager.getContinuousLocationStartBridge(callback);
				break;

			case "continuousLocationStop":
				jsbridge = PlugManager.getContinuousLocationStopBridge(callback);
				break;

			case "continuousLocationGet":
				jsbridge = PlugManager.getContinuousLocationGetBridge(callback);
				break;

			case "openLocalFile":
				jsbridge = new OpenLocalFileBridge(callback);
				break;

			case "openExclusiveApp":
				jsbridge = new OpenExclusiveAppBridge(callback);
				break;

			case "saveExclusiveDomain":
				jsbridge = new SaveExclusiveDomainBridge(callback);
				break;

			case "setExclusiveLanguage":
				jsbridge = new SetExclusiveLanguageBridge(callback);
				break;

			case "saveExclusiveYhtInfo":
				jsbridge = new SaveExclusiveYhtInfoBridge(callback);
				break;

			case "saveExclusiveUserInfo":
				jsbridge = new SaveExclusiveUserInfoBridge(callback);
				break;

			case "isExclusivePreloadMDF":
				jsbridge = new IsPreloadMDFBridge(callback);
				break;

			case "getExclusiveAppH5LocationPath":
				jsbridge = new GetAppH5LocationPathBridge(callback);
				break;

			case "getExclusiveCode":
				jsbridge = new GetExclusiveCodeBridge(callback);
				break;

			case "webviewLoadUrl":
				jsbridge = new WebviewLoadUrlBridge(callback);
				break;
			//navBar
			case "getNavBarInfo":
			case "NCCgetNavBarInfo":
				jsbridge = new GetNavBarInfoBridge(callback);
				break;
			case "navigateBack":
			case "NCCnavigateBack":
				jsbridge = new NavigateBackBridge(callback);
				break;
			case "navigateTo":
			case "NCCnavigateTo":
				jsbridge = new NavigateToBridge(callback);
				break;
			case "redirectTo":
			case "NCCredirectTo":
				jsbridge = new RedirectToBridge(callback);
				break;
			case "reLaunch":
			case "NCCreLaunch":
				jsbridge = new ReLaunchBridge(callback);
				break;
			case "getUserFontSize":
			case "NCCgetUserFontSize":
				jsbridge = new GetUserFontSizeBridge(callback);
				break;
			case "setUserFontSize":
			case "NCCsetUserFontSize":
				jsbridge = new SetUserFontSizeBridge(callback);
				break;
			// All of these names share one bridge class, which receives functionName so it can
			// tell the operations apart.
			case "searchBleClient": case "NCCsearchBleClient": case "bindSensor": case "NCCbindSensor":
			case "connectBle": case "NCCconnectBle": case "disconnectBle": case "NCCdisconnectBle":
			case "collectVib": case "NCCcollectVib": case "collectTmp": case "NCCcollectTmp":
			case "collectRev": case "NCCcollectRev": case "stopCollect": case "NCCstopCollect":
			case "registerConnectStatusListener": case "NCCregisterConnectStatusListener":
			case "release": case "NCCrelease": case "getConnectStatus": case "NCCgetConnectStatus":
			case "getBindedSensor": case "NCCgetBindedSensor":
				// Runs on every call to any of these names: the receiver is unregistered on the
				// application context and registered again on the browser's context before
				// EnputeManager is initialised.
				EnputePDAReceiver.unRegister(iWebBrowser.getContext().getApplicationContext());
				EnputePDAReceiver.register(iWebBrowser.getContext());
				EnputeManager.init(iWebBrowser.getContext());
				jsbridge = new EnputeJSbridge(callback, functionName);
				break;
			// An unknown name answers a Jmodel with error_code "-1000", but only when a callback
			// exists. The early return keeps the previous jsbridge and skips both the list add and
			// execution.
			default:
				Jmodel jmodel = new Jmodel();
				jmodel.setError_code("-1000");
				if (callback != null) {
					callback.callback(jmodel.toJson());
				}
				return;
		}
		// The browser's list is what onBackPressed scans for back interception and what release
		// walks to free every bridge created for this page.
		if(iWebBrowser.getJsBridgeList() != null) {
			iWebBrowser.getJsBridgeList().add(jsbridge);
		}
		// Execution happens after the bridge is stored and listed, so it is already reachable by
		// onBackPressed, activityResult and release while it runs.
		executeFunction(iWebBrowser, jo, callback);
	}


	/**
	 * Runs whatever is currently in jsbridge, but first applies the mJsAuthorityStatus gate to
	 * bridges that ask for judging. A rejected call answers the page and never reaches
	 * excuteFunction.
	 */
	private void executeFunction(IWebBrowser iWebBrowser, JSONObject jo,
								 WVJBWebViewClient.WVJBResponseCallback callback) {
		if (jsbridge != null && jsbridge.isNeedJudge()) {
			Jmodel jmodel = new Jmodel();
			switch (getJsAuthorityStatus()) {
				// The default value 2 rejects with error_code "-100"; the reply is skipped when
				// there is no callback, yet the bridge is still not run.
				case 2:
					jmodel.setError_code("-100");
					if (callback != null) {
						callback.callback(jmodel.toJson());
					}
					return;
				// Status 0 rejects with error_code "-200" in the same way.
				case 0:
					jmodel.setError_code("-200");
					if (callback != null) {
						callback.callback(jmodel.toJson());
					}
					return;
				default:
					break;
			}
		}
		// Bridges that do not ask for judging, or pass the gate, run here with the page's JSON
		// parameters.
		if(jsbridge != null) {
			jsbridge.excuteFunction(iWebBrowser, jo);
		}
	}

	/**
	 * Returns true for "permissionVerify" or when the stored white-list flag is set. Otherwise it
	 * returns whether className is in the stored permission set. isWhiteApp is refreshed before
	 * the name check, so it is reloaded even for "permissionVerify".
	 */
	private boolean jsAuthorityCheck(Activity activity, String className) {
		isWhiteApp = getWhiteApp(activity);

		if ("permissionVerify".equals(className)) {
			return true;// 此jsapi无鉴权
		}
		if (isWhiteApp) {
			return true;
		} else {
			// 通过jsapi列表判断该jsbridge是否需权限
			return checkJsApiPermission(activity, className);
		}
	}


	@Override
	public void callFunction(String url, IWebBrowser iWebBrowser, JSONObject jo,
							 WVJBWebViewClient.WVJBResponseCallback callback) {
	}

	/**
	 * Returns true when the back press was consumed. The first BackInterceptBridge in the
	 * browser's list gets the first chance. If it declines, the loop stops, and later intercept
	 * bridges are ignored. Then the latest jsbridge decides, and false is returned when there is
	 * none.
	 */
	@Override
	public boolean onBackPressed(IWebBrowser iWebBrowser) {
		if(iWebBrowser.getJsBridgeList() != null) {
			for (JsBridgeModel jbm : iWebBrowser.getJsBridgeList()) {
				// The instanceof test already rejects null, so null entries are skipped here.
				if(jbm != null && jbm instanceof BackInterceptBridge) {
					if (jbm.onBackPressed()) {
						return true;
					}
					// 只处理第一个返回拦截
					break;
				}
			}
		}
		// Reached even when an intercept bridge declined, so the most recent bridge still sees the
		// press and may consume it.
		if (jsbridge != null) {
			return jsbridge.onBackPressed();
		}
		return false;
	}

	/**
	 * A listener registered for this exact requestCode takes priority and is used only once.
	 * Results with no such listener go to the latest jsbridge, or are dropped when none exists.
	 */
	@Override
	public void activityResult(int requestCode, int resultCode, Intent data) {
		if(jsRequestActivityResultListeners.get(requestCode) != null){
			jsRequestActivityResultListeners.get(requestCode).activityResult(requestCode, resultCode, data);
			// Removing after delivery makes each registration one-shot; a bridge that expects
			// another result must register again.
			jsRequestActivityResultListeners.remove(requestCode);
		} else if (jsbridge != null) {
			jsbridge.activityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Only the most recent bridge is told about the pause; earlier bridges in the browser's list
	 * are not.
	 */
	@Override
	public void onPause() {
		if (jsbridge != null) {
			jsbridge.onPause();
		}
	}

	/**
	 * Releases every bridge the browser listed, then the latest jsbridge. It clears that bridge's
	 * callback and empties the field, so later back presses, pauses and results find no bridge.
	 */
	@Override
	public void release(IWebBrowser iWebBrowser) {
		// Any exception, such as a null entry in the list, aborts the rest of the loop and is only
		// printed, so bridges after it are not released.
		try {
			if(iWebBrowser.getJsBridgeList() != null) {
				for (JsBridgeModel jbm : iWebBrowser.getJsBridgeList()) {
					jbm.release();
				}
			}
			if (jsbridge != null) {
				jsbridge.release();
				jsbridge.callback = null;
				jsbridge = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Looks up the names stored under the preference key "jsapipermission" and reports whether
	 * clName is among them.
	 */
	private boolean checkJsApiPermission(Context context, String clName) {
		// 获取有权限的jsapi列表
		Set<String> permissionJS = SharedPreferencesUtil.getSet(context,
				"jsapipermission");
		if (permissionJS.contains(clName)) {
			return true;
		} else {
			return false;
		}
	}

	/***
	 * 保存、获取是否是白名单
	 */
	public void setWhiteApp(Context context, boolean isWhite) {
		SharedPreferencesUtil.saveBoolean(context, "isWhiteApp", false);
		// Stores the flag under "isWhiteApp", the key that getWhiteApp and jsAuthorityCheck read.
		SharedPreferencesUtil.saveBoolean(context, "isWhiteApp", isWhite);
	}

	/**
	 * Returns false when the flag was never saved.
	 */
	public boolean getWhiteApp(Context context) {
		return SharedPreferencesUtil.getBoolean(context, "isWhiteApp", false);
	}

	/***
	 * 获取jsapi鉴权结果，参数为nonceStr,timestamp,signature;agentId
	 * @param callback
	 */
	public void getJsAuthorityBridge(String nonStr, String times, String signature, String agentID,final ExecCallback<String> callback) {
		// With no callback there is nothing to report to, so no request is sent at all.
		if (callback == null) return;
		JSONObject jJsonObject = new JSONObject();
		try {
			// Only non-empty arguments are included; for example, calling with an empty nonStr and
			// times "1700" sends a body without nonceStr but with timeStamp "1700". The signature
			// argument is sent under the key jssdkSignature.
			if (!TextUtils.isEmpty(nonStr) ) {
				jJsonObject.put("nonceStr", nonStr);
			}
            if (!TextUtils.isEmpty(times)) {
				jJsonObject.put("timeStamp", times);
			}
			if (!TextUtils.isEmpty(signature)) {
				jJsonObject.put("jssdkSignature", signature);
			}
			if (!TextUtils.isEmpty(agentID)) {
				jJsonObject.put("agentId", agentID);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> headers = new HashMap<>();
		headers.put("Content-Type", "application/json");
		// The JSON body is sent as a string to ESNUrlConstants.JSBRIDGE_AUTHORITY_URL with an
		// explicit JSON content type.
		HttpParam httpParam = new HttpParam(ESNUrlConstants.JSBRIDGE_AUTHORITY_URL, headers, HttpParam.PostParamType.JSON, jJsonObject.toString(), null);
        // ONLY_NET makes each check a real network request; every outcome is posted to the main
        // handler so the callback runs on the main thread.
        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
			@Override
			public void onSuccess(final HttpResult httpResult) {
				// A null result is reported as PARAM_ERROR (4) with no data.
				if (httpResult == null) {
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(CallbackErrorCode.PARAM_ERROR,null);
						}
					});
				} else {
					// A non-null result always reports code 1 with the raw result string, leaving
					// the caller to parse success or failure from it.
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(1,httpResult.getResult());
						}
					});
				}
			}

			@Override
			public void onError(final HttpExceptionResult httpExceptionResult) {
                // Reports code 5 when the failure carries no exception to take a code from.
                if (httpExceptionResult == null || httpExceptionResult.getException() == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5,null);
                        }
                    });
				} else {
					// Otherwise the code is the one carried by the HttpException, so the range of
					// values depends on that library.
					ESNBaseApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(httpExceptionResult.getException().getErrorCode(),null);
						}
					});

				}
			}

			@Override
			public void onStartRequest() {
				// Lets the caller show progress before the request completes; this is the first
				// callback method called for a request.
				ESNBaseApplication.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						callback.onPreExecute();
					}
				});
			}
		});
	}

	/**
	 * One-shot result listeners keyed by request code; registering the same code again replaces
	 * the earlier listener.
	 */
	private SparseArray<JsBridgeModel> jsRequestActivityResultListeners = new SparseArray<>();

	@Override
	public void registerActivityResult(int requestCode, JsBridgeModel listener){
		jsRequestActivityResultListeners.put(requestCode, listener);
	}

	/**
	 * Page callbacks kept by integer id so a bridge can answer later, after its call has returned;
	 * ids are chosen by the caller, and a repeated id overwrites the earlier entry.
	 */
	private SparseArray<WVJBWebViewClient.WVJBResponseCallback> callBackCollection = new SparseArray<>();

	public void registerCallback(int registerId, WVJBWebViewClient.WVJBResponseCallback callback){
		callBackCollection.put(registerId, callback);
	}

	/**
	 * Returns null for an id that was never registered or was already removed.
	 */
	@Override
	public WVJBWebViewClient.WVJBResponseCallback getCallback(int registerId){
		return callBackCollection.get(registerId);
	}

	@Override
	public void removeCallback(int id){
		callBackCollection.remove(id);
	}

	/**
	 * Grows by one entry per logged call for the life of this manager and is never trimmed here.
	 */
	private final List<Map<String, String>> jsBridgeNameList = new ArrayList<Map<String, String>>();

	private void addBridgeLog(IWebBrowser iWebBrowser, String functionName){
		if(iWebBrowser.getWebView() != null){
			Map<String, String> logInfo = new HashMap<String, String>();
			String url = iWebBrowser.getWebView().getUrl();
			if(!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("https"))){
				url = getDomain(url);
				// Covers both a URI that failed to parse (getDomain returned "") and one without a
				// host (null).
				if(TextUtils.isEmpty(url)){
					return;
				}
			}else{
				return;
			}
			logInfo.put("url", url);
			logInfo.put("bridgeName", functionName);

			jsBridgeNameList.add(logInfo);
		}
	}

	/**
	 * Returns the live list, so callers see later additions and can change it.
	 */
	public List<Map<String, String>> getJsBridgeNameList(){
		return jsBridgeNameList;
	}

	/**
	 * Runtime name-to-class mappings, one single-entry map per custom bridge. They are searched
	 * before the built-in switch on every call.
	 */
	private List<ConcurrentHashMap<String, String>> customJsBridgeList = new ArrayList<ConcurrentHashMap<String, String>>();

	/**
	 * Maps a page-visible name to a fully qualified JsBridgeModel class and registers it as a
	 * handler. From then on, callNewFunction builds that class by reflection for the name, even if
	 * the name also has a built-in case. Empty names or class keys are ignored.
	 */
	@Override
	public void addCustomBridge(String jsBridgeName, String classKey, WVJBWebViewClient webViewJavascriptBridge, IWebBrowser iWebBrowser){
		if(StringUtil.isEmptyOrNull(jsBridgeName) || StringUtil.isEmptyOrNull(classKey)){
			return;
		}

		ConcurrentHashMap<String, String> newJsBridge = new ConcurrentHashMap<String, String>();
		newJsBridge.put(jsBridgeName, classKey);
		// Re-adding a name replaces its previous class instead of keeping two entries, so the
		// newest mapping wins.
		addListMapStrDuplicateRemoval(customJsBridgeList, newJsBridge);
		registerWVJBHandler(webViewJavascriptBridge, jsBridgeName, iWebBrowser);
	}

	/**
	 * map去重方法
	 * @param listMap
	 * @param map
	 */
	private void addListMapStrDuplicateRemoval(List<ConcurrentHashMap<String, String>> listMap, ConcurrentHashMap<String, String> map) {
		// Keeps one entry per name. Keys from all maps are flattened into mapKeys in list order,
		// and the new map's key is looked up there. This index equals a list index only because
		// addCustomBridge always adds single-entry maps.
		if (listMap != null && map != null) {
			List<String> mapKeys = new ArrayList<String>();
			for (ConcurrentHashMap<String, String> mp : listMap) {
				for (Map.Entry<String, String> entry : mp.entrySet()) {
					mapKeys.add(entry.getKey());
				}
			}
			String key = "";
			for (Map.Entry<String, String> entry : map.entrySet()) {
				key = entry.getKey();
			}
			// For example, with [{a:X},{b:Y}] and a new {a:Z}, indexOf gives 0, so {a:X} is
			// removed and the list becomes [{b:Y},{a:Z}]. The replaced name moves to the end of
			// the list.
			int sytus = mapKeys.indexOf(key);
			if (sytus >= 0) {
				listMap.remove(sytus);
				listMap.add(map);
			} else {
				listMap.add(map);
			}
		}
	}

	/**
	 * Scans the mappings in order and builds the first class found for the name; null means no
	 * mapping exists or the class could not be built.
	 */
	public JsBridgeModel getJsbridgeFromCustomBridgeName(String jsBridgeName, WVJBWebViewClient.WVJBResponseCallback callback){
		if(customJsBridgeList != null){
			for(ConcurrentHashMap<String, String> jsBridge : customJsBridgeList){
				String classKey = jsBridge.get(jsBridgeName);
				if(StringUtil.isNotEmptyOrNull(classKey)) {
					return getJsBridgeModelFromClassKey(classKey, callback);
				}
			}
		}
		return null;
	}

	/**
	 * Loads the class by name and calls its public constructor that takes a WVJBResponseCallback.
	 * A missing class, no such constructor, a failing constructor, or an object that is not a
	 * JsBridgeModel all end in null, and only exceptions are printed.
	 */
	private JsBridgeModel getJsBridgeModelFromClassKey(String classKey, WVJBWebViewClient.WVJBResponseCallback callback){
		JsBridgeModel temp;
		try {
			Class tempClass = Class.forName(classKey);
			if(tempClass != null){
				Constructor constructor = tempClass.getConstructor(WVJBWebViewClient.WVJBResponseCallback.class);
				Object obj = constructor.newInstance(callback);
				if(obj instanceof JsBridgeModel){
					temp = (JsBridgeModel)obj;
					return temp;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns true only when a custom class was built and run, so the caller uses the built-in
	 * switch otherwise.
	 */
	public boolean execteCustomJsFunction(String functionName, IWebBrowser iWebBrowser, JSONObject jo, WVJBWebViewClient.WVJBResponseCallback callback){
		// Assigned even when the lookup fails, so jsbridge becomes null until execteNewJsFunction
		// sets it again. On the default branch it stays null.
		jsbridge = getJsbridgeFromCustomBridgeName(functionName, callback);
		if(jsbridge != null){
			if(iWebBrowser.getJsBridgeList() != null) {
				iWebBrowser.getJsBridgeList().add(jsbridge);
			}
			executeFunction(iWebBrowser, jo, callback);
			return true;
		}
		return false;
	}

}
