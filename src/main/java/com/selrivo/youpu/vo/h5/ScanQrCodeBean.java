package com.selrivo.youpu.vo.h5;

import java.io.Serializable;
import java.util.List;

/**
 * Describes how a QR-code scan screen should be opened for an H5 caller: a scan type, the URL and
 * callback names, the scan window as ratios of the view, optional left, centre and right bar
 * items, and several flags. Field initializers give the defaults a caller gets when it sets
 * nothing: type 1, hide and isHiddenLight at Option.NO, the camera check on, and preload and
 * floating scan off. The class and its nested ItemsBean are both Serializable, so the whole bean
 * can be written by Java serialization, lists included.
 */
public class ScanQrCodeBean implements Serializable {
    private int type = 1;
    private int hide = Option.NO;
    private String url;
    private String callback;

    public String getScanViewCloseCallback() {
        return scanViewCloseCallback;
    }

    public void setScanViewCloseCallback(String scanViewCloseCallback) {
        this.scanViewCloseCallback = scanViewCloseCallback;
    }

    private String scanViewCloseCallback;
    /**
     * 扫码区域的宽与高
     */
    private double scanWidthRatio;
    private double scanHeightRatio;
    /**
     * 扫码区域距离左边边框与顶部边框的距离
     */
    private double scanLeftRatio;
    private double scanTopRatio;
    /**
     * customNavi and isClearCookie have no initializer, so they start at 0, the same value as
     * Option.NO.
     */
    private int customNavi;
    private List<ItemsBean> leftItems;
    private List<ItemsBean> rightItems;
    private List<ItemsBean> centerItems;
    /**
     * An int flag meant to be compared against Option.NO and Option.YES, unlike the boolean flags
     * below it.
     */
    private int isHiddenLight = Option.NO;
    private boolean isFromYsApplication = false;
    /**
     * 是否检查打开摄像头权限
     */
    private boolean openCamera = true;
    private boolean usePreload = false;
    private boolean floatScan = false;

    private int isClearCookie;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHide() {
        return hide;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public double getScanWidthRatio() {
        return scanWidthRatio;
    }

    public void setScanWidthRatio(double scanWidthRatio) {
        this.scanWidthRatio = scanWidthRatio;
    }

    public double getScanHeightRatio() {
        return scanHeightRatio;
    }

    public void setScanHeightRatio(double scanHeightRatio) {
        this.scanHeightRatio = scanHeightRatio;
    }

    public double getScanLeftRatio() {
        return scanLeftRatio;
    }

    public void setScanLeftRatio(double scanLeftRatio) {
        this.scanLeftRatio = scanLeftRatio;
    }

    public double getScanTopRatio() {
        return scanTopRatio;
    }

    public void setScanTopRatio(double scanTopRatio) {
        this.scanTopRatio = scanTopRatio;
    }

    public int getCustomNavi() {
        return customNavi;
    }

    public void setCustomNavi(int customNavi) {
        this.customNavi = customNavi;
    }

    public List<ItemsBean> getLeftItems() {
        return leftItems;
    }

    public void setLeftItems(List<ItemsBean> leftItems) {
        this.leftItems = leftItems;
    }

    public List<ItemsBean> getRightItems() {
        return rightItems;
    }

    public void setRightItems(List<ItemsBean> rightItems) {
        this.rightItems = rightItems;
    }

    public List<ItemsBean> getCenterItems() {
        return centerItems;
    }

    public void setCenterItems(List<ItemsBean> centerItems) {
        this.centerItems = centerItems;
    }

    public int getIsHiddenLight() {
        return isHiddenLight;
    }

    public void setIsHiddenLight(int isHiddenLight) {
        this.isHiddenLight = isHiddenLight;
    }

    public boolean isFromYsApplication() {
        return isFromYsApplication;
    }

    /**
     * The setter drops the "is" prefix, so bean tools see a property named fromYsApplication while
     * the field keeps the name isFromYsApplication.
     */
    public void setFromYsApplication(boolean fromYsApplication) {
        isFromYsApplication = fromYsApplication;
    }


    public boolean isOpenCamera() {
        return openCamera;
    }

    public void setOpenCamera(boolean openCamera) {
        this.openCamera = openCamera;
    }


    public boolean isUsePreload() {
        return usePreload;
    }

    public void setUsePreload(boolean usePreload) {
        this.usePreload = usePreload;
    }

    public boolean isFloatScan() {
        return floatScan;
    }

    public void setFloatScan(boolean floatScan) {
        this.floatScan = floatScan;
    }

    public int getIsClearCookie() {
        return isClearCookie;
    }

    public void setIsClearCookie(int isClearCookie) {
        this.isClearCookie = isClearCookie;
    }

    /**
     * Named 0 and 1 values for the class's int flags; in the shown code, only hide and
     * isHiddenLight are initialized from them.
     */
    public static final class Option {
        public static final int NO = 0;
        public static final int YES = 1;
    }

    /**
     * One bar button: its title, the callback name it fires and an int isClose flag. It must stay
     * Serializable, or writing a ScanQrCodeBean whose item lists are non-empty fails with
     * NotSerializableException.
     */
    public static class ItemsBean implements Serializable {
        private String title;
        private String callback;
        private int isClose;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCallback() {
            return callback;
        }

        public void setCallback(String callback) {
            this.callback = callback;
        }

        public int getIsClose() {
            return isClose;
        }

        public void setIsClose(int isClose) {
            this.isClose = isClose;
        }
    }

}
