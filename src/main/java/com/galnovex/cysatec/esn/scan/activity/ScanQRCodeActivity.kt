/*
 * Hosts an HMS Scan Kit RemoteView that scans continuously inside fl_scan_content, under a
 * ScanFrameView overlay placed at a square computed from the screen size. A hit pauses scanning
 * and is converted into a ZXing Result for ScanResult.INSTANCE.jumpScan. Scanning stays paused
 * until a ResumeScanEvent arrives over EventBus. The right nav button pauses scanning and opens a
 * local picture; its permission and activity results are forwarded back to the RemoteView. Each
 * lifecycle callback is passed to the RemoteView, and the EventBus registration runs from onStart
 * to onStop.
 */
package com.galnovex.cysatec.esn.scan.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.widget.FrameLayout
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import com.galnovex.cysatec.base.esn.MFragmentActivity2
import com.galnovex.cysatec.base.esn.R
import com.galnovex.cysatec.base.esn.util.DensityUtils
import com.galnovex.cysatec.base.esn.util.StatusBarUtil
import com.galnovex.cysatec.base.esn.view.NavBar
import com.galnovex.cysatec.esn.scan.ResumeScanEvent
import com.galnovex.cysatec.esn.scan.ScanResult
import com.galnovex.cysatec.esn.scan.view.ScanFrameView
import de.greenrobot.event.EventBus
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.ResultPoint

/**
 * Des: 扫描二维码页面
 */
class ScanQRCodeActivity : MFragmentActivity2() {

    private lateinit var navBar: NavBar
    private lateinit var frameView: ScanFrameView
    private lateinit var frameRect: Rect

    private lateinit var remoteView: RemoteView
    private lateinit var scanContentView: FrameLayout


    /**
     * initFrameView can run before initScanView assigns the lateinit remoteView, because the torch
     * listener reads remoteView only when tapped.
     */
    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_scan_qr_code)
        navBar = findViewById(R.id.nav_bar)
        frameView = findViewById(R.id.frame_view)
        scanContentView = findViewById(R.id.fl_scan_content)

        initFrameView()
        initScanView(savedInstanceState)
        initNavbar()
    }

    /**
     * EventBus 2 finds this handler by its method name and calls it on the main thread; it undoes
     * the pause taken in the result callback or before picking a picture.
     */
    fun onEventMainThread(event: ResumeScanEvent) {
        remoteView.resumeContinuouslyScan()
    }

    private fun initFrameView() {
        frameRect = getFrameRect()
        frameView.setFrameRect(frameRect)

        frameView.setOnTorchToggleListener {
            remoteView.switchLight()
        }
    }

    private fun initScanView(savedInstanceState: Bundle?) {
        remoteView = RemoteView.Builder().setContext(this)
          .setContinuouslyScan(true)
          .build()

        remoteView.setOnResultCallback { result ->
            if (result.isNotEmpty()) {
                remoteView.pauseContinuouslyScan()
                ScanResult.INSTANCE.jumpScan(convertHmsScanToZxingResult(result[0]), null, this@ScanQRCodeActivity)
            }
        }

        // RemoteView gets onCreate with the saved state, then is added at index 0 so it is drawn
        // behind any other children of the container.
        remoteView.onCreate(savedInstanceState)

        scanContentView.addView(remoteView, 0)
    }

    private fun initNavbar() {
        navBar.leftBt.setOnClickListener {
            finish()
        }
        navBar.rightTv.setOnClickListener {
            remoteView.pauseContinuouslyScan()
            remoteView.selectPictureFromLocalFile()
        }
    }


    /**
     * 获取扫描框的位置
     */
    private fun getFrameRect(): Rect {
        // Example: a 1080x2340 screen, a 72 px status bar and 44dp = 132 px at density 3 give
        // dvHeight 2136, so left 135, right 945 and top 2136/9 = 237 (integer division), with
        // bottom 237 + 810 = 1047. The result is a square three quarters of the screen width wide.
        val statusHeight = StatusBarUtil.getStatusBarHeight(this)
        val navbarHeight = DensityUtils.dipTopx(this, 44f)
        val dvHeight = DensityUtils.getScreenHeight(this) - navbarHeight - statusHeight
        val dvLeft = DensityUtils.getScreenWidth(this) / 8
        val dvTop = (dvHeight) / 9
        val frameRect = Rect()
        frameRect.left = dvLeft
        frameRect.right = DensityUtils.getScreenWidth(this) - dvLeft
        frameRect.top = dvTop
        frameRect.bottom = frameRect.top + (frameRect.right - frameRect.left)
        return frameRect
    }

    /**
     * 将华为二维码插件的相关信息提取出来适配Zxing
     */
    private fun convertHmsScanToZxingResult(hmsScan: HmsScan): Result {
        // A null cornerPoints gives a null point array; otherwise each corner is copied as float
        // coordinates.
        val contents = hmsScan.originalValue
        val rawBytes = hmsScan.originValueByte
        val resultPoints = hmsScan.cornerPoints?.map {
            ResultPoint(it.x.toFloat(), it.y.toFloat())
        }?.toTypedArray()
        val barcodeFormat = getBarCodeFormatFromScanType(hmsScan.scanType)
        return Result(contents, rawBytes, resultPoints, barcodeFormat)
    }

    /**
     * 将华为扫码类型转换为Zxing格式，未知类型按QR_CODE处理
     */
    private fun getBarCodeFormatFromScanType(scanType: Int): BarcodeFormat {
        return when (scanType) {
            HmsScan.AZTEC_SCAN_TYPE -> BarcodeFormat.AZTEC
            HmsScan.CODABAR_SCAN_TYPE -> BarcodeFormat.CODABAR
            HmsScan.CODE39_SCAN_TYPE -> BarcodeFormat.CODE_39
            HmsScan.CODE93_SCAN_TYPE -> BarcodeFormat.CODE_93
            HmsScan.CODE128_SCAN_TYPE -> BarcodeFormat.CODE_128
            HmsScan.DATAMATRIX_SCAN_TYPE -> BarcodeFormat.DATA_MATRIX
            HmsScan.EAN8_SCAN_TYPE -> BarcodeFormat.EAN_8
            HmsScan.EAN13_SCAN_TYPE -> BarcodeFormat.EAN_13
            // ITF14 has no exact ZXing counterpart and maps to the general ITF format.
            HmsScan.ITF14_SCAN_TYPE -> BarcodeFormat.ITF
            HmsScan.PDF417_SCAN_TYPE -> BarcodeFormat.PDF_417
            HmsScan.UPCCODE_A_SCAN_TYPE -> BarcodeFormat.UPC_A
            HmsScan.UPCCODE_E_SCAN_TYPE -> BarcodeFormat.UPC_E
            HmsScan.QRCODE_SCAN_TYPE -> BarcodeFormat.QR_CODE
            else -> BarcodeFormat.QR_CODE
        }
    }

    /**
     * 打开相册申请权限回调
     */
    override fun onRequestPermissionsResult(
          requestCode: Int,
          permissions: Array<String>,
          grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding lets RemoteView finish the permission request behind
        // selectPictureFromLocalFile.
        remoteView.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 打开相册回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding hands the picked picture back to RemoteView for decoding.
        remoteView.onActivityResult(requestCode, resultCode, data)
    }

    /*
     * RemoteView 的生命周期跟随 Activity 的生命周期调用
     * */
    override fun onStart() {
        // RemoteView is driven before super here. Registering in onStart and unregistering in
        // onStop keep the EventBus calls paired, so a ResumeScanEvent posted while the activity is
        // stopped is not received.
        remoteView.onStart()
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onResume() {
        remoteView.onResume()
        super.onResume()
    }

    override fun onPause() {
        remoteView.onPause()
        super.onPause()
    }

    override fun onStop() {
        remoteView.onStop()
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        // Releases the scanner before the activity itself is destroyed.
        remoteView.onDestroy()
        super.onDestroy()
    }
}
