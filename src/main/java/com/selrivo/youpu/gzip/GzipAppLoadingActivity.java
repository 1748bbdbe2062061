/*
 * Shows a loading page with a progress bar while it asks the server for the latest compressed
 * mini-program package, downloads it, hands the file to GzipAppPatchUtil to unpack, and then opens
 * the result in WebBrowserActivity. The work runs as nested callbacks: version response, then
 * download, then unpack result, then openWebBrowser. An unparsable or non-zero-coded response, a
 * failed download or an unpack result other than code 1 with content each finish the page without
 * opening anything. The isDestroyed flag, set in onDestroy, is checked before the request starts
 * and again before the browser is opened.
 */
package com.selrivo.youpu.gzip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.FileDownloadTask;
import com.galderel.http.download.listener.OnDownloadProgressListener;
import com.galderel.http.download.listener.OnDownloadingListener;
import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.gzip.util.GzipAppPatchUtil;
import com.selrivo.youpu.workbench.manager.AppHttpManager;
import com.galnovex.cysatec.base.esn.MFragmentActivity2;
import com.galnovex.cysatec.base.esn.interfaces.ExecCallback;
import com.galnovex.cysatec.base.esn.interfaces.ResultCallback;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.view.HorizontalProgressBar;
import com.galnovex.cysatec.base.esn.view.NavBar;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.cysatec.base.esn.vo.app.LatestGzipAppRes;

import java.io.File;

/**
 * 小程序压缩包下载并开启的缓冲页
 */
public class GzipAppLoadingActivity extends MFragmentActivity2 implements View.OnClickListener {

    public static final String EXTRA_IS_HHT = "is_hht";
    public static final String EXTRA_APPID = "appid";
    public static final String EXTRA_RESOURCEID = "resourceid";
    public static final String EXTRA_VERSION = "version";
    public static final String EXTRA_APPLICATIONCODE = "applicationcode";
    public static final String EXTRA_NAVSHOW = "navshow";
    public static final String EXTRA_HOMEPAGE = "homepage";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_QZID = "qzid";

    private NavBar navBar;
    private HorizontalProgressBar progressBar;
    private String appId;
    private String resourceId;
    private String version;
    private String applicationCode;
    private boolean isShowNav;
    private String homepage;
    private String title;
    private boolean isHht;
    private String qzId;

    /**
     * Read by the network callbacks, which can arrive after the activity is gone.
     */
    private boolean isDestroyed;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gzipapp_loading);
        navBar = findViewById(R.id.nav_bar);
        navBar.setOnClickListener(this);
        progressBar = findViewById(R.id.progress_bar);
        // initData must run first because getLatestGzip sends resourceId, version and
        // applicationCode from the fields it fills.
        initData();
        getLatestGzip();
    }

    /**
     * 需要检测是否有新包
     */
    private void getLatestGzip() {
        // This flag stops a new check from starting once the page is destroyed.
        if (isDestroyed) return;
        AppHttpManager.getInstance().getLatestGzipAppRes(resourceId, version, applicationCode, new ExecCallback<String>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResult(int httpStatusCode, String response) {
                Jmodel jmodel = GsonUtils.getJmodel(response, LatestGzipAppRes.class);
                // A null model, meaning the response could not be read as LatestGzipAppRes, is
                // treated the same as a non-zero error code.
                if (null == jmodel || !jmodel.getError_code().equals("0")) {
                    finish();
                    return;
                }
                final LatestGzipAppRes appRes = (LatestGzipAppRes) jmodel.getData();
                // The download URL and package id come from the server response, while resourceId
                // and qzId come from the launch intent.
                GzipAppPatchUtil.downLoadPatch(appRes.getZipDetailUrl(), resourceId, qzId, appRes.getId(),
                        new OnDownloadProgressListener() {
                    @Override
                    public void onProgressUpdate(DownLoadData downloadData, FileDownloadTask mTask, long currentSize, long totalSize) {
                        // The percentage is computed in floating point and then truncated, so 512
                        // of 2048 bytes gives 0.25 * 100 = 25.
                        progressBar.setProgress((int) (currentSize * 1.0 / totalSize * 100));
                    }
                }, new OnDownloadingListener() {
                    @Override
                    public void onDownloadFailed(FileDownloadTask task, int errorCode, String errorMsg) {
                        // A failed download closes the page, as a failed version check does.
                        finish();
                    }

                    @Override
                    public void onDownloadSucc(FileDownloadTask task, File file) {
                        // The version passed here is the one the server returned, not the version
                        // this page was launched with.
                        GzipAppPatchUtil.onPatchDownloadSuccess(appRes.getId(), resourceId, qzId, file, homepage, appRes.getVersion(), new ResultCallback<String>() {
                            @Override
                            public void onResult(int code, String jsonorg) {
                                // Only code 1 with non-empty content counts as a usable unpacked
                                // package; anything else closes the page.
                                if (code == 1 && !TextUtils.isEmpty(jsonorg)) {
                                    if (isDestroyed) return;
                                    // The page path is built from the unpack result together with
                                    // appId and the launch homepage.
                                    String path = GzipAppPatchUtil.generatePath(appId, jsonorg, homepage, false);
                                    openWebBrowser(path, title);
                                    // This still runs after openWebBrowser, because its call to
                                    // finish only schedules teardown and does not end this method.
                                    GzipAppPatchUtil.saveResourceId(appId, resourceId, qzId);
                                    //压缩包已经生成
                                } else {
                                    finish();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 启动小程序
     *
     * @param homepage
     * @param title
     */
    private void openWebBrowser(String homepage, String title) {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("url", homepage);
        intent.putExtra("nav_title", title);
        // The extra holds the inverse of isShowNav: with the default navshow of true,
        // extra_nav_hidden is false.
        if (isShowNav) {
            intent.putExtra("extra_nav_hidden", false);
        } else {
            intent.putExtra("extra_nav_hidden", true);
        }
        startActivity(intent);
        //取消过渡动画
        overridePendingTransition(0, 0);
        // Closing this page means that going back from the browser skips the loading screen.
        finish();
    }

    private void initData() {
        appId = getIntent().getStringExtra(EXTRA_APPID);
        resourceId = getIntent().getStringExtra(EXTRA_RESOURCEID);
        version = getIntent().getStringExtra(EXTRA_VERSION);
        applicationCode = getIntent().getStringExtra(EXTRA_APPLICATIONCODE);
        qzId = getIntent().getStringExtra(EXTRA_QZID);
        homepage = getIntent().getStringExtra(EXTRA_HOMEPAGE);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        // If the caller omits navshow, the navigation bar is shown; if it omits is_hht, the flag
        // stays false.
        isShowNav = getIntent().getBooleanExtra(EXTRA_NAVSHOW, true);
        isHht = getIntent().getBooleanExtra(EXTRA_IS_HHT, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the nav_left_bt id closes the page; clicks from any other id are ignored.
        if (id == R.id.nav_left_bt) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the superclass teardown, so any callback that arrives later sees
        // it. The download-failure and error paths still call finish either way.
        isDestroyed = true;
        super.onDestroy();
    }
}
