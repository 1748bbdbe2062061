/*
 * Hosts one WebBrowserFragment in its container and forwards key, back and activity-result events
 * to it. Fragment arguments are built from the launching intent, and each new intent adds a fresh
 * fragment built from the new extras. Once state has been saved, the fragment manager's saved flag
 * is reset through reflection, and the method and object found are cached for later calls.
 * PreloadWebViewManager events start or release a preloaded WebView in a second container, and the
 * activity releases it when destroyed.
 */
package com.selrivo.youpu.attachment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.R;
import com.selrivo.youpu.manager.PlugManager;
import com.selrivo.youpu.manager.PreloadWebViewManager;
import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.events.PreloadEvent;
import com.galnovex.cysatec.base.esn.interfaces.ICallback;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.Util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Subclasses can change the fragment through newFragment, its arguments through inflateBundle and
 * setup through init.
 */
public class WebBrowserActivity extends MFragmentActivity {

    private static final String TAG = "WebBrowserActivity";

    public static final String EXTRA_SUPPORT_PULL_DOWN_REFRESH = "extra_support_pull_down_refresh";
    public static final String EXTRA_MODEL = "model";

    public static final String EXTRA_STATUS_BAR_STYLE = "statusBarStyle";

    public static final String EXTRA_NAV_HIDDEN_MENU = "extra_nav_hidden_menu";

    public static final String EXTRA_NAV_HIDDEN = "extra_nav_hidden";

    public static final String EXTRA_NAV_TITLE = "nav_title";

    public static final String EXTRA_NAV_BG = "nav_bg";

    public static final String EXTRA_NAV_LEFT_MODE = "nav_left_mode";

    public static final String EXTRA_NAV_RIGHT_MODE = "nav_right_mode";

    public static final String EXTRA_NAV_RIGHT_TEXT = "nav_right_text";

    public static final String EXTRA_NAV_RIGHT_CLICK_LOCAL = "nav_right_click_local";

    public static final String EXTRA_NAV_RIGHT_CLICK_URL = "nav_right_click_url";

    public static final String EXTRA_URL = "url";

    public static final String REQUEST_STYLE = "requestStyle";

    public static final String POSTDATA = "postData";

    public static final String EXTRA_PRELOAD_TYPE = "extra_preload_type";

    public final static int MODEL_NORMAL = 0;

    public final static int MODEL_HEADLINE_NEWS = 1;

    public static final String EXTRA_HEADLINE_INFO = "headline_info";

    public static final String EXTRA_HEADLINE_CLASS_ID = "headline_class_id";

    public static final String EXTRA_LONGCLICK_DISABLED = "extra_longclick_disabled";

    /**
     * The fragment is found by this tag after the activity is recreated, so the tag must stay
     * stable.
     */
    private final String FRAGMENT_TAG = "web_browser_fragment";

    private WebBrowserFragment webFragment;

    /**
     * Values for REQUEST_STYLE; when the intent does not set one, inflateBundle passes GET.
     */
    public static int POST = 1;
    public static int GET = 2;

    /**
     * Cached after the first successful lookup, so later saves skip the superclass walk.
     */
    private Method noteStateNotSavedMethod;
    private Object fragmentMgr;

    /**
     * Simple names of the classes at which the superclass walk stops to look for the mFragments
     * field.
     */
    private String[] activityClassName = {"Activity", "FragmentActivity"};

    public static final String EXTRA_NAV_SUPPORTHORIZONTAL = "supportHorizontal";

    public static final String EXTRA_TINT_COLOR = "tintColor";

    public static final String EXTRA_TITLE_COLOR = "titleColor";

    public static final String EXTRA_NAV_RIGHT_CLICK_IM_SHARE = "extra_nav_right_click_im_share";
    public static final String SHARE_PUBACCOUNT_ENTITY = "SHARE_PUBACCOUNT_ENTITY";
    public static final String SHARE_BUSINESS_ENTITY = "SHARE_BUSINESS_ENTITY";
    public static final String SHARE_FROM = "SHARE_FROM";
    public static final String SHARE_WHO = "SHARE_WHO";
    public static final String SHARE_CHAT_TYPE = "SHARE_CHAT_TYPE";
    public static final String SHARE_PID = "SHARE_PID";

    public static final String EXTRA_WEBVIEW_HEIGHT_WRAP_CONTENT = "webviewWrapContent";


    public static final String EXTRA_IS_CLEAR_COOKIE = "extra_is_clear_cookie";
    public static final String EXTRA_SUPPORT_HORIZONTAL_SCROLLBAR_ENABLED = "extra_support_horizontal_scrollbar_enabled";
    public static final String EXTRA_SUPPORT_VERTICAL_SCROLLBAR_ENABLED = "extra_support_vertical_scrollbar_enabled";
    public static final String EXTRA_SUPPORT_ZOOM = "extra_support_zoom";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before loadData, which checks for the container view.
        setContentView(R.layout.activity_esn_webbrowser);
        init(savedInstanceState);
        this.loadData(savedInstanceState, false);
        // The preload listener is registered only after the main fragment has been set up.
        initMdfPreload();
    }

    /**
     * Empty hook for subclasses; it runs after the layout is set and before the fragment is
     * created.
     */
    protected void init(Bundle savedInstanceState) {

    }

    private void loadData(Bundle savedInstanceState, boolean isNewIntent) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // A fragment is added either on first creation, meaning no saved state and none tagged
        // yet, or on every new intent, in both cases only if the container exists.
        if ((!isNewIntent && savedInstanceState == null
                && this.findViewById(R.id.rl_webbrowser_container) != null
                && supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) == null)
                || (isNewIntent && this.findViewById(R.id.rl_webbrowser_container) != null)
                ) {

            FragmentTransaction ft = supportFragmentManager.beginTransaction();
            // Create a new Fragment to be placed in the activity layout
            webFragment = newFragment();
            Bundle inflateBundle = inflateBundle();
            webFragment.setArguments(inflateBundle);
            // add is used rather than replace, so a fragment already in the container is not
            // removed here.
            ft.add(R.id.rl_webbrowser_container, webFragment, FRAGMENT_TAG);
            // onNewIntent can arrive after state has been saved, when a plain commit would throw
            // IllegalStateException.
            ft.commitAllowingStateLoss();
        } else if (webFragment == null) {
            // After restoration the framework re-creates the fragment itself, so only the
            // reference is looked up by tag.
            webFragment = (WebBrowserFragment) supportFragmentManager.findFragmentByTag(FRAGMENT_TAG);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first because inflateBundle reads its extras through getIntent.
        setIntent(intent);
        loadData(null, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setIntent(getIntent());
    }

    /**
     * Subclasses override this to supply a WebBrowserFragment subclass.
     */
    public WebBrowserFragment newFragment() {
        return new WebBrowserFragment();
    }

    @Override
    protected void onStart() {
        View v = this.findViewById(R.id.rl_webbrowser_container);
        // Without the container there is nowhere to put the fragment, so the activity is finished.
        if (v != null)
            super.onStart();
        else
            finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reset runs after the state is written, so fragment operations after this point are not
        // refused as happening after a save.
        invokeFragmentManagerNoteStateNotSaved();
    }

    /**
     * Returns null when the intent has no extras, so the fragment then gets null arguments.
     */
    protected Bundle inflateBundle() {
        // The bundle starts as the intent's extras, so keys not rewritten below, such as
        // EXTRA_SUPPORT_ZOOM or EXTRA_MODEL, reach the fragment unchanged.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bundle.putString(EXTRA_NAV_SUPPORTHORIZONTAL, getIntent().getStringExtra(EXTRA_NAV_SUPPORTHORIZONTAL));
            // Missing flags become explicit defaults here: false for booleans, 0 for the nav
            // background, and GET for the request style.
            bundle.putBoolean(EXTRA_NAV_HIDDEN_MENU, getIntent().getBooleanExtra(
                    EXTRA_NAV_HIDDEN_MENU, false));
            bundle.putBoolean(EXTRA_NAV_HIDDEN, getIntent().getBooleanExtra(EXTRA_NAV_HIDDEN,
                    false));

            bundle.putString(EXTRA_NAV_TITLE, getIntent().getStringExtra(EXTRA_NAV_TITLE));
            bundle.putInt(EXTRA_NAV_BG,
                    getIntent().getIntExtra(EXTRA_NAV_BG, 0));
            bundle.putString(EXTRA_NAV_RIGHT_MODE, getIntent().getStringExtra(EXTRA_NAV_RIGHT_MODE));
            bundle.putString(EXTRA_NAV_RIGHT_TEXT, getIntent().getStringExtra(EXTRA_NAV_RIGHT_TEXT));
            bundle.putBoolean(EXTRA_NAV_RIGHT_CLICK_LOCAL, getIntent().getBooleanExtra(
                    EXTRA_NAV_RIGHT_CLICK_LOCAL, false));
            bundle.putString(EXTRA_NAV_RIGHT_CLICK_URL, getIntent().getStringExtra(
                    EXTRA_NAV_RIGHT_CLICK_URL));
            bundle.putString(EXTRA_URL, getIntent().getStringExtra(EXTRA_URL));
            bundle.putInt(REQUEST_STYLE, getIntent().getIntExtra(REQUEST_STYLE, GET));
            bundle.putString(POSTDATA, getIntent().getStringExtra(POSTDATA));

            // Reading a Serializable extra can throw, for example when its class cannot be
            // resolved; the error is printed and the remaining keys are still written.
            try {
                bundle.putSerializable(EXTRA_HEADLINE_INFO,
                        getIntent().getSerializableExtra(EXTRA_HEADLINE_INFO));
            } catch (Exception e) {
                e.printStackTrace();
            }
            bundle.putInt(EXTRA_HEADLINE_CLASS_ID,
                    getIntent().getIntExtra(EXTRA_HEADLINE_CLASS_ID, 0));

            bundle.putString(EXTRA_NAV_LEFT_MODE,
                    getIntent().getStringExtra(EXTRA_NAV_LEFT_MODE));


            // -1 marks that no status bar style was given.
            bundle.putInt(EXTRA_STATUS_BAR_STYLE, getIntent().getIntExtra(EXTRA_STATUS_BAR_STYLE, -1));
            bundle.putString(EXTRA_TINT_COLOR, getIntent().getStringExtra(EXTRA_TINT_COLOR));
            bundle.putString(EXTRA_TITLE_COLOR, getIntent().getStringExtra(EXTRA_TITLE_COLOR));

            bundle.putBoolean(EXTRA_NAV_RIGHT_CLICK_IM_SHARE, getIntent().getBooleanExtra(EXTRA_NAV_RIGHT_CLICK_IM_SHARE, false));
            try {
                bundle.putSerializable(SHARE_PUBACCOUNT_ENTITY, getIntent().getSerializableExtra(SHARE_PUBACCOUNT_ENTITY));
                bundle.putSerializable(SHARE_BUSINESS_ENTITY, getIntent().getSerializableExtra(SHARE_BUSINESS_ENTITY));
            } catch (Exception e) {
                e.printStackTrace();
            }

            bundle.putString(SHARE_FROM, getIntent().getStringExtra(SHARE_FROM));
            bundle.putString(SHARE_WHO, getIntent().getStringExtra(SHARE_WHO));
            bundle.putString(SHARE_CHAT_TYPE, getIntent().getStringExtra(SHARE_CHAT_TYPE));
            bundle.putString(SHARE_PID, getIntent().getStringExtra(SHARE_PID));
            bundle.putBoolean(EXTRA_WEBVIEW_HEIGHT_WRAP_CONTENT, getIntent().getBooleanExtra(EXTRA_WEBVIEW_HEIGHT_WRAP_CONTENT, false));
            // This flag is always set to false, whatever the intent carried.
            bundle.putBoolean("extra_process_string_event", false);
            bundle.putBoolean(EXTRA_IS_CLEAR_COOKIE,getIntent().getBooleanExtra(EXTRA_IS_CLEAR_COOKIE,false));
        }
        return bundle;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        EsnLogger.i(TAG, String.format("onKeyDown, keyCode=%s, event=%s", keyCode, event));

        // The fragment gets the key first; true from it means the event is consumed and the
        // default handling is skipped.
        if (webFragment != null && webFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        EsnLogger.i(TAG, "onBackPressed");
        // The fragment can consume back, for example to go back in page history; otherwise the
        // default back behaviour runs.
        if (webFragment != null && webFragment.onBackPressed()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The preloaded WebView is released before the activity is torn down.
        PreloadWebViewManager.getInstance().release(this);
        super.onDestroy();
    }

    private void invokeFragmentManagerNoteStateNotSaved() {
        // Only API 11 and above take the reflection path.
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }
        try {
            // Once cached, the method is invoked directly without walking the class chain again.
            if (noteStateNotSavedMethod != null && fragmentMgr != null) {
                noteStateNotSavedMethod.invoke(fragmentMgr);
                return;
            }
            Class superClass = getClass();
            // Walks up from the runtime class until a superclass with simple name Activity or
            // FragmentActivity is found; if the chain ends first, the exception is swallowed like
            // any other reflection failure.
            do {
                superClass = superClass.getSuperclass();
            } while (!activityClassName[0].equals(superClass.getSimpleName()) &&
                    !activityClassName[1].equals(superClass.getSimpleName()));
            // The field is looked up on that class through Util, and the method on the field's
            // value, so both depend on the framework's field and method names.
            Field fragmentMgrField = Util.getDeclaredField(superClass, "mFragments");
            if (fragmentMgrField != null) {
                fragmentMgr = fragmentMgrField.get(this);
                noteStateNotSavedMethod = Util.getDeclaredMethod(fragmentMgr,
                        "noteStateNotSaved");
                if (noteStateNotSavedMethod != null) {
                    noteStateNotSavedMethod.invoke(fragmentMgr);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the normal dispatch, results are also passed to PlugManager.qqActivityResult.
        PlugManager.qqActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void setStatusBar() {
        super.setStatusBar();
    }

    private void initMdfPreload() {
        PreloadWebViewManager.getInstance().init(new ICallback<PreloadEvent>() {
            @Override
            public void onResult(PreloadEvent result) {
                // A null event is ignored, and so is any type other than 0, 1 or 2.
                if (result == null) {
                    return;
                }
                switch (result.getType()) {
                    // 0 starts a preload, 1 releases and preloads again, and 2 only releases.
                    case 0:
                        preload();
                        break;
                    case 1:
                        releasePreload();
                        preload();
                        break;
                    case 2:
                        releasePreload();
                        break;
                }
            }
        });
    }

    private void preload() {
        // The preloaded WebView is placed in its own container, separate from the fragment
        // container.
        PreloadWebViewManager.getInstance().preload(this, R.id.preload_webview_container);
    }

    /**
     * Public so that code outside the preload callback can also drop the preloaded WebView.
     */
    public void releasePreload() {
        PreloadWebViewManager.getInstance().release(this);
    }
}
