/*
 * Runs a QR-code scan screen that shares the screen with an embedded web page or applet page
 * hosted in a fragment. Static start helpers fill a ScanQrCodeBean and put it in the launch
 * intent. init reads the bean, clamps the scan-area ratios, adds or re-finds the page fragment,
 * and lays out either a viewfinder or a floating preview box. Scan results and custom nav-bar taps
 * reach the page by calling a named JavaScript bridge handler on the fragment's web view client.
 * In applet mode the base scanner's no-argument init and resume are held back until the applet
 * reports its index page finished.
 */
package com.selrivo.youpu.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.selrivo.youpu.R;
import com.selrivo.youpu.applet.ui.callback.IAppletPageListener;
import com.selrivo.youpu.applet.ui.page.AppletFragment;
import com.selrivo.youpu.attachment.IWWCaptureActivity;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.attachment.WebViewWrapper;
import com.selrivo.youpu.manager.PreloadWebViewManager;
import com.selrivo.youpu.scan.camera.WWCameraManager;
import com.selrivo.youpu.scan.camera.WWFloatCameraManager;
import com.selrivo.youpu.vo.h5.ScanQrCodeBean;
import com.selrivo.youpu.workbench.model.AppLight;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.events.ScanQRCodeEvent;
import com.galnovex.cysatec.base.esn.interfaces.ICallback;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.FloatUtil;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.StatusBarUtil;
import com.galnovex.cysatec.base.esn.util.SystemUtil;
import com.galnovex.cysatec.base.esn.view.AppletCapsuleRightMenuView;
import com.galnovex.cysatec.base.esn.view.NavBar;
import com.galnovex.cysatec.zxing.CaptureActivity;
import com.galnovex.cysatec.zxing.ZoomableSurfaceView;
import com.galnovex.cysatec.zxing.camera.CameraManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes scan events from the scanning base, and float-scan and scan-mode requests from the page;
 * most of its state comes from the ScanQrCodeBean in the intent.
 */
public class WWCaptureActivity extends CaptureActivity implements ScanQRCodeEvent.IScanQRCodeCallback<Object>, WWFloatCapture, IWWCaptureActivity {

    /**
     * When this extra is true the page is an AppletFragment, the applet theme is used, the nav bar
     * is hidden and base camera setup waits for the applet's index page.
     */
    public static final String IS_MDF_APPLET = "is_mdf_applet";
    private NavBar mNavBar;
    private ConstraintLayout containerCL;
    private ConstraintLayout mPreviewCL;
    private ZoomableSurfaceView mPreviewSurfaceView;
    private static final String TAG = "WWCaptureActivity";
    /**
     * Extra key for the serialized ScanQrCodeBean; every start helper writes it and init reads it.
     */
    public static final String SCAN_INFO = "scan_info";
    private WebBrowserFragment webFragment;
    /**
     * Lets init find the page fragment again after recreation, so a second copy is not added.
     */
    public static final String FRAGMENT_TAG = "capture_with_webview_fragment";
    private FrameLayout webviewContainerFl;
    /**
     * Shared by setScanUI, initViewForMdfApplet and the two animation methods; the animations
     * change whichever set was last cloned, so one of the first two must have created it.
     */
    private ConstraintSet constraintSet;
    private ScanQrCodeBean mScanQrCodeBean;
    /**
     * Mode values accepted by relayoutWebview.
     */
    public static final int HALF_SCREEN = 0;
    public static final int FULL_SCREEN = 1;
    /**
     * Set only from the bean; when true and not float scan, the page starts full screen with the
     * right nav button disabled.
     */
    private boolean isFromYsApplication = false;
    /**
     * Scan area as fractions of the screen: filled by setParams, clamped by setScanUI, then handed
     * to the camera manager.
     */
    private float mScanWidthRatio, mScanHeightRatio, mScanLeftRatio, mScanTopRatio;
    private boolean usePreload = false;
    public static final float DEFAULT_WIDTH_RATIO = 0.7f;
    public static final float DEFAULT_HEIGHT_RATIO = 0.4f;
    /**
     * Picks the layout, the camera manager, and the view the half-screen page is anchored below.
     */
    private boolean mIsFloatScan = false;
    private boolean mIsFromMdfApplet;
    /**
     * Becomes true once the deferred base init and resume have run; resume checks it so the camera
     * stays off in applet mode until then.
     */
    private boolean mAppletHasInit;


    @Override
    protected int getLayoutId() {
        // Float scan uses the second layout, which holds the floating preview box.
        return mIsFloatScan ? R.layout.layout_activity_capture_with_webview2 : R.layout.layout_activity_capture_with_webview;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The bean can be null; setParams then returns early, the ratios stay 0 and setScanUI
        // swaps them for the defaults.
        mScanQrCodeBean = (ScanQrCodeBean) getIntent().getSerializableExtra(SCAN_INFO);
        setParams(mScanQrCodeBean);
        mIsFromMdfApplet = getIntent().getBooleanExtra(IS_MDF_APPLET, false);
        // setTheme only affects views inflated after it, so it comes before super.init.
        if (mIsFromMdfApplet) {
            setTheme(R.style.applet_activity);
        }
        super.init(savedInstanceState);
        webviewContainerFl = findViewById(R.id.capture_with_webview_container);
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only on first creation, when the container exists and no tagged
        // fragment is found; otherwise the restored instance is looked up by tag.
        if (savedInstanceState == null && webviewContainerFl != null && fm.findFragmentByTag(FRAGMENT_TAG) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            webFragment = newFragment();
            Bundle args = inflateBundle(getIntent().getExtras());
            webFragment.setArguments(args);
            ft.add(R.id.capture_with_webview_container, webFragment, FRAGMENT_TAG);
            // commitAllowingStateLoss lets the add proceed even if state was already saved,
            // accepting that it may be lost then.
            ft.commitAllowingStateLoss();
        } else if (webviewContainerFl != null) {
            webFragment = (WebBrowserFragment) fm.findFragmentByTag(FRAGMENT_TAG);
            // A restored fragment is a new instance, so the applet listener set on the earlier one
            // must be attached again.
            if (webFragment instanceof AppletFragment) {
                ((AppletFragment) webFragment).setIAppletPageListener(newAppletPageListener());
            }
        }
        // The view fields must be set before either layout path below, since both read
        // containerCL.
        initView();
        if (!mIsFromMdfApplet) {
            initViewForMdfH5();
        } else {
            initViewForMdfApplet();
        }
    }

    /**
     * Caches the views from the current layout; the applet listener calls it again after the
     * deferred base init.
     */
    private void initView() {
        mNavBar = (NavBar) findViewById(R.id.nav_bar);
        containerCL = findViewById(R.id.container_cl);
        mPreviewCL = findViewById(R.id.preview_cl);
        mPreviewSurfaceView = findViewById(R.id.preview_view);
    }

    private void initViewForMdfH5() {
        setScanUI();
        configNav(mScanQrCodeBean);
        // Deferred 1000 ms on the main handler rather than done now; if webFragment is still null
        // then nothing is handed over.
        ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // hand the activity's nav bar to the web page and keep it from being hidden automatically
                if (webFragment != null) {
                    webFragment.navBar = navbar;
                    webFragment.isIgnoreHddenNavBar = true;
                }
            }
        }, 1000);
        // Launches from startYsApplication open with the page covering the scan area until
        // relayoutWebview switches to half screen.
        if (isFromYsApplication && !mIsFloatScan) {
            showFullScreenAnim();
            navbar.setRightMode(NavBar.RightMode.DISABLED);
        }
    }

    /**
     * Applet mode hides the nav bar and gives the viewfinder zero height, leaving the screen to
     * the applet page; the constraint set made here is what later animations edit.
     */
    private void initViewForMdfApplet() {
        mNavBar.setVisibility(View.GONE);
        constraintSet = new ConstraintSet();
        constraintSet.clone(containerCL);
        constraintSet.constrainPercentHeight(R.id.viewfinder_view, 0f);
        constraintSet.applyTo(containerCL);
    }

    /**
     * An AppletFragment gets its page listener at creation; otherwise a plain web browser fragment
     * is used.
     */
    private WebBrowserFragment newFragment() {
        if (mIsFromMdfApplet) {
            AppletFragment appletFragment = new AppletFragment();
            appletFragment.setIAppletPageListener(newAppletPageListener());
            return appletFragment;
        }
        return new WebBrowserFragment();
    }

    /**
     * onIndexPageFinish runs the deferred setup once; the flag turns later calls into no-ops.
     */
    private IAppletPageListener newAppletPageListener() {
            return new IAppletPageListener() {
                @Override
                public void onIndexPageFinish() {
                    if (!mAppletHasInit) {
                        // Calls CaptureActivity.init directly because this class's own init
                        // override skips the base in applet mode.
                        WWCaptureActivity.super.init();
                        initView();
                        // Calls the base resume directly because the overridden resume still sees
                        // mAppletHasInit as false at this point; the flag is set only afterwards.
                        WWCaptureActivity.super.resume();
                        mAppletHasInit = true;
                    }
                }

                @Override
                public boolean addAppletCapsuleRightMenuView(AppletCapsuleRightMenuView rightMenuView, int topMargin, int rightMargin) {
                    containerCL = (ConstraintLayout) findViewById(R.id.container_cl);
                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(-2, -2);
                    params.rightToRight = R.id.container_cl;
                    params.topToTop = R.id.container_cl;
                    params.rightMargin = rightMargin;
                    params.topMargin = topMargin;
                    rightMenuView.setLayoutParams(params);
                    rightMenuView.setId(R.id.applet_capsule_right_menu);
                    containerCL.addView(rightMenuView, params);
                    return true;
                }
            };
    }

    /**
     * Copies the bean's double ratios into floats along with the launch flags; a null bean leaves
     * every field as it was.
     */
    private void setParams(ScanQrCodeBean scanQrCodeBean) {
        if (scanQrCodeBean == null) {
            return;
        }
        mScanWidthRatio = (float) scanQrCodeBean.getScanWidthRatio();
        mScanHeightRatio = (float) scanQrCodeBean.getScanHeightRatio();
        mScanLeftRatio = (float) scanQrCodeBean.getScanLeftRatio();
        mScanTopRatio = (float) scanQrCodeBean.getScanTopRatio();
        isFromYsApplication = scanQrCodeBean.isFromYsApplication();
        usePreload = scanQrCodeBean.isUsePreload();
        // mCouldOpenCamera is inherited; in float mode setScanUI uses it to show and resume the
        // preview or hide and pause it.
        mCouldOpenCamera = scanQrCodeBean.isOpenCamera();
        mIsFloatScan = scanQrCodeBean.isFloatScan();
    }

    /**
     * Width and height outside (0, 1] fall back to 0.7 and 0.4, e.g. a width of 1.2 becomes 0.7.
     */
    private void setScanUI() {
        mScanWidthRatio = mScanWidthRatio <= 0 || mScanWidthRatio > 1 ? DEFAULT_WIDTH_RATIO : mScanWidthRatio;
        mScanHeightRatio = mScanHeightRatio <= 0 || mScanHeightRatio > 1 ? DEFAULT_HEIGHT_RATIO : mScanHeightRatio;

        float maxRight = FloatUtil.subtract(1f, mScanWidthRatio);
        // Left must fit in 1 - width, otherwise it centres: width 0.7 gives maxRight 0.3, so a
        // left of 0.9 becomes 0.15. The top ratio is handled the same way against height.
        mScanLeftRatio = mScanLeftRatio < 0 || mScanLeftRatio > maxRight ? FloatUtil.divide(maxRight, 2) : mScanLeftRatio;
        float maxBottom = FloatUtil.subtract(1f, mScanHeightRatio);
        mScanTopRatio = mScanTopRatio < 0 || mScanTopRatio > maxBottom ? FloatUtil.divide(maxBottom, 2) : mScanTopRatio;
        constraintSet = new ConstraintSet();
        constraintSet.clone(containerCL);
        // Float scan sizes the floating preview box directly and returns before the viewfinder
        // setup below.
        if (mIsFloatScan) {//自定义扫码
            constraintSet.clone(containerCL);
            if (mPreviewCL != null) {
                if (mCouldOpenCamera) {
                    int screenW = SystemUtil.getScreenWidth(this);
                    int screenH = SystemUtil.getScreenHeight(this);
                    // Height excludes the nav bar while it is shown: screen 2000 with nav 100
                    // gives h 1900.
                    int h = screenH;
                    if (mNavBar != null && mNavBar.getVisibility() != View.GONE) {
                        h = screenH - this.getResources().getDimensionPixelSize(R.dimen.nav_height);
                    }

                    // With screen width 1080, h 1900 and ratios 0.5/0.2/0.25/0.1 the box is
                    // 540x380 at left 270, top 190.
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mPreviewCL.getLayoutParams();
                    params.width = (int) (mScanWidthRatio * screenW);
                    params.height = (int) (mScanHeightRatio * h);
                    params.leftMargin = (int) (mScanLeftRatio * screenW);
                    params.topMargin = (int) (mScanTopRatio * h);
                    mPreviewCL.setLayoutParams(params);
                    // The surface view stays full screen inside the smaller box; its right and
                    // bottom margins are box size minus screen size, e.g. 540 - 1080 = -540.
                    params = (ConstraintLayout.LayoutParams) mPreviewSurfaceView.getLayoutParams();
                    params.width = screenW;
                    params.height = screenH;
                    params.rightMargin = mPreviewCL.getLayoutParams().width - params.width;
                    params.bottomMargin = mPreviewCL.getLayoutParams().height - params.height;
                    mPreviewSurfaceView.setLayoutParams(params);
                    mPreviewCL.setVisibility(View.VISIBLE);
                    // Restarts scanning now that the box is visible; pausing in the other branch
                    // prints and ignores any exception.
                    resume();
                } else {
                    mPreviewCL.setVisibility(View.GONE);
                    try {
                        pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return;
        }
        // Non-float mode: the surface spans the full screen, and its bottom margin is pulled down
        // by status bar plus visible nav bar height, e.g. 60 + 100 gives -160.
        int screenW = SystemUtil.getScreenWidth(this);
        int screenH = SystemUtil.getScreenHeight(this);
        int h = 0;
        if (mNavBar != null && mNavBar.getVisibility() != View.GONE) {
            h = this.getResources().getDimensionPixelSize(R.dimen.nav_height);
        }

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mPreviewSurfaceView.getLayoutParams();
        params.width = screenW;
        params.height = screenH;
        params.bottomMargin = -(StatusBarUtil.getStatusBarHeight(this) + h);
        mPreviewSurfaceView.setLayoutParams(params);
        constraintSet.clone(containerCL);
        // Viewfinder height is height + 2 × top of the screen, so the scan area sits centred with
        // equal space above and below: 0.4 + 2 × 0.3 = 1.0 with the defaults.
        constraintSet.constrainPercentHeight(R.id.viewfinder_view,
                FloatUtil.add(mScanHeightRatio, FloatUtil.multiply(mScanTopRatio, 2)));
        constraintSet.applyTo(containerCL);
    }

    /**
     * Applies a custom nav bar only for non-float scans whose bean has customNavi 1. Only the
     * first center and left items are used, and at most two right items; any further items are
     * ignored.
     */
    private void configNav(ScanQrCodeBean bean) {
        if (mIsFloatScan || bean == null || bean.getCustomNavi() != 1) {
            return;
        }
        List<ScanQrCodeBean.ItemsBean> centerItems = bean.getCenterItems();
        if (centerItems != null && centerItems.size() > 0) {
            ScanQrCodeBean.ItemsBean centerItem = centerItems.get(0);
            if (centerItem != null) {
                navbar.setTitle(centerItem.getTitle());
            }
        }
        List<ScanQrCodeBean.ItemsBean> leftItems = bean.getLeftItems();
        if (leftItems != null && leftItems.size() > 0) {
            ScanQrCodeBean.ItemsBean leftItem = leftItems.get(0);
            // Left text mode is set even when the first left item is null.
            navbar.setLeftMode(NavBar.LeftMode.TEXT);
            if (leftItem != null) {
                navbar.setLeftText(leftItem.getTitle());
            }
        }
        List<ScanQrCodeBean.ItemsBean> rightItems = bean.getRightItems();
        if (rightItems != null) {
            // Two or more right items switch to the two-text mode; exactly one uses single-text
            // mode.
            if (rightItems.size() > 1) {
                navbar.setRightMode(NavBar.RightMode.TEXT_TEXT);
                ScanQrCodeBean.ItemsBean rightItem1 = rightItems.get(0);
                if (rightItem1 != null) {
                    navbar.setRightText(rightItem1.getTitle());
                }
                ScanQrCodeBean.ItemsBean rightItem2 = rightItems.get(1);
                if (rightItem2 != null) {
                    navbar.setRightText2(rightItem2.getTitle());
                }
            } else if (rightItems.size() > 0) {
                ScanQrCodeBean.ItemsBean rightItem1 = rightItems.get(0);
                navbar.setRightMode(NavBar.RightMode.TEXT);
                if (rightItem1 != null) {
                    navbar.setRightText(rightItem1.getTitle());
                }
            }
        }
    }

    @Override
    protected CameraManager initCameraManager() {
        // Float scan's camera manager also gets the preview box it scans within.
        return mIsFloatScan ? new WWFloatCameraManager(getApplication(), mScanWidthRatio, mScanHeightRatio, mScanLeftRatio, mScanTopRatio, mPreviewCL)
                : new WWCameraManager(getApplication(), mScanWidthRatio, mScanHeightRatio, mScanLeftRatio, mScanTopRatio);
    }

    @Override
    protected void onNavClick(View v) {
        // Custom nav mode sends each button's tap to the page handler named by its item's
        // callback, with an empty JSON object; any other mode uses the base handling.
        if (mScanQrCodeBean.getCustomNavi() == 1) {
            if (v.getId() == R.id.nav_left_tv) {
                if (mScanQrCodeBean != null && mScanQrCodeBean.getLeftItems() != null && mScanQrCodeBean.getLeftItems().size() > 0) {
                    ScanQrCodeBean.ItemsBean leftItem = mScanQrCodeBean.getLeftItems().get(0);
                    if (leftItem != null) {
                        onScanQRCodeEvent(leftItem.getCallback(), new WVJBWebViewClient.WVJBResponseCallback() {
                            @Override
                            public void callback(Object y) {
                            }
                        });
                    }
                    // Left tap finishes at once, without waiting for the page's reply, whenever at
                    // least one left item exists.
                    finish();
                }
            } else if (v.getId() == R.id.nav_right_tv) {
                if (mScanQrCodeBean != null && mScanQrCodeBean.getRightItems() != null && mScanQrCodeBean.getRightItems().size() > 0) {
                    ScanQrCodeBean.ItemsBean rightItem = mScanQrCodeBean.getRightItems().get(0);
                    if (rightItem != null) {
                        onScanQRCodeEvent(rightItem.getCallback(), new WVJBWebViewClient.WVJBResponseCallback() {
                            @Override
                            public void callback(Object y) {
                                // Right taps close the screen only after the page replies, and
                                // only if that item's isClose is 1.
                                if (rightItem.getIsClose() == 1) {
                                    finish();
                                }
                            }
                        });
                    }
                }
            } else if (v.getId() == R.id.nav_right_tv2) {
                if (mScanQrCodeBean != null && mScanQrCodeBean.getRightItems() != null && mScanQrCodeBean.getRightItems().size() > 1) {
                    ScanQrCodeBean.ItemsBean rightItem2 = mScanQrCodeBean.getRightItems().get(1);
                    if (rightItem2 != null) {
                        onScanQRCodeEvent(rightItem2.getCallback(), new WVJBWebViewClient.WVJBResponseCallback() {
                            @Override
                            public void callback(Object y) {
                                if (rightItem2.getIsClose() == 1) {
                                    finish();
                                }
                            }
                        });
                    }
                }
            }
        } else {
            super.onNavClick(v);
        }
    }

    @Override
    protected void onStart() {
        // A layout with no web view container ends the activity instead of starting it.
        if (webviewContainerFl != null) {
            super.onStart();
        } else {
            finish();
        }
    }

    /**
     * Starts from the intent extras so they all reach the fragment, then hides the fragment's own
     * nav bar, sets the url and clear-cookie flag, copies requestStyle (GET by default) and sets
     * preload type 1.
     */
    private Bundle inflateBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("extra_nav_hidden", true);
        if (mScanQrCodeBean != null) {
            bundle.putString("url", mScanQrCodeBean.getUrl());
            bundle.putBoolean("extra_is_clear_cookie", mScanQrCodeBean.getIsClearCookie() == 1);
        }
        bundle.putInt("requestStyle", getIntent().getIntExtra("requestStyle", WebBrowserActivity.GET));
        bundle.putInt("extra_preload_type", 1);
        return bundle;
    }

    /**
     * The bean must be non-null, since its getters are read for the extra callback and scantype
     * copies.
     */
    public static void start(Context context, ScanQrCodeBean bean) {
        Intent intent = new Intent(context, WWCaptureActivity.class);
        intent.putExtra(SCAN_INFO, bean);
        intent.putExtra("callback", bean.getCallback());
        intent.putExtra("scantype", bean.getType());
        intent.putExtra("SCAN_STYLE", "scan_style_custom");
        intent.putExtra("extra_is_clear_cookie", bean.getIsClearCookie());
        context.startActivity(intent);
    }

    /**
     * Repeat launches that PreloadWebViewManager reports as duplicates are dropped; otherwise the
     * launch time is recorded first. Preload is used only when its web view is not in use.
     */
    public static void startYsApplication(Context context, String url) {
        if (PreloadWebViewManager.getInstance().isDuplicatedLaunch()) {
            EsnLogger.i(TAG, String.format("startYsApplication isDuplicatedLaunch"));
            return;
        }
        PreloadWebViewManager.getInstance().setLastLaunchTime(System.currentTimeMillis());
        EsnLogger.i(TAG, String.format("startYsApplication startActivity"));
        ScanQrCodeBean bean = new ScanQrCodeBean();
        bean.setFromYsApplication(true);
        bean.setUsePreload(!PreloadWebViewManager.getInstance().isWebviewUsing());
        bean.setOpenCamera(true);
        bean.setType(1);
        bean.setUrl(url);
        bean.setCallback("scanDataCallback");
        // Left 0.25 with width 0.5 centres the box horizontally, since (1 - 0.5) / 2 = 0.25.
        bean.setScanLeftRatio(0.25);
        bean.setScanTopRatio(0.1);
        bean.setScanWidthRatio(0.5);
        bean.setScanHeightRatio(0.2);
        // isHiddenLight 1 makes isShowTorch return false.
        bean.setIsHiddenLight(1);
        bean.setCustomNavi(0);
        Intent intent = new Intent(context, WWCaptureActivity.class);
        intent.putExtra(SCAN_INFO, bean);
        intent.putExtra("callback", bean.getCallback());
        intent.putExtra("scantype", bean.getType());
        intent.putExtra("SCAN_STYLE", "scan_style_custom");
        context.startActivity(intent);
    }

    public static void startYsMdfApplication(Context context, String url) {
        // Clears cookies by default.
        startYsMdfApplication(context, url, 1);
    }

    public static void startYsMdfApplication(Context context, String url, int isClearCookie) {
        if (PreloadWebViewManager.getInstance().isDuplicatedLaunch()) {
            EsnLogger.i(TAG, String.format("startYsMdfApplication isDuplicatedLaunch"));
            return;
        }
        PreloadWebViewManager.getInstance().setLastLaunchTime(System.currentTimeMillis());
        EsnLogger.i(TAG, String.format("startYsMdfApplication startActivity"));
        ScanQrCodeBean bean = new ScanQrCodeBean();
        bean.setFromYsApplication(true);
        bean.setUsePreload(!PreloadWebViewManager.getInstance().isWebviewUsing());
        Intent intent = getYsMdfIntent(context, url, isClearCookie, bean);
        context.startActivity(intent);
    }

    /**
     * Builds a float-scan intent with the camera off and its own scan type, callback and
     * clear-cookie value.
     */
    @NonNull
    private static Intent getYsMdfIntent(Context context, String url, int isClearCookie, ScanQrCodeBean bean) {
        bean.setFloatScan(true);
        bean.setOpenCamera(false);
        bean.setType(0);
        bean.setUrl(url);
        bean.setCallback("scanDataCallback");
        // The tiny ratios are above 0, so setScanUI keeps them instead of swapping in the
        // defaults.
        bean.setScanLeftRatio(0.0001d);
        bean.setScanTopRatio(0.0001d);
        bean.setScanWidthRatio(0.0001d);
        bean.setScanHeightRatio(0.0001d);
        bean.setIsHiddenLight(1);
        bean.setCustomNavi(0);
        bean.setIsClearCookie(isClearCookie);
        Intent intent = new Intent(context, WWCaptureActivity.class);
        intent.putExtra(SCAN_INFO, bean);
        intent.putExtra("callback", bean.getCallback());
        intent.putExtra("scantype", bean.getType());
        intent.putExtra("SCAN_STYLE", "scan_style_custom");
        return intent;
    }

    /**
     * Opens an applet with an empty page url; the url argument goes into extra_qz_id and appLight,
     * which must be non-null, is sent as JSON. Applets never use preload.
     */
    public static void startYsMdfApplet(Context context, String url, AppLight appLight) {
        if (PreloadWebViewManager.getInstance().isDuplicatedLaunch()) {
            EsnLogger.i(TAG, String.format("startYsMdfApplication isDuplicatedLaunch"));
            return;
        }
        PreloadWebViewManager.getInstance().setLastLaunchTime(System.currentTimeMillis());
        EsnLogger.i(TAG, String.format("startYsMdfApplication startActivity"));
        ScanQrCodeBean bean = new ScanQrCodeBean();
        bean.setFromYsApplication(false);
        bean.setUsePreload(false);
        Intent intent = getYsMdfIntent(context, "", 1, bean);
        intent.putExtra("extra_support_horizontal_scrollbar_enabled", false);
        intent.putExtra("extra_support_vertical_scrollbar_enabled", false);
        intent.putExtra(IS_MDF_APPLET, true);
        intent.putExtra("supportHorizontal", appLight.getSupportHorizontal());
        intent.putExtra("extra_qz_id", url);
        intent.putExtra("extra_applet_data", GsonUtils.toJson(appLight));
        context.startActivity(intent);
    }

    /**
     * Same float, camera-off setup as getYsMdfIntent but with scan type 1, no clear-cookie extra
     * and no duplicate-launch check.
     */
    public static void startCustomScanH5(Context context, String url) {
        EsnLogger.i(TAG, String.format("startCustomScanH5 startActivity"));
        ScanQrCodeBean bean = new ScanQrCodeBean();
        bean.setFromYsApplication(false);
        bean.setUsePreload(false);
        bean.setFloatScan(true);
        bean.setOpenCamera(false);
        bean.setType(1);
        bean.setUrl(url);
        bean.setCallback("scanDataCallback");
        bean.setScanLeftRatio(0.0001d);
        bean.setScanTopRatio(0.0001d);
        bean.setScanWidthRatio(0.0001d);
        bean.setScanHeightRatio(0.0001d);
        bean.setIsHiddenLight(1);
        bean.setCustomNavi(0);
        Intent intent = new Intent(context, WWCaptureActivity.class);
        intent.putExtra(SCAN_INFO, bean);
        intent.putExtra("callback", bean.getCallback());
        intent.putExtra("scantype", bean.getType());
        intent.putExtra("SCAN_STYLE", "scan_style_custom");
        context.startActivity(intent);
    }


    /**
     * Sends the scanned text as {"qrString": content} to the page handler named by the event, and
     * passes the page's reply to callback if one is given. With no fragment or client, it returns
     * and callback is never called.
     */
    @Override
    public void onScanQRCodeEvent(ScanQRCodeEvent event, ICallback<Object> callback) {
        if (webFragment == null) {
            return;
        }
        WebViewWrapper.MyWebViewClient client = webFragment.getWebViewClient();
        if (client == null) {
            return;
        }
        String content = event.getContent();
        Map<String, String> msg = new HashMap();
        msg.put("qrString", content);
        client.callHandler(event.getCallBack(), GsonUtils.toJson(msg), new WVJBWebViewClient.WVJBResponseCallback() {
            @Override
            public void callback(Object data) {
                Log.i(TAG, String.format("onScanQRCodeEvent callback data=%s", data));
                if (callback != null) {
                    callback.onResult(data);
                }
            }
        });
    }

    /**
     * Used by nav-bar taps: calls the named handler with an empty JSON object and passes the reply
     * to callback.
     */
    private void onScanQRCodeEvent(String cb, WVJBWebViewClient.WVJBResponseCallback callback) {
        if (webFragment == null) {
            return;
        }
        WebViewWrapper.MyWebViewClient client = webFragment.getWebViewClient();
        if (client == null) {
            return;
        }
        client.callHandler(cb, "{}", callback);
    }

    @Override
    public void changeScanMode(int mode) {
        // Changes the scantype extra in the current intent, so anything that reads it later sees
        // the new mode.
        getIntent().putExtra("scantype", mode);
    }

    /**
     * The container's current top anchor shows its state: half screen applies only while it sits
     * below the nav bar, full screen only while it sits below the viewfinder, so repeating the
     * current mode does nothing.
     */
    public void relayoutWebview(int mode) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) webviewContainerFl.getLayoutParams();
        if (mode == HALF_SCREEN && params.topToBottom == R.id.nav_bar) {
            showHalfScreenAnim();
            // The camera resumes when the page shrinks and pauses when it covers the scan area.
            resume();
        } else if (mode == FULL_SCREEN && params.topToBottom == R.id.viewfinder_view) {
            showFullScreenAnim();
            pause();
        }
    }

    private void showFullScreenAnim() {
        constraintSet.clear(R.id.capture_with_webview_container, ConstraintSet.TOP);
        constraintSet.connect(R.id.capture_with_webview_container, ConstraintSet.TOP
                , R.id.nav_bar, ConstraintSet.BOTTOM);
        // beginDelayedTransition must come before applyTo, so the transition captures the old
        // layout and animates the change.
        TransitionManager.beginDelayedTransition(containerCL);
        constraintSet.applyTo(containerCL);
    }

    private void showHalfScreenAnim() {
        constraintSet.clear(R.id.capture_with_webview_container, ConstraintSet.TOP);
        // Float mode anchors the page below the floating preview box instead of the viewfinder.
        if (mIsFloatScan) {
            constraintSet.connect(R.id.capture_with_webview_container, ConstraintSet.TOP
                    , R.id.preview_cl, ConstraintSet.BOTTOM);
        } else {
            constraintSet.connect(R.id.capture_with_webview_container, ConstraintSet.TOP
                    , R.id.viewfinder_view, ConstraintSet.BOTTOM);
        }
        TransitionManager.beginDelayedTransition(containerCL);
        constraintSet.applyTo(containerCL);
    }

    @Override
    protected boolean isShowTorch() {
        // The torch is shown only when a bean exists and isHiddenLight is 0.
        return mScanQrCodeBean != null && mScanQrCodeBean.getIsHiddenLight() == 0;
    }

    @Override
    public void onBackPressed() {
        // The page handles back first, such as going back in its history; the activity closes only
        // if it does not.
        if (webFragment == null || !webFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public boolean isPreload() {
        return usePreload;
    }

    /**
     * Lets the page change the scan at runtime: updates the type and callback extras, then runs
     * setParams and setScanUI again, which resizes the preview and resumes or pauses the camera.
     */
    @Override
    public void setFloatScanParams(ScanQrCodeBean bean) {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("scantype", bean.getType());
        intent.putExtra("callback", bean.getCallback());
        setIntent(intent);
        setParams(bean);
        setScanUI();
    }

    @Override
    protected void init() {
        // In applet mode the base init waits for onIndexPageFinish, which calls it directly.
        if (!mIsFromMdfApplet) {
            super.init();
        }
    }

    @Override
    protected void resume() {
        // The camera resumes only outside applet mode, or once the applet's deferred setup has
        // run.
        if (!mIsFromMdfApplet || mAppletHasInit) {
            super.resume();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition after finish sets the applet's exit animation.
        if (mIsFromMdfApplet) {
            overridePendingTransition(R.anim.applet_shrink_in_from_bottom, R.anim.applet_slide_out_to_bottom);
        }
    }
}
