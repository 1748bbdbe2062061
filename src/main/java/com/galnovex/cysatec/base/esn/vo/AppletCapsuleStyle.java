/*
 * Serializable value object that holds the look of an applet's capsule button: a style switch,
 * background colour and alpha, icon and border colours, a font colour mode and a separate boolean
 * flag. The defaults below apply when the no-argument constructor is used.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * describe：小程序胶囊样式配置
 */
public class AppletCapsuleStyle implements Serializable {

    public static final int STATUS_BAR_STYLE_DARK = 1;
    private int capsuleStyle = 0; // 胶囊样式 0:浏览器默认样式 1:自定义样式
    private String customCapsuleBgColor = "#BFBFBF";// 自定义胶囊背景颜色 使用HTML颜色编码
    private float customCapsuleBgAlpha = 0f; // 自定义胶囊背景透明度
    private String customCapsuleImgColor = "#111111";// 自定义胶囊图标颜色
    private String customCapsuleBorderColor = "#BFBFBF";// 自定义胶囊边框颜色
    /**
     * No default is given, so it starts at 0 with both constructors.
     */
    private int fontColorMode;
    private boolean isCapsuleStyle;

    public AppletCapsuleStyle() {
    }

    /**
     * useInnerStyle is stored as capsuleStyle. fontColorMode and isCapsuleStyle are not set here
     * and stay 0 and false.
     */
    public AppletCapsuleStyle(int useInnerStyle, String backgroundColor, float alpha,
            String imgColor, String borderColor) {
        this.capsuleStyle = useInnerStyle;
        this.customCapsuleBgColor = backgroundColor;
        this.customCapsuleBgAlpha = alpha;
        this.customCapsuleImgColor = imgColor;
        this.customCapsuleBorderColor = borderColor;
    }

    public int getCapsuleStyle() {
        return capsuleStyle;
    }

    /**
     * This int overload writes capsuleStyle, while the boolean overload below writes
     * isCapsuleStyle. Java picks the overload by argument type, so setCapsuleStyle(1) and
     * setCapsuleStyle(true) change different fields.
     */
    public void setCapsuleStyle(int capsuleStyle) {
        this.capsuleStyle = capsuleStyle;
    }

    public String getCustomCapsuleBgColor() {
        return customCapsuleBgColor;
    }

    public void setCustomCapsuleBgColor(String customCapsuleBgColor) {
        this.customCapsuleBgColor = customCapsuleBgColor;
    }

    public float getCustomCapsuleBgAlpha() {
        return customCapsuleBgAlpha;
    }

    public void setCustomCapsuleBgAlpha(float customCapsuleBgAlpha) {
        this.customCapsuleBgAlpha = customCapsuleBgAlpha;
    }

    public String getCustomCapsuleImgColor() {
        return customCapsuleImgColor;
    }

    public void setCustomCapsuleImgColor(String customCapsuleImgColor) {
        this.customCapsuleImgColor = customCapsuleImgColor;
    }

    public String getCustomCapsuleBorderColor() {
        return customCapsuleBorderColor;
    }

    public void setCustomCapsuleBorderColor(String customCapsuleBorderColor) {
        this.customCapsuleBorderColor = customCapsuleBorderColor;
    }

    public int getFontColorMode() {
        return fontColorMode;
    }

    public void setFontColorMode(int fontColorMode) {
        this.fontColorMode = fontColorMode;
    }

    /**
     * Reads only the boolean flag and does not look at capsuleStyle.
     */
    public boolean isCapsuleStyle() {
        return isCapsuleStyle;
    }

    public void setCapsuleStyle(boolean capsuleStyle) {
        isCapsuleStyle = capsuleStyle;
    }

    @Override
    public String toString() {
        // Lists all seven instance fields and leaves out the static constant.
        return "AppletCapsuleStyle{" +
                "capsuleStyle=" + capsuleStyle +
                ", customCapsuleBgColor='" + customCapsuleBgColor + '\'' +
                ", customCapsuleBgAlpha=" + customCapsuleBgAlpha +
                ", customCapsuleImgColor='" + customCapsuleImgColor + '\'' +
                ", customCapsuleBorderColor='" + customCapsuleBorderColor + '\'' +
                ", fontColorMode=" + fontColorMode +
                ", isCapsuleStyle=" + isCapsuleStyle +
                '}';
    }
}
