/*
 * Runs a barcode scanning screen that owns the camera, the decode handler and helper managers, and
 * passes results from the live preview or a picked image to ScanResult.jumpScan. The camera opens
 * only after a preview surface exists and camera permission is granted. resume builds a new
 * CameraManager and then either calls initCamera at once or waits for surfaceCreated; openCamera
 * runs from the permission callback. pause and onDestroy release the same pieces. In the
 * scanQRCode style, an intent-supplied ScanQrBridgeResult customises the nav bar and turns its
 * buttons and the back key into ScanQRCodeEvent posts on EventBus.
 */
package com.galnovex.cysatec.zxing;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.galnovex.cysatec.base.esn.MFragmentActivity2;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.dispatch.PermissionCallBack;
import com.galnovex.cysatec.base.esn.events.CloseScanQrEvent;
import com.galnovex.cysatec.base.esn.events.ScanQRCodeEvent;
import com.galnovex.cysatec.base.esn.helper.RedirectHelper;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.DialogUtil;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.view.NavBar;
import com.galnovex.cysatec.esn.scan.ScanQrBridgeResult;
import com.galnovex.cysatec.esn.scan.ScanResult;
import com.galnovex.cysatec.zxing.camera.CameraManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import com.google.zxing.Result;

public class CaptureActivity extends MFragmentActivity2 implements SurfaceHolder.Callback {
    private static final String TAG = "CaptureActivity";

    /**
     * True once the preview surface exists; set by surfaceCreated and on permission grant, cleared
     * by surfaceDestroyed. resume uses it to choose between opening the camera directly and
     * waiting for the callback.
     */
    private boolean hasSurface;
    /**
     * Created only by openCamera after the driver opens; resume and pause clear it so the next
     * open builds a fresh one.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private AmbientLightManager ambientLightManager;
    protected CameraManager cameraManager;
    /**
     * Request code for the image chooser opened by photo; onActivityResult matches it.
     */
    public static final int REQUEST_QRCODE_PHOTOP = 1;
    private Dialog progress;

    private String[] permissions = {Manifest.permission.CAMERA};
    private boolean isNeedCapture = false;

    /**
     * When false, initCamera returns before asking for permission, so the camera never opens.
     */
    protected boolean mCouldOpenCamera=true;


    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    protected NavBar navbar;
    private ZoomableSurfaceView surfaceView;

    @Override
    public void init(Bundle savedInstanceState) {
        // Keeps the display awake while the preview runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be set before init() so its findViewById calls find the views.
        setContentView(getLayoutId());
        init();
    }

    protected void init() {
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        surfaceView = (ZoomableSurfaceView)findViewById(R.id.preview_view);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        ambientLightManager = new AmbientLightManager(this);
        navbar = (NavBar) findViewById(R.id.nav_bar);
        navbar.setOnClickListener(mAntiFastClickListener);

        // A missing extra leaves scanStyle null; comparisons call equals on the constant, so null
        // never throws.
        scanStyle = getIntent().getStringExtra(SCAN_STYLE);
        if (SCAN_STYLE_SCANQRCODE.equals(scanStyle)) {
            scanQrBridgeResult = (ScanQrBridgeResult) getIntent().getSerializableExtra("scanQrBridgeResult");
            // Custom navigation needs customnavi == 1, and only the first item of each list is
            // applied.
            if (scanQrBridgeResult != null && scanQrBridgeResult.customnavi == 1) {
                if (scanQrBridgeResult.centerItems != null && scanQrBridgeResult.centerItems.size() > 0) {
                    ScanQrBridgeResult.Item item = scanQrBridgeResult.centerItems.get(0);
                    navbar.setTitle(item.title);
                }
                if (scanQrBridgeResult.leftItems != null && scanQrBridgeResult.leftItems.size() > 0) {
                    ScanQrBridgeResult.Item item = scanQrBridgeResult.leftItems.get(0);
                    navbar.setLeftMode(NavBar.LeftMode.TEXT);
                    navbar.setLeftText(item.title);
                }
                if (scanQrBridgeResult.rightItems != null && scanQrBridgeResult.rightItems.size() > 0) {
                    ScanQrBridgeResult.Item item = scanQrBridgeResult.rightItems.get(0);
                    navbar.setRightText(item.title);
                    navbar.setRightMode(NavBar.RightMode.TEXT);
                }
            }
        }
        // Needed for onEventMainThread to receive CloseScanQrEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    protected int getLayoutId() {
        return R.layout.layout_activity_capture;
    }

    /**
     * The only button sends the user to the system settings and then closes the scanner.
     */
    private void showPermissionDialog(){
        DialogUtil.showDialog(CaptureActivity.this,
                     getString(R.string.permission_apply), getString(R.string.camera_permission_hint),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RedirectHelper.startSetting(CaptureActivity.this);
                            dialog.dismiss();
                            finish();
                        }
                    }, false);
    }



    @Override
    protected void onResume() {
        super.onResume();
        resume();

    }

    /**
     * Also reached from setCamera(true). An already-open manager is paused first, so its driver
     * closes before the field is replaced.
     */
    protected void resume() {
        if (cameraManager != null && cameraManager.isOpen()) {
            pause();
        }
        cameraManager = initCameraManager();
        viewfinderView.setCameraManager(cameraManager);
        viewfinderView.setShowTorch(isShowTorch());

        // openCamera creates a handler only when this is null, so clearing it ties the next
        // handler to the new CameraManager.
        handler = null;
        resetStatusView();
        beepManager.updatePrefs();
        ambientLightManager.start(cameraManager);
        inactivityTimer.onResume();

        // Both paths end in initCamera, which leads to the permission request.
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
        }
        initListener();
    }


    private void initListener() {
        // These listeners read the cameraManager field when they fire, so they follow whichever
        // manager resume last built and do nothing once it is null.
        surfaceView.setOnCustomTouchListener(new ZoomableSurfaceView.OnTouchListener() {
            @Override
            public void onZoom(boolean isZoomIn) {
                if (cameraManager != null) {
                    cameraManager.handleZoom(isZoomIn);
                }
            }

            @Override
            public void onFocus(Rect focusRect, Rect meteringRect) {
                if (cameraManager != null) {
                    cameraManager.focusOnTouch(focusRect, meteringRect);
                }
            }
        });

        viewfinderView.setOnTorchToggleListener(new ViewfinderView.OnTorchToggleListener() {
            @Override
            public void onTorchToggle(boolean isTorchOn) {
                if (cameraManager != null) {
                    cameraManager.setTorch(isTorchOn);
                }
            }
        });
    }

    /**
     * Overridable factory, given the application rather than the activity as its context.
     */
    protected CameraManager initCameraManager() {
        return new CameraManager(getApplication());
    }

    /**
     * Shows the dialog if one is set and schedules a dismissal 30000 ms (30 s) later. The Timer
     * task runs on a background thread, so the dismissal is posted back to the UI thread.
     */
    private void showProgress() {
        if (progress == null) return;
        if (!progress.isShowing()) {
            progress.show();
        }
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                });
            }
        }, 30000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. The path is resolved on the UI thread, decoded on a pool
        // thread, then handed back to the UI thread; a null result (no code found) is ignored.
        if (requestCode == REQUEST_QRCODE_PHOTOP && resultCode == -1) {
            final String path = FileUtil.getFilePath(context, data.getData());
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final Result result = QRCodeUtils.scanningImage(path);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                ScanResult.INSTANCE.jumpScan(result, handler, CaptureActivity.this);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Opens the URL in a browser and closes the scanner.
     */
    private void openUrl(String url) {
        RedirectHelper.startWebBrowser(this, url, false);
        finish();
    }

    @Override
    protected void onPause() {
        pause();
        super.onPause();
    }

    /**
     * Stops the decode handler before closing the camera driver. Each step is null-checked because
     * resume and setCamera can call this before everything exists.
     */
    protected void pause() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        if (viewfinderView != null) {
            viewfinderView.onPause();
        }
        if (inactivityTimer != null) {
            inactivityTimer.onPause();
        }
        if (ambientLightManager != null) {
            ambientLightManager.stop();
        }
        if (beepManager != null) {
            beepManager.close();
        }
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        // Without a surface, resume registered this activity as a surface callback; removing it
        // stops a later surfaceCreated from opening the camera while paused.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
    }

    /**
     * Releases the same parts as pause, then nulls the fields so later setTorch or setCamera calls
     * find no manager and do nothing.
     */
    @Override
    protected void onDestroy() {
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        if (handler != null) {
            handler.quitSynchronously();
        }
        if (beepManager != null) {
            beepManager.close();
        }
        if (ambientLightManager != null) {
            ambientLightManager.stop();
        }
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        cameraManager = null;
        inactivityTimer = null;
        handler = null;
        beepManager = null;
        ambientLightManager = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; initCamera then throws IllegalStateException unless
        // mCouldOpenCamera is false.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Guards against a second callback opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Makes the next resume wait for surfaceCreated instead of using the destroyed surface.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * A valid barcode has been found, so give an indication of success and show
     * the results.
     *
     * @param rawResult   The contents of the barcode.
     * @param scaleFactor amount by which thumbnail was scaled
     * @param barcode     A greyscale bitmap of the camera data which was decoded.
     */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        inactivityTimer.onActivity();
        // A null bitmap marks a non-live decode, so no beep or vibration plays.
        boolean fromLiveScan = barcode != null;
        if (fromLiveScan) {
            // Decoded from the live preview, so beep/vibrate
            beepManager.playBeepSoundAndVibrate();
        }

        ScanResult.INSTANCE.jumpScan(rawResult,handler,this);
    }



    /**
     * Exits early when opening is disabled, throws on a null holder, and returns when the camera
     * is already open. Otherwise the camera opens only from the permission callback.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if(!mCouldOpenCamera){
            EsnLogger.i(TAG,"initCamera couldOpenCamera=false");
            return;
        }
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        requestPermission(surfaceHolder);
    }

    /**
     * Blocks overlapping permission requests. It resets only after a grant, so after a denial
     * later calls return at once.
     */
    private boolean isRequestingPermission = false;

    private void requestPermission(SurfaceHolder surfaceHolder) {
        if (isRequestingPermission) return;
        isRequestingPermission = true;
        // A grant is recognised only when the first granted permission is CAMERA. Any other result
        // shows the dialog that leads to settings and closes the screen.
        requestPermission(22, new String[]{Manifest.permission.CAMERA}, false, new PermissionCallBack() {
            @Override
            public void permissionResult(String[] okPermissions, String[] nopermissions) {
                if (okPermissions != null && okPermissions.length > 0 && Manifest.permission.CAMERA.equals(okPermissions[0])) {
                    // Setting hasSurface here lets a later resume call initCamera directly instead
                    // of waiting for surfaceCreated.
                    hasSurface = true;
                    openCamera(surfaceHolder);
                    isRequestingPermission = false;
                } else {
                    showPermissionDialog();
                }
            }
        });
    }


    /**
     * Failures are only logged. If openDriver throws, no handler is created and no decoding
     * starts.
     */
    private void openCamera(SurfaceHolder surfaceHolder) {
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {

                handler = new CaptureActivityHandler(this, null, null, "utf-8", cameraManager);
            }
        } catch (IOException ioe) {
            EsnLogger.w(TAG, ioe);
        } catch (RuntimeException e) {
            EsnLogger.w(TAG, "Unexpected error initializing camera", e);
        }
    }

    /**
     * Sends restart_preview to the handler after delayMS milliseconds when one exists; the
     * viewfinder is made visible in either case.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
        resetStatusView();
    }


    private void resetStatusView() {
        viewfinderView.setVisibility(View.VISIBLE);
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }


    /**
     * The left button always closes. In bridge mode the right text posts the first right item's
     * callback and the left text posts the first left item's callback and closes. Outside bridge
     * mode the right text opens the image picker.
     */
    protected void onNavClick(View v) {
        if (v.getId() == R.id.nav_left_bt) {
            finish();
        } else if (v.getId() == R.id.nav_right_tv) {
            if (SCAN_STYLE_SCANQRCODE.equals(scanStyle) && scanQrBridgeResult != null && scanQrBridgeResult.rightItems != null && scanQrBridgeResult.rightItems.size() > 0) {
                ScanQRCodeEvent event = new ScanQRCodeEvent();
                event.setType(ScanQRCodeEvent.Type.NormalNoResult);
                ScanQrBridgeResult.Item item = scanQrBridgeResult.rightItems.get(0);
                event.setCallBack(item.callback);
                // finish() only schedules closing, so the event below is still posted when isclose
                // is 1.
                if (item.isclose == 1) {
                    finish();
                }
                EventBus.getDefault().post(event);
            } else {
                photo();
            }
        } else if (v.getId() == R.id.nav_left_tv) {
            if (SCAN_STYLE_SCANQRCODE.equals(scanStyle) && scanQrBridgeResult != null && scanQrBridgeResult.leftItems != null && scanQrBridgeResult.leftItems.size() > 0) {
                ScanQRCodeEvent event = new ScanQRCodeEvent();
                event.setType(ScanQRCodeEvent.Type.NormalNoResult);
                event.setCallBack(scanQrBridgeResult.leftItems.get(0).callback);
                EventBus.getDefault().post(event);
                finish();
            }

        }
    }

    /**
     * Set as the instance is built, so it already exists when init attaches it to the nav bar.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            onNavClick(v);
        }
    };

    @Override
    public void onBackPressed() {
        // The configured back callback is posted first, then normal back handling runs in every
        // case.
        if (SCAN_STYLE_SCANQRCODE.equals(scanStyle) && scanQrBridgeResult != null && !TextUtils.isEmpty(scanQrBridgeResult.androidBackCallback)) {
            ScanQRCodeEvent event = new ScanQRCodeEvent();
            event.setType(ScanQRCodeEvent.Type.NormalNoResult);
            event.setCallBack(scanQrBridgeResult.androidBackCallback);
            EventBus.getDefault().post(event);
        }
        super.onBackPressed();
    }

    /**
     * Lets the user pick any image; the result returns to onActivityResult under
     * REQUEST_QRCODE_PHOTOP.
     */
    private void photo() {
        Intent innerIntent = new Intent();
        innerIntent.setAction(Intent.ACTION_GET_CONTENT);
        innerIntent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(innerIntent, getString(R.string.select_qr_code));
        startActivityForResult(wrapperIntent, REQUEST_QRCODE_PHOTOP);
    }

    /**
     * 二维码扫描模式
     */
    public static final String SCAN_STYLE = "SCAN_STYLE";
    public static final String SCAN_STYLE_CUSTOM = "scan_style_custom"; //自定义扫码模式
    public static final String SCAN_STYLE_CONFIGURABLE = "scanQRCodeBasedConfigurable";

    /**
     * When the SCAN_STYLE extra equals this, the intent's ScanQrBridgeResult drives the nav bar
     * and the callbacks.
     */
    public static final String SCAN_STYLE_SCANQRCODE = "scanQRCode"; //传入BridgeBean的扫码模式
    public static final String QR_CALLBACK = "callback";             //传入callback域的key

    private String scanStyle;
    private ScanQrBridgeResult scanQrBridgeResult;

    ///////////////EventBus回调事件/////////////////////

    public void onEventMainThread(CloseScanQrEvent event) {
        // EventBus delivers this on the main thread because of the method name; the screen closes
        // only when the event asks for it.
        if (event.isClose()) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request code 1: a grant marks the surface as present, and a denial closes
        // the screen.
        if (requestCode == 1) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasSurface = true;
            } else {
                finish();
            }
        }
    }

    /**
     * Does nothing when there is no manager, for example after onDestroy.
     */
    public void setTorch(boolean isTorchOn) {
        if (cameraManager != null) {
            cameraManager.setTorch(isTorchOn);
        }
    }

    /**
     * Switches between resume and pause, but only while a manager exists, so it cannot reopen the
     * camera after onDestroy.
     */
    public void setCamera(boolean couldOpenCamera){
        if (cameraManager!=null){
            if (couldOpenCamera){
                resume();
            }else{
                pause();
            }
        }
    }

    public NavBar getNavbar() {
        return navbar;
    }

    /**
     * resume passes this to the viewfinder; subclasses return false to hide the torch control.
     */
    protected boolean isShowTorch(){
        return true;
    }
}
