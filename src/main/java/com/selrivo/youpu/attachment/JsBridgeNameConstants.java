/*
 * Defines, as constants in one interface, the string names for bridge calls plus one file-system
 * path; other code reads them or inherits them by implementing the interface. Most names come in
 * pairs: a plain value and an NCC form whose value is "NCC" followed by the plain value, for
 * example "NCC" plus "openNewWebview" giving "NCCopenNewWebview". Every string literal is a
 * compile-time constant. Only the attachment path is computed at run time, once, when the
 * interface is initialized. There are no methods, so no call order applies.
 */
package com.selrivo.youpu.attachment;

import com.galnovex.cysatec.base.esn.util.StorageUtil;

import java.io.File;

/**
 * Every field is implicitly public, static and final because it is declared in an interface. A
 * class that implements it can use the names without qualifying them. Because the compiler copies
 * constant String values into the classes that use them, a changed literal reaches other classes
 * only after they are recompiled.
 */
public interface JsBridgeNameConstants {
    /**
     * The identifier and the value differ here, since AUTH holds "config". When tracing uses,
     * search for the constant itself as well as for the string, because the identifier's wording
     * does not give the value.
     */
    String AUTH = "config";
    String CALL_BACK = "callback";

    /**
     * A plain name and its NCC partner, here getUserYHTInfo and NCCgetUserYHTInfo further down,
     * are unequal under String.equals. Code that must recognise both forms has to compare against
     * both constants.
     */
    String GET_YHT_INFO = "getUserYHTInfo";
    String VOICE_T0_TEXT = "voiceToText";
    String TRANSLATE_VOICE = "translateVoice";
    String OPEN_CHAT_BY_GROUPID = "openChatByGroupId";
    String OPEN_CHAT_BY_USERID = "openChatByUserId";
    String VIEW_USERINFO = "viewUserInfo";
    String CONFIGURE_WEBVIEW = "configureWebView";

    String DOC_PREVIEW = "previewDoc";

    String ON_APPEARANCEMODE_CHANGE = "onAppearanceModeChange";

    String REGISTER_LIFE_CYCLE = "registerLifeCycle";

    String IS_WEBVIEW_CAN_GOBACK = "isWebviewCanGoBack";
    String NCC_IS_WEBVIEW_CAN_GOBACK = "NCCisWebviewCanGoBack";
    /**
     * The value, onWebviewGoBack, drops the Can that the identifier carries. Its NCC form,
     * NCC_ON_WEBVIEW_CAN_GOBACK, follows the value rather than the identifier and gives
     * NCConWebviewGoBack.
     */
    String ON_WEBVIEW_CAN_GOBACK = "onWebviewGoBack";
    /**
     * These two network names are separate strings. onNetworkStatusChange and netWorkChange differ
     * in wording and also in case, since the second has a capital W.
     */
    String MONITOR_NETWORK_CHANGE = "onNetworkStatusChange";
    String NETWORK_CHANGE = "netWorkChange";
    String MONITOR_SHAKE = "watchShake";
    String START_RECORD = "startRecord";
    String STOP_RECORD = "stopRecord";

    String WEB_VIEW_CUSTOM_SCAN_QR_CODE = "webViewCustomScanQRCode";

    String NCC_WRITE_ANNOUNCE_REPLY = "NCCwriteAnnounceReply";
    String NCC_OPEN_ANNOUNCE_REPLY = "NCCopenAnnounceReply";
    String NCC_VOICE_T0_TEXT = "NCCvoiceToText";
    String NCC_TRANSLATE_VOICE = "NCCtranslateVoice";
    String NCC_START_RECORD = "NCCstartRecord";
    String NCC_STOP_RECORD = "NCCstopRecord";
    /**
     * No plain constant with the value scanQRCode is declared here. This name is also distinct
     * from NCC_OUT_QRCODE_SCAN, whose value NCCQRCodeScan puts the same words in the opposite
     * order.
     */
    String NCC_SCAN_QRCODE = "NCCscanQRCode";
    String OPEN_XIAOYOU = "openXYChatView";
    String CLOSE_XIAOYOU = "closeXYChatView";
    String GET_XIAOYOU_VERSION = "getXYVersion";
    String NCC_OPEN_XIAOYOU = "NCCopenXYChatView";
    String NCC_CLOSE_XIAOYOU = "NCCcloseXYChatView";
    String NCC_GET_XIAOYOU_VERSION = "NCCgetXYVersion";
    String NCC_TODO_READ = "sendTodoReceipt";  //注意此接口未加NCC前缀
    String NCC_GET_YHT_INFO = "NCCgetUserYHTInfo";
    String NCC_OPEN_CHAT_BY_GROUPID = "NCCopenChatByGroupId";
    String NCC_OPEN_CHAT_BY_USERID = "NCCopenChatByUserId";
    String NCC_VIEW_USERINFO = "NCCviewUserInfo";
    String NCC_OPEN_WINDOW = "NCCopenWindow";
    String NCC_OPEN_NEW_WINDOW = "NCCopenNewWebview";
    String NCC_DOC_PREVIEW = "NCCpreviewDoc";
    String NCC_OPEN_ESN_APP = "NCCopenEsnApp";

    /**
     * The NCC router forms keep the exact case of the plain value after the prefix. So reLaunch
     * becomes NCCreLaunch, with its capital L kept.
     */
    String ROUTER_NAVIGATE_TO = "navigateTo";
    String ROUTER_NAVIGATE_BACK = "navigateBack";
    String ROUTER_REDIRECT_TO = "redirectTo";
    String ROUTER_RELAUNCH = "reLaunch";
    String NCC_ROUTER_NAVIGATE_TO = "NCCnavigateTo";
    String NCC_ROUTER_NAVIGATE_BACK = "NCCnavigateBack";
    String NCC_ROUTER_REDIRECT_TO = "NCCredirectTo";
    String NCC_ROUTER_RELAUNCH = "NCCreLaunch";
    String SET_USER_FONT_SIZE = "setUserFontSize";
    String GET_USER_FONT_SIZE = "getUserFontSize";
    String NCC_SET_USER_FONT_SIZE = "NCCsetUserFontSize";
    String NCC_GET_USER_FONT_SIZE = "NCCgetUserFontSize";
    /**
     * The plain value QRCodeScan starts with capitals, so the prefixed result NCCQRCodeScan has no
     * lowercase letter after NCC, unlike most NCC values here.
     */
    String NCC_OUT_QRCODE_SCAN = "NCCQRCodeScan";
    String NCC_ONAPPEARANCEMODECHANGE = "NCConAppearanceModeChange";
    String NCC_OUT_SHOW_ALERT = "NCCshowAlert";
    String NCC_OUT_SHOW_TOAST = "NCCshowToast";
    String NCC_GET_NAV_BAR_INFO = "NCCgetNavBarInfo";
    String NCC_OPEN_PLUGIN_WITH_PARAMS = "NCCopenPluginWithParams";
    String NCC_OPEN_APP_WITH_PARAMS = "NCCopenAppWithParams";

    /**
     * None of these eight exclusive names has an NCC form in this interface.
     */
    String IS_EXCLUSIVE_PRELOADMDF = "isExclusivePreloadMDF";
    String GET_EXCLUSIVE_CODE = "getExclusiveCode";
    String SET_EXCLUSIVE_LANGUAGE = "setExclusiveLanguage";
    String OPEN_EXCLUSIVE_APP = "openExclusiveApp";
    String GET_EXCLUSIVE_APP_H5LOCATION_PATH = "getExclusiveAppH5LocationPath";
    String SAVE_EXCLUSIVE_DOMAIN = "saveExclusiveDomain";
    String SAVE_EXCLUSIVE_YHTINFO = "saveExclusiveYhtInfo";
    String SAVE_EXCLUSIVE_USERINFO = "saveExclusiveUserInfo";

    String RELAYOUT_CUSTOM_WEBVIEW = "relayoutCustomWebview";
    String NCC_RELAYOUT_CUSTOM_WEBVIEW = "NCCrelayoutCustomWebview";
    String  BACK_INTERCEPT= "backIntercept";
    String ON_PULLDOWN_HANDLE = "onPullDownHandle";
    String STOP_PULLDOWN_HANDLE = "stopPullDownHandle";
    String ON_PULLUP_HANDLE = "onPullUpHandle";
    String STOP_PULLUP_HANDLE = "stopPullUpHandle";
    String NCC_ON_PULLDOWN_HANDLE = "NCConPullDownHandle";
    String NCC_ON_PULLUP_HANDLE = "NCConPullUpHandle";
    String NCC_ON_WEBVIEW_CAN_GOBACK = "NCConWebviewGoBack";
    String NCC_BACK_INTERCEPT = "NCCbackIntercept";

    String ON_USER_CAPTURESCREEN = "onUserCaptureScreen";

    /**
     * collectVib, collectRev, collectTmp and stopCollect each have a matching NCC constant
     * declared a few lines further down.
     */
    String COLLECT_VIB = "collectVib";
    String COLLECT_REV = "collectRev";
    String COLLECT_TMP = "collectTmp";
    String STOP_COLLECT = "stopCollect";

    String NCC_ANNOUNCE_DETAIL = "NCCannounceDetail";
    String BIND_SENSOR = "bindSensor";
    String NCC_BIND_SENSOR = "NCCbindSensor";

    String GET_BINDED_SENSOR = "getBindedSensor";
    String NCC_GET_BINDED_SENSOR = "NCCgetBindedSensor";
    String CUSTOM_SCAN_QR_CODE = "customScanQRCode";
    String NCC_CUSTOM_SCAN_QR_CODE = "NCCcustomScanQRCode";
    String NCC_COLLECT_VIB = "NCCcollectVib";
    String NCC_COLLECT_REV = "NCCcollectRev";
    String NCC_COLLECT_TMP = "NCCcollectTmp";
    String NCC_STOP_COLLECT = "NCCstopCollect";

    String GET_AUTHORIZATION_STATUS = "getAuthorizationStatus";
    String NCC_SCREEN_SHOT = "NCCscreenShot";
    String OPEN_CUSTOM_SETTING = "openCustomSetting";
    String NCC_OPEN_CUSTOM_SETTING = "NCCopenCustomSetting";

    String SET_GESTUREPASSWORD = "setGesturePassword";
    String VERIFY_GESTUREPASSWORD = "verifyGesturePassword";
    String VERIFY_LOGINPASSWORD = "verifyLoginPassword";
    String NCC_SET_GESTUREPASSWORD = "NCCsetGesturePassword";
    String NCC_VERIFY_GESTUREPASSWORD = "NCCverifyGesturePassword";
    String NCC_VERIFY_LOGINPASSWORD = "NCCverifyLoginPassword";
    String JUMP_PERMISSION_PAGE = "jumpSystemSettings";
    String NCC_JUMP_PERMISSION_PAGE = "NCCjumpSystemSettings";

    String FETCH_IMAGE_CONTENT = "fetchImageContent";
    /**
     * The identifier says GET but the value is checkMirrorStatus, and the NCC form follows the
     * value as NCCcheckMirrorStatus.
     */
    String GET_MIRROR_SCREEN_STATUS = "checkMirrorStatus";
    String NCC_GET_MIRROR_SCREEN_STATUS = "NCCcheckMirrorStatus";
    String START_MIRROR_SCREEN = "startMirrorScreen";
    String NCC_START_MIRROR_SCREEN = "NCCstartMirrorScreen";
    String CLOSE_MIRROR_SCREEN = "closeMirrorScreen";
    String NCC_CLOSE_MIRROR_SCREEN = "NCCcloseMirrorScreen";

    String CHECK_BRIDGE_NAME_EXIST = "checkBridgeNameExist";
    String NCC_CHECK_BRIDGE_NAME_EXIST = "NCCcheckBridgeNameExist";
    String ADD_CUSTOM_BRIDGE = "addCustomBridge";

    String GET_APP_DATA = "getAppData";
    String NCC_GET_APP_DATA = "NCCgetAppData";

    String LOAD_IMAGE_FROM_LOCAL = "loadImageFromLocal";

    String CHOOSE_CITY = "chooseCity" ;
    String NCC_CHOOSE_CITY = "NCCchooseCity" ;

    String OPEN_LIVE_FLOW = "openLiveFlow";
    String GET_NET_TYPE = "getNetType";
    String NCC_GET_NET_TYPE = "NCCgetNetType";

    String GET_OAUTH_CODE = "getOAuthCode";
    String NCC_GET_OAUTH_CODE = "NCCgetOAuthCode";

    String ALIPAY_PAYMENT = "alipayPayment";
    String NCC_ALIPAY_PAYMENT = "NCCalipayPayment";

    String WXPAY_PAYMENT = "wxpayPayment";
    String NCC_WXPAY_PAYMENT = "NCCwxpayPayment";
    String GET_WECHAT_BILL = "getWechatBill";

    String U8_SCAN_QR_CODE = "u8ScanCode";
    String SEND_MINIMAIL = "sendMiniMail";
/**
 * Its plain partner, REMOVE_CATEGORY_STORAGE, is the last constant in the interface. Declaration
 * order has no effect on literal constants like these.
 */
String NCC_REMOVE_CATEGORY_STORAGE = "NCCremoveCategoryStorage";
    String U8_CELL_CHECK = "u8CellCheck";
    String GETSTORAGE = "getStorage";
    String NCC_GETSTORAGE = "NCCgetStorage";
    String SETSTORAGE = "setStorage";
    String NCC_SETSTORAGE = "NCCsetStorage";
    String U8_JUDGE_CACHE_ATTACHMENT = "u8JudgeCacheAttachment";
    String U8_DOWNLOAD_ATTACHMENT = "u8DownLoadAttachment";
    String U8_UPLOAD_ATTACHMENT = "u8UploadAttachment";
    String U8_DELETE_ATTACHMENT = "u8DeleteAttachment";
    String U8_PREVIEW_VOUCHER_DETAIL = "u8PreviewVoucherDetail";
    String U8_GET_PRODUCT_INFO = "u8GetProductInfo";
    /**
     * Unlike its u8 neighbours, this value, submitAllProductInfo, does not begin with u8, so a
     * leading u8 cannot be used to pick out the whole group.
     */
    String U8_SUBMIT_ALL_PRODUCTINFO = "submitAllProductInfo";
    String GET_U8_DEVICE_INFO = "getU8DeviceInfo";
    /**
     * This is not a compile-time constant. It is built during interface initialization, which the
     * first read of this field triggers, by calling StorageUtil.getReservedStoragePath with an
     * empty argument and appending separator, u8 and separator. If that call returned /r, the
     * result on a system whose separator is / would be /r/u8/, so a file name can be appended
     * directly. It is computed once, and an exception thrown there surfaces as
     * ExceptionInInitializerError.
     */
    String ATTACHMENT_PREFIX = StorageUtil.getReservedStoragePath("") + File.separator + "u8"
            + File.separator;
    /**
     * The storage trio getStorage, setStorage and removeStorage each have an NCC form beside them.
     */
    String REMOVESTORAGE = "removeStorage";
    String NCC_REMOVESTORAGE = "NCCremoveStorage";
    String DECRYPT_DATA = "decryptData";
    String ENCRYPT_DATA = "encryptData";

    String SHARE_WITH_MENU = "showShareMenu";
    String NCC_SHARE_WITH_MENU = "NCCshowShareMenu";

    String DELETE_BASE64_IMAGE = "deleteBase64Image";
    String NCC_DELETE_BASE64_IMAGE = "NCCdeleteBase64Image";

    String COMPRESS_LOCAL_IMAGE = "compressLocalImage";
    String NCC_COMPRESS_LOCAL_IMAGE = "NCCcompressLocalImage";
    String GET_BASE64_IMAGE = "getBase64Image";
    String NCC_GET_BASE64_IMAGE = "NCCgetBase64Image";

    String SET_STATUSBAR_STYLE = "setStatusBarStyle";
    String NCC_SET_STATUSBAR_STYLE = "NCCsetStatusBarStyle";
    String SET_APPLET_CAPSULE_STYLE = "setAppletCapsuleStyle";
    String NCC_SET_APPLET_CAPSULE_STYLE = "NCCsetAppletCapsuleStyle";
    String GET_APPLET_CAPSULE_PARAMS = "getAppletCapsuleParams";
    String NCC_GET_APPLET_CAPSULE_PARAMS = "NCCgetAppletCapsuleParams";
    String OPEN_GZIP_APP = "openGzipApp";
    String GET_GZIP_APP_DATA = "getGzipAppData";

    String ENTER_APPLET = "enterApplet";

    String SETTING_NAVBAR = "settingNavBar";

    String NCC_SETTING_NAVBAR = "NCCsettingNavBar";
    String APPLET_FROM_QZID = "appletFromQzId";
    String NCC_APPLET_FROM_QZID = "NCCappletFromQzId";


    String SAVE_BASE64_IMAGE = "saveBase64Image";
    String NCC_SAVE_BASE64_IMAGE = "NCCsaveBase64Image";


    String APPEARANCE_MODE = "appearanceMode";  //切换应用的外观模式
    String NCC_APPEARANCE_MODE = "NCCappearanceMode";  //切换应用的外观模式

    /**
     * Each of these four BLE names has an NCC form. connectBle is a different string from
     * blueToothConnect, which is declared later under the bluetooth printing heading.
     */
    String CONNECT_BLE = "connectBle";
    String NCC_CONNECT_BLE = "NCCconnectBle";
    String DISCONNECT_BLE = "disconnectBle";
    String NCC_DISCONNECT_BLE = "NCCdisconnectBle";
    String GET_CONNECT_STATUS = "getConnectStatus";
    String NCC_GET_CONNECT_STATUS = "NCCgetConnectStatus";
    String REGISTER_CONNECT_STATUS_LISTENER = "registerConnectStatusListener";
    String NCC_REGISTER_CONNECT_STATUS_LISTENER = "NCCregisterConnectStatusListener";

    String SAVE_IMAGE_TO_LOCAL = "saveImageToLocal";
    /**
     * The value is saveImageToPhotoAlbum, longer than the identifier suggests, and its NCC form
     * follows the value.
     */
    String SAVE_IMAGE_TO_ALBUM = "saveImageToPhotoAlbum";
    String NCC_SAVE_IMAGE_TO_ALBUM = "NCCsaveImageToPhotoAlbum";

    String TOGGLE_CAMERA = "toggleCamera";
    String NCC_TOGGLE_CAMERA = "NCCtoggleCamera";

    String RESTORE_SCREEN_ORIENTATION = "restoreScreenOrientation";
    String CHANGE_SCREEN_ORIENTATION = "changeScreenOrientation";
    String NCC_RESTORE_SCREEN_ORIENTATION = "NCCrestoreScreenOrientation";
    String NCC_CHANGE_SCREEN_ORIENTATION = "NCCchangeScreenOrientation";

    /**
     * The NCC form of this name, NCCscreenShot, is declared earlier, next to the custom-setting
     * constants rather than here.
     */
    String SCREEN_SHOT = "screenShot";
    String OPEN_APP_SETTING = "openAppSetting";
    String NCC_OPEN_APP_SETTING = "NCCopenAppSetting";
    String CALL_PHONE = "callPhone";
    String NCC_CALL_PHONE = "NCCcallPhone";
    String SWITCH_LONG_PRESS = "switchLongPress";
    String BACK_TO_HOME = "backToHome";

    String RELEASE = "release";
    String NCC_RELEASE = "NCCrelease";

    String NCC_HTTP_REQUEST = "NCChttpRequest";
    String GET_LOCATION_INFO = "getLocationInfo";
    String NCC_GET_LOCATION_INFO = "NCCgetLocationInfo";
    String PUSH_COMPONENT_LIST = "pushComponentList";

    String PREVIEW_FILE = "previewFile";
    String NCC_PREVIEW_FILE = "NCCpreviewFile";

    String OUT_QRCODE_SCAN = "QRCodeScan";

    /**
     * No value in this interface contains the OUT that begins identifiers such as this one. The
     * NCC form is simply NCC plus downloadFile, declared as NCC_DOWNLOAD_FILE.
     */
    String OUT_DOWNLOAD_FILE = "downloadFile";

    String NCC_DOWNLOAD_FILE = "NCCdownloadFile";

    String UPLOAD_FILE = "uploadFile";

    String NCC_UPLOAD_FILE = "NCCuploadFile";
    String CHECK_CLOUD_ALARM = "checkCloudAlarm";
    /**
     * The identifier says OPEN but the value is operateCloudAlarm. Neither cloud alarm name has an
     * NCC form.
     */
    String OPEN_CLOUD_ALARM = "operateCloudAlarm";

    /**
     * The NCC constant is declared before its plain partner, createFeedComponent. Their order
     * makes no difference.
     */
    String NCC_OUT_CREATE_FEED = "NCCcreateFeedComponent";

    String OUT_CREATE_FEED = "createFeedComponent";

    String OUT_SYSTEM_INFO = "getSystemInfo";
    String NCC_OUT_SYSTEM_INFO = "NCCgetSystemInfo";



    String OUT_SHOW_ALERT = "showAlert";
    String OUT_SHOW_TOAST = "showToast";

    String NCC_GET_TOKEN = "NCCgetToken";
    String GET_TOKEN = "getToken";

    String GET_NAV_BAR_INFO = "getNavBarInfo";
    String IS_SHOW_TABBAR = "isShowTabbar";

    String OPEN_PLUGIN_WITH_PARAMS = "openPluginWithParams";
    String OPEN_APP_WITH_PARAMS = "openAppWithParams";

    String OUT_BAR_CODE = "scanBarcode";
    String NCC_OUT_BAR_CODE = "NCCscanBarcode";

    String NCC_CHOOSE_IMAGES = "NCCchooseImages";

    String OUT_COMMON_REPLY_COMPONENT = "commonReplyComponent";

    String OUT_VIBRATE = "vibrateOnce";

    String MARK_AND_NAVIGATION_DESTINATION = "markAndNavigationDestination";
    String NCC_MARK_AND_NAVIGATION_DESTINATION = "NCCmarkAndNavigationDestination";

    String CHOOSE_VIDEO = "chooseVideo";

    String SCAN_URL_IMAGES = "scanUrlImages";
    String NCC_SCAN_URL_IMAGES = "NCCscanUrlImages";
    String NCC_OPEN_LOCAL_FILE = "NCCopenLocalFile";
    String OPEN_LOCAL_FILE = "openLocalFile";
    String EXECUTE_DB_OPERATE = "executeDBOperate";
    String NCC_EXECUTE_DB_OPERATE = "NCCexecuteDBOperate";

    String CHOOSE_INSIDEGROUP = "chooseInsideGroup";

    /**
     * In this group each NCC constant comes just before its plain partner, covering start, get and
     * stop.
     */
    String NCC_CONTINUOUS_LOCATION_START = "NCCcontinuousLocationStart";
    String CONTINUOUS_LOCATION_START = "continuousLocationStart";
    String NCC_CONTINUOUS_LOCATION_GET = "NCCcontinuousLocationGet";
    String CONTINUOUS_LOCATION_GET = "continuousLocationGet";
    String NCC_CONTINUOUS_LOCATION_STOP = "NCCcontinuousLocationStop";
    String CONTINUOUS_LOCATION_STOP = "continuousLocationStop";

    String NCC_MAP_LOCATION_EXTEND = "NCCmapLocationExtend";
    String MAP_LOCATION_EXTEND = "mapLocationExtend";
    String GET_COMPONENT_LIST = "getComponentList";

    String CHOOSE_MAP = "chooseMap";
    String NCC_CHOOSE_MAP = "NCCchooseMap";
    String NCC_DO_AT = "NCCdoAt";
    /**
     * chooseLibraryFiles is a different string from chooseFileFromLibrary, declared further down.
     * Each has its own NCC form, so both names exist side by side.
     */
    String LIBRARY_CHOOSE_FILE = "chooseLibraryFiles";
    String LIBRARY_OPEN_FILE = "openLibraryFiles";
    String NCC_LIBRARY_CHOOSE_FILE = "NCCchooseLibraryFiles";
    String NCC_LIBRARY_OPEN_FILE = "NCCopenLibraryFiles";

    String NCC_OPEN_CREATE_SPACE = "NCCopenCreateSpace";
    String OPEN_CREATE_SPACE = "openCreateSpace";

    String CHOOSE_CHAT_FROM_CONTACT = "chooseChatFromContact";//从联系人选项，并跳转到聊天窗口
    String NCC_CHOOSE_CHAT_FROM_CONTACT = "NCCchooseChatFromContact";//从联系人选项，并跳转到聊天窗口
    String CHOOSE_DEPARTMENT = "chooseDepartment";//选择部门
    String NCC_CHOOSE_DEPARTMENT = "NCCchooseDepartment";//选择部门
    String CHOOSE_ALL_CONTACTS = "chooseAllContacts";//选择全部联系人，包含群
    String CHOOSE_CONTACTS = "chooseContacts";//单选成员
    String NCC_CHOOSE_CONTACTS = "NCCchooseContacts";//单选成员

    String NCC_WPS_PREVIEW = "NCCwpsPreview";
    String WPS_PREVIEW = "wpsPreview";

    String NCC_ADD_IMAGE_WATER_MARK = "NCCaddImageWaterMark";
    String ADD_IMAGE_WATER_MARK= "addImageWaterMark";
    String GET_WATERMARK_INFO = "getWatermarkInfo";
    String COLLECTION_DATA = "collectionData";

    String NCC_START_SPEECH_SYN= "NCCstartSpeechSyn";
    String START_SPEECH_SYN= "startSpeechSyn";
    String NCC_STOP_SPEECH_SYN= "NCCstopSpeechSyn";
    String STOP_SPEECH_SYN= "stopSpeechSyn";
    String PAUSE_PLAY_AUDIO = "pausePlayAudio";
    String NCC_PAUSE_PLAY_AUDIO = "NCCpausePlayAudio";
    String START_PLAY_AUDIO = "startPlayAudio";
    String NCC_START_PLAY_AUDIO = "NCCstartPlayAudio";
    String STOP_PLAY_AUDIO = "stopPlayAudio";
    String NCC_STOP_PLAY_AUDIO = "NCCstopPlayAudio";

    String CHOOSE_IMAGES = "chooseImages";

    String RECORD_AUDIO = "recordAudio";


    String CHOOSE_FILE_FROM_LIBRARY = "chooseFileFromLibrary";
    String CHOOSE_LOCAL_FILES = "chooseLocalFiles";
    String NCC_CHOOSE_FILE_FROM_LIBRARY = "NCCchooseFileFromLibrary";
    String NCC_CHOOSE_LOCAL_FILES = "NCCchooseLocalFiles";

    String WRITE_ANNOUNCE_REPLY = "writeAnnounceReply";
    String OPEN_ANNOUNCE_REPLY = "openAnnounceReply";

    String GET_HHT_QR_CODE_INFO = "getHhtQrCodeInfo";
    String NCC_GET_HHT_QR_CODE_INFO = "NCCgetHhtQrCodeInfo";

    String SHARE_WITH_TYPE = "shareWithType";
    String NCC_SHARE_WITH_TYPE = "NCCshareWithType";

    String WEBVIEW_LOAD_URL = "webviewLoadUrl";

    String OPEN_NEW_WINDOW = "openNewWebview";
    String OPEN_WINDOW = "openWindow";
    String CLOSE_CURRENT_WEBVIEW = "closeCurrentWebview";
    String NCC_CLOSE_CURRENT_WEBVIEW = "NCCcloseCurrentWebview";
    /**
     * viewScheduleDetail and openScheduleDetail are two distinct names, and only the open form has
     * an NCC partner. The schedule list and create names below have none either.
     */
    String SCHEDULE_DETAIL = "viewScheduleDetail";
    String OPEN_SCHEDULE_DETAIL = "openScheduleDetail";
    String NCC_OPEN_SCHEDULE_DETAIL = "NCCopenScheduleDetail";

    String SCHEDULE_LIST = "viewScheduleList";

    String SCHEDULE_CREATE = "createNewSchedule";

    String ANNOUNCE_DETAIL = "announceDetail";

    String CREATE_SHORTCUT = "createShortcut";
    String LOGIN_OR_LOGOUT = "loginOrLogout";

    /*********扫描类**********/
    String START_TEMP_PDASCAN = "startTempPDAScan";
    /**
     * The temporary PDA scan start and stop names have no NCC forms. startPDAScan and stopPDAScan,
     * just below, each do.
     */
    String STOP_TEMP_PDASCAN = "stopTempPDAScan";
    String START_PDASCAN = "startPDAScan";
    String NCC_START_PDASCAN = "NCCstartPDAScan";
    String STOP_PDASCAN = "stopPDAScan";
    String NCC_STOP_PDASCAN = "NCCstopPDAScan";
    String DATE_TIME_PICKER = "dateTimePicker";
    String NCC_DATE_TIME_PICKER = "NCCdateTimePicker";
    String SMILE_DETECT = "smileDetect";
    String NCC_SMILE_DETECT = "NCCsmileDetect";

    String FACE_DETECT = "faceDetect";
    String NCC_FACE_DETECT = "NCCfaceDetect";

    /**
     * faceCollect and faceCompare have no NCC forms, unlike faceDetect and smileDetect above.
     */
    String FACE_COLLECT = "faceCollect";
    String FACE_COMPARE = "faceCompare";

    String CONTINUOUS_SHOOTING = "continuousShooting";  // 连拍功能
    String CONTINUOUS_SHOOTING_LOCAL = "continuousShootingLocal";  // 本地连拍功能（无网络交互）

    String CHOOSE_VIDEO_TO_SERVER = "chooseVideoToServer";
    String CHOOSE_IMAGE_TO_SERVER = "chooseImageToServer";
    String NCC_CHOOSE_VIDEO_TO_SERVER = "NCCchooseVideoToServer";
    String NCC_CHOOSE_IMAGE_TO_SERVER = "NCCchooseImageToServer";
    /**
     * chooseLocalFile differs from chooseLocalFiles, declared earlier, only by the trailing s.
     * Only the plural has an NCC form.
     */
    String CHOOSE_LOCAL_FILE = "chooseLocalFile";
    /**
     * Its NCC form, NCChttpRequest, is declared earlier beside the location names.
     */
    String HTTP_REQUEST = "httpRequest";
    String CHOOSE_LOCAL_FILE_TO_SERVER = "chooseLocalFileToServer";
    String CHOOSE_USERORGROUP_FROMCHAT="chooseUserOrGroupFromChat";
    String NCC_CHOOSE_USERORGROUP_FROMCHAT="NCCchooseUserOrGroupFromChat";
    String NCC_CHOOSE_LOCAL_FILE_TO_SERVER = "NCCchooseLocalFileToServer";

    String CUSTOM_PLUGIN="customPlugin";

    String MDF_CUSTOM_SCAN_QR_CODE="mdfCustomScanQRCode";
    String NCC_MDF_CUSTOM_SCAN_QR_CODE="NCCmdfCustomScanQRCode";

    //蓝牙打印
    String BLUETOOTH_CONNECT = "blueToothConnect";
    /**
     * None of the bluetooth printing names has an NCC form. The values keep a capital T in
     * blueTooth, and the disconnect value also capitalises Con, so case must match exactly.
     */
    String BLUETOOTH_SCANAND = "blueToothScan";
    String BLUETOOTH_STOPSCAN = "blueToothStopScan";
    String GET_BLUETOOTH_STATE = "getBlueToothState";
    String BLUETOOTH_PRINT = "blueToothPrint";
    String BLUE_TOOTH_DISCONNECT = "blueToothDisConnect";
    String BLUETOOTH_CONNECTSTATE = "blueToothConnectState";

    //rfid 连接

    String RFID_CONNECT = "rfidConnect";

    /**
     * The rfid connect and disconnect names have no NCC forms.
     */
    String   RFID_DISCONNECT = "rfidDisconnect";
    /****SCAN****/
    String SEND_IMAGE_MESSAGE = "sendImageMessages";
    /**
     * The custom scan mode and flash light names each have an NCC form just below.
     */
    String CHANGE_CUSTOM_SCAN_MODE = "changeCustomScanMode";
    String CHANGE_FLASH_LIGHT_STATUS = "changeFlashLightStatus";
    String NCC_CHANGE_CUSTOM_SCAN_MODE = "NCCchangeCustomScanMode";
    String NCC_CHANGE_FLASH_LIGHT_STATUS = "NCCchangeFlashLightStatus";

    String SEARCH_BLECLIENT = "searchBleClient";
    String NCC_SEARCH_BLECLIENT = "NCCsearchBleClient";
    /**
     * Trace uses by this identifier rather than by its wording, since the value, convertMemberIDs,
     * is worded differently.
     */
    String COVERT_MEMBER_IDS = "convertMemberIDs";

    /**
     * settingStatusbar uses a lowercase b, while settingNavBar and setStatusBarStyle capitalise
     * Bar. All three are distinct strings.
     */
    String SETTING_STATUSBAR = "settingStatusbar";

    /**
     * This is the plain partner of NCC_REMOVE_CATEGORY_STORAGE, which is declared among the u8
     * names.
     */
    String REMOVE_CATEGORY_STORAGE = "removeCategoryStorage";

}
