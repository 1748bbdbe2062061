/*
 * Camera manager whose scan rectangle is placed by four ratios of the screen resolution, and whose
 * framing rectangle is that rectangle grown by a tenth of its size on each side. getFramingRect
 * builds on getScanRect, and both cache their first non-null result in inherited fields, so each
 * instance reads the ratios only once. Both return null without caching until the camera and
 * screen resolution are available, so a later call tries again.
 */
package com.selrivo.youpu.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.zxing.camera.CameraManager;

/**
 * 类CameraManager.java的实现描述：自适应 视频区 以及固定 '闪光灯' 扫码Camera .
 */
public final class WWCameraManager extends CameraManager {

    /**
     * The ratios are multiplied by screen pixels without range checks. A left ratio plus a width
     * ratio above 1 puts the right edge past the screen.
     */
    private float mScanWidthRatio;  //扫码框宽度占屏幕宽度比例

    private float mScanHeightRatio;   //扫码框高度占屏幕高度比例

    private float mScanLeftRatio;   //扫码框的Left位置比例

    private float mScanTopRatio;    //扫码框的上边距比例

    public WWCameraManager(Context context,float scanWidthRatio,
                           float scanHeightRatio,float scanLeftRatio,float scanTopRatio) {
        super(context);

        this.mScanWidthRatio = scanWidthRatio;
        this.mScanHeightRatio = scanHeightRatio;
        this.mScanLeftRatio = scanLeftRatio;
        this.mScanTopRatio = scanTopRatio;
    }

    @Override
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Rect tempFrame = getScanRect();
            if (tempFrame == null) {
                return null;
            }

            // Example: a scan rect of (216,480,864,1056) has width 648 and height 576, so the
            // margins are 64 and 57 and the framing rect becomes (152,423,928,1113) before
            // clamping.
            int marginX = tempFrame.width() / 10;
            int marginY = tempFrame.height() / 10;

            Rect frame = new Rect(tempFrame);

            // 每边放大 1/10，不超出屏幕
            frame.left = frame.left - marginX;
            if(frame.left < 0){
                frame.left = 0;
            }
            frame.top = frame.top - marginY;
            if(frame.top < 0){
                frame.top = 0;
            }
            Point point = configManager.getScreenResolution();
            if(point != null){
                frame.right = frame.right + marginX;
                if(frame.right > point.x){
                    frame.right = point.x;
                }
                frame.bottom = frame.bottom + marginY;
                if(frame.bottom > point.y){
                    frame.bottom = point.y;
                }
            }else{
                // With no screen resolution only left and top are clamped, and right and bottom
                // grow unchecked.
                frame.right = frame.right + marginX;
                frame.bottom = frame.bottom + marginY;
            }
            framingRect = frame;
            EsnLogger.i(TAG,"getFramingRect rect=" + framingRect);
        }
        return framingRect;
    }
    @Override
    public synchronized Rect getScanRect() {
        if (scanRect == null) {
            if (camera == null) {
                return null;
            }
            Point screenResolution = configManager.getScreenResolution();
            if (screenResolution == null) {
                // Called early, before init even finished
                return null;
            }

            // Example: a 1080x1920 screen with ratios 0.6, 0.3, 0.2 and 0.25 gives width 648,
            // height 576, left 216 and top 480. The int casts drop any fraction.
            int width = (int)(screenResolution.x*mScanWidthRatio);
            int height = (int)(screenResolution.y*mScanHeightRatio);

            int tempx = (int)(screenResolution.x*mScanLeftRatio);
            int tempy = (int)(screenResolution.y*mScanTopRatio);

            int leftOffset = tempx;
            int topOffset = tempy;

            Rect framingRect = new Rect();
            framingRect.left = leftOffset;
            framingRect.right = leftOffset + width;
            framingRect.top = topOffset;
            framingRect.bottom = topOffset + height;
            scanRect = framingRect;
            EsnLogger.i(TAG,"getScanRect rect=" + scanRect);
        }
        return scanRect;
    }

}
