/*
 * Carries the newer navigation-bar style for an H5 page: colour strings for the background, tint,
 * progress bar and status bar, item lists for the left, centre and right slots, and int switches
 * for hiding parts of the bar. Nothing here checks or converts values. Each getter returns its
 * stored field as is, except isLeftBtnHidden, which turns its int into a boolean.
 */
package com.selrivo.youpu.vo.h5;

import java.util.List;

public class NewNavMenu {

    /**
     * backgroundColor : #3B90FF
     * tintColor : #fefefe
     * progressBarColor : #fefefe
     * statusBarStyle : #default
     * centerItems : [{"isEnable":1,"keyName":"refresh","title":"刷新"},{"isEnable":1,"keyName":"forward","title":"前进"},{"isEnable":1,"keyName":"goback","title":"后退"}]
     */

    private String backgroundColor;
    private String tintColor;
    private String progressBarColor;
    private String statusBarStyle;
    private List<NewNavMenuItem> centerItems;
    private List<NewNavMenuItem> rightItems;
    private List<NewNavMenuItem> leftItems;
    /**
     * These switches are ints rather than booleans, matching the isEnable:1 form in the sample
     * above; a field never set stays 0.
     */
    private int hide;
    private int hideShadowImage;
    private int showRightMenu;
    private int leftBtnHidden;
    //标识是哪个页面触发的
    private int page;



    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTintColor() {
        return tintColor;
    }

    public void setTintColor(String tintColor) {
        this.tintColor = tintColor;
    }

    public String getProgressBarColor() {
        return progressBarColor;
    }

    public void setProgressBarColor(String progressBarColor) {
        this.progressBarColor = progressBarColor;
    }

    public String getStatusBarStyle() {
        return statusBarStyle;
    }

    public void setStatusBarStyle(String statusBarStyle) {
        this.statusBarStyle = statusBarStyle;
    }

    public List<NewNavMenuItem> getCenterItems() {
        return centerItems;
    }

    public void setCenterItems(List<NewNavMenuItem> centerItems) {
        this.centerItems = centerItems;
    }

    public List<NewNavMenuItem> getRightItems() {
        return rightItems;
    }

    public void setRightItems(List<NewNavMenuItem> rightItems) {
        this.rightItems = rightItems;
    }

    public int getHide() {
        return hide;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }

    public List<NewNavMenuItem> getLeftItems() {
        return leftItems;
    }

    public void setLeftItems(List<NewNavMenuItem> leftItems) {
        this.leftItems = leftItems;
    }

    public int getHideShadowImage() {
        return hideShadowImage;
    }

    public void setHideShadowImage(int hideShadowImage) {
        this.hideShadowImage = hideShadowImage;
    }

    public int getShowRightMenu() {
        return showRightMenu;
    }

    public void setShowRightMenu(int showRightMenu) {
        this.showRightMenu = showRightMenu;
    }

    /**
     * True only when leftBtnHidden is exactly 1; 0, 2 or -1 all give false. The field has no
     * setter, so nothing outside this class sets it through a method.
     */
    public boolean isLeftBtnHidden() {
        return leftBtnHidden == 1;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
