/*
 * Singleton facade over _SkinChangeManager that keeps per-user skin JSON and the light/dark mode
 * in shared preferences, and forwards view colouring to the delegate. setSkinData takes a payload
 * with "light" and "dark" objects, merges each one's "supportColor" entries into it, and saves
 * each under a key from getCurrentSkinKey. The mode string is saved under user id +
 * Skin.SKIN_PREFIX + "skinMode", which init and isDarkMode read. changeDarkMode and
 * changeNormalMode load the stored JSON for a mode, or a default, and either apply it immediately
 * or only record it as current. applySkin(data, mode, isShowChange) chains these steps, and the
 * single-View overloads wrap the view in a one-element list and call the list versions.
 */
package com.galnovex.cysatec.skinchange;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil;
import com.galnovex.cysatec.skinchange.bean.Skin;
import com.galnovex.cysatec.skinchange.bean.SkinColor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SkinManager {

    // 换肤广播
    public static final String                    SKIN_CHANGE_BROADCAST  = "skin_change_broadcast";
    /**
     * Fallback JSON read when nothing is stored under a mode's skin key.
     */
    public static final String                    DEFAULT_SKIN_NORMAL    = "{\"mainColor\": \"#E14C46\",\"c1\": \"#FFBB37\",\"c2\": \"#1FBFA7\",\"c3\": \"#5BCCFF\",\"c4\": \"#1FBFA7\", \"c5\": \"#1FBFA7\"}";
    public static final String                    DEFAULT_SKIN_DARK      = "{\"mainColor\": \"#E14C46\",\"c1\": \"#FFBB37\",\"c2\": \"#1FBFA7\",\"c3\": \"#5BCCFF\",\"c4\": \"#1FBFA7\", \"c5\": \"#1FBFA7\"}";
    private static final String                   TAG              = "SkinManager";
    /**
     * These mode strings are also the top-level keys that setSkinData reads.
     */
    private static final String                   NORMAL_MODE            = "light";
    private static final String                   DARK_MODE              = "dark";
    /**
     * Key of the nested object whose entries setSkinData merges into each mode's object.
     */
    private static final String                   SUPPORT_COLOR          = "supportColor";
    /**
     * Suffix of the preference key that holds the persisted mode.
     */
    private static final String                   SKIN_MODE              = "skinMode";
    /**
     * Delegate fetched once in the constructor and used by most methods.
     */
    private                 _SkinChangeManager    skinChangeManager;

    /**
     * The nested holder defers creating the instance until the first getInstance call, and JVM
     * class initialisation makes that creation happen once.
     */
    private static class Holder {

        private static final SkinManager INSTANCE = new SkinManager();
    }

    private SkinManager() {
        skinChangeManager = _SkinChangeManager.getInstance();
    }

    public static SkinManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 切换到夜间模式,非持久化
     *
     * @param isNow 是否立即生效(内部使用)
     */
    public void changeDarkMode(boolean isNow) {
        // Sets the delegate's mode before applying, so the apply runs against the dark mode. isNow
        // true applies the JSON with true; false only records it as the current skin.
        String currentKey = skinChangeManager.getCurrentSkinKey(DARK_MODE);
        String currentSkinJsonData = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), currentKey, DEFAULT_SKIN_DARK);
        skinChangeManager.setMode(DARK_MODE);
        if (isNow) {
            skinChangeManager.applySkin(currentSkinJsonData, true);
        } else {
            skinChangeManager.setCurrentSkin(currentSkinJsonData);
        }
    }

    /**
     * 切换到普通模式,非持久化
     *
     * @param isNow 是否立即生效(内部使用)
     */
    public void changeNormalMode(boolean isNow) {
        // Same steps as changeDarkMode, using the light key and DEFAULT_SKIN_NORMAL.
        String currentKey = skinChangeManager.getCurrentSkinKey(NORMAL_MODE);
        String currentSkinJsonData = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), currentKey, DEFAULT_SKIN_NORMAL);
        skinChangeManager.setMode(NORMAL_MODE);
        if (isNow) {
            skinChangeManager.applySkin(currentSkinJsonData, true);
        } else {
            skinChangeManager.setCurrentSkin(currentSkinJsonData);
        }
    }

    /**
     * 设置之前下载好的皮肤
     */
    public void applySkin() {
        // Applies whatever skin the delegate already holds.
        skinChangeManager.applyExistSkin();
    }

    /**
     * 获取皮肤数据的hash
     */
    public String getSkinDataHash() {
        // This key also includes getQzId, unlike the mode key; the method returns "" when nothing
        // is stored.
        String muserId = String.valueOf(UserInfoManager.getInstance().getMuserId());
        String key = muserId + UserInfoManager.getInstance
                ().getQzId() + Skin.SKIN_PREFIX;
        return SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), key, "");

    }

    /***
     * 设置皮肤数据
     *
     * @return 皮肤数据设置是否成功
     */
    public boolean setSkinData(String obj) {
        try {
            // Any exception, including a null or unparsable string or a missing "light", "dark" or
            // supportColor object, is logged at debug level and the method returns false.
            JSONObject jsonObject = JSON.parseObject(obj);
            JSONObject normalStyle = jsonObject.getJSONObject("light");
            JSONObject darkStyle = jsonObject.getJSONObject("dark");

            JSONObject normalColor = normalStyle.getJSONObject(SUPPORT_COLOR);
            normalStyle.remove(SUPPORT_COLOR);

            // Merged entries overwrite same-named top-level keys; for example,
            // {"mainColor":"#1","supportColor":{"c1":"#2"}} becomes {"mainColor":"#1","c1":"#2"}.
            for (Map.Entry<String, Object> stringObjectEntry : normalColor.entrySet()) {
                normalStyle.put(stringObjectEntry.getKey(), stringObjectEntry.getValue());
            }

            JSONObject darkColor = darkStyle.getJSONObject(SUPPORT_COLOR);
            darkStyle.remove(SUPPORT_COLOR);
            for (Map.Entry<String, Object> stringObjectEntry : darkColor.entrySet()) {
                darkStyle.put(stringObjectEntry.getKey(), stringObjectEntry.getValue());
            }

            // Both objects are serialised before either save, so a parse or merge failure leaves
            // both stored skins unchanged.
            String normalData = normalStyle.toJSONString();
            String darkData = darkStyle.toJSONString();

            String normalKey = skinChangeManager.getCurrentSkinKey(NORMAL_MODE);
            String darkKey = skinChangeManager.getCurrentSkinKey(DARK_MODE);
            SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), normalKey, normalData);
            SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), darkKey, darkData);
        } catch (Exception e) {
            EsnLogger.d(TAG, "set skin data fail:" + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * 是否夜间.
     **/
    public boolean isDarkMode() {
        // 这里是获取持久化
        String muserId = String.valueOf(UserInfoManager.getInstance().getMuserId());
        // The default is "light", and only an exact "dark" counts as dark.
        String key = muserId + Skin.SKIN_PREFIX + SKIN_MODE;
        String currentMode = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), key, NORMAL_MODE);
        return TextUtils.equals(currentMode, DARK_MODE) ? true : false;
    }

    /**
     * 导航不换肤
     **/
    public boolean isNoNavSkin() {
        // These three flags are answered by the delegate singleton.
        return _SkinChangeManager.getInstance().isNoNavSkin();
    }

    /**
     * app导航不换肤
     **/
    public boolean isNoNavAppSkin() {
        return _SkinChangeManager.getInstance().isNoNavAppSkin();
    }

    /**
     * 【我的】tab页面不换肤
     **/
    public boolean isNoMeSkin() {
        return _SkinChangeManager.getInstance().isNoMeSkin();
    }

    /**
     * 初始化皮肤
     */
    public void init() {
        // hashCode in the log identifies which instance ran init.
        EsnLogger.d(TAG, "SkinManager init skin：" + hashCode());

        String muserId = String.valueOf(UserInfoManager.getInstance().getMuserId());
        // Reads only the persisted mode, defaulting to "light", and hands it to the delegate; no
        // skin JSON is loaded here.
        String key = muserId + Skin.SKIN_PREFIX + SKIN_MODE;
        // 初始化皮肤控制器
        String currentMode = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), key, NORMAL_MODE);
        skinChangeManager.init(currentMode);

    }

    /**
     * 页面订阅一键换肤广播
     * @param activity
     */
    public void registSkinChangeListener(Activity activity) {
        // Pair each registration with removeSkinChangeListener for the same activity.
        skinChangeManager.registerSkinChangeListener(activity);
    }

    /**
     * 退出换肤广播，见{@link #registSkinChangeListener(Activity)}
     * @param activity
     */
    public void removeSkinChangeListener(Activity activity) {
        skinChangeManager.removeSkinChangeListener(activity);
    }

    /**
     * 应用皮肤
     *
     * @param data         皮肤数据Json字符串
     * @param mode         皮肤模式
     * @param isShowChange 是否实时改变
     */
    public void applySkin(String data, String mode, boolean isShowChange) {

        // The result of setSkinData is ignored; if it fails, the change*Mode calls below apply the
        // previously stored JSON, or the default.
        setSkinData(data);

        String currentMode = isDarkMode() ? DARK_MODE : NORMAL_MODE;
        // The mode is persisted only when it differs from the stored one; for example, stored
        // "dark" and mode "light" save "light" and then call changeNormalMode.
        if (!TextUtils.equals(currentMode, mode)) {
            String muserId = String.valueOf(UserInfoManager.getInstance().getMuserId());
            String key = muserId + Skin.SKIN_PREFIX + SKIN_MODE;
            SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), key, mode);
        }

        // Any mode other than exactly "dark" takes the normal branch, though it is persisted as
        // given.
        if (TextUtils.equals(mode, DARK_MODE)) {
            changeDarkMode(isShowChange);
        } else {
            changeNormalMode(isShowChange);
        }

    }

    /**
     * 获取当前皮肤的hash
     */
    public String getCurrentSkinHash() {
        // Converts the delegate's hash to a string with String.valueOf.
        return String.valueOf(skinChangeManager.getCurrentSkinHash());
    }

    /**
     * 通过key获取皮肤中对应的颜色值(当前的,非默认)
     */
    public int getColor(SkinColor skinColor) {
        // Looks the colour up in the delegate by the SkinColor's name.
        return skinChangeManager.getColor(skinColor.getColorName());
    }

    /**
     * 设置activity下的TextView控件文字颜色换肤
     *
     * @param activity       界面上下文
     * @param sourceViewList 一个界面上同类型控件，例如页面上有2个TextView颜色一样要换，那么这个SkinColor的list就传入有2个
     * @param skinColor      皮肤颜色key
     */
    public void applyTextColor(Activity activity, List<View> sourceViewList, SkinColor skinColor) {
        // The four activity variants pass the activity along with the views; the Once overloads
        // further down omit it.
        skinChangeManager.applySkinTextColor(activity, sourceViewList, skinColor);
    }

    /**
     * 设置activity下控件的提示文字颜色换肤
     *
     * @param activity       界面上下文
     * @param sourceViewList 一个界面上同类型控件，例如页面上有2个TextView颜色一样要换，那么这个SkinColor的list就传入有2个
     * @param skinColor      皮肤颜色key
     */
    public void applyTextHintColor(Activity activity, List<View> sourceViewList, SkinColor skinColor) {
        skinChangeManager.applySkinTextHintColor(activity, sourceViewList, skinColor);
    }


    /**
     * 设置activity下控件的背景颜色换肤
     *
     * @param activity       界面上下文
     * @param sourceViewList 一个界面上同类型控件，例如页面上有2个TextView颜色一样要换，那么这个SkinColor的list就传入有2个
     * @param skinColor      皮肤颜色key
     */
    public void applyBgColor(Activity activity, List<View> sourceViewList, SkinColor skinColor) {
        skinChangeManager.applySkinBgColor(activity, sourceViewList, skinColor);
    }


    /**
     * 设置activity下控件的滤镜颜色换肤
     *
     * @param activity       界面上下文
     * @param sourceViewList 一个界面上同类型控件，例如页面上有2个TextView颜色一样要换，那么这个SkinColor的list就传入有2个
     * @param skinColor      皮肤颜色key
     */
    public void applyFilterColor(Activity activity, List<View> sourceViewList, SkinColor skinColor) {
        skinChangeManager.applySkinFilterColor(activity, sourceViewList, skinColor);

    }

    /**
     * 设置TextView的文字颜色(ps:正常情况都用默认业务封装好的,自定义使用这个方法)
     */
    public void applyTextColorOnce(List<View> viewList, SkinColor skinColor) {
        skinChangeManager.applySkinTextColor(viewList, skinColor);
    }


    /**
     * 使用自定义颜色设置文字颜色
     */
    public void applyCustomizeTextColorOnce(List<View> viewList, int skinColor) {
        // Applies the given colour int directly instead of looking one up in the skin.
        skinChangeManager.applyCustomizeSkinTextColor(viewList, skinColor);
    }

    public void applyCustomizeSkinFilterOnce(List<View> viewList, int skinColor) {
        skinChangeManager.applyCustomizeSkinFilterColor(viewList, skinColor);
    }

    /**
     * 设置控件的提示文字颜色(ps:正常情况都用默认业务封装好的,自定义使用这个方法)
     */
    public void applyTextHintColorOnce(List<View> viewList, SkinColor skinColor) {
        skinChangeManager.applySkinTextHintColor(viewList, skinColor);
    }


    /**
     * 设置控件的背景颜色(ps:正常情况都用默认业务封装好的,自定义使用这个方法)
     */
    public void applyBgColorOnce(List<View> viewList, SkinColor skinColor) {
        skinChangeManager.applySkinBgColor(viewList, skinColor);
    }


    /**
     * 设置控件的滤镜颜色(ps:正常情况都用默认业务封装好的,自定义使用这个方法)
     */
    public void applyFilterColorOnce(List<View> viewList, SkinColor skinColor) {
        skinChangeManager.applySkinFilterColor(viewList, skinColor);
    }


    /**
     * 设置ImageView显示的背景颜色(ps:正常情况都用默认业务封装好的,自定义使用这个方法)
     */
    public void applyBgFilterColorOnce(List<View> viewList, SkinColor skinColor) {
        // Forwards to the delegate's method of the same name.
        skinChangeManager.applyBgFilterColorOnce(viewList, skinColor);
    }

    /**
     * 设置TextView的文字颜色(ps:正常情况都用默认业务封装好的,自定义使用这个方法)
     */
    public void applyTextColorOnce(View view, SkinColor skinColor) {
        // The single-view overloads build a new one-element list and call the matching list
        // overload.
        List<View> viewList = new ArrayList<>();
        viewList.add(view);
        applyTextColorOnce(viewList, skinColor);
    }

    /**
     * 使用自定义颜色设置文字颜色
     */
    public void applyCustomizeTextColorOnce(View view, int color) {
        List<View> viewList = new ArrayList<>();
        viewList.add(view);
        applyCustomizeTextColorOnce(viewList, color);
    }


    /**
     * 设置控件的提示文字颜色(ps:正常情况都用默认业务封装好的,自定义使用这个方法)
     */
    public void applyTextHintColorOnce(View view, SkinColor skinColor) {
        List<View> viewList = new ArrayList<>();
        viewList.add(view);
        applyTextHintColorOnce(viewList, skinColor);
    }


    /**
     * 设置控件的背景颜色(ps:正常情况都用默认业务封装好的,自定义使用这个方法)
     */
    public void applyBgColorOnce(View view, SkinColor skinColor) {
        List<View> viewList = new ArrayList<>();
        viewList.add(view);
        applyBgColorOnce(viewList, skinColor);
    }


    /**
     * 设置控件的滤镜颜色(ps:正常情况都用默认业务封装好的,自定义使用这个方法)
     */
    public void applyFilterColorOnce(View view, SkinColor skinColor) {
        List<View> viewList = new ArrayList<>();
        viewList.add(view);
        applyFilterColorOnce(viewList, skinColor);
    }


    /**
     * 设置ImageView显示的背景颜色(ps:正常情况都用默认业务封装好的,自定义使用这个方法)
     */
    public void applyBgFilterColorOnce(View view, SkinColor skinColor) {
        List<View> viewList = new ArrayList<>();
        viewList.add(view);
        applyBgFilterColorOnce(viewList, skinColor);
    }

    /**
     * 设置Drawable的显示颜色
     */
    public Drawable applyFilterColorOnce(Drawable sourceDrawable, SkinColor skinColor) {
        // Returns the delegate's result for the given drawable.
        return skinChangeManager.applyFilterColorOnce(sourceDrawable, skinColor);

    }


    /**
     * Passes the picture key and the colour key through to the delegate unchanged.
     */
    public void applyUrlOrPicOnce(List<View> viewList, SkinColor picSkinColor, SkinColor skinColor) {
        skinChangeManager.applySkinPicUrlOrColor(viewList, picSkinColor, skinColor);
    }


    /**
     * imageView设置图片，网络图片使用network，本地图用appendUrl
     *
     * @param viewList
     * @param networkSkinColor 网络图
     * @param appenUrlSkinColor 本地图
     * @param skinColor 滤镜颜色
     */
    public void applySkinPicUrlOrAppendUrlAndColor(List<View> viewList, SkinColor networkSkinColor, SkinColor appenUrlSkinColor, SkinColor skinColor) {
        // The network key, local key and filter colour key are forwarded in that order.
        skinChangeManager.applySkinPicUrlOrAppendUrlAndColor(viewList, networkSkinColor, appenUrlSkinColor, skinColor);
    }


    /**
     * 设置名片图的换肤情况
     */
    public void setUserNameCardTheme(ImageView icNameCardWhiteBgView) {
        // When isNoMeSkin is true, the view only gets a MAIN_COLOR filter; otherwise it goes
        // through applyUrlOrPicOnce with MY_IMG as the picture key.
        if (SkinManager.getInstance().isNoMeSkin()) {
            /* 我的 不换肤 */
            SkinManager.getInstance().applyFilterColorOnce(icNameCardWhiteBgView, SkinColor.MAIN_COLOR);
        } else {
            List<View> viewList = new ArrayList<>();
            viewList.add(icNameCardWhiteBgView);
            SkinManager.getInstance().applyUrlOrPicOnce(viewList, SkinColor.MY_IMG, SkinColor.MAIN_COLOR);
        }
    }

    /**
     * Forwards the activity and views to the delegate.
     */
    public void addListView(Activity activity, List<View> listView) {
        skinChangeManager.addListView(activity, listView);
    }
}
