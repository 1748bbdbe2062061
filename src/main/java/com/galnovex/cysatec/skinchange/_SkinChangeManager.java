/*
 * Keeps one process-wide colour skin, stores it per user, organisation value and light/dark mode,
 * and pushes colour changes to registered activities and their views. A skin JSON string comes
 * from storage or a caller and goes through applySkin, which validates it, rebuilds the resource
 * manager and, when the text differs from the previous skin, stores it and runs applySkinInner.
 * applySkinInner notifies listener activities, re-applies every SkinItem tracked per activity and
 * can send a broadcast. The activity-aware apply methods apply a colour at once and record the
 * item so later skin changes refresh it; the list-only variants apply once and keep nothing.
 */
package com.galnovex.cysatec.skinchange;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil;
import com.galnovex.cysatec.skinchange.attr.SkinAttributeType;
import com.galnovex.cysatec.skinchange.attr.SkinItem;
import com.galnovex.cysatec.skinchange.bean.Skin;
import com.galnovex.cysatec.skinchange.bean.SkinActivityNeedChangeViews;
import com.galnovex.cysatec.skinchange.bean.SkinColor;
import com.galnovex.cysatec.skinchange.callback.ISkinChangeListener;
import com.galnovex.cysatec.skinchange.resource.ISkinResourceManager;
import com.galnovex.cysatec.skinchange.resource.SkinResourceManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * description：换肤管理类
 */
public class _SkinChangeManager {

    /**
     * Log tag for every message written by this manager.
     */
    private static final String TAG = "SkinChangeManager";
    /**
     * Mutable and static: it is the last part of every storage key, so changing it makes later
     * loads and saves use a different stored skin.
     */
    public static String SKIN_MODE = "light";
    /**
     * Fallback skin JSON, used when nothing is stored under the current key or the stored value is
     * empty.
     */
    public static final String DEFAULT_SKIN = "{\"mainColor\": \"#E14C46\",\"c1\": \"#FFBB37\",\"c2\": \"#1FBFA7\",\"c3\": \"#5BCCFF\",\"c4\": \"#1FBFA7\", \"c5\": \"#1FBFA7\"}";

    private boolean isNavThemed;
    /**
     * Null until the first valid skin is applied; the isXxxSkin checks treat null as true.
     */
    private Skin mCurrentSkin = null; // 当前皮肤
    /**
     * Rebuilt from mCurrentSkin on each validated apply; getColor and getPicUrl return error
     * values while it is null.
     */
    private ISkinResourceManager resourceManager;
    /**
     * Soft references, so an activity held only here can still be collected; cleared references
     * are skipped, not pruned.
     */
    private List<SoftReference<Activity>> mOnSkinChangeActivitys = new ArrayList<>(); // 监听皮肤变换的Activity
    /**
     * Keys are strong Activity references; an entry leaves only through removeSkinChangeListener
     * or the finishing/destroyed cleanup in applySkinInner.
     */
    private Map<Activity, SkinActivityNeedChangeViews> needChangeActivityViews = new HashMap<>(); // view 方式需要换肤的Activity
    /**
     * Hash of the serialized JSON of the last skin pushed to views; it stays 0 until
     * applySkinInner first runs.
     */
    private int currentSkinHash; // 当前皮肤hashcode

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and exactly once, on the first getInstance
     * call.
     */
    private static class Holder {
        private static final _SkinChangeManager INSTANCE = new _SkinChangeManager();
    }

    public static _SkinChangeManager getInstance() {
        return Holder.INSTANCE;
    }

    private _SkinChangeManager() {
    }

    /*
     * 验证皮肤是否可用
     */
    private boolean validateSkin(Skin skin) {
        // Rejects a missing skin, missing data, or data that serializes to an empty string.
        if (skin == null || skin.getData() == null || TextUtils.isEmpty(skin.getData().toJSONString())) {
            return false;
        }

        String skinStr = skin.getData().toJSONString();
        // Checks only that each of the five colour names appears somewhere in the serialized text;
        // the colour values themselves are not checked here.
        if (!skinStr.contains(SkinColor.COLOR_1.getColorName()) ||
                !skinStr.contains(SkinColor.COLOR_2.getColorName()) ||
                !skinStr.contains(SkinColor.COLOR_3.getColorName()) ||
                !skinStr.contains(SkinColor.COLOR_4.getColorName()) ||
                !skinStr.contains(SkinColor.COLOR_5.getColorName())) {
            return false;
        }
        return true;
    }

    /**
     * description：初始化方法，使用当前模式设置皮肤
     */
    public void init() {
        init(SKIN_MODE);
    }

    /**
     * description：初始化方法，设置当前皮肤
     */
    public void init(String mode) {
        EsnLogger.d(TAG, "init skin：" + this.hashCode());

        // The mode is stored before the key is built, because getCurrentSkinKey reads SKIN_MODE.
        SKIN_MODE = mode;
        String localSkinData = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), getCurrentSkinKey(), DEFAULT_SKIN);
        // Covers a stored empty string, which the preference default does not replace.
        if (TextUtils.isEmpty(localSkinData)) {
            localSkinData = DEFAULT_SKIN;
        }

        applySkin(localSkinData, false);
    }

    /**
     * description：更改皮肤，并且更新皮肤信息
     */
    public synchronized void applySkin(String skinData, boolean forceUpdateSkinView) {
        EsnLogger.d(TAG,"apply skin inner begin");
        // Captured before mCurrentSkin is replaced so the old and new skin can be compared below.
        String oldSkinData = getCurrentSkinData();

        Skin newSkin = new Skin(skinData);
        if (!validateSkin(newSkin)) {
            EsnLogger.e(TAG, "validate skin fail");
            return;
        }
        // The manager state is updated even when the skin turns out to be unchanged, so an equal
        // skin still gets a fresh resource manager.
        mCurrentSkin = newSkin;
        resourceManager = new SkinResourceManager(mCurrentSkin);

        // 皮肤相同则无需换肤
        EsnLogger.d(TAG,"old skin is:" + oldSkinData);
        EsnLogger.d(TAG,"new skin is:" + skinData);
        // Exact text comparison of the raw input against the previous skin re-serialized to JSON;
        // input with the same colours but different spacing or key order counts as a change.
        if (TextUtils.equals(skinData, oldSkinData)) {
            EsnLogger.d(TAG,"no need to change skin");
            return;
        }

        // 本地保存相关信息
        setCurrentSkin(skinData); // 更新到皮肤存储
        // Both methods are synchronized on this instance; Java monitors are reentrant, so this
        // nested call from the same thread does not block.
        applySkinInner(forceUpdateSkinView); // 设置颜色和图片
    }

    /*
     * get resource manager
     */
    public ISkinResourceManager getResourceManager() {
        return resourceManager;
    }

    public boolean isDefaultSkin() {
        // A missing skin or missing data counts as the default skin.
        return mCurrentSkin == null || mCurrentSkin.getData() == null || mCurrentSkin.isDefault();
    }

    public boolean isNoNavSkin() {
        return mCurrentSkin == null || mCurrentSkin.getData() == null || mCurrentSkin.isNoNavSkin();
    }

    public boolean isNoNavAppSkin() {
        return mCurrentSkin == null || mCurrentSkin.getData() == null || mCurrentSkin.isNoNavAppSkin();
    }

    public boolean isNoMeSkin() {
        return mCurrentSkin == null || mCurrentSkin.getData() == null || mCurrentSkin.isNoMeSkin();
    }

    private String getCurrentSkinKey() {
        // Example: user id "u1", organisation id "q9" and mode "light" give "u1" +
        // Skin.SKIN_PREFIX + "q9light", so each user, organisation and mode keeps its own skin.
        return UserInfoManager.getInstance().getMuserId() + Skin.SKIN_PREFIX + UserInfoManager.getInstance().getQzId() + SKIN_MODE;
    }

    /**
     * Same layout as the private overload but with an explicit mode, letting callers address
     * another mode's stored skin without changing SKIN_MODE.
     */
    public String getCurrentSkinKey(String modeStr) {
        return UserInfoManager.getInstance().getMuserId() + Skin.SKIN_PREFIX + UserInfoManager.getInstance().getQzId() + modeStr;
    }

    /*
    * get current skin, if null try to get from cache
    */
    private Skin getCurrentSkin() {
        if (mCurrentSkin == null) {
            String localSkinData = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), getCurrentSkinKey(), DEFAULT_SKIN);
            // This does not loop forever: applySkin returns early on an invalid skin, or assigns
            // mCurrentSkin before calling applySkinInner.
            // The second getCurrentSkin call from applySkinInner then finds it non-null.
            applySkin(localSkinData, false);
        }
        return mCurrentSkin;
    }

    private String getCurrentSkinData() {
        // Returns null when no skin is loaded, which applySkin's comparison treats as different
        // from any non-null input.
        if (mCurrentSkin != null && mCurrentSkin.getData() != null) {
            return mCurrentSkin.getData().toJSONString();
        }
        return null;
    }

    /*
     * set light or dark mode, without applying the skin
     */
    public void setMode(String skinMode) {
        // Only later key lookups see the new mode; the loaded skin stays until init or
        // applyExistSkin runs.
        SKIN_MODE = skinMode;
    }

    /**
     * description：设置当前皮肤
     */
    public void setCurrentSkin(String skinData) {
        // Empty data is logged and not stored, so the previous stored skin stays.
        if (!TextUtils.isEmpty(skinData)) {
            SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), getCurrentSkinKey(), skinData);
            EsnLogger.d(TAG,"set current skin:" + skinData);
        } else {
            EsnLogger.d(TAG,"skin path or data is null, set current skin fail");
        }
    }

    /**
     * description：注册Activitys
     */
    public void registerSkinChangeListener(Activity activity) {
        // Does not check for duplicates: registering an activity twice adds a second reference and
        // replaces its view map with an empty one, dropping views already tracked for it.
        if (mOnSkinChangeActivitys == null) {
            mOnSkinChangeActivitys = new ArrayList<>();
        }
        mOnSkinChangeActivitys.add(new SoftReference<>(activity));
        needChangeActivityViews.put(activity, new SkinActivityNeedChangeViews());
    }

    public void removeSkinChangeListener(Activity activity) {
        if (mOnSkinChangeActivitys == null) {
            return;
        }

        Iterator<SoftReference<Activity>> referenceIterator = mOnSkinChangeActivitys.iterator();
        while (referenceIterator.hasNext()) {
            SoftReference<Activity> reference = referenceIterator.next();
            // Identity comparison; every matching reference is removed, so duplicates from
            // repeated registration all go.
            if (reference.get() != null && reference.get() == activity) {
                referenceIterator.remove();
            }
        }

        needChangeActivityViews.remove(activity);
    }

    public void applyExistSkin() {
        // Re-reads the stored skin for the current mode; if it matches the loaded skin, applySkin
        // only rebuilds the resource manager.
        String localSkinData = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), getCurrentSkinKey(), DEFAULT_SKIN);
        applySkin(localSkinData, false);
    }

    public void applyExistSkin(String modeStr) {
        // Reads the given mode's key, but applySkin saves any changed skin under the current
        // SKIN_MODE key.
        String localSkinData = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), getCurrentSkinKey(modeStr), DEFAULT_SKIN);
        applySkin(localSkinData, false);
    }

    public synchronized void applySkinInner(boolean forceUpdateSkinView) {
        // getCurrentSkin may load and apply the stored skin first when none is loaded yet.
        if (!validateSkin(getCurrentSkin())) {
            EsnLogger.e(TAG, "validate skin fail");
            return;
        }

        if (getCurrentSkinData() != null) {
            currentSkinHash = getCurrentSkinData().hashCode();
        }

        // 回调
        for (SoftReference<Activity> reference : mOnSkinChangeActivitys) {
            // Only live activities that implement ISkinChangeListener get the callback; others are
            // passed over.
            if (reference.get() != null && reference.get() instanceof ISkinChangeListener) {
                ((ISkinChangeListener) reference.get()).onSkinChange();
            }
        }

        // View 方式设置颜色和图片
        Iterator<Map.Entry<Activity, SkinActivityNeedChangeViews>> iterator = needChangeActivityViews.entrySet().iterator();
        // Uses the explicit iterator so finished or destroyed activities can be removed while
        // looping.
        while (iterator.hasNext()) {
            Map.Entry<Activity, SkinActivityNeedChangeViews> item = iterator.next();
            // Only live activities have their tracked items re-applied; each map is keyed by View,
            // so a view has at most one item per attribute kind.
            if (item != null && item.getValue() != null && item.getKey() != null && !item.getKey().isFinishing() && !item.getKey().isDestroyed()) {
                SkinActivityNeedChangeViews activityNeedViews = item.getValue();
                if (activityNeedViews.getTextColorHashMap() != null) {
                    for (Map.Entry<View, SkinItem> viewItem : activityNeedViews.getTextColorHashMap().entrySet()) {
                        viewItem.getValue().apply();
                    }
                }

                if (activityNeedViews.getTextHintColorHashMap() != null) {
                    for (Map.Entry<View, SkinItem> viewItem : activityNeedViews.getTextHintColorHashMap().entrySet()) {
                        viewItem.getValue().apply();
                    }
                }

                if (activityNeedViews.getBgColorHashMap() != null) {
                    for (Map.Entry<View, SkinItem> viewItem : activityNeedViews.getBgColorHashMap().entrySet()) {
                        viewItem.getValue().apply();
                    }
                }

                if (activityNeedViews.getPicFilterColorHashMap() != null) {
                    for (Map.Entry<View, SkinItem> viewItem : activityNeedViews.getPicFilterColorHashMap().entrySet()) {
                        viewItem.getValue().apply();
                    }
                }

                if (activityNeedViews.getListViewHashMap() != null) {
                    for (Map.Entry<View, SkinItem> viewItem : activityNeedViews.getListViewHashMap().entrySet()) {
                        viewItem.getValue().apply();
                    }
                }

                if (activityNeedViews.getPicUrlHashMap() != null) {
                    for (Map.Entry<View, SkinItem> viewItem : activityNeedViews.getPicUrlHashMap().entrySet()) {
                        viewItem.getValue().apply();
                    }
                }
            } else if (item.getKey() != null && (item.getKey().isFinishing() || item.getKey().isDestroyed())) {
                // Drops the entry for a finishing or destroyed activity so its views are not
                // touched again; its soft reference stays in the listener list.
                iterator.remove();
            }
        }

        // The broadcast is sent only when asked for, in addition to the direct callbacks above.
        if (forceUpdateSkinView) {
            sendSkinChangeBroadcast();
        }
        EsnLogger.d(TAG, "apply skin success, to the end");
    }

    public int getCurrentSkinHash() {
        return currentSkinHash;
    }

    public int getColor(String colorName) {
        if (getResourceManager() != null) {
            return getResourceManager().getColor(colorName);
        }
        // ERROR_COLOR signals that no resource manager exists yet or that the color is
        // unsupported. Every apply method below treats it as "do not apply".
        return SkinResourceManager.ERROR_COLOR;
    }

    public String getPicUrl(String urlName) {
        // Returns "" when no resource manager exists, which the URL-or-colour methods treat as "no
        // picture".
        if (getResourceManager() != null) {
            return getResourceManager().getPicUrl(urlName);
        }
        return "";
    }

    public void registeActivityIfNeed(Activity activity) {
        boolean isRegiste = false;
        // Identity search through the soft references; cleared references never match.
        for (SoftReference<Activity> reference : mOnSkinChangeActivitys) {
            if (reference.get() != null && reference.get() == activity) {
                isRegiste = true;
                break;
            }
        }
        if (!isRegiste) {
            mOnSkinChangeActivitys.add(new SoftReference<>(activity));
            needChangeActivityViews.put(activity, new SkinActivityNeedChangeViews());
        } else {
            // Registered but without a view map, which happens after applySkinInner removed the
            // entry; a fresh empty map is created so the caller's get() below is not null.
            SkinActivityNeedChangeViews skin = needChangeActivityViews.get(activity);
            if (skin == null) {
                skin = new SkinActivityNeedChangeViews();
                needChangeActivityViews.put(activity, skin);
            }
        }
    }

    public void applySkinTextColor(Activity activity, List<View> viewList, SkinColor skinColor) {
        // An unsupported colour returns before registration, so nothing is applied or tracked.
        if (getColor(skinColor.getColorName()) == SkinResourceManager.ERROR_COLOR) {
            EsnLogger.d(TAG, "get color fail, not support this color:" + skinColor);
            return;
        }

        registeActivityIfNeed(activity);
        SkinActivityNeedChangeViews activityneedChangeViews = needChangeActivityViews.get(activity);
        for (View v : viewList) {
            SkinItem si = new SkinItem(v, skinColor, SkinAttributeType.TEXT_COLOR);
            // Applied now and stored, so the next skin change re-applies it; a view passed again
            // replaces its earlier item.
            si.apply();
            activityneedChangeViews.getTextColorHashMap().put(v, si);
        }
    }

    public void applySkinTextHintColor(Activity activity, List<View> viewList, SkinColor skinColor) {
        if (getColor(skinColor.getColorName()) == SkinResourceManager.ERROR_COLOR) {
            EsnLogger.d(TAG, "get color fail, not support this color:" + skinColor);
            return;
        }

        registeActivityIfNeed(activity);
        SkinActivityNeedChangeViews activityneedChangeViews = needChangeActivityViews.get(activity);
        for (View v : viewList) {
            SkinItem si = new SkinItem(v, skinColor, SkinAttributeType.EDIT_HINT_TEXT_COLOR);
            si.apply();
            activityneedChangeViews.getTextHintColorHashMap().put(v, si);
        }
    }

    public void applySkinBgColor(Activity activity, List<View> viewList, SkinColor skinColor) {
        if (getColor(skinColor.getColorName()) == SkinResourceManager.ERROR_COLOR) {
            EsnLogger.d(TAG, "get color fail, not support this color:" + skinColor);
            return;
        }

        registeActivityIfNeed(activity);
        SkinActivityNeedChangeViews activityneedChangeViews = needChangeActivityViews.get(activity);
        for (View v : viewList) {
            SkinItem si = new SkinItem(v, skinColor, SkinAttributeType.BACKGROUND_COLOR);
            si.apply();
            activityneedChangeViews.getBgColorHashMap().put(v, si);
        }
    }

    public void applySkinFilterColor(Activity activity, List<View> viewList, SkinColor skinColor) {
        // Unlike the other tracked variants, registers the activity before the colour check, so it
        // is registered even when the colour is unsupported.
        registeActivityIfNeed(activity);

        int color = getColor(skinColor.getColorName());
        if (color == SkinResourceManager.ERROR_COLOR) {
            EsnLogger.d(TAG, "get color fail, not support this color:" + skinColor);
            return;
        }

        SkinActivityNeedChangeViews activityneedChangeViews = needChangeActivityViews.get(activity);
        for (View v : viewList) {
            SkinItem si = new SkinItem(v, skinColor, SkinAttributeType.PIC_FILTER_COLOR_SRC_IN);
            si.apply();
            activityneedChangeViews.getPicFilterColorHashMap().put(v, si);
        }
    }


    public void addListView(Activity activity, List<View> viewList) {
        registeActivityIfNeed(activity);
        SkinActivityNeedChangeViews activityneedChangeViews = needChangeActivityViews.get(activity);
        for (View v : viewList) {
            // Built with no colour and not applied now; it only acts when applySkinInner runs
            // after a later skin change.
            SkinItem si = new SkinItem(v, null, SkinAttributeType.LIST_VIEW_NOTIFY);
            activityneedChangeViews.getListViewHashMap().put(v, si); // 所有的listview都需要通知刷新
        }
    }

    /**
     * Applies once and tracks nothing, so later skin changes do not update these views.
     */
    public void applySkinTextColor(List<View> viewList, SkinColor skinColor) {
        for (View v : viewList) {
            SkinItem si = new SkinItem(v, skinColor, SkinAttributeType.TEXT_COLOR);
            si.apply();
        }
    }

    public void applyCustomizeSkinTextColor(List<View> viewList, int ResColor) {
        for (View v : viewList) {
            // The first null element ends the whole loop, so views after it are left unchanged;
            // views that are not TextViews are skipped.
            if (v == null) return;
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(ResColor);
            }
        }
    }

    public void applyCustomizeSkinFilterColor(List<View> viewList, int ResColor) {
        for (View v : viewList) {
            if (v == null) return;
            // Any earlier filter is cleared before the fixed colour is set with SRC_IN.
            if (v instanceof ImageView) {
                ((ImageView) v).clearColorFilter();
                ((ImageView) v).setColorFilter(ResColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public void applySkinTextHintColor(List<View> viewList, SkinColor skinColor) {
        for (View v : viewList) {
            SkinItem si = new SkinItem(v, skinColor, SkinAttributeType.EDIT_HINT_TEXT_COLOR);
            si.apply();
        }
    }

    public void applySkinBgColor(List<View> viewList, SkinColor skinColor) {
        for (View v : viewList) {
            SkinItem si = new SkinItem(v, skinColor, SkinAttributeType.BACKGROUND_COLOR);
            si.apply();
        }
    }

    public void applySkinFilterColor(List<View> viewList, SkinColor skinColor) {
        for (View v : viewList) {
            SkinItem si = new SkinItem(v, skinColor, SkinAttributeType.PIC_FILTER_COLOR_SRC_IN);
            si.apply();
        }
    }

    /**
     * One-time background-drawable tint with nothing tracked.
     */
    public void applyBgFilterColorOnce(List<View> viewList, SkinColor skinColor) {
        for (View v : viewList) {
            SkinItem si = new SkinItem(v, skinColor, SkinAttributeType.BACKGROUND_DRAWABLE_COLOR);
            si.apply();
        }
    }

    public Drawable applyFilterColorOnce(Drawable changeDrawable, SkinColor skinColor) {
        // mutate() gives this drawable its own state, so the filter does not spread to other
        // drawables loaded from the same resource.
        final Drawable newDrawable = changeDrawable.mutate();
        int color = getColor(skinColor.getColorName());
        if (color == SkinResourceManager.ERROR_COLOR) {
            EsnLogger.d(TAG,"current skin color is wrong. not apply");
            // The mutated drawable is returned unfiltered when the colour is unavailable.
            return newDrawable;
        }
        newDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return newDrawable;
    }


    public void applySkinPicUrlOrColor(List<View> viewList, SkinColor skinUrl, SkinColor skinColor) {
        int color = getColor(skinColor.getColorName());
        String url = getPicUrl(skinUrl.getColorName());
        // Gives up only when both URL and colour are missing; example: empty URL and a valid
        // colour set the background colour, while a non-empty URL always wins.
        if (TextUtils.isEmpty(url) && color == SkinResourceManager.ERROR_COLOR) {
            EsnLogger.d(TAG, "get url and color fail, not support this color:" + skinColor);
            return;
        }

        for (View v : viewList) {
            if (!TextUtils.isEmpty(url)) { // 有Url则设置Url,否则使用背景色
                SkinItem siUrl = new SkinItem(v, skinUrl, SkinAttributeType.IMAGEVIEW_URL);
                siUrl.apply();
            } else if (color != SkinResourceManager.ERROR_COLOR) {
                SkinItem si1 = new SkinItem(v, skinColor, SkinAttributeType.BACKGROUND_COLOR);
                si1.apply();
            }
        }
    }

    /**
     * The early return ignores appendUrl: with no main URL and no valid colour it stops even if an
     * append URL exists.
     */
    public void applySkinPicUrlOrAppendUrlAndColor(List<View> viewList, SkinColor skinUrl, SkinColor appendSkinUrl, SkinColor skinColor) {
        int color = getColor(skinColor.getColorName());
        String url = getPicUrl(skinUrl.getColorName());
        String appendUrl = getPicUrl(appendSkinUrl.getColorName());
        if (TextUtils.isEmpty(url) && color == SkinResourceManager.ERROR_COLOR) {
            EsnLogger.d(TAG, "get url and color fail, not support this color:" + skinColor);
            return;
        }

        for (View v : viewList) {
            // Because of the early return, an empty main URL guarantees a valid colour in both
            // later branches.
            if (!TextUtils.isEmpty(url)) { // 有Url则设置Url,否则使用背景色
                SkinItem siUrl = new SkinItem(v, skinUrl, SkinAttributeType.IMAGEVIEW_URL);
                siUrl.apply();
            } else if (!TextUtils.isEmpty(appendUrl)) { // 追加图片并用颜色过滤
                SkinItem siUrl = new SkinItem(v, appendSkinUrl, SkinAttributeType.IMAGEVIEW_URL);
                siUrl.apply();
                // SRC_OUT is applied after the appended picture so the colour filter acts on that
                // picture.
                SkinItem si = new SkinItem(v, skinColor, SkinAttributeType.PIC_FILTER_COLOR_SRC_OUT);
                si.apply();
            } else {
                SkinItem si = new SkinItem(v, skinColor, SkinAttributeType.BACKGROUND_COLOR);
                si.apply();
            }
        }
    }

    /*
     * 发送换肤广播
     */
    public void sendSkinChangeBroadcast() {
        // Sent through the application context with a fixed action string, so any receiver
        // registered for that action gets it.
        Intent intent = new Intent("skin_change_broadcast");
        ESNBaseApplication.getContext().sendBroadcast(intent);
    }

}
