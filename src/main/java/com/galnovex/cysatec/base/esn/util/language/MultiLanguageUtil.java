/*
 * Resolves the app's locale from a saved LanguageType code, falling back to the system locale, and
 * applies it to the application's resources. getLanguageLocale is the central step: it reads the
 * preference and, as a side effect, sets the static mCurrentLanguage tag (zh, en or tw) that
 * getCurrentLanguage and isAllowSysAndDiff read. The singleton registers a system locale-change
 * receiver when it is created, so follow-system mode reapplies itself. updateLanguage saves a new
 * code, reapplies it and posts an event, and attachBaseContext gives API 24+ contexts the same
 * locale.
 */
package com.galnovex.cysatec.base.esn.util.language;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.events.OnChangeLanguageEvent;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * 多语言工具类
 *
 */
public class MultiLanguageUtil {

    public static final String USERAGENT_ZH = "zh";
    public static final String USERAGENT_EN = "en";

    public static final String USERAGENT_TW = "tw";

    public static final String SAVE_LANGUAGE = "save_language";

    /**
     * Starts as en and is overwritten by every getLanguageLocale or getSysLocale call;
     * isAllowSysAndDiff compares against whatever value was written last.
     */
    private static String mCurrentLanguage = USERAGENT_EN;
    private static final String TAG = "MultiLanguageUtil";

    public static MultiLanguageUtil getInstance() {
        return MultLanguageHandler.multhandler;
    }

    public String getCurrentLanguage() {
        // Called only for its side effect of refreshing mCurrentLanguage from the saved
        // preference.
        getLanguageLocale();
        return mCurrentLanguage;
    }

    /**
     * 静态内部类持有单例
     */
    private static class MultLanguageHandler {
        /**
         * Built on first access of the holder class, and building it also registers the locale
         * receiver.
         */
        private static MultiLanguageUtil multhandler = new MultiLanguageUtil();
    }

    private MultiLanguageUtil() {
        initLocaleReceiver();
    }

    /**
     * 配置多语言
     */
    public void setConfiguration() {
        Locale locale = getLanguageLocale();

        Configuration config = ESNBaseApplication.getContext().getResources().getConfiguration();
        // setLocale exists from API 17; older levels assign the public locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        Resources resources = ESNBaseApplication.getContext().getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public Locale getLanguageLocale() {
        // Each branch sets mCurrentLanguage to match the Locale it returns.
        int saveLanguage = CommSharedUtil.getInstance(ESNBaseApplication.getContext()).getInt(SAVE_LANGUAGE, -1);
        if (saveLanguage == LanguageType.LANGUAGE_FOLLOW_SYSTEM) {
            return getSysLocale();
        } else if (saveLanguage == LanguageType.LANGUAGE_EN) {
            mCurrentLanguage = USERAGENT_EN;
            return Locale.ENGLISH;
        } else if (saveLanguage == LanguageType.LANGUAGE_CHINESE_SIMPLIFIED) {
            mCurrentLanguage = USERAGENT_ZH;
            return Locale.SIMPLIFIED_CHINESE;
        } else if (saveLanguage == LanguageType.LANGUAGE_CHINESE_TRADITIONAL) {
            mCurrentLanguage = USERAGENT_TW;
            return Locale.TRADITIONAL_CHINESE;
        } else {
            // A stored -1 means no preference yet. Any unknown code, including that -1, resolves
            // to the system locale and persists 0, so later calls take the follow-system branch.
            Locale locale = getSysLocale();
            CommSharedUtil.getInstance(ESNBaseApplication.getContext()).putInt(SAVE_LANGUAGE, LanguageType.LANGUAGE_FOLLOW_SYSTEM);
            return locale;
        }
    }

    public Locale getSysLocale() {
        Locale locale = Resources.getSystem().getConfiguration().locale;
        String language = locale.getLanguage() + "-" + locale.getCountry();
        // Only zh-CN and zh-TW are recognized; every other system locale, such as zh-HK or fr-FR,
        // maps to English. The result is always one of the Locale constants, which the identity
        // checks in languageIsZHCN and languageIsEn depend on.
        if ("zh-CN".equals(language)) {
            locale = Locale.SIMPLIFIED_CHINESE;
            mCurrentLanguage = USERAGENT_ZH;
        } else if("zh-TW".equals(language)){
            locale = Locale.TRADITIONAL_CHINESE;
            mCurrentLanguage = USERAGENT_TW;
        }else {
            locale = Locale.ENGLISH;
            mCurrentLanguage = USERAGENT_EN;
        }
        return locale;
    }

    public boolean isAllowSysAndDiff() {
        int saveLanguage = CommSharedUtil.getInstance(ESNBaseApplication.getContext()).getInt(SAVE_LANGUAGE, -1);
        if (saveLanguage == LanguageType.LANGUAGE_FOLLOW_SYSTEM) {
            Locale locale = Resources.getSystem().getConfiguration().locale;
            String language = locale.getLanguage() + "-" + locale.getCountry();
            // True only in follow-system mode when the tag derived from the system locale equals
            // the last cached mCurrentLanguage: system zh-TW with cached tw gives true, with
            // cached en gives false.
            String tempLanguage = USERAGENT_EN;
            if ("zh-CN".equals(language)) {
                tempLanguage = USERAGENT_ZH;
            } else if("zh-TW".equals(language)){
                tempLanguage = USERAGENT_TW;
            }
            if (TextUtils.isEmpty(mCurrentLanguage)) {
                return false;
            } else if (tempLanguage.equals(mCurrentLanguage)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    public boolean languageIsZHCN() {
        boolean iszh = false;
        int saveLanguage = CommSharedUtil.getInstance(ESNBaseApplication.getContext()).getInt(SAVE_LANGUAGE, -1);
        if (saveLanguage == LanguageType.LANGUAGE_FOLLOW_SYSTEM) {
            Locale locale = getSysLocale();
            // Reference comparison works because getSysLocale returns a Locale constant; the call
            // also refreshes mCurrentLanguage.
            if (locale == Locale.SIMPLIFIED_CHINESE) {
                iszh = true;
            }
        } else if (saveLanguage == LanguageType.LANGUAGE_CHINESE_SIMPLIFIED) {
            iszh = true;
        }
        return iszh;
    }

    public boolean languageIsEn() {
        boolean isen = false;
        int saveLanguage = CommSharedUtil.getInstance(ESNBaseApplication.getContext()).getInt(SAVE_LANGUAGE, -1);
        if (saveLanguage == LanguageType.LANGUAGE_FOLLOW_SYSTEM) {
            Locale locale = getSysLocale();
            if (locale == Locale.ENGLISH) {
                isen = true;
            }
        } else if (saveLanguage == LanguageType.LANGUAGE_EN) {
            isen = true;
        }
        return isen;
    }
    /**
     * 修改语言并通知所有页面重新加载语言
     *
     * @param type
     */
    public void updateLanguage(int type) {
        // The code is saved before setConfiguration so that getLanguageLocale reads the new value;
        // the event is posted last, once resources already carry the new locale.
        CommSharedUtil.getInstance(ESNBaseApplication.getContext()).putInt(SAVE_LANGUAGE, type);
        MultiLanguageUtil.getInstance().setConfiguration();
        EventBus.getDefault().post(new OnChangeLanguageEvent(type));
    }

    /**
     * Android 7.0 及以上返回配置了当前语言的 Context
     *
     * @param context
     * @return
     */
    public static Context attachBaseContext(Context context) {
        // Below API 24 the context is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createConfigurationResources(context);
        } else {
            return context;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createConfigurationResources(Context context) {
        Resources resources = context.getResources();
        Locale locale = getInstance().getLanguageLocale();
        android.content.res.Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private void initLocaleReceiver() {
        LocaleChangeReceiver receiver = new LocaleChangeReceiver();
        // Registered on the application context and kept for the life of the singleton.
        ESNBaseApplication.getContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    public class LocaleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a system locale change the saved code is resolved again, so follow-system mode
            // picks up the new system language.
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                MultiLanguageUtil.getInstance().setConfiguration();
            }
        }
    }
}
