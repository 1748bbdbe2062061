/*
 * Hosts a mini-app inside the web browser fragment, using the service data passed in the
 * arguments. It shows a loading view with the service icon and name, registers an observer on the
 * view model, and asks the view model to load the applet once the activity is created. A non-null
 * result either keeps the normal nav bar or switches to a transparent status bar with a floating
 * capsule menu, then loads the index URL. A null result finishes the activity. The first finished
 * page hides the loading view, and the nav menus route to share, forward, home, about and shortcut
 * actions.
 */
package com.selrivo.youpu.applet.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.applet.data.bean.AppletData;
import com.selrivo.youpu.applet.data.bean.AppletPageInfo;
import com.selrivo.youpu.applet.ui.adapter.MoreDialogAdapter;
import com.selrivo.youpu.applet.ui.callback.IAppletPageListener;
import com.selrivo.youpu.applet.ui.callback.IDialogClickListener;
import com.selrivo.youpu.applet.viewmodels.AppletViewModel;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.workbench.model.AppLight;
import com.galnovex.cysatec.base.esn.IAppletNavbar;
import com.galnovex.cysatec.base.esn.contants.ESNUrlConstants;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.ImageLoaderUtil;
import com.galnovex.cysatec.base.esn.util.StatusBarUtil;
import com.galnovex.cysatec.base.esn.view.AppletCapsuleRightMenuView;
import com.galnovex.cysatec.base.esn.view.AppletNavRightMenuView;
import com.galnovex.cysatec.base.esn.vo.AppletCapsuleStyle;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @describe 小程序
 */
public class AppletFragment extends WebBrowserFragment implements IAppletNavbar, IDialogClickListener {

    /**
     * Assigned in initViewModel; loadApplet, share, forward and onShortcutClick all dereference
     * it, so initViewModel must run first.
     */
    private AppletViewModel mViewModel;

    /**
     * Recreated on every showMoreOptMenu call, so onCancleClick dismisses only the most recently
     * shown dialog.
     */
    private MoreDialogAdapter mDialogAdapter;

    /**
     * Flipped exactly once by compareAndSet, so the loading view is hidden and onIndexPageFinish
     * fires only for the first finished page, not for later navigations.
     */
    private AtomicBoolean mIndexPageLoaded = new AtomicBoolean(false);

    private View mContentView;
    private View mLoadingView;

    /**
     * Both stay null until onLoadFinish; showMainPage does nothing while mHomePageUrl is empty.
     */
    private String mAppletBaseDir;
    private String mHomePageUrl;

    /**
     * Read from the arguments and possibly empty: getQzId falls back to the tenant id, but share
     * and forward pass this raw value.
     */
    private String mQzId;
    private AppLight mAppLight;

    /**
     * Value 1 selects dark mode in setStatusBar and any other value selects light mode; it stays 0
     * until a capsule style is loaded.
     */
    private int mFontColorMode;

    private LottieAnimationView lottieAnimationView;

    private AppletCapsuleStyle mCapsuleStyle;
    private IAppletPageListener mAppletPageListener;
    /**
     * Created only on the transparent-status-bar path; setAppletCapsuleStyle ignores calls while
     * it is null.
     */
    private AppletCapsuleRightMenuView appletCapsuleRightMenuView;
    /**
     * True only when the loaded capsule style exists and reports isCapsuleStyle().
     */
    private boolean mIsStatusBarTransparent;

    /**
     * Copied into the menu adapter each time the menu opens, so the setters affect the next
     * opening only.
     */
    private boolean mHideShare,mHideForward;

    /**
     * 初始化控件
     */
    @Override
    protected void initDataAndView() {
        super.initDataAndView();
        if (getNavBar() != null){
            getNavBar().setVisibility(View.VISIBLE);
            getNavBar().setDividerVisibility(View.GONE);
        }


        mContentView = rootView.findViewById(R.id.rl_web);
        RelativeLayout parentRoot = rootView.findViewById(R.id.root);
        // With attachToRoot true, inflate returns parentRoot itself, so the following lookups
        // search the whole root layout.
        View loadingView = LayoutInflater.from(getContext()).inflate(R.layout.applet_loading, parentRoot, true);
        mLoadingView = loadingView.findViewById(R.id.ll_loading);
        lottieAnimationView = loadingView.findViewById(R.id.lottieAnimationView);
        ImageView icon = loadingView.findViewById(R.id.iv_icon);
        TextView title = loadingView.findViewById(R.id.tv_name);

        // Assumes arguments are present and hold the serialized service; mAppLight is then used
        // for the icon, title, about link and shortcut.
        String appletStr = getArguments().getString("extra_applet_data");
        mQzId = getArguments().getString("extra_qz_id");

        mAppLight = (AppLight) GsonUtils.toObject(appletStr, AppLight.class);

        ImageLoader.getInstance().displayImage(mAppLight.getServiceIcon(), icon, ImageLoaderUtil.getCommonDisplayImageOptions());
        title.setText(mAppLight.getServiceName());

        //设置状态栏默认样式
        setStatusBar(false);

        // isFirstPage and onBackWhenNoHistory treat a hidden left button as "on the home page".
        getNavBar().getLeftBt().setVisibility(View.GONE);
        // The menu reports clicks back to this fragment through onNavMoreClick and
        // onNavCloseClick.
        AppletNavRightMenuView appletNavRightMenuView = new AppletNavRightMenuView(getContext());
        appletNavRightMenuView.setClickListener(this);
        appletNavRightMenuView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        getNavBar().setRightMenuView(appletNavRightMenuView, 0, 0, (int) getResources().getDimension(R.dimen.applet_button_margin_width), 0);

        // Registering the observer here means it exists before onActivityCreated triggers
        // loadApplet.
        initViewModel();

    }

    /**
     * Called once from updateUIOnLoadFinish to stop the loading animation.
     */
    private void stopAnimators() {
        lottieAnimationView.cancelAnimation();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //请求数据
        loadApplet();
    }

    private void initViewModel() {
        mViewModel = ViewModelProviders.of(this).get(AppletViewModel.class);
        // The observer is tied to this fragment's lifecycle; a null value is the failure signal
        // and closes the activity.
        mViewModel.getApplet().observe(this, new Observer<AppletData>() {
            @Override
            public void onChanged(AppletData appletData) {
                if (appletData != null) {
                    onLoadFinish(appletData);
                } else {
                    onLoadFail();
                }
            }
        });

    }

    private void loadApplet() {
        mViewModel.loadApplet(mQzId, mAppLight);
    }

    private void onLoadFinish(AppletData data) {
        getNavBar().setDividerVisibility(View.VISIBLE);
        mAppletBaseDir = data.getDirRoot();
        mHomePageUrl = data.getHomePageUrl();

        mCapsuleStyle = data.getAppletCapsuleStyle();
        // Example: a null style gives mIsStatusBarTransparent false and mFontColorMode 0, so the
        // nav bar stays visible and only the index URL is loaded.
        this.mIsStatusBarTransparent = mCapsuleStyle != null && mCapsuleStyle.isCapsuleStyle();
        this.mFontColorMode = mCapsuleStyle != null ? mCapsuleStyle.getFontColorMode() : 0;
        if (mIsStatusBarTransparent) {
            setStatusBar(true);
            // The capsule view must be created before it is attached, because
            // addAppletCapsuleRightMenuView returns early on null.
            generateAppletButton();
            getNavBar().setVisibility(View.GONE);
            getNavBar().getLeftBt().setVisibility(View.GONE);
            addAppletCapsuleRightMenuView(appletCapsuleRightMenuView);
        }
        conn(data.getIndexUrl());
    }

    /**
     * A failed load closes the host activity instead of showing an error page.
     */
    private void onLoadFail() {
        finishActivity();
    }

    private void generateAppletButton() {
        if (mCapsuleStyle == null) {
            mCapsuleStyle = new AppletCapsuleStyle();
        }
        appletCapsuleRightMenuView = new AppletCapsuleRightMenuView(getContext(), mCapsuleStyle);
        appletCapsuleRightMenuView.setClickListener(this);
    }

    private void addAppletCapsuleRightMenuView(AppletCapsuleRightMenuView appletCapsuleRightMenuView) {
        if (appletCapsuleRightMenuView == null) {
            return;
        }
        // Because the status bar is transparent on API 23 and above, its height is added so the
        // capsule sits below it rather than under it.
        int topMarginPx = (int) getResources().getDimension(R.dimen.margin_6);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            topMarginPx += StatusBarUtil.getStatusBarHeight(getActivity());
        }
        int rightMarginPx = (int) getResources().getDimension(R.dimen.margin_11_5);
        // When a page listener is set, it takes over placement and the view is never added here,
        // whatever the listener returns.
        if (mAppletPageListener != null) {
            if (mAppletPageListener.addAppletCapsuleRightMenuView(appletCapsuleRightMenuView, topMarginPx, rightMarginPx)) {
                return;
            }
            return;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Fallback placement at the top right of this fragment's own root layout.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = rightMarginPx;
        layoutParams.topMargin = topMarginPx;
        RelativeLayout parentRoot = rootView.findViewById(R.id.root);
        parentRoot.addView(appletCapsuleRightMenuView, layoutParams);
    }

    @Override
    protected void onPageFinish(final WebView view, String url) {
        super.onPageFinish(view, url);
        // Later page loads still reach the parent implementation, but skip the loading-view and
        // listener handling.
        if (mIndexPageLoaded.compareAndSet(false, true)) {
            updateUIOnLoadFinish();
            if (mAppletPageListener != null) {
                mAppletPageListener.onIndexPageFinish();
            }
        }
    }

    /**
     * A visible left button means the user is away from the home page, so back reloads the home
     * page and consumes the event.
     */
    @Override
    public boolean onBackWhenNoHistory() {
        //不是主页
        if (getNavBar().getLeftBt() != null && getNavBar().getLeftBt().getVisibility() == View.VISIBLE) {
            showMainPage();
            return true;
        }
        return super.onBackWhenNoHistory();
    }

    @Override
    public boolean isFirstPage() {
        // The double negation reduces to: the left button exists and is GONE; a missing button
        // yields false.
        return !(!(getNavBar().getLeftBt() != null) ||
                !(getNavBar().getLeftBt().getVisibility() == View.GONE));
    }

    /**
     * 显示更多操作菜单
     */
    private void showMoreOptMenu() {
        mDialogAdapter = new MoreDialogAdapter(getActivity());
        mDialogAdapter.setAppName(mAppLight.getServiceName());
        mDialogAdapter.setHideForward(mHideForward);
        mDialogAdapter.setHideShare(mHideShare);
        // The home entry is hidden when already on the first page.
        mDialogAdapter.setHideHome(isFirstPage());
        mDialogAdapter.setClickListener(this);
        mDialogAdapter.showDialog();
    }

    @Override
    public void onShareClick() {
        share();
    }

    @Override
    public void onForwardClick() {
        forward();
    }

    @Override
    public void onHomePageClick() {
        showMainPage();
    }

    @Override
    public void onAboutClick() {
        Intent intent = new Intent(getContext(), WebBrowserActivity.class);
        // String.concat needs a non-null service id; getQzId always returns a non-null string.
        String url = ESNUrlConstants.DEFAULT_ESN_SHORT_SERVLET.concat("/upesnpub/web/assets/html/mini.html?appId=")
                .concat(mAppLight.getServiceId()).concat("&qzId=").concat(getQzId());
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onShortcutClick() {
        mViewModel.createShortCut(getActivity(), mAppLight);
    }

    /**
     * getActivity() is null once the fragment is detached, so closing is skipped then.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onCancleClick() {
        if (mDialogAdapter != null) {
            mDialogAdapter.dismissDialog();
        }
    }

    @Override
    public void onNavMoreClick() {
        showMoreOptMenu();
    }

    @Override
    public void onNavCloseClick() {
        finishActivity();
    }

    /**
     * Loads the home page, then clears history one second later, after the new load has started,
     * so back cannot return to earlier pages.
     */
    private void showMainPage() {
        if (TextUtils.isEmpty(mHomePageUrl)) {
            return;
        }
        conn(mHomePageUrl);
        getWebView().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWebView().clearHistory();
            }
        }, 1000);
    }

    public void share() {
        mViewModel.share(getActivity(), mQzId, getPageInfo());
    }

    public void forward() {
        mViewModel.forward(getActivity(), mQzId, getPageInfo());
    }

    /**
     * Captures the current nav bar title and web view together with the applet base directory for
     * sharing.
     */
    private AppletPageInfo getPageInfo() {
        AppletPageInfo pageInfo = new AppletPageInfo(mAppLight, navBar.getTitle(), getWebView(), mAppletBaseDir);
        return pageInfo;
    }

    /**
     * Example: an empty mQzId returns the tenant id as text, for instance "0" when that id is 0.
     */
    public String getQzId() {
        return TextUtils.isEmpty(mQzId) ? String.valueOf(UserInfoManager.getInstance().getExclusiveTenantId()) : mQzId;
    }

    @Override
    protected boolean shouldShowCloseBtn() {
        return false;
    }

    /**
     * Gives the parent the loading view to use as its progress indicator.
     */
    @Override
    protected View getProgressBar() {
        return mLoadingView;
    }

    /**
     * Swaps the loading view for the web content once the index page finishes.
     */
    private void updateUIOnLoadFinish() {
        stopAnimators();
        mLoadingView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Both setters affect only the next time showMoreOptMenu runs.
     */
    public void setHideShare(boolean hideShare) {
        this.mHideShare = hideShare;
    }

    public void setHideForward(boolean hideForward) {
        this.mHideForward = hideForward;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * On API 23 and above the bar is made transparent, and isAppletStyle is passed to the dark or
     * light mode call chosen by mFontColorMode; older versions are left untouched.
     */
    private void setStatusBar(boolean isAppletStyle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColorNoTranslucent(getActivity(), getResources().getColor(android.R.color.transparent));
            if (mFontColorMode == 1) {
                StatusBarUtil.setDarkMode(getActivity(), isAppletStyle);
            } else {
                StatusBarUtil.setLightMode(getActivity(), isAppletStyle);
            }
        }
    }

    /**
     * Ignored unless the capsule view exists in transparent mode; a null style still goes to the
     * view but leaves the stored style and status bar unchanged.
     */
    public void setAppletCapsuleStyle(AppletCapsuleStyle capsuleStyle) {
        if (appletCapsuleRightMenuView == null || !mIsStatusBarTransparent) {
            return;
        }
        appletCapsuleRightMenuView.setAppletCapsuleStyle(capsuleStyle);
        if (capsuleStyle != null) {
            this.mCapsuleStyle = capsuleStyle;
            this.mFontColorMode = capsuleStyle.getFontColorMode();
            setStatusBar(true);
        }
    }

    /**
     * A null listener is ignored, so a previously set listener remains in place.
     */
    public void setIAppletPageListener(IAppletPageListener listener) {
        if (listener != null) {
            this.mAppletPageListener = listener;
        }
    }
}
