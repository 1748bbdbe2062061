/*
 * Camera manager for a floating scan window whose scan area is the whole parent view, placed at
 * (0,0) with the parent's current width and height. getFramingRect reuses that same Rect object
 * from getScanRect instead of enlarging it, and both results are cached after the first non-null
 * build.
 */
package com.selrivo.youpu.scan.camera;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.zxing.camera.CameraManager;

/**
 * 类CameraManager.java的实现描述：悬浮窗口扫码Camera，扫码区为整个父 View .
 */
public final class WWFloatCameraManager extends CameraManager {

    private float mScanWidthRatio;  //扫码框宽度占屏幕宽度比例

    private float mScanHeightRatio;   //扫码框高度占屏幕高度比例

    private float mScanLeftRatio;   //扫码框的Left位置比例

    private float mScanTopRatio;    //扫码框的上边距比例

    private View mParent;

    public WWFloatCameraManager(Context context, float scanWidthRatio,
                                float scanHeightRatio, float scanLeftRatio, float scanTopRatio, View parent) {
        super(context);

        this.mScanWidthRatio = scanWidthRatio;
        this.mScanHeightRatio = scanHeightRatio;
        this.mScanLeftRatio = scanLeftRatio;
        this.mScanTopRatio = scanTopRatio;
        this.mParent = parent;
    }

    @Override
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Rect tempFrame = getScanRect();
            if (tempFrame == null) {
                return null;
            }
            framingRect = tempFrame;
            EsnLogger.i(TAG, "getFramingRect rect=" + framingRect);
        }
        return framingRect;
    }

    @Override
    public synchronized Rect getScanRect() {
        if (scanRect == null) {
            // Returns null without caching while the camera or parent is missing. Once built, the
            // size is fixed for this instance, so the parent should be laid out before the first
            // call, because an unmeasured view reports a width and height of 0.
            if (camera == null || mParent == null) {
                return null;
            }
            Rect framingRect = new Rect();
            framingRect.left = 0;
            framingRect.right = mParent.getWidth();
            framingRect.top = 0;
            framingRect.bottom = mParent.getHeight();
            scanRect = framingRect;
            EsnLogger.i(TAG, "getScanRect rect=" + scanRect);
        }
        return scanRect;
    }

}
