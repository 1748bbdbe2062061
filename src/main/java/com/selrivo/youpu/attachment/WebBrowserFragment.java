/*
 * Hosts a pull-to-refresh WebView as a hybrid page container: onCreateView inflates the layout and
 * calls initDataAndView, which reads launch options from the fragment arguments, styles the nav
 * bar, configures WebSettings, picks a preloaded or fresh WebViewWrapper and loads the start URL
 * through conn(). Native code reaches the page through webViewClient.callHandler and
 * webViewWrapper.onCallback, and page requests come back through the wrapper and IJsBridgeManager.
 * EventBus events (scan results, uploads, URL changes, language or account switches) arrive on the
 * main thread and are forwarded to the page. File chooser, camera and video capture share
 * mFilePathCallback and mUploadMessage, which each result path answers and clears. onCreate
 * registers a network observer and initDataAndView registers with EventBus; onDestroy unregisters
 * both on every branch.
 */
package com.selrivo.youpu.attachment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.selrivo.youpu.BuildConfig;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.jsbridge.IJsBridgeManager;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.attachment.jsbridge.outbridge.interfaces.IHorizontalProgressBarOut;
import com.selrivo.youpu.attachment.jsbridge.outbridge.interfaces.INavBarOut;
import com.selrivo.youpu.manager.PreloadWebViewManager;
import com.selrivo.youpu.vo.ImMessage;
import com.selrivo.youpu.vo.h5.MenuItem;
import com.selrivo.youpu.vo.h5.NavMenu;
import com.selrivo.youpu.vo.h5.NewNavMenu;
import com.selrivo.youpu.vo.h5.NewNavMenuItem;
import com.galnovex.cysatec.base.esn.CommonAdapter;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.IProgressDialog;
import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.base.BaseStatFragment;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.contants.ESNUrlConstants;
import com.galnovex.cysatec.base.esn.data.U8ProductData;
import com.galnovex.cysatec.base.esn.db.MailDb;
import com.galnovex.cysatec.base.esn.dispatch.PermissionCallBack;
import com.galnovex.cysatec.base.esn.events.OnChangeLanguageEvent;
import com.galnovex.cysatec.base.esn.events.ScanQRCodeEvent;
import com.galnovex.cysatec.base.esn.events.StickyContentUrlEvent;
import com.galnovex.cysatec.base.esn.events.U8AttachmentEvent;
import com.galnovex.cysatec.base.esn.events.U8ProductEvent;
import com.galnovex.cysatec.base.esn.events.UpdateExclusiveYhtInfoEvent;
import com.galnovex.cysatec.base.esn.events.UpdateLibraryEvent;
import com.galnovex.cysatec.base.esn.events.UpdateLibraryListEvent;
import com.galnovex.cysatec.base.esn.events.UrlEvent;
import com.galnovex.cysatec.base.esn.http.HttpExceptionResult;
import com.galnovex.cysatec.base.esn.http.HttpManager;
import com.galnovex.cysatec.base.esn.http.HttpRequestCallback;
import com.galnovex.cysatec.base.esn.http.HttpResult;
import com.galnovex.cysatec.base.esn.interfaces.ICallback;
import com.galnovex.cysatec.base.esn.jobs.UpLoadToSpecifyServerEvent;
import com.galnovex.cysatec.base.esn.jobs.UploadFileJob;
import com.galnovex.cysatec.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.listener.OnBrowserTitleChange;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.manager.CustomUserInfoManager;
import com.galnovex.cysatec.base.esn.manager.JobManagerWrapper;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.receiver.INetWorkChangeObserver;
import com.galnovex.cysatec.base.esn.receiver.YYNetworkReceiver;
import com.galnovex.cysatec.base.esn.task.ExtraNameValuePair;
import com.galnovex.cysatec.base.esn.task.MAsyncTask;
import com.galnovex.cysatec.base.esn.util.AssetsUtils;
import com.galnovex.cysatec.base.esn.util.BitmapUtils;
import com.galnovex.cysatec.base.esn.util.DensityUtils;
import com.galnovex.cysatec.base.esn.util.DialogUtil;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.HttpResultUtil;
import com.galnovex.cysatec.base.esn.util.InputMethodUtil;
import com.galnovex.cysatec.base.esn.util.JsonParser;
import com.galnovex.cysatec.base.esn.util.JsonUtil;
import com.galnovex.cysatec.base.esn.util.MLog;
import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil;
import com.galnovex.cysatec.base.esn.util.StatusBarUtil;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.cysatec.base.esn.util.SystemUtil;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.util.WebViewUtil;
import com.galnovex.cysatec.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.cysatec.base.esn.view.CustomDialog;
import com.galnovex.cysatec.base.esn.view.HorizontalProgressBar;
import com.galnovex.cysatec.base.esn.view.NavBar;
import com.galnovex.cysatec.base.esn.view.ToolsPagerView;
import com.galnovex.cysatec.base.esn.vo.FileInfo;
import com.galnovex.cysatec.base.esn.vo.Items;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.cysatec.base.esn.vo.Quanzi;
import com.galnovex.cysatec.base.esn.vo.UserToken;
import com.galnovex.common.utils.StorageDbUtil;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im2.util.message.UrlUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览用的web类
 */
public class WebBrowserFragment extends BaseStatFragment
        implements IWebBrowser, MAsyncTask.OnTaskListener, AdapterView.OnItemClickListener {
    /**
     * Bundle key copied into processStringEvent by initDataAndView; when the caller passes false,
     * this instance ignores broadcast UrlEvent posts and keeps its current page.
     */
    public static final String EXTRA_PROCESS_STRING_EVENT = "extra_process_string_event";
    /**
     * Values compared as strings against supportHorizontal in setOrientation's switch; "0"
     * requests portrait, "2" requests landscape, and any other value leaves the activity
     * orientation untouched.
     */
    public static final String SCREEN_ORIENTATION_PORTRAIT = "0";

    public static final String SCREEN_ORIENTATION_LANDSCAPE = "2";

    public static final int JS_BRIDGE = 200;
    /**
     * Static, so the title picked from the center drop-down in onItemClick is visible to every
     * instance, and the last selection made in any page wins.
     */
    public static String navCurrentTitle;
    // 判断网络动态变化
    public static final List<Integer> NET_WORK_ARRAY = Arrays.asList(-1, 0, 1);
    /**
     * 是否隐藏菜单
     */
    public static boolean hiddenMenu = false;
    // 判断是否隐藏Navbar
    public static boolean hiddenNavbar = false;
    /**
     * The three request codes below are matched in onActivityResult; they must differ from the
     * 37122 and 37123 codes handled there and from codes the JS bridge manager consumes, or
     * results would be routed twice.
     */
    public static final int INPUT_FILE_CAMERA_REQUEST_CODE = 48;
    private static final int FILECHOOSER_RESULTCODE = 49;
    private static final int RECODE_RREQUEST_CODE = 50;
    /**
     * Non-final codes for requestStyle; initDataAndView defaults to GET, and conn() only takes the
     * POST branch when the bundle's "requestStyle" equals POST.
     */
    private static int POST = 1;
    private static int GET = 2;
    public static final int WEB_REQ_SELECT_CONTANTS = 1;
    public static final int WEB_REQ_SELECT_DEPTS = 21;
    public static final int WEB_REQ_SELECT_INSIDE_QUNZU = 101;
    public static final int REQUEST_CODE_MAP = 16;
    public static final int REQUEST_CODE_REPLY = 17;
    public static final int QUNZU_SELECT_CODE = 18;// 群组选择
    public static final int REQUEST_CODE_CALL = 19;// 打电话
    public static final int CONTACT_AT_SELECT_CODE = 20;// @联络人
    public static final int REQUEST_CODE_TASK_COMMENT = 22;// 任务评论
    public static final int REQUEST_CODE_CREATE_EDIT = 23;// 创建或编辑
    public static final int REQUEST_CODE_MEMAIL = 24;// 邮件
    public static final int REQUEST_CODE_CALL_BIND_PHONE = 25;// 拨号带上分机号，直接拨通
    public static final int REQUEST_CODE_COMMON_REPLY = 33;// 共通的新建回复
    public static final int REQUEST_CODE_CHOOSE_DOC = 34;// 选择文档
    public static final int REQUEST_CODE_VIEW_IMAGE = 32;// 大图显示
    public static final int REQUEST_CODE_CHOOSE_TRANSPORT_LIST = 35;// 选择传阅列表
    public static final int REQUEST_CODE_SCAN_URL_IMAGES = 36;// 浏览图片
    /**
     * Static copy of the "nav_left_mode" bundle value; each initDataAndView replaces it, including
     * with null when the key is absent.
     */
    public static String leftMode = "";
    public static final int TYPE_TASK = 35;

    public boolean isClearCookie;

    public static final int TYPE_PROJECT = 180;

    public static final int TYPE_APPROVAL = 135;

    /**
     * One shared LayoutParams object is reused for both the custom video view and its fullscreen
     * holder in showCustomView.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * hashCode of the instance that most recently started a QR scan; the scan handler compares its
     * own hashCode with it so a NormalResult event reaches only that page, even though every
     * registered fragment receives the event.
     */
    private static int sActiveInstance;

    private final String TAG = "WebBrowserFragment";

    protected View rootView;
    private Context context;
    /**
     * Read from the "isPreload" bundle key and only exposed through isPreload(); it is separate
     * from mUsingPreload, which records whether a preloaded WebView was actually used.
     */
    private boolean isPreload; // 是否是网页预加载

    private String supportHorizontal;

    private Jmodel jmodel;

    private boolean supportPullDownRefresh;

    private boolean supportZoom;

    private boolean horizontalScrollBarEnabled;

    private boolean verticalScrollBarEnabled;

    /**
     * When true, onPageFinished measures the WebView with unspecified specs so a WRAP_CONTENT
     * WebView takes the content height instead of staying at zero.
     */
    private boolean isWebviewHightWrap;

    /**
     * Handler name called once on the next onResume (the scanner screen closing resumes this
     * fragment) and then cleared so later resumes do not repeat it.
     */
    public String scanViewCloseCallback;

    private int fromId;

    private int bindType;

    /**
     * Together with fromId and bindType, only attached to an upload request when this equals 1
     * (see request code 37122 in onActivityResult).
     */
    private int isBind; // 是否支持绑定

    /**
     * Right-hand menu popup; popUpWindow builds a new one on every call, and click handlers
     * dismiss whichever instance is current if one exists.
     */
    private PopupWindow popupWindow;
    /**
     * Its visibility doubles as a state flag: VISIBLE or INVISIBLE makes the back button and
     * onKeyDown leave the activity instead of walking WebView history; only GONE (set when the
     * view is tapped) restores normal back navigation.
     */
    protected View netDisabledView;
    // 用来显示内容的view
    public PullToRefreshWebView pullToRefreshWebView;
    public NavBar navBar;

    /**
     * Either the preloaded wrapper handed out by PreloadWebViewManager or a new one bound to this
     * WebView; webViewClient and mJsBridgeManager are both taken from it in initDataAndView.
     */
    private WebViewWrapper webViewWrapper;
    private WebViewWrapper.MyWebViewClient webViewClient;
    /**
     * Deserialized from "headline_info"; when present, popUpWindow shows share and ignore entries,
     * and the ignore request and its success handler read its ids.
     */
    private Items mHeadLineNews;
    private PopAdapter followPopAdapter;
    /**
     * Built lazily on the first showMiddlePopup call together with followPopAdapter and reused
     * afterwards, so later changes to navMenu's center values are not reflected.
     */
    private PopupWindow middlePopup;

    /**
     * Spacer view above the content that settingStatusbar sizes to the status bar height or hides.
     */
    private View mTopBarView;

    /**
     * 导航栏右边释放click事件
     */
    private boolean navRightClickLocal;
    /**
     * 导航栏背景色
     */
    private int nav_bg;
    /**
     * 导航栏标题
     */
    private String nav_title;
    /**
     * 导航栏右边释放click后加载的地址
     */
    private String navRightClickUrl;
    /**
     * 更多下拉菜单数据
     */
    private NavMenu navMenu;
    /**
     * 导航栏右边是否显示为im分享、发起和聊天列表
     */
    private boolean navRightIm;
    /**
     * Optional outside listener; the pull-down callback notifies it after the page handlers have
     * been called.
     */
    public PullToRefreshBase.OnRefreshListener2<WebView> onRefreshListener2;
    /**
     * One parameter list per pending upload; the first pair of each list holds the local file
     * path, which is also the key under which onPostExecute stores that file's server response in
     * filesMap.
     */
    private List<List<ExtraNameValuePair>> postParamsList = new ArrayList<List<ExtraNameValuePair>>();
    /**
     * Scratch list that onPostExecute fills in request order once every upload has answered, then
     * clears after sending it to the page.
     */
    private List<FileInfo> files = new ArrayList<FileInfo>();
    private Map<String, FileInfo> filesMap = new HashMap<String, FileInfo>();
    private String mAcceptType;
    /**
     * Single-Uri callback from the legacy openFileChooser overloads; every result path checks
     * mFilePathCallback first and uses this one only when the array form is absent.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request body used only when requestStyle is POST; conn() converts it with
     * EncodingUtils.getBytes and passes it to postUrl.
     */
    public String postData;
    private int requestStyle;
    /**
     * Start URL from the bundle; canShareToOuterSpace searches it for a private marker.
     */
    private String mUrl;
    private WebView webView;
    /**
     * Path of the JPEG the camera writes to; openCarcme sets it and afterOpenCamera rewrites that
     * file if it needs rotation.
     */
    private String imagePaths;
    public String scanQRCodeCallback;
    private int mClassId;

    /**
     * Shareable Uri for imagePaths created by FileUtil; this Uri, not the raw path, is handed to
     * the page after a photo.
     */
    private Uri cameraUri;

    private HorizontalProgressBar progressBar;
    public boolean isIgnoreHddenNavBar = false;

    /**
     * 设置状态栏的风格
     */
    private int statusBarStyle = -1;
    /**
     * 改变工具栏颜色
     */
    private String tintColor;

    private String titleColor;

    public boolean processStringEvent = true;

    // 长按事件，默认是禁用的
    public boolean longClickDisabled = true;

    private List<JsBridgeModel> jsBridgeList = new ArrayList<>();

    /**
     * Applied to the pull-to-refresh view once in onCreateView, so setExactlyHeight must be called
     * before the view is created to have an effect.
     */
    private boolean isExactlyHeight = true;

    // 获取bundle参数
    public interface IBundleProvider {
        /**
         * When getBundleProvider returns a provider, onCreateView hands the call over to it, and
         * initDataAndView runs only when the provider delivers a Bundle, which then replaces the
         * fragment arguments.
         */
        void getBundle(ICallback<Bundle> callback);
    }

    /**
     * Subclasses return a provider to supply arguments themselves; with the default null,
     * getArguments() read in addPullToRefreshView is used and default nav icons are set.
     */
    protected IBundleProvider getBundleProvider() {
        return null;
    }

    /**
     * Backing store for putData and getData; getData casts without checking, so asking for the
     * wrong type fails with ClassCastException at the caller's assignment.
     */
    private final Map<String, Object> mDataMap = new ArrayMap<>();

    @Override
    public void setSubscribedWPS(boolean subscribedWPS) {
        // The flag decides whether onDestroy calls removeSummerCallback on the normal teardown
        // path.
        mSubscribedWPS = subscribedWPS;
    }

    private boolean mSubscribedWPS;
    /**
     * First URL passed to conn; the home button reloads it, the default-browser entry opens it
     * externally, and intent-scheme navigations open it instead of the intent URL.
     */
    private String homeStr = "";
    private String shareWho, shareFrom, sharePid, shareChatType;

    /**
     * 是否使用预加载
     */
    private boolean mUsingPreload;
    /**
     * When true, conn() skips file URLs containing "/door/" and onDestroy only unregisters
     * listeners without destroying the WebView.
     */
    private boolean mUsingDoorPreload;
    private boolean mPDAStatus;
    /**
     * Created once in onCreate and reused if onCreate runs again; each onDestroy branch
     * unregisters it together with the network receiver.
     */
    private INetWorkChangeObserver netWorkChangeObserver;

    /**
     * Single click handler for the nav bar, bottom toolbar buttons, popup entries and the offline
     * view; it dispatches on the clicked view id.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_tv) {// 中间弹框选择
                showMiddlePopup(navBar);
            } else if (id == R.id.nav_left_iv2 || id == R.id.nav_left_tv) {
                getActivity().finish();
                if (currentNewNavMenu != null && currentNewNavMenu.getLeftItems() != null
                        && currentNewNavMenu.getLeftItems().size() > 1) {
                    NewNavMenuItem newNavMenuItem = currentNewNavMenu.getLeftItems().get(1);
                    webViewClient.callHandler(newNavMenuItem.getCallback());
                }
            } else if (id == R.id.nav_left_rl || id == R.id.nav_left_bt) {
                // Back control precedence: a page-provided first left item with a callback, then
                // the isWps() exit, then the offline state, then WebView history, and finally
                // onBackWhenNoHistory or the activity's own back.
                if (currentNewNavMenu != null && currentNewNavMenu.getLeftItems() != null
                        && currentNewNavMenu.getLeftItems().size() > 0
                        && !TextUtils.isEmpty(currentNewNavMenu.getLeftItems().get(0).getCallback())) {
                    NewNavMenuItem newNavMenuItem = currentNewNavMenu.getLeftItems().get(0);
                    webViewClient.callHandler(newNavMenuItem.getCallback());
                    return;
                }
                if (isWps()) {
                    InputMethodUtil.hideInputMethod(getActivity());
                    getActivity().finish();
                    return;
                }
                if (currentNewNavMenu != null && currentNewNavMenu.getLeftItems() != null
                        && currentNewNavMenu.getLeftItems().size() > 0
                        && !TextUtils.isEmpty(currentNewNavMenu.getLeftItems().get(0).getCallback())) {
                    NewNavMenuItem newNavMenuItem = currentNewNavMenu.getLeftItems().get(0);
                    webViewClient.callHandler(newNavMenuItem.getCallback());
                    return;
                }
                // 如果网络断开, 直接退出Activity
                if (netDisabledView.getVisibility() == View.VISIBLE
                        || netDisabledView.getVisibility() == View.INVISIBLE) {
                    getActivity().onBackPressed();
                    return;
                }
                // History is walked only when the current index is above zero; onBackPressed first
                // gives the JS bridge and fullscreen video a chance to consume the press.
                if (webView.canGoBack()) {
                    WebBackForwardList backForwardList = webView.copyBackForwardList();
                    showCloseBtn();
                    if (backForwardList.getCurrentIndex() > 0) {
                        boolean isProcessed = onBackPressed();
                        if (!isProcessed) {
                            webView.goBack();
                        }
                    }
                } else {
                    boolean isProcessed = onBackWhenNoHistory();
                    if (!isProcessed) {
                        getActivity().onBackPressed();
                    }
                }
            } else if (id == R.id.nav_right_bt || id == R.id.nav_right_tv) {
                // 重复点击事件不进行处理
                if (Util.isFastClick()) {
                    return;
                }
                if (interceptNavRightClick(v)) {
                    return;
                }
                if (navRightIm) {
                    // 有分享菜单时，以菜单为主
                    if (navMenu != null && navMenu.getValues() != null) {
                        processRightBtnClick(v);
                    } else {
                        processImShare();
                    }
                    return;
                }
                processRightBtnClick(v);
            } else if (id == R.id.btn_home) {
                // 返回主页
                conn(homeStr);
            } else if (id == R.id.btn_left) {
                goBack();
            } else if (id == R.id.btn_right) {
                goForward();
            } else if (id == R.id.btn_exit) {
                exit();
            } else if (id == R.id.tv_default_browse) {
                // Opens homeStr in a chooser; the empty check is on the parsed Uri, and in the
                // empty case a toast is shown only when the popup exists to dismiss.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri u = Uri.parse(homeStr.trim());
                intent.setData(u);
                if (!TextUtils.isEmpty(u.toString())) {
                    startActivity(Intent.createChooser(intent, "Browser"));
                } else {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        ToastUtil.showToast(context, getString(R.string.url_not_fond));
                    }
                }
            } else if (id == R.id.share) {
                // 分享不做处理
            } else if (id == R.id.ignore) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Sends the "not interested" request for the headline; this entry is only shown
                // when mHeadLineNews is set, and the answer is handled by the
                // INVOKE_TOUTIAO_SAVEUNLIKE case of onPostExecute.
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", UserInfoManager.getInstance().getAccessToken());
                params.put("muid", UserInfoManager.getInstance().getMuserId() + "");
                params.put("qzid", UserInfoManager.getInstance().getQzId() + "");
                params.put("itemid", mHeadLineNews.getContent_id());
                params.put("columnid", "1");
                MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TOUTIAO,
                        ESNConstants.RequestInterface.INVOKE_TOUTIAO_SAVEUNLIKE, params,
                        WebBrowserFragment.this);
            } else if (id == R.id.ll_wuwangluo) {
                // Tapping the offline view hides it with GONE, which also re-enables history-based
                // back navigation, and reloads the page.
                netDisabledView.setVisibility(View.GONE);
                webView.reload();
            } else if (id == R.id.frech) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                webView.reload();
            } else if (id == R.id.btn_refresh) {
                refresh();
            }
        }
    };

    /**
     * Taken from webViewWrapper in initDataAndView; back presses, activity results, pause, custom
     * bridges and stored response callbacks are delegated to it.
     */
    private IJsBridgeManager mJsBridgeManager;

    /**
     * 拦截导航栏右边按钮的点击
     */
    protected boolean interceptNavRightClick(View v) {
        return false;
    }

    @Override
    public void setPDAOpen(boolean pdaStatus) {
        mPDAStatus = pdaStatus;
    }

    @Override
    public boolean isPDAOpen() {
        return mPDAStatus;
    }

    @Override
    public void onStartScanQRCode(String scanQRCodeCallback) {
        // 记录当前发起扫码的页面
        sActiveInstance = hashCode();
        this.scanQRCodeCallback = scanQRCodeCallback;
    }

    public void showShareDialog() {
    }

    private void processImShare() {
        showShareDialog();
    }

    private void sendProgress2H5() {
    }

    public String getScanViewCloseCallback() {
        return scanViewCloseCallback;
    }

    @Override
    public void setScanViewCloseCallback(final String scanViewCloseCallback) {
        this.scanViewCloseCallback = scanViewCloseCallback;
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int id) {
        this.fromId = id;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int type) {
        this.bindType = type;
    }

    public int getIsBind() {

        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    private Map<String, String> jsLifeCycleListener;

    @Override
    public void setJsLifeCycleListener(Map<String, String> params) {
        jsLifeCycleListener = params;
    }

    public void setExactlyHeight(boolean isExactly) {
        isExactlyHeight = isExactly;
    }

    /**
     * Every registered instance receives this event; the type decides which of them answer.
     * Without a web client nothing is sent.
     */
    public void onEventMainThread(ScanQRCodeEvent event) {
        if (webViewClient == null) {
            return;
        }
        if (event.getType() == ScanQRCodeEvent.Type.NormalNoResult) {
            // 任何页面均可响应无结果扫描数据返回事件
            webViewClient.callHandler(event.getCallBack(), "", new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                }
            });
        } else if (event.getType() == ScanQRCodeEvent.Type.NormalResult) {
            // 仅当前页面响应已有结果扫描数据返回事件
            if (hashCode() != sActiveInstance) {
                return;
            }
            onScanQRCodeResult(event);
        } else {
            // 任何页面均可响应普通扫描处理
            String content = event.getContent();
            if (StringUtil.isEmptyOrNull(content)) {
                return;
            }
            Jmodel result = new Jmodel();
            Map<String, Object> map = new HashMap<>();
            map.put("data", content);
            map.put("format", event.getFormat());
            result.setData(map);
            webViewClient.callHandler(event.getCallBack(), result.toJson(), new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    Log.i("WebBrowserFragment", String.format("onEventMainThread ScanQRCodeEvent callback data=%s", data));
                }
            });
        }
    }

    @Override
    public void callJsMethod(String function, String jsonStr) {
        if (webViewClient == null) {
            return;
        }
        webViewClient.callHandler(function, jsonStr, new WVJBWebViewClient.WVJBResponseCallback() {
            @Override
            public void callback(Object data) {

            }
        });
    }

    public void registerJsHandler(String function, WVJBWebViewClient.WVJBHandler handler) {
        // Handlers registered before initDataAndView are dropped silently because webViewClient is
        // still null.
        if (webViewClient == null) {
            return;
        }
        webViewClient.registerHandler(function, handler);
    }

    /**
     * Requested orientation captured at the end of initDataAndView, after setOrientation has
     * applied the bundle option, and returned by getOrientation.
     */
    private int orientation;

    // 收藏列表更新
    public void onEventMainThread(UpdateLibraryListEvent event) {
        Jmodel jsonData = new Jmodel();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uploadStatus", 1 + "");
        FileInfo info = event.getFileInfo();
        if (info != null) {
            map.put("fname", info.getFname());
            map.put("path", info.getPath());
            map.put("filesize", String.valueOf(info.getFilesize()));
            map.put("fid", String.valueOf(info.getFid()));
            map.put("thumb", info.getThumb());
        }
        jsonData.setData(map);
        if (webViewWrapper != null) {
            webViewWrapper.onCallback(GsonUtils.toJson(jsonData));
        }
    }

    // 收藏更新
    public void onEventMainThread(UpdateLibraryEvent event) {
        Jmodel jsonData = new Jmodel();
        Map<String, Object> map = new HashMap<String, Object>();
        // Deletion takes precedence over an attention change; if neither flag is set, an empty
        // data map is still sent to the page.
        if (event.isDelete()) {
            map.put("fid", event.getmFileModel().getFid());
            map.put("deleteStatus", "1");
        } else if (event.isAttention()) {
            map.put("attention", String.valueOf(event.getmFileModel().getFollowStatus()));
        }
        jsonData.setData(map);
        if (webViewWrapper != null) {
            webViewWrapper.onCallback(GsonUtils.toJson(jsonData));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(netWorkChangeObserver == null){
            netWorkChangeObserver = new INetWorkChangeObserver() {
                @Override
                public void onNetTypeChange(HashMap<String, Integer> type) {
                    // Both "current" and "pre" must be present, since unboxing a missing value
                    // throws. For example pre 1 and current 0 are both in NET_WORK_ARRAY and send
                    // {"last_state":1,"current_state":0} to the page's netWorkChange handler.
                    int currentNetType = type.get("current");
                    int preNetType = type.get("pre");

                    if (NET_WORK_ARRAY.contains(preNetType) && NET_WORK_ARRAY.contains(currentNetType)) {
                        Jmodel jsonData = new Jmodel();
                        Map<String, Object> map = new HashMap<>();
                        map.put("last_state", preNetType);
                        map.put("current_state", currentNetType);
                        jsonData.setData(map);
                        callJsMethod("netWorkChange", GsonUtils.toJson(jsonData));
                    }
                }
            };
        }
        YYNetworkReceiver.registerNetworkStateReceiver(getContext());
        YYNetworkReceiver.registerObserver(netWorkChangeObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }
        context = getContext();
        try {
            rootView = inflater.inflate(getLayoutId(), null);
            addPullToRefreshView();// 添加下拉刷新控件
        } catch (Exception e) {
            MLog.e("WebBrowserFragment", "onCreateView inflate error", e);
        }
        if (rootView == null) {
            return null;
        }
        // Applied before the WebView is taken from the pull-to-refresh container.
        pullToRefreshWebView.setExactlyHeight(isExactlyHeight);
        webView = pullToRefreshWebView.getRefreshableView();
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        netDisabledView = rootView.findViewById(R.id.ll_wuwangluo);
        mBtnRefresh = rootView.findViewById(R.id.btn_refresh);
        mBtnRefresh.setOnClickListener(mAntiFastClickListener);
        navBar = (NavBar) rootView.findViewById(R.id.nav_bar);
        mTopBarView = rootView.findViewById(R.id.v_top_bar);
        // With a bundle provider, initialisation waits for the provider's callback and the default
        // left and right nav icons are not set.
        if (getBundleProvider() != null) {
            getBundleProvider().getBundle(new ICallback<Bundle>() {
                @Override
                public void onResult(Bundle result) {
                    mArguments = result;
                    initDataAndView();
                }
            });
        } else {
            navBar.setLeftDrawable(R.drawable.ckp_ic_return);
            navBar.setRightDrawable(R.drawable.icon_browser_right);
            initDataAndView();
        }
        // Called after initDataAndView may have started loading, whichever branch ran above.
        pullToRefreshWebView.setCanRefreshRefreshableViewSize(false);
        return rootView;
    }

    // 添加下拉刷新
    private void addPullToRefreshView() {
        RelativeLayout refreshView = (RelativeLayout) rootView.findViewById(R.id.rl_web);
        mArguments = getArguments();
        if (mArguments != null && mArguments.getInt("extra_preload_type", 0) > 0) {
            int mWebViewType = mArguments.getInt("extra_preload_type", 0);
            pullToRefreshWebView = new PullToRefreshWebView(getContext(), mWebViewType);
        } else {
            pullToRefreshWebView = new PullToRefreshWebView(getContext());
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pullToRefreshWebView.setLayoutParams(layoutParams);
        pullToRefreshWebView.setBackgroundResource(R.color.transparent);
        pullToRefreshWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Force dark is turned off on Android 10 and above so page colours are rendered as
        // written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pullToRefreshWebView.setForceDarkAllowed(false);
        }
        // A fixed id lets other code and view-state restoration find the WebView container.
        pullToRefreshWebView.setId(R.id.webview);
        refreshView.addView(pullToRefreshWebView);
    }


    /**
     * Subclasses may swap the layout, but it must contain rl_web, ll_wuwangluo, btn_refresh,
     * nav_bar and progress_bar, which are used without null checks; the toolbar buttons are looked
     * up with checks.
     */
    protected int getLayoutId() {
        return R.layout.attachment_browser;
    }

    /**
     * Subclass hook; when true, the back control hides the keyboard and finishes the activity
     * instead of walking history.
     */
    protected boolean isWps() {
        return false;
    }

    /**
     * Must run once per view: it registers with EventBus, which rejects a second registration of
     * the same subscriber. Steps are ordered so settings and the wrapper exist before conn() loads
     * the URL and before listeners that use webViewClient are attached.
     */
    protected void initDataAndView() {
        Bundle b = mArguments;
        EventBus.getDefault().register(this);
        progressBar = (HorizontalProgressBar) rootView.findViewById(R.id.progress_bar);
        navBar.setOnClickListener(mAntiFastClickListener);
        String urlStr = "";
        if (b != null) {
            supportHorizontal = b.getString("supportHorizontal");
            supportPullDownRefresh = b.getBoolean("extra_support_pull_down_refresh");
            // Called as soon as supportHorizontal is read, so the orientation request happens
            // before the page starts loading.
            setOrientation();
            hiddenNavbar = b.getBoolean("extra_nav_hidden", false);
            hiddenMenu = b.getBoolean("extra_nav_hidden_menu", false);
            nav_title = b.getString("nav_title");
            nav_bg = b.getInt("nav_bg", 0);
            String rightClick = b.getString("nav_right_mode");
            String nav_right_text = b.getString("nav_right_text");
            navRightClickLocal = b.getBoolean("nav_right_click_local", false);
            navRightClickUrl = b.getString("nav_right_click_url");
            navRightIm = b.getBoolean("extra_nav_right_click_im_share", false);
            urlStr = b.getString("url");
            // Debug builds only: a few fixed URL prefixes, compared in lower case, are replaced by
            // bundled asset pages so those pages load locally.
            if (BuildConfig.DEBUG) {
                if (!TextUtils.isEmpty(urlStr) && urlStr.toLowerCase().startsWith("https://www.androidasset1111222333.com")) {
                    urlStr = "file:///android_asset/jcvd.html";
                } else if (!TextUtils.isEmpty(urlStr) && urlStr.toLowerCase().startsWith("https://www.android-asset-jsapidemo.com")) {
                    urlStr = "file:///android_asset/JsapiDemo.html";
                } else if (!TextUtils.isEmpty(urlStr) && urlStr.toLowerCase().startsWith("https://daily-web.example/html/exchange/home/app")) {
                    urlStr = "file:///android_asset/JsapiDemo.html";
                }else if (!TextUtils.isEmpty(urlStr) && urlStr.toLowerCase().startsWith("https://daily-web.example/html/honour/home/app")) {
                    urlStr = "file:///android_asset/WpsDemo.html";
                }
            }
            mUrl = urlStr;
            if (onUrlPreparedListener != null) {
                mUrl = urlStr;
            }
            EsnLogger.i("WebBrowserFragment", String.format("initDataAndView url=%s", urlStr));
            requestStyle = b.getInt("requestStyle", GET);
            postData = b.getString("postData");
            mHeadLineNews = (Items) b.getSerializable("headline_info");
            mClassId = b.getInt("headline_class_id", 0);
            leftMode = b.getString("nav_left_mode");
            processStringEvent = b.getBoolean(EXTRA_PROCESS_STRING_EVENT, true);

            // Only the "config" object of assets www/config.json is read; a missing file, invalid
            // JSON or missing key leaves long press disabled.
            if (getActivity() != null) {
                try {
                    String json = AssetsUtils.getAssetContent(getActivity(), "www/config.json");
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject config = JsonUtil.getJsonObject(json);
                        if (config != null) {
                            mItemCfg = config.optJSONObject("config");
                            if (mItemCfg != null) {
                                longClickDisabled = !mItemCfg.optBoolean("longPress");
                            }
                        }
                    }
                } catch (Exception e) {
                    EsnLogger.e("WebBrowserFragment", "get longPress from config.json error", e);
                }
            }
            isClearCookie = b.getBoolean("extra_is_clear_cookie", false);
            // Cookie removal runs on an IO thread and nothing waits for it, so it is not ordered
            // against the conn() call further down.
            if (isClearCookie) {
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@NotNull ObservableEmitter<Boolean> emitter) throws Exception {
                        CookieManager.getInstance().removeAllCookie();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe();
            }
            // A "showShare" query parameter equal to "false" in any case disables the right button
            // and overrides nav_right_mode; for example "...?showShare=FALSE" gives
            // RightMode.DISABLED.
            boolean hiddenShare = !TextUtils.isEmpty(mUrl)
                    && "false".equalsIgnoreCase(UrlUtils.getParam(mUrl, "showShare"));
            if (hiddenShare) { // 禁止掉分享功能
                navBar.setRightMode(NavBar.RightMode.DISABLED);
            } else if (!TextUtils.isEmpty(rightClick) && rightClick.equals("text")) {
                navBar.setRightMode(NavBar.RightMode.TEXT);
                navBar.setRightText(nav_right_text);
            } else if (!TextUtils.isEmpty(rightClick) && rightClick.equals("imShareMode")) {
                // im分享模式保留右侧按钮
            } else {
                navBar.hideRightBt();
            }
            navBar.setVisibility(hiddenNavbar ? View.GONE : View.VISIBLE);
            navBar.setNavLeftBackTextVisible(View.GONE);
            if (!TextUtils.isEmpty(nav_title)) {
                navBar.setTitle(nav_title);
            }
            if (hiddenMenu) {
                navBar.setTitle("");
            }
            // A colour of 0 keeps the layout's background; the text turns main_text_color only
            // when nav_bg equals the nav_bg resource colour exactly, and white for every other
            // colour.
            if (nav_bg != 0) {
                navBar.setBackgroundColor(nav_bg);
                if (nav_bg == getResources().getColor(R.color.nav_bg)) {
                    navBar.setAllTextColor(getResources().getColor(R.color.main_text_color));
                } else {
                    navBar.setAllTextColor(getResources().getColor(R.color.color_white));
                }
            }
            statusBarStyle = b.getInt("statusBarStyle", -1);
            tintColor = b.getString("tintColor");
            titleColor = b.getString("titleColor");

            supportZoom = b.getBoolean("extra_support_zoom", true);
            horizontalScrollBarEnabled = b.getBoolean("extra_support_horizontal_scrollbar_enabled", true);
            verticalScrollBarEnabled = b.getBoolean("extra_support_vertical_scrollbar_enabled", true);
            // Wrap-content mode switches the WebView to WRAP_CONTENT height and makes both views
            // transparent; onPageFinished then re-measures it.
            if (b.getBoolean("webviewWrapContent")) {
                // 跟随内容高度
                this.isWebviewHightWrap = true;
                webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                pullToRefreshWebView.setBackgroundColor(getResources().getColor(R.color.transparent));
                webView.setBackgroundColor(Color.TRANSPARENT);
            }
            isPreload = b.getBoolean("isPreload");
        }
        if (!TextUtils.isEmpty(tintColor)) {
            navBar.setAllTextColor(tintColor);
            if (getProgressBar() != null && getProgressBar() instanceof HorizontalProgressBar) {
                ((HorizontalProgressBar) getProgressBar()).setColor(tintColor);
            }
        }
        if (!TextUtils.isEmpty(titleColor)) {
            navBar.setTitleColor(titleColor);
        }

        // 下拉刷新
        pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                WebBrowserFragment.this.webViewClient.callHandler("onPullDownHandle");
                WebBrowserFragment.this.webViewClient.callHandler("NCConPullDownHandle");
                if (onRefreshListener2 != null) {
                    onRefreshListener2.onPullDownToRefresh(refreshView);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
                WebBrowserFragment.this.webViewClient.callHandler("onPullUpHandle");
                WebBrowserFragment.this.webViewClient.callHandler("NCConPullUpHandle");
            }
        });
        clearWebviewCache();// 清除本地缓存
        configrueWebSetting();// 往webview中设置一些必须的配置

        webView.setHorizontalScrollBarEnabled(horizontalScrollBarEnabled);
        webView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);

        // Remote debugging of page contents is enabled on KitKat and above only when the URL
        // constants' DEBUG flag is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ESNUrlConstants.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // 使用预加载的WebView
        if (PreloadWebViewManager.getInstance().couldUsePreload(context, webView)) {
            // 缓存可用，加载具体的url
            webViewWrapper = PreloadWebViewManager.getInstance().getPreloadWebViewWrapper(context);
            if (webViewWrapper != null) {
                webViewWrapper.setWebViewClientCallback(genWebViewClientCallback());
                webViewWrapper.setRealWebBrowser(this);
                mJsBridgeManager = webViewWrapper.getJsBridgeManager();
                mUsingPreload = true;
            }
        }
        if (webViewWrapper == null) {
            webViewWrapper = new WebViewWrapper();
            webViewWrapper.init(webView, this);
            webViewWrapper.setWebViewClientCallback(genWebViewClientCallback());
        }
        // Covers the fresh-wrapper path, where the bridge manager has not been taken yet.
        if (mJsBridgeManager == null) {
            mJsBridgeManager = webViewWrapper.getJsBridgeManager();
        }
        webViewClient = webViewWrapper.getWebViewClient();
        // Set after the wrapper is initialised so this fragment's chrome client handles file
        // choosers, fullscreen video, titles and progress.
        webView.setWebChromeClient(wcc);
        // conn() finishes the activity on an empty URL, so it is only called when the bundle
        // supplied one; homeStr records it first for the home and default-browser actions.
        if (!TextUtils.isEmpty(urlStr)) {
            homeStr = urlStr;
            conn(urlStr);
        }
        ImageView homeBtn = (ImageView) rootView.findViewById(R.id.btn_home);// 主页按钮
        ImageView leftBtn = (ImageView) rootView.findViewById(R.id.btn_left);// 左点击按钮
        ImageView rightBtn = (ImageView) rootView.findViewById(R.id.btn_right);// 右点击按钮
        TextView exitBtn = (TextView) rootView.findViewById(R.id.btn_exit);// 退出按钮
        if (homeBtn != null) {
            homeBtn.setOnClickListener(mAntiFastClickListener);
        }
        if (leftBtn != null) {
            leftBtn.setOnClickListener(mAntiFastClickListener);
        }

        if (rightBtn != null) {
            rightBtn.setOnClickListener(mAntiFastClickListener);
        }
        if (exitBtn != null) {
            exitBtn.setOnClickListener(mAntiFastClickListener);
        }
        // Long press either opens the image save dialog or is swallowed entirely by returning
        // true; switchLongPress switches between the same two listeners later.
        if (!longClickDisabled) {
            webView.setOnLongClickListener(longClickListener);
        } else {
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
        // 没有网络时点击来刷新webview
        netDisabledView.setOnClickListener(mAntiFastClickListener);

        jmodel = new Jmodel();
        addSummerCallback();
        if (getActivity() != null) {
            orientation = getActivity().getRequestedOrientation();
        }
        // Run last so the version check starts only after the page is set up.
        checkWorkbenchNewPath();
    }

    /**
     * The version check runs only when the bundled www assets contain a workbench_new entry; an
     * IOException while listing assets is printed and skipped.
     */
    private void checkWorkbenchNewPath() {
        AssetManager assets = context.getAssets();
        try {
            String[] all = assets.list("www");
            List<String> list = Arrays.asList(all);
            if (list.contains("workbench_new")) {
                checkWorkbenchVersion();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static final String KEY_ENV_URL = "key_env_url";
    private static final String KEY_VERSION_CODE = "workbench_version";

    /**
     * Fetches the stored environment URL, GETs it from the network, and compares data.version with
     * the saved one. First run (nothing saved) stores silently; a later change stores the new
     * value and shows a non-cancellable dialog whose button kills the process. Example: saved "A",
     * fetched "B" gives store "B", then dialog.
     */
    private void checkWorkbenchVersion() {
        StorageDbUtil.get(KEY_ENV_URL, "domain.default", new ICallback<String>() {
            @Override
            public void onResult(String url) {
                EsnLogger.i("--> KEY_ENV_URL:" + url);
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                HttpParam param = new HttpParam(url, null, null);
                HttpManager.doGetAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                    @Override
                    public void onStartRequest() {
                    }

                    @Override
                    public void onSuccess(HttpResult result) {
                        String str = result.getResult();
                        EsnLogger.i("--> KEY_ENV_URL result:" + str);
                        JSONObject json = JsonUtil.getJsonObject(str);
                        if (json == null) {
                            return;
                        }
                        JSONObject dataJson = json.optJSONObject("data");
                        if (dataJson == null) {
                            return;
                        }
                        String version = dataJson.optString("version");
                        EsnLogger.i("--> KEY_ENV_URL version:" + version);

                        String old = SharedPreferencesUtil.getString(context, KEY_VERSION_CODE, "");
                        if (!TextUtils.isEmpty(version) && !version.equals(old)) {
                            SharedPreferencesUtil.saveString(context, KEY_VERSION_CODE, version);
                            if (TextUtils.isEmpty(old)) {
                                return;
                            }
                            // The dialog is posted to the main handler so it is shown on the UI
                            // thread whatever thread delivered the HTTP result.
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.showDialog(getActivity(), "", getResources().getString(R.string.workbench_version_changed_tip), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SystemUtil.killProcess();
                                        }
                                    }, false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(HttpExceptionResult result) {
                    }
                });
            }
        });
    }

    /**
     * 返回自己的对象
     *
     * @return webViewWrapper
     */
    public WebViewWrapper getWebViewWrapper() {
        return webViewWrapper;
    }

    private WebViewWrapper.WebViewClientCallback genWebViewClientCallback() {
        return new WebViewWrapper.WebViewClientCallback() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Error code -1 is WebViewClient.ERROR_UNKNOWN and is ignored, leaving the page as
                // is.
                if (errorCode == -1) {
                    return;
                }
                EsnLogger.e("WebBrowserFragment", String.format(
                        "onReceivedError description是%s, failingUrl是%s, errorcode是%s", description, failingUrl, errorCode));
                // Failures of intent-scheme URLs mark the offline view INVISIBLE and hide the
                // refresh button; other failures show both. Either way back then leaves the
                // activity.
                if (StringUtil.isNotEmptyOrNull(failingUrl) && failingUrl.startsWith("intent")) {
                    netDisabledView.setVisibility(View.INVISIBLE);
                    mBtnRefresh.setVisibility(View.GONE);
                } else {
                    netDisabledView.setVisibility(View.VISIBLE);
                    mBtnRefresh.setVisibility(View.VISIBLE);
                }
                navBar.setVisibility(hiddenNavbar ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时由用户决定是否继续
                webViewOnReceivedSslError(view.getContext(), view, handler, error);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Subclasses that hide the back control on the first page get it re-evaluated on
                // each resource and navigation, from canGoBack.
                if (shouldHideNavBackOnFirstPage()) {
                    toggleNavLeftView(webView.canGoBack());
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                EsnLogger.i("WebBrowserFragment", String.format("onPageFinished url=%s", url));
                if (isWebviewHightWrap) { //设置跟随内容高度后，计算内容高度，否则其高度为0
                    int wMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int hMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    webView.measure(wMeasureSpec, hMeasureSpec);
                }
                onPageFinish(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (shouldHideNavBackOnFirstPage()) {
                    toggleNavLeftView(webView.canGoBack());
                }
                // http and file URLs stay in the WebView. Anything else is handed to ACTION_VIEW;
                // for intent-scheme URLs the intent URL is not parsed and homeStr is opened
                // instead. Exceptions from startActivity are printed and the load is still
                // reported as handled.
                if (url.startsWith("http") || url.startsWith("file")) {
                    return false;
                } else {
                    EsnLogger.d("WebBrowserFragment", "webview shouldOverrideUrlLoading is " + url, true);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    try {
                        if (url.startsWith("intent")) { // 对intent协议处理
                            netDisabledView.setVisibility(View.INVISIBLE);

                            intent.setData(Uri.parse(homeStr));
                        } else {
                            intent.setData(Uri.parse(url));

                        }
                        startActivity(intent); // 跳转外部浏览器或者第三方app

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }


        };
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void configrueWebSetting() {
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(true);

        settings.setDisplayZoomControls(false);

        settings.setSupportZoom(supportZoom);

        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        mOriginalUserAgent = settings.getUserAgentString();
        settings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        // The application cache limit is 10 * 1024 = 10240 bytes.
        settings.setAppCacheEnabled(true);
        settings.setAppCacheMaxSize(10 * 1024);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDatabaseEnabled(true);

        // Geolocation permissions are stored under the app's private "database" directory.
        String dir = ESNBaseApplication.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationEnabled(true);// 启用地理定位
        settings.setGeolocationDatabasePath(dir);// 设置定位的数据库路径
        settings.setDomStorageEnabled(true);// 开启DOM Storage功能
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 默认缓存模式

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        settings.setUserAgentString(WebViewUtil.getCommonUserAgent(mOriginalUserAgent));
        settings.setTextSize(WebSettings.TextSize.NORMAL);// webview字体不跟随系统改变
    }

    @Override
    public void onStart() {
        super.onStart();
        configurePulldown();
        StickyContentUrlEvent stickyContentUrlEvent = EventBus.getDefault().getStickyEvent(StickyContentUrlEvent.class);
        if (stickyContentUrlEvent != null) {
            webView.loadDataWithBaseURL(null, stickyContentUrlEvent.getContentUrl(), "text/html", "UTF-8", null);
            EventBus.getDefault().removeStickyEvent(StickyContentUrlEvent.class);
        }

    }

    /**
     * 是否启用下拉刷新
     */
    private void configurePulldown() {
        if (pullToRefreshWebView == null) {
            return;
        }
        if (isSupportPulldown()) {
            pullToRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * Sends {"function": callback, "parameters": {"qrString": content, "code": code}} to the
     * page's scan callback. If the page answers with tip_level 1, its error text is shown and the
     * scanner is restarted when the dialog button is pressed; any other answer is shown by tip
     * level and the scanner restarts immediately.
     */
    private void onScanQRCodeResult(final ScanQRCodeEvent event) {
        if (event == null || TextUtils.isEmpty(scanQRCodeCallback) || webViewClient == null) {
            return;
        }
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("function", scanQRCodeCallback);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("qrString", event.getContent());
        params.put("code", event.getCode());
        m.put("parameters", params);
        webViewClient.callHandler(scanQRCodeCallback, GsonUtils.toJson(m),
                new WVJBWebViewClient.WVJBResponseCallback() {

                    @Override
                    public void callback(Object data) {
                        Jmodel jm = GsonUtils.getJmodel(data.toString(), null);
                        if (jm.getTip_level() == 1) {
                            DialogUtil.showDialog(context, null, jm.getError_description(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (event.getAfterCallback() != null) {
                                        event.getAfterCallback().onResult(ScanQRCodeEvent.AfterAction.RestartPreview);
                                    }
                                }
                            }, true);
                        } else {
                            HttpResultUtil.showErrorByTipLevel(context, jm);
                            if (event.getAfterCallback() != null) {
                                event.getAfterCallback().onResult(ScanQRCodeEvent.AfterAction.RestartPreview);
                            }
                        }
                    }
                });
    }

    /**
     * Before loading a local page, universal file-URL access is enabled through reflection on API
     * 16 and above, so scripts in file pages can read other origins; cookies are synced first so
     * requests from the page carry the session.
     */
    protected void loadLocalUrl(String urlStr) {
        EsnLogger.i("WebBrowserFragment", String.format("loadLocalUrl url=%s", urlStr));
        // 加载本地网页
        // 添加允许跨域读取内容所需属性
        try {
            if (Build.VERSION.SDK_INT >= 16) {
                Class<?> clazz = getWebView().getSettings().getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", new Class[] {boolean.class});
                if (method != null) {
                    method.invoke(getWebView().getSettings(), true);
                }
            }
        } catch (Exception e) {
            EsnLogger.e("WebBrowserFragment", "本地网页加载错误" + e, true);
        }
        syncCookie(urlStr);
        getWebView().loadUrl(urlStr);
    }

    /**
     * Writes two session cookies scoped to the token's session domain and path "/". Example: token
     * "t" and domain ".d" give "yht_access_token=t;domain=.d;path=/". Without a token nothing is
     * written; API 21+ flushes with CookieManager, older versions with CookieSyncManager.
     */
    private void syncCookie(String url) {
        UserToken userToken = CustomUserInfoManager.getInstance().getUserToken();
        if (userToken == null) {
            return;
        }
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        String yhtAccessTokenCookie =
                String.format("yht_access_token=%s;domain=%s;path=/", userToken.yhtToken, userToken.sessionDomain);
        String wbAtCookie = String.format("wb_at=%s;domain=%s;path=/", userToken.wbAt, userToken.sessionDomain);
        cookieManager.setCookie(url, yhtAccessTokenCookie);
        cookieManager.setCookie(url, wbAtCookie);
        CookieSyncManager.getInstance().sync();
        cookieManager.getCookie(url);
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    protected void conn(String urlStr) {
        EsnLogger.i("WebBrowserFragment", String.format("conn urlStr=%s", urlStr));
        if (TextUtils.isEmpty(urlStr)) {
            getActivity().finish();
            return;
        }
        if (urlStr.startsWith("file://")) { // 本地网页
            if (mUsingDoorPreload && urlStr.contains("/door/")) {
                return;
            }
            loadLocalUrl(urlStr);
            return;
        }
        String tmpUrlStr;
        if (!(urlStr.contains("http://") || urlStr.contains("https://"))) {
            tmpUrlStr = "http://" + urlStr;
        } else {
            tmpUrlStr = urlStr;
        }
        EsnLogger.i("WebBrowserFragment", String.format("conn begin load url=%s", tmpUrlStr));
        if (requestStyle == POST) {
            webView.postUrl(urlStr, EncodingUtils.getBytes(postData, "BASE64"));
        } else {
            if (mUsingPreload) {
                PreloadWebViewManager.getInstance().loadRealUrl(tmpUrlStr, webView);
            } else {
                getWebView().loadUrl(tmpUrlStr);
            }
        }
    }

    /**
     * Subclasses can override; by default the progress bar follows the shared hiddenNavbar flag.
     */
    protected boolean isShowProgressBar() {
        return !hiddenNavbar;
    }

    protected View getProgressBar() {
        return progressBar;
    }

    private View mBtnRefresh;

    private String mOriginalUserAgent;

    protected boolean isSupportPulldown() {
        return supportPullDownRefresh;
    }

    @Override
    public void goBack() {
        if (webView.canGoBack()) {
            showCloseBtn();
            webView.goBack();
        } else {
            toggleNavLeftView(!shouldHideNavBackOnFirstPage());
        }
    }

    /**
     * Hook for subclasses; returning false keeps the close icon from ever replacing the left icon.
     */
    protected boolean shouldShowCloseBtn() {
        return true;
    }

    /**
     * 显示关闭按钮
     */
    private void showCloseBtn() {
        if (!shouldShowCloseBtn()) {
            return;
        }
        if (shouldHideNavBackOnFirstPage()) { //首页不展示关闭按钮
            return;
        }
        if (navBar.getLeftTv() != null && StringUtil.isEmptyOrNull(navBar.getLeftTv().getText().toString())) {
            navBar.setLeftIv2Drawable(R.drawable.icon_close_web);
        }
    }

    private void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    /**
     * The toolbar exit button reloads the current page; it does not close anything.
     */
    private void exit() {
        webView.reload();
    }

    /**
     * 监控返回按键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (netDisabledView != null
                && (netDisabledView.getVisibility() == View.VISIBLE || netDisabledView.getVisibility() == View.INVISIBLE)) {
            // 如果网络断开, 直接退出Activity
            getActivity().onBackPressed();
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (webView == null) {
                getActivity().finish();
                return true;
            }
            EsnLogger.i("WebBrowserFragment",
                    String.format("onKeyDown webView.canGoBack=%s", webView.canGoBack()));
            // With no history, the subclass hook decides; the default false lets the activity
            // handle back.
            if (!webView.canGoBack()) { // 表示按返回键时的操作
                return onBackWhenNoHistory();
            }

            boolean isProcessed = onBackPressed();
            if (isProcessed) {
                return true;
            } else { // 点击后退按钮让WebView后退
                // In right-click-URL mode, the bundle title and the text right button are restored
                // before going back.
                if (navRightClickUrl != null) {
                    navBar.setTitle(nav_title);
                    navBar.setRightMode(NavBar.RightMode.TEXT);

                }

                WebBackForwardList backForwardList = webView.copyBackForwardList();
                showCloseBtn();
                // If canGoBack is true but the copied list's index is 0, nothing happens here and
                // false is returned.
                if (backForwardList.getCurrentIndex() > 0) {
                    webView.goBack(); // goBack（）表示返回WebView历史记录（网页）的上一页
                    return true;
                }
            }
        }

        return false; // 表示返回键默认操作
    }

    /**
     * Subclass hook for back on the first page; returning true marks the press as consumed.
     */
    public boolean onBackWhenNoHistory() {
        return false;
    }

    @Override
    public void toggleNavLeftView(boolean isShow) {
        if (navBar == null) {
            return;
        }
        if (isShow) {
            navBar.getLeftBt().setVisibility(View.VISIBLE);
            navBar.getLeftIv2().setVisibility(View.VISIBLE);
            navBar.getLeftTv().setVisibility(View.VISIBLE);
            navBar.getLeftLl().setVisibility(View.VISIBLE);
        } else {
            navBar.getLeftBt().setVisibility(View.GONE);
            navBar.getLeftIv2().setVisibility(View.GONE);
            navBar.getLeftTv().setVisibility(View.GONE);
            navBar.getLeftLl().setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldHideNavBackOnFirstPage() {
        return false;
    }

    /**
     * 初始界面，显示网络加载失败操作
     */
    protected void refresh() {
        netDisabledView.setVisibility(View.INVISIBLE); // 不显示轮循图标
        if (webView != null) {
            webView.reload(); // 刷新
        }
    }

    /**
     * The bridge manager gets the first chance; otherwise the page's "backbutton" handler is
     * always notified, fullscreen video is closed if open, and the bridge manager is asked once
     * more. Returns true when the press was consumed.
     */
    public boolean onBackPressed() {
        EsnLogger.i("WebBrowserFragment", String.format("onBackPressed"));
        if (mJsBridgeManager != null && mJsBridgeManager.onBackPressed(this)) {
            return true;
        }
        if (webViewClient != null) {
            webViewClient.callHandler("backbutton", null, null);
        }
        if (fullscreenContainer != null) {
            hideCustomView();
            return true;
        }
        if (mJsBridgeManager != null && mJsBridgeManager.onBackPressed(this)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webViewClient != null) {
            webViewClient.callHandler("pause", null, null);
        }
        if (mJsBridgeManager != null) {
            mJsBridgeManager.onPause();
        }
        if (jsLifeCycleListener != null && !TextUtils.isEmpty(jsLifeCycleListener.get("onHide"))) {
            callJsMethod(jsLifeCycleListener.get("onHide"), null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webViewClient != null) {
            webViewClient.callHandler("resume", null, null);
            webViewClient.callHandler("NCCresume", null, null);
        }
        MultiLanguageUtil.getInstance().setConfiguration();
        if (jsLifeCycleListener != null && !TextUtils.isEmpty(jsLifeCycleListener.get("onShow"))) {
            callJsMethod(jsLifeCycleListener.get("onShow"), null);
        }

        if (getActivity() != null && !TextUtils.isEmpty(scanViewCloseCallback)) {
            webViewClient.callHandler(scanViewCloseCallback);
            scanViewCloseCallback = null;
        }
    }

    /**
     * A non-null menu switches popUpWindow to list mode and supplies the center drop-down items.
     */
    public void setNavMenu(NavMenu navMenu) {
        this.navMenu = navMenu;
    }

    private NewNavMenu currentNewNavMenu;

    @Override
    public void setNewNavMenu(NewNavMenu navMenu) {
        currentNewNavMenu = navMenu;
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMsg, ESNConstants.RequestInterface action,
                              String returnStr) {
        switch (action) {
            case ACTION_GET_BIND_DGROUP:
                Jmodel j = GsonUtils.getJmodel(returnStr, null);
                HttpResultUtil.showErrorByTipLevel(context, j);
                break;
            // Each upload response is stored under its local path from taskMsg.obj; when every
            // request has answered, files are assembled in request order. Example: A and B queued,
            // B answers first, filesMap holds one of two; A answers, size 2, and [A, B] is sent to
            // the page. Any failure clears all buffers and shows the error.
            case ACTION_UPLOAD_FILE:
                ((IProgressDialog) getActivity()).dismissProgressDialog();
                jmodel = GsonUtils.getJmodel(returnStr, FileInfo.class);
                if ("0".equals(jmodel.getError_code())) {
                    FileInfo object = (FileInfo) jmodel.getData();
                    String localPath = taskMsg.obj.toString();
                    object.setFilesize(new File(localPath).length());
                    filesMap.put(localPath, object);
                    if (filesMap.size() == postParamsList.size()) {
                        for (List<ExtraNameValuePair> postParamsList1 : postParamsList) {
                            ExtraNameValuePair extraNameValuePair1 = postParamsList1.get(0);
                            FileInfo file = filesMap.get(extraNameValuePair1.getValue());
                            files.add(file);
                        }
                        jmodel.setData(files);
                        if (webViewWrapper != null) {
                            webViewWrapper.onCallback(GsonUtils.toJson(jmodel));
                        }
                        files.clear();
                        filesMap.clear();
                        postParamsList.clear();
                    }
                } else {
                    filesMap.clear();
                    files.clear();
                    postParamsList.clear();
                    HttpResultUtil.showErrorByTipLevel(context, jmodel);
                }
                break;
            // On success single quotes in the id are doubled before the SQL delete, the id is
            // returned as "headline_id" in RESULT_OK, and the page closes.
            case INVOKE_TOUTIAO_SAVEUNLIKE:
                final Jmodel data = GsonUtils.getJmodel(returnStr, new TypeToken<Object>(){}.getType());
                if ("0".equals(data.getError_code())) {
                    String headLineId = String.valueOf(mHeadLineNews.getId()).replace("'", "''");
                    MailDb.getInstance().delete("delete from items where id = '" + headLineId + "'");
                    ToastUtil.showToast(context, getString(R.string.ignore_success));
                    Intent intent = new Intent();
                    intent.putExtra("headline_id", mHeadLineNews.getId());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    // 关闭当前页面
                    getActivity().finish();
                } else {
                    ToastUtil.showToast(context, data.getError_description());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMsg, ESNConstants.RequestInterface action) {
        switch (action) {
            case ACTION_UPLOAD_FILE:
                ((IProgressDialog) context).showProgressDialog(getString(R.string.file_uploading));
                break;
            default:
                break;
        }
    }

    /**
     * Non-null only while a fullscreen custom view is shown; onBackPressed uses it to close the
     * video first.
     */
    private FrameLayout fullscreenContainer;
    private Bundle mArguments;
    private JSONObject mItemCfg;
    /**
     * Array callback from onShowFileChooser; while it is non-null, new chooser requests are
     * reported handled but their callbacks are not stored.
     */
    private ValueCallback<Uri[]> mFilePathCallback;


    /**
     * Adapter for the title drop-down; mCurrentPos marks the checked row, and showMiddlePopup
     * starts it at -1 so no row is checked.
     */
    public class PopAdapter extends BaseAdapter {
        protected int mCurrentPos;
        protected LayoutInflater mInflater;
        private List<MenuItem> mFollows;

        public void setFollows(List<MenuItem> follows) {
            mFollows = follows;
            notifyDataSetChanged();
        }

        public void setSelectedId(int pos) {
            mCurrentPos = pos;
            notifyDataSetChanged();
        }

        public int getCurrentSelectedPos() {
            return mCurrentPos;
        }

        public PopAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mFollows == null ? 0 : mFollows.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return mFollows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItem item = getItem(position);
            WebBrowserFragment.PopAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.main_qz_item, parent, false);
                holder = new WebBrowserFragment.PopAdapter.ViewHolder();
                holder.qzIndicatorCb = (ImageView) convertView.findViewById(R.id.qz_indicator_iv);
                holder.qzIndicatorCb.setVisibility(View.VISIBLE);
                holder.qzNameTv = (TextView) convertView.findViewById(R.id.qz_name_tv);
                holder.indicatorTv = (TextView) convertView.findViewById(R.id.indicator_tv);
                convertView.setTag(holder);
            } else {
                holder = (WebBrowserFragment.PopAdapter.ViewHolder) convertView.getTag();
            }
            if (position == mCurrentPos) {
                holder.qzIndicatorCb.setVisibility(View.VISIBLE);
            } else {
                holder.qzIndicatorCb.setVisibility(View.INVISIBLE);
            }
            holder.qzNameTv.setText(item.getValue());
            return convertView;
        }

        public class ViewHolder {
            public ImageView qzIndicatorCb;
            public TextView qzNameTv, indicatorTv;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (parent.getId() == R.id.follow_group_lv) {
            middlePopup.dismiss();
            int tmpPosition = (int) parent.getAdapter().getItemId(position);
            if (tmpPosition > -1) {
                followPopAdapter.setSelectedId(position);
                MenuItem item = (MenuItem) parent.getAdapter().getItem(position);
                navBar.setTitle(item.getValue());
                navCurrentTitle = item.getValue();
                jmodel = new Jmodel();
                jmodel.setData(item);
                webViewClient.callHandler(item.getKey(), new WVJBWebViewClient.WVJBResponseCallback() {
                    @Override
                    public void callback(Object data) {
                    }
                });
                middlePopup.dismiss();
            }
        }
    }

    /**
     * The popup is built once from navMenu's center values, so navMenu must be set before the
     * first call; later calls toggle the existing popup.
     */
    public void showMiddlePopup(View v) {
        if (middlePopup == null) {
            View view = LayoutInflater.from(v.getContext()).inflate(R.layout.nav_center_pop, null); // 标题下拉框依赖的布局
            ListView follows = (ListView) view.findViewById(R.id.follow_group_lv);
            followPopAdapter = new WebBrowserFragment.PopAdapter(v.getContext());
            followPopAdapter.setFollows(navMenu.getCenterValues());
            followPopAdapter.setSelectedId(-1);
            follows.setAdapter(followPopAdapter);
            follows.setOnItemClickListener(this);

            middlePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    true);

            middlePopup.setBackgroundDrawable(
                    new ColorDrawable(Util.getMColor(getResources(), R.color.gray_light)));
            middlePopup.update();
        }

        if (middlePopup.isShowing()) {
            middlePopup.dismiss();
        } else {

            middlePopup.showAsDropDown(v, 0, 0);
        }
    }

    /**
     * 处理导航栏右边按钮点击
     */
    private void processRightBtnClick(final View v) {
        final Map<String, Object> map = new HashMap<String, Object>();
        if (navRightClickLocal) {
            if (navRightClickUrl != null) {
                navBar.setRightMode(NavBar.RightMode.DISABLED);
                navBar.setTitle(R.string.app_red_packet_budget);
                requestStyle = GET;
                conn(navRightClickUrl);
            }
        } else {
            if (navMenu != null && navMenu.getValues() != null && navMenu.getValues().size() == 1) {
                String key = navMenu.getValues().get(0).getKey();
                if (key.startsWith("local")) {
                    String tmpStr[] = key.split("_");
                    if ("task".equals(tmpStr[1]) && "createOrEdit".equals(tmpStr[2])) {
                        createOredit("", TYPE_TASK, 0);
                    }
                } else {
                    // 当前直接一个菜单情况，点击事件需要回传。
                    jmodel = new Jmodel();
                    jmodel.setData(navMenu.getValues().get(0));
                    webViewClient.callHandler(key, null, new WVJBWebViewClient.WVJBResponseCallback() {
                        @Override
                        public void callback(Object data) {

                        }
                    });
                }

            } else {
                popUpWindow(v);
            }
        }
    }

    private void createOredit(String title, int projectType, int from) {
    }

    /**
     * 弹出导航栏右侧菜单
     */
    public void popUpWindow(View v) {
        View view;
        if (navMenu == null) {
            view = getActivity().getLayoutInflater().inflate(R.layout.attachment_browser_pop, null, false);
            view.findViewById(R.id.tv_default_browse).setOnClickListener(mAntiFastClickListener);
            view.findViewById(R.id.frech).setOnClickListener(mAntiFastClickListener);
            if (mHeadLineNews != null) {
                view.findViewById(R.id.share_indicator).setVisibility(View.VISIBLE);
                view.findViewById(R.id.share).setVisibility(View.VISIBLE);
                view.findViewById(R.id.share).setOnClickListener(mAntiFastClickListener);
                view.findViewById(R.id.ignore_indicator).setVisibility(View.VISIBLE);
                view.findViewById(R.id.ignore).setVisibility(View.VISIBLE);
                view.findViewById(R.id.ignore).setOnClickListener(mAntiFastClickListener);
            }

        } else {
            view = getActivity().getLayoutInflater().inflate(R.layout.attachment_browser_pop_list, null, false);
            ListView browser_pop_lv = (ListView) view.findViewById(R.id.browser_pop_lv);
            browser_pop_lv.setAdapter(new CommonAdapter<MenuItem>(getActivity(), navMenu.getValues(),
                    R.layout.attachment_browser_pop_items) {

                @Override
                public void convert(com.galnovex.cysatec.base.esn.ViewHolder helper, MenuItem item, int position) {
                    helper.setText(R.id.tv_browse_pop, item.getValue());
                }

            });
            browser_pop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    // 点击事件回调
                    MenuItem item = (MenuItem) parent.getAdapter().getItem(position);
                    jmodel = new Jmodel();
                    jmodel.setData(item);
                    webViewClient.callHandler(item.getKey(), GsonUtils.toJson(jmodel), new WVJBWebViewClient.WVJBResponseCallback() {
                        @Override
                        public void callback(Object data) {
                        }
                    });
                    webViewClient.flushMessageQueue();
                    popupWindow.dismiss();
                }
            });
            // The list is sized to its rows so the WRAP_CONTENT popup does not take the full
            // screen height.
            Util.setListViewHeightBasedOnChildren(browser_pop_lv); // 得处理listview高度的问题，否则显示高度占满

        }

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v, 0, Util.dip2px(v.getContext(), 8.0F));

    }

    @Override
    public NavBar getNavBar() {
        return navBar;
    }

    /**
     * True whenever the WebView has no history to go back to.
     */
    @Override
    public boolean isFirstPage() {
        return !webView.canGoBack();
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public NavMenu getNavMenu() {
        return navMenu;
    }

    public HorizontalProgressBar getNavProgressBar() {
        return progressBar;
    }

    @Override
    public WebViewWrapper.MyWebViewClient getWebViewClient() {
        return webViewClient;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public INavBarOut getINavBarOut() {
        return navBar;
    }

    @Override
    public IHorizontalProgressBarOut getIHorizontalProgressBarOut() {
        // The progress view from getProgressBar must be a HorizontalProgressBar, as subclasses may
        // override it.
        return (HorizontalProgressBar) getProgressBar();
    }

    @Override
    public Fragment getFragement() {
        return this;
    }

    // 是否进行新建或者转发的判断
    private boolean canShareToOuterSpace() {
        if (mUrl.contains("isesnprivate=1")) { // 内部使用，而不是要对外转发出去的
            return false;
        }
        return true;
    }

    private void clearWebviewCache() {

    }

    /**
     * 展示Loading图片
     */
    protected boolean isShowLoadingImg() {
        return false;
    }

    /**
     * Black full-screen container for HTML5 video; it consumes every touch so nothing beneath it
     * in the decor view reacts.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    private void processCollect() {
    }

    private void shareToEsn() {
    }

    private void shareToWeixin() {
    }

    private void shareToWeixinCircle() {
    }

    private void shareToWorkMate() {
    }

    /**
     * If a custom view is already showing, the new callback is told to hide at once. Otherwise the
     * view is wrapped in a FullscreenHolder added to the decor view, and the window goes
     * fullscreen, keeps the screen on and dims the system bars.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if it is in fullscreen than just return

        if (customView != null && callback != null) {
            callback.onCustomViewHidden();
            return;
        }

        FrameLayout recentDecorView = (FrameLayout) getActivity().getWindow().getDecorView();
        fullscreenContainer = new WebBrowserFragment.FullscreenHolder(getActivity());
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        recentDecorView.addView(fullscreenContainer, COVER_SCREEN_PARAMS);

        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;

        android.view.WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;// 隐藏状态栏
        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;// 保持屏幕常亮
        getActivity().getWindow().setAttributes(attrs);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    /**
     * Reverses showCustomView: removes the holder, clears fullscreen and keep-screen-on, forces
     * not-fullscreen, resets system UI flags and tells the WebView the custom view is gone.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        FrameLayout recentDecorView = (FrameLayout) getActivity().getWindow().getDecorView();
        recentDecorView.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);

        android.view.WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        attrs.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        getActivity().getWindow().setAttributes(attrs);
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    /**
     * setFlags with FLAG_FULLSCREEN as mask: visible clears the flag, hidden sets it, and other
     * window flags stay untouched.
     */
    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected final void showInputFileDialog(final String acceptType) {
        if (getActivity() == null) {
            return;
        }

        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            cancelPendingFileCallback();
            return; //sd卡不存在,返回
        }

        if (ContextCompat.checkSelfPermission(ESNBaseApplication.getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 0); //请求权限
            cancelPendingFileCallback();
            return;
        }

        String filetype = getString(acceptType.equals("image/*") ? R.string.file_type : R.string.files);
        String[] items = new String[] {getString(R.string.text_take_picture), filetype};
        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0://拍照
                        if (getActivity() == null)
                            return;
                        MFragmentActivity mm = ((MFragmentActivity) getActivity());
                        mm.requestPermission(1, Manifest.permission.CAMERA, new PermissionCallBack() {
                            @Override
                            public void permissionResult(String[] grantedPermissions, String[] deniedPermissions) {
                                if (grantedPermissions != null && grantedPermissions.length > 0
                                        && Manifest.permission.CAMERA.equals(grantedPermissions[0])) {
                                    openCarcme();
                                }
                            }
                        });
                        break;
                    case 1: //选择文件
                        choseFile(acceptType);
                        break;
                    default:
                        break;
                }
                //生成compress图片路径
                compressPath = Environment.getExternalStorageDirectory().getPath() + "/com.selrivo.youpu/temp";
                new File(compressPath).mkdirs();
                compressPath += File.separator + "compress.jpg";
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Dismissing the dialog answers the pending callback with an empty Uri rather than
            // null, unlike cancelPendingFileCallback.
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mFilePathCallback != null) {
                    Uri[] results = new Uri[] {Uri.parse("")};
                    mFilePathCallback.onReceiveValue(results);
                    mFilePathCallback = null;
                } else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(Uri.parse(""));
                    mUploadMessage = null;
                }
            }
        }).show();
    }

    /**
     * Answers whichever chooser callback is pending with null, array form first, and clears it so
     * a new request can start.
     */
    private void cancelPendingFileCallback() {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    private String compressPath = "";// 压缩后的路径

    /**
     * Each photo gets a millisecond-based name in the app temp folder; parent folders are created
     * if missing, and an existing file of the same name is deleted. The result comes back under
     * INPUT_FILE_CAMERA_REQUEST_CODE.
     */
    private void openCarcme() {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imagePaths = Environment.getExternalStorageDirectory().getPath() + "/com.selrivo.youpu/temp/"
                + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePaths);

        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
        cameraUri = FileUtil.getShareFileUri(file);
        it.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(it, INPUT_FILE_CAMERA_REQUEST_CODE);
    }

    /**
     * Reads the EXIF rotation; for a non-zero angle, the bitmap is decoded, rotated and written
     * back over the same file as JPEG at quality 50, so the Uri handed to the page shows the image
     * upright.
     */
    private void afterOpenCamera() {
        if (TextUtils.isEmpty(imagePaths))
            return;
        File file = new File(imagePaths);
        if (!file.exists())
            return;
        int degree = BitmapUtils.readPictureDegree(file.getAbsolutePath());
        if (degree != 0) {// 若读取到的角度不为0，旋转后重新保存
            Bitmap rotateBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            rotateBitmap = BitmapUtils.rotate(rotateBitmap, degree);
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                bos.flush();
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                rotateBitmap.recycle();
                rotateBitmap = null;
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * 选择本地文件
     */
    private void choseFile(String acceptType) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType(acceptType);
        startActivityForResult(Intent.createChooser(i, null), FILECHOOSER_RESULTCODE);
    }

    private void addSummerCallback() {
    }

    private void removeSummerCallback() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 16) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //有权限
                try {
                    //生成一个临时的jpg文件
                    File imageFile = File.createTempFile(Util.createFileName(16), ".jpg",
                            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    mCurrentPhotoPath = imageFile.getAbsolutePath();
                    if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
                        //提交文件到相机应用处理
                        ToolsPagerView.finishPersimission((MFragmentActivity) getActivity(), imageFile, 37121);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                //提示用户开启权限
                ToolsPagerView.showSettingDialog((MFragmentActivity) getActivity());
            }
        }
    }

    private String mCurrentPhotoPath = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        EsnLogger.i("WebBrowserFragment", String.format("onActivityResult requestCode=%s, resultCode=%s, extras=%s, uri=%s",
                requestCode, resultCode, intent != null && intent.getExtras() != null ? intent.getExtras().toString() : "",
                intent != null && intent.getData() != null ? intent.getData().getPath() : ""));
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != Activity.RESULT_OK) { // 警告: 此处是RESULT_OK, 非SUCCEED
            if (mFilePathCallback != null) {
                Uri[] results = new Uri[] {Uri.parse("")};
                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(Uri.parse(""));
                mUploadMessage = null;
            }
            return;
        }
        // The bridge manager sees every OK result before the local cases below, including ones
        // handled here.
        if (mJsBridgeManager != null) {
            mJsBridgeManager.activityResult(requestCode, resultCode, intent);
        }
        Uri mUri;
        switch (requestCode) {
            case INPUT_FILE_CAMERA_REQUEST_CODE:
                // After rotation fixes, the camera Uri from openCarcme is sent to whichever
                // callback is pending, and both are cleared.
                if (resultCode != Activity.RESULT_CANCELED) { // 通过调用相机拍照后的回调
                    afterOpenCamera();
                    Uri uri = cameraUri;
                    if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(new Uri[] {uri});
                        mFilePathCallback = null;
                    } else if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(uri);
                    }
                    mFilePathCallback = null;
                    mUploadMessage = null;
                    return;
                }
                break;
            case FILECHOOSER_RESULTCODE: // 选取文件后的回调
                mUri = null;
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    mUri = intent.getData();
                }

                if (mUri != null) {
                    String path = ImageFilePath.getPath(context, mUri);
                    if (!TextUtils.isEmpty(path)) {
                        mUri = Uri.parse("file:///" + path);
                    }

                    if (!TextUtils.isEmpty(mAcceptType) && mAcceptType.equals("image/*")
                            && (TextUtils.isEmpty(path) || !(path.contains("jpg") || path.contains("png")))) {
                        ToastUtil.showShortToast(context, getString(R.string.select_image_type));
                        if (mFilePathCallback != null) {
                            mFilePathCallback.onReceiveValue(null);
                        } else if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                        }
                        mFilePathCallback = null;
                        mUploadMessage = null;
                        return;
                    }
                }
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(new Uri[] {mUri});
                } else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(mUri);
                }
                mFilePathCallback = null;
                mUploadMessage = null;
                return;
            // Only answered when a chooser callback is pending; otherwise the result falls through
            // to the end of the switch.
            case RECODE_RREQUEST_CODE:// 录制视频后的回调
                if (mUploadMessage != null || mFilePathCallback != null) {
                    Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                    Uri[] results = result == null ? null : new Uri[] {result};

                    if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(results);
                        mFilePathCallback = null;
                    } else {
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }
                    return;
                }
                break;
            // Expects a "filePath" extra; an empty file shows a toast. The upload uses listType
            // "2" plus bind parameters when isBind is 1, and is queued alongside any uploads still
            // pending.
            case 37122:
                String filePath = "";
                if (intent != null && intent.getExtras() != null) {
                    Bundle b = intent.getExtras();
                    filePath = b.getString("filePath");
                }
                if (TextUtils.isEmpty(filePath)) {
                    Toast.makeText(context,
                            getResources().getString(R.string.feed_file_path_error),
                            Toast.LENGTH_SHORT).show();
                } else {
                    File imageFile = new File(filePath);
                    if (imageFile.length() == 0) {
                        ToastUtil.showToast(context, getString(R.string.no_file));
                        return;
                    }
                    List<ExtraNameValuePair> postParams = new ArrayList<>();
                    postParams.add(new ExtraNameValuePair("file_upload", imageFile.getAbsolutePath()));
                    postParams.add(new ExtraNameValuePair("listType", "2"));
                    // 支持绑定的关联设置
                    if (isBind == 1) {
                        postParams.add(new ExtraNameValuePair("is_bind", String.valueOf(isBind)));
                        postParams.add(new ExtraNameValuePair("from_id", String.valueOf(fromId)));
                        postParams.add(new ExtraNameValuePair("bind_type", String.valueOf(bindType)));
                    }
                    postParamsList.add(postParams);
                    if (postParamsList != null && postParamsList.size() > 0) {
                        uploadFile();
                    }
                }
                break;
            // Every path in the "all_path" extra becomes its own upload entry with listType "3",
            // all sent together in one upload job.
            case 37123:
                if (intent != null) {
                    String[] paths = intent.getStringArrayExtra("all_path");
                    for (String imagePath : paths) {
                        List<ExtraNameValuePair> postParams = new ArrayList<>();
                        postParams.add(new ExtraNameValuePair("file_upload", imagePath));
                        postParams.add(new ExtraNameValuePair("listType", "3"));
                        postParamsList.add(postParams);
                    }
                    if (postParamsList != null && postParamsList.size() > 0) {
                        uploadFile();
                    }
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, intent);
                return;
        }


    }

    /**
     * 上传文件
     */
    private void uploadFile() {
        ((IProgressDialog) getActivity()).showProgressDialog(getResources().getString(R.string.file_uploading));
        JobManagerWrapper.getInstance().getJobManager().addJobInBackground(new UploadFileJob(GsonUtils.toJson(postParamsList)));
    }

    /**
     * 切换qz响应事件
     */
    public void onEventMainThread(Quanzi qz) {
        if (webView == null) {
            return;
        }
        webView.getSettings().setUserAgentString(WebViewUtil.getCommonUserAgent(mOriginalUserAgent));
    }

    public void onEventMainThread(UpdateExclusiveYhtInfoEvent event) {
        if (webView == null) {
            return;
        }
        webView.getSettings().setUserAgentString(WebViewUtil.getCommonUserAgent(mOriginalUserAgent));
    }

    /**
     * im消息事件
     */
    public void onEventMainThread(ImMessage content) {
        if (webViewClient != null) {
            webViewClient.callHandler(content.getHandlerName(), content.getMessage());
        }
    }

    /**
     * Jmodel的事件回调
     */
    public void onEventMainThread(Jmodel content) {
        ((IProgressDialog) getActivity()).dismissProgressDialog();
        WVJBWebViewClient.WVJBResponseCallback callback = null;
        if (mJsBridgeManager != null) {
            callback = mJsBridgeManager.getCallback(content.getId());
        }
        if (callback != null) {
            callback.callback(GsonUtils.toJson(content));
            if (mJsBridgeManager != null) {
                mJsBridgeManager.removeCallback(content.getId());
            }
        } else {
            if (webViewWrapper != null) {
                webViewWrapper.onCallback(GsonUtils.toJson(content));
            }
        }

        files.clear();
        filesMap.clear();
        postParamsList.clear();
    }

    public OnUrlPreparedListener onUrlPreparedListener;

    /**
     * Listener the host can set; initDataAndView only checks it for null.
     */
    public interface OnUrlPreparedListener {
        String onUrlPrepared();
    }

    public void setOnUrlPreparedListener(OnUrlPreparedListener onUrlPreparedListener) {
        this.onUrlPreparedListener = onUrlPreparedListener;
    }

    /**
     * Every registered instance with processStringEvent true loads the URL and records it in its
     * arguments so the stored "url" matches the page.
     */
    public void onEventMainThread(UrlEvent event) {
        if (event == null) {
            return;
        }
        String url = event.getUrl();
        EsnLogger.i("WebBrowserFragment", String.format("onEventMainThread url=%s", url));
        if (processStringEvent && !TextUtils.isEmpty(url)) {
            if (mArguments != null) {
                mArguments.putString("url", url);
            }
            conn(url);
        }
    }

    /**
     * Same as a UrlEvent but for this instance only and regardless of processStringEvent.
     */
    public void reloadUrl(String url) {
        if (mArguments != null) {
            mArguments.putString("url", url);
        }
        conn(url);
    }

    /**
     * The server's raw response string is sent to the page as the data of a Jmodel.
     */
    public void onEventMainThread(UpLoadToSpecifyServerEvent content) {
        ((IProgressDialog) getActivity()).dismissProgressDialog();
        Jmodel jmodel = new Jmodel();
        jmodel.setData(content.getResponseStr());
        if (webViewWrapper != null) {
            webViewWrapper.onCallback(GsonUtils.toJson(jmodel));
        }
    }

    public void onEventMainThread(OnChangeLanguageEvent event) {
        if (webView != null && webView.getSettings() != null) {
            webView.getSettings().setUserAgentString(WebViewUtil.getCommonUserAgent(mOriginalUserAgent));
        }
    }

    /**
     * Only POST_PARAMS events are forwarded, sending the file id to the page's fetchImageContent
     * handler.
     */
    public void onEventMainThread(U8AttachmentEvent event) {
        if (U8AttachmentEvent.CLASSTYPE.POST_PARAMS == event.getCalssType()) {
            Jmodel jmodel = new Jmodel();
            jmodel.setData(event.getFileId());
            callJsMethod("fetchImageContent", jmodel.toJson());
        }
    }

    /**
     * POST_PARAMS and CELL_CHECK ask the page and pass its answer to postProductDatas; SUBMIT_ALL
     * and CANCEL send the strings "true" and "false" to submitAllProductInfo.
     */
    public void onEventMainThread(U8ProductEvent event) {
        if (U8ProductEvent.CLASSTYPE.POST_PARAMS == event.getCalssType()) {
            Jmodel jmodel = new Jmodel();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("productid", event.getProductid());
            jmodel.setData(map);
            webViewClient.callHandler("u8GetProductInfo", jmodel.toJson(), new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    postProductDatas(data);
                }
            });
        } else if (U8ProductEvent.CLASSTYPE.CELL_CHECK == event.getCalssType()) {
            Jmodel jmodel = new Jmodel();
            jmodel.setData(event.getPostProductItemList());
            webViewClient.callHandler("u8CellCheck", jmodel.toJson(), new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    postProductDatas(data);
                }
            });
        } else if (U8ProductEvent.CLASSTYPE.SUBMIT_ALL == event.getCalssType()) {
            Jmodel jmodel = new Jmodel();
            jmodel.setData("true");
            callJsMethod("submitAllProductInfo", jmodel.toJson());
        } else if (U8ProductEvent.CLASSTYPE.CANCEL == event.getCalssType()) {
            Jmodel jmodel = new Jmodel();
            jmodel.setData("false");
            callJsMethod("submitAllProductInfo", jmodel.toJson());
        }
    }

    /**
     * Answers without an error_code are re-posted as a GET_CONTENT U8ProductEvent, which this
     * class's handler skips because it matches none of its four types. Answers with an error_code
     * are re-posted as Jmodel, and invalid JSON posts an empty Jmodel, both reaching
     * onEventMainThread(Jmodel).
     */
    private void postProductDatas(Object data) {
        JSONObject returnJson;
        try {
            returnJson = new JSONObject(data.toString());
            if (TextUtils.isEmpty(returnJson.optString("error_code"))) {
                U8ProductEvent event = new U8ProductEvent();
                event.setData(JsonParser.json2Bean(data.toString(), U8ProductData.class));
                event.setCalssType(U8ProductEvent.CLASSTYPE.GET_CONTENT);
                EventBus.getDefault().post(event);
            } else {
                Jmodel jsonData = JsonParser.json2Bean(data.toString(), Jmodel.class);
                EventBus.getDefault().post(jsonData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            EventBus.getDefault().post(new Jmodel());
        }
    }

    /**
     * Only hides the nav bar; passing true leaves it as it is.
     */
    protected void showNavbar(boolean show) {
        if (!show && navBar != null) {
            navBar.setVisibility(View.GONE);
        }
    }

    @Override
    public <T> void putData(String key, T data) {
        mDataMap.put(key, data);
    }

    @Override
    public <T> T getData(String key) {
        return (T) mDataMap.get(key);
    }

    @Override
    public boolean isIgnoreHddenNavBar() {
        return isIgnoreHddenNavBar;
    }

    /* 长按事件 */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            WebView.HitTestResult result = webView.getHitTestResult();
            if (result == null) {
                return false;
            }
            switch (result.getType()) {
                case WebView.HitTestResult.IMAGE_TYPE:
                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                    String url = result.getExtra();
                    processImgLongclick(url);
                    return true;
            }
            return false;
        }
    };

    protected WebChromeClient wcc = new WebChromeClient() {
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // A second request while one is pending returns true without storing its callback, so
            // that request gets no answer.
            if (mFilePathCallback != null) {
                return true;
            }
            mFilePathCallback = filePathCallback;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            String acceptType;
            if (acceptTypes.length > 0 && !StringUtil.isEmptyOrNull(acceptTypes[0])) {
                acceptType = acceptTypes[0];
            } else {
                acceptType = "*/*";
            }
            mAcceptType = acceptType;
            // Video capture is used when the accept type equals the one literal checked here or
            // the page URL starts with the one prefix checked here; every other request gets the
            // photo/file dialog.
            if (!"video/webank".equals(mAcceptType) && !view.getUrl().startsWith("https://ida.webank.com/")) {
                showInputFileDialog(acceptType);
                return true;
            }
            // 需要录制视频
            mFilePathCallback = filePathCallback;
            recordVideo();
            return true;
        }

        // Starts video capture only after camera permission is granted; a denial leaves
        // mFilePathCallback pending until the next activity result.
        public void recordVideo() {
            ((MFragmentActivity) getActivity()).requestPermission(1, Manifest.permission.CAMERA, new PermissionCallBack() {
                @Override
                public void permissionResult(String[] grantedPermissions, String[] deniedPermissions) {
                    if (grantedPermissions != null && grantedPermissions.length > 0
                            && Manifest.permission.CAMERA.equals(grantedPermissions[0])) {
                        try {
                            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivityForResult(intent, RECODE_RREQUEST_CODE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            mAcceptType = acceptType;
            showInputFileDialog(acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "*/*");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, StringUtil.isEmptyOrNull(acceptType) ? "*/*" : acceptType);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (callback != null) {
                new CustomDialog.Builder(webView.getContext()).setMessage(getString(R.string.geolocation_prompt, origin))
                        .setNegativeButton(R.string.cancel, new AntiDialogFastClickListener() {
                            @Override
                            public void onValidClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        }).setPositiveButton(R.string.ok, new AntiDialogFastClickListener() {
                            @Override
                            public void onValidClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        }).setCancelable(false).create().show();
            }
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onRequestFocus(WebView view) {
            super.onRequestFocus(view);
            view.requestFocus();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new CustomDialog.Builder(view.getContext()).setMessage(message)
                    .setPositiveButton(R.string.ok, new AntiDialogFastClickListener() {
                        @Override
                        public void onValidClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setCancelable(false).create().show();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (getActivity() != null && getActivity() instanceof OnBrowserTitleChange) {
                ((OnBrowserTitleChange) getActivity()).onTitleChange(title);
            }
            if (TextUtils.isEmpty(nav_title) && !title.startsWith("http")) {
                navBar.setTitle(title);
            } else if (navRightClickUrl != null) {
                if (webView.canGoBack()) {
                    navBar.setRightMode(NavBar.RightMode.DISABLED);
                } else {
                    navBar.setTitle(nav_title);
                    navBar.setRightMode(NavBar.RightMode.TEXT);
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (!isShowProgressBar()) {
                getProgressBar().setVisibility(View.INVISIBLE);
                return;
            }
            if (newProgress < 100) {
                getProgressBar().setVisibility(View.VISIBLE);
            } else {
                getProgressBar().setVisibility(View.INVISIBLE);
            }
            if (getProgressBar() != null && getProgressBar() instanceof HorizontalProgressBar) {
                ((HorizontalProgressBar) getProgressBar()).setProgress(newProgress);
            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            FrameLayout frameLayout = new FrameLayout(getActivity());
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            showCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
            showCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }
    };

    /**
     * Same two listeners as initDataAndView: true enables the image save dialog, false swallows
     * long presses.
     */
    @Override
    public void switchLongPress(boolean longPress) {
        if (longPress) {
            webView.setOnLongClickListener(longClickListener);
        } else {
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (mUsingPreload) {
            EventBus.getDefault().unregister(this);
            YYNetworkReceiver.unRegisterNetworkStateReceiver(getContext());
            YYNetworkReceiver.unregisterObserver(netWorkChangeObserver);
            PreloadWebViewManager.getInstance().onDestroy();
            super.onDestroy();
            return;
        }
        if (mUsingDoorPreload) {
            EventBus.getDefault().unregister(this);
            YYNetworkReceiver.unRegisterNetworkStateReceiver(getContext());
            YYNetworkReceiver.unregisterObserver(netWorkChangeObserver);
            super.onDestroy();
            return;
        }
        // 清除webView各种资源
        if (mJsBridgeManager != null) {
            mJsBridgeManager.release(this);
        }
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).removeAllViews();
        }
        EventBus.getDefault().unregister(this);
        webViewClient = null;
        if (webView != null) {
            webView.getSettings().setDisplayZoomControls(false);
            if (!mUsingPreload && !mUsingDoorPreload) {
                webView.setVisibility(View.GONE);
                webView.destroy();
            }
        }
        if (mSubscribedWPS) {
            removeSummerCallback();
        }
        YYNetworkReceiver.unRegisterNetworkStateReceiver(getContext());
        YYNetworkReceiver.unregisterObserver(netWorkChangeObserver);
        super.onDestroy();
    }

    /**
     * Save downloads the image through Glide to a cached file and inserts it into the media store
     * as image/jpeg whatever the source format. The dialog is 70 percent of the screen width: 1080
     * px gives 756.
     */
    protected void processImgLongclick(final String url) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialogue_web_longclick, null);
        dialog.setContentView(view);
        view.findViewById(R.id.save).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Glide.with(getContext())
                                .load(url)
                                .downloadOnly(new SimpleTarget<File>() {
                                    @Override
                                    public void onResourceReady(File resource,
                                                                GlideAnimation<? super File> glideAnimation) {
                                        BitmapUtils.insertImageFileToMedia(context, resource.getAbsolutePath(), "image/jpeg");
                                        ToastUtil.showToast(context, getString(R.string.save_image_successed));
                                    }
                                });
                        dialog.dismiss();
                    }
                });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getAttributes().width = (int) (0.7 * DensityUtils.getScreenWidth(context));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /* 长按事件end */

    public void setOrientation() {
        if (TextUtils.isEmpty(supportHorizontal)) {
            return;
        }
        switch (supportHorizontal) {
            case SCREEN_ORIENTATION_PORTRAIT:
                // 竖屏
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case SCREEN_ORIENTATION_LANDSCAPE:
                // 横屏
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public List<JsBridgeModel> getJsBridgeList() {
        return jsBridgeList;
    }

    @Override
    public IJsBridgeManager getJsBridgeManager() {
        return mJsBridgeManager;
    }

    @Override
    public PullToRefreshWebView getPullToRefreshWebView() {
        return pullToRefreshWebView;
    }

    @Override
    public int getViewId(int id) {

        switch (id) {
            case 1:
                return R.id.voice_panel;

            case 2:
                return R.id.ll_voice_panel;
        }
        return 0;
    }

    @Override
    public boolean isHiddenNavbar() {
        return hiddenNavbar;
    }

    public boolean isPreload() {
        return isPreload;
    }


    @Override
    public void addCustomBridge(String handlerName, String customBridgeScript) {
        if (mJsBridgeManager != null && webViewWrapper != null && webViewWrapper.getWebViewClient() != null) {
            mJsBridgeManager.addCustomBridge(handlerName, customBridgeScript, webViewWrapper.getWebViewClient(), this);
        }
    }

    @Override
    public void setHideNavbarValue(boolean hide) {
        hiddenNavbar = hide;
    }

    /**
     * 展示或者隐藏头部区域，只展示状态栏，并将状态栏设置为透明色
     *
     * @param hideTop 是否隐藏头部bar
     */
    @Override
    public void settingStatusbar(boolean hideTop, boolean isLightSystemUI) {
        StatusBarUtil.setColorNoTranslucent(getActivity(), getResources().getColor(android.R.color.transparent));
        if (hideTop) {
            if (mTopBarView != null) {
                mTopBarView.setVisibility(View.GONE);
            }
        } else {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(getActivity());
            ViewGroup.LayoutParams layoutParams = mTopBarView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            mTopBarView.setLayoutParams(layoutParams);
            mTopBarView.setVisibility(View.VISIBLE);
        }
        if (isLightSystemUI) {
            StatusBarUtil.setLightMode(getActivity(), true);
        } else {
            StatusBarUtil.setDarkMode(getActivity(), true);
        }
    }

    /**
     * Subclass hook called after the wrap-content re-measure in onPageFinished.
     */
    protected void onPageFinish(WebView view, String url) {
    }

    /**
     * The user decides: cancel calls handler.cancel(), confirm calls handler.proceed(). If the
     * dialog cannot be shown, the exception is logged and neither call is made.
     */
    private void webViewOnReceivedSslError(Context mContext, WebView view, final SslErrorHandler handler,
                                           SslError error) {
        EsnLogger.i("WebBrowserFragment", "--> in webViewOnReceivedSslError");
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext)
                .setTitle(ESNBaseApplication.getContext().getString(com.galnovex.cysatec.base.esn.R.string.alert))
                .setMessage(ESNBaseApplication.getContext().getString(com.galnovex.cysatec.base.esn.R.string.ssl_fail_prompt))
                .setGrivty(Gravity.CENTER)
                .setNegativeButton(ESNBaseApplication.getContext().getString(com.galnovex.cysatec.base.esn.R.string.cancel), new AntiDialogFastClickListener() {
                    @Override
                    public void onValidClick(DialogInterface mDialog, int arg) {

                        mDialog.dismiss();
                        handler.cancel();
                    }
                }).setPositiveButton(ESNBaseApplication.getContext().getString(com.galnovex.cysatec.base.esn.R.string.sure), new AntiDialogFastClickListener() {
                    @Override
                    public void onValidClick(DialogInterface mDialog, int arg) {
                        mDialog.dismiss();
                        handler.proceed();
                    }
                });
        try {
            builder.create().show();
        } catch (Exception ex) {
            EsnLogger.e("WebBrowserFragment", "webViewOnReceivedSslError error", ex);
        }
    }
}
