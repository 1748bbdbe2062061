/*
 * Builds and refreshes the WebView User-Agent, which carries app parameters as space-separated
 * key=value pairs: version, language, font size level, yht_access_token and wb_at.
 * getCommonUserAgent appends the whole set once and afterwards only rewrites the token values,
 * while replaceYhtAccessToken reconciles the yht_access_token pair with the locally stored token
 * version.
 */
package com.galnovex.cysatec.base.esn.util;

import android.text.TextUtils;

import com.selrivo.youpu.workbench.model.ExclusiveInfo;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.manager.FontSizeManager;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.util.language.MultiLanguageUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebView UA 解析工具类
 */
public class WebViewUtil {
    private static final String TAG = "WebViewUtil";
    /**
     * replaceYhtAccessToken splits the UA on this divider, so a value containing a space would be
     * split into separate parts.
     */
    public static final String USER_AGENT_DIVIDER = " ";
    public static final String USER_AGENT_KEY_VALUE_DIVIDER = "=";

    private static final String USER_FONT_SIZE = "userFontSize";
    public static final String YOU_ZONE_LANGUAGE = "youZoneLanguage";

    /**
     * Any characters up to the next space divider, so the whole token value is replaced.
     */
    private static final String TOKEN_REGEX = "yht_access_token=[^ ]+";

    private static final String TOKEN_REPLAC_EKEY = "yht_access_token=";

    /**
     * Like TOKEN_REGEX, matches the key and its value up to the next space.
     */
    private static final String WB_AT_REGEX = "wb_at=[^ ]+";

    private static final String WB_AT_KEY = "wb_at=";


    /**
     * 拼接公用的 User-Agent值
     */
    public static String getCommonUserAgent(String oldUserAgentString) {
        // Returned unchanged when the UA already has common params and neither a local token nor a
        // local wb_at is available.
        String userAgent = oldUserAgentString;
        // 判断是否已经存在公有参数，如果已经存在则不再添加，只刷新token相关的值，保证ua参数每个key只有一个value。
        if (!StringUtil.contains(oldUserAgentString, TOKEN_REPLAC_EKEY) && !StringUtil.contains(oldUserAgentString, YOU_ZONE_LANGUAGE + USER_AGENT_KEY_VALUE_DIVIDER)) {

            // Example: "Mozilla/5.0 X" with token abc, no wb_at and font level 2 becomes
            // "Mozilla/5.0 X Android_<VERCODE> youZoneLanguage=<language> yht_access_token=abc
            // userFontSize=2".
            StringBuilder sb = new StringBuilder(oldUserAgentString);
            sb.append(USER_AGENT_DIVIDER)
                .append("Android_")
                .append(ESNConstants.VERCODE)
                .append(USER_AGENT_DIVIDER)
                .append(YOU_ZONE_LANGUAGE)
                .append(USER_AGENT_KEY_VALUE_DIVIDER)
                .append(MultiLanguageUtil.getInstance().getCurrentLanguage());

            ExclusiveInfo.YhtInfo exclusiveYhtInfo = UserInfoManager.getInstance().getExclusiveYhtInfo();// 独有token 获取
            // The token and wb_at pairs are each added only when the local value is non-empty, so
            // a built UA can lack either of them.
            if (null != exclusiveYhtInfo && !TextUtils.isEmpty(exclusiveYhtInfo.getYht_access_token())) {// 本地有值则传，无值不传
                sb.append(USER_AGENT_DIVIDER).append("yht_access_token").append(USER_AGENT_KEY_VALUE_DIVIDER).append(exclusiveYhtInfo.getYht_access_token());
            }

            if (null != exclusiveYhtInfo && !TextUtils.isEmpty(exclusiveYhtInfo.getWb_at())){//本地有wb_at则要传进去
                sb.append(USER_AGENT_DIVIDER).append("wb_at").append(USER_AGENT_KEY_VALUE_DIVIDER).append(exclusiveYhtInfo.getWb_at());
            }

            sb.append(USER_AGENT_DIVIDER)
                    .append(USER_FONT_SIZE)
                    .append(USER_AGENT_KEY_VALUE_DIVIDER)
                    .append(FontSizeManager.getFontSizeLevel());

            userAgent = sb.toString();
            // ua中含有token，不写入日志
            EsnLogger.i(TAG, "getCommonUserAgent, new ua built");

        } else {
            EsnLogger.i(TAG, "getCommonUserAgent, had common params");
            ExclusiveInfo.YhtInfo exclusiveYhtInfo = UserInfoManager.getInstance().getExclusiveYhtInfo();// 独有token 获取
            //不为空的话替换为用户的最新token值
            if (null != exclusiveYhtInfo && !TextUtils.isEmpty(exclusiveYhtInfo.getYht_access_token())) {
                String yhtAccessToken = TOKEN_REPLAC_EKEY + exclusiveYhtInfo.getYht_access_token();
                // replaceAll rewrites every "yht_access_token=" pair up to the next space; if the
                // UA was recognised only by "youZoneLanguage=" and holds no token pair, nothing is
                // replaced and no token is added here.
                Matcher matcher = Pattern.compile(TOKEN_REGEX).matcher(oldUserAgentString);
                userAgent = matcher.replaceAll(yhtAccessToken);
            }
            //不为空的话替换为用户最新的wb_at的值
            if (null != exclusiveYhtInfo && !TextUtils.isEmpty(exclusiveYhtInfo.getWb_at())){
                String wb_at = null;
                // Unlike the token, wb_at is appended when absent, e.g. "... userFontSize=2"
                // becomes "... userFontSize=2 wb_at=<value>".
                if (userAgent.contains(WB_AT_KEY)){//有值用新值替换
                     wb_at = WB_AT_KEY + exclusiveYhtInfo.getWb_at();
                    Matcher matcher = Pattern.compile(WB_AT_REGEX).matcher(userAgent);
                    userAgent = matcher.replaceAll(wb_at);
                }else {//没值则拼接
                    userAgent = userAgent +USER_AGENT_DIVIDER + WB_AT_KEY + exclusiveYhtInfo.getWb_at();
                }

            }
        }

        return userAgent;
    }

    /**
     * 修复yht_access_token复写的问题
     */
    public static String replaceYhtAccessToken(String userAgent) {
        if (TextUtils.isEmpty(userAgent)) {
            // UA为空时直接用本地token拼接，本地也没有时原样返回
            String yhtAccessTokenVersion = UserInfoManager.getInstance().getYhtAccessTokenVersion();
            if (!TextUtils.isEmpty(yhtAccessTokenVersion)) {
                userAgent = TOKEN_REPLAC_EKEY + yhtAccessTokenVersion;
            }
            return userAgent;
        }

        //No.1 步骤一，判断本地的token和ua中的token是否一致，如果一致返回原本的userAgent,如果不一致，替换成现在本地的token值。
        String[] split = userAgent.split(USER_AGENT_DIVIDER);
        boolean isHadToken = false;
        for (int i = 0; i < split.length; i++) {
            String s = split[i];

            if (TextUtils.isEmpty(s)) {
                continue;
            }
            // Splitting "yht_access_token=" with an empty value gives one part, so such a bare key
            // does not count as found and step two appends another pair.
            String[] split1 = s.split(USER_AGENT_KEY_VALUE_DIVIDER);

            if (null != split1 && split1.length >= 2 && TextUtils.equals(split1[0], "yht_access_token")) {
                isHadToken = true;

                String yhtAccessTokenVersion = UserInfoManager.getInstance().getYhtAccessTokenVersion();

                // Without a local token version the loop keeps scanning without breaking, and
                // since isHadToken is already true nothing is appended afterwards.
                if (!TextUtils.isEmpty(yhtAccessTokenVersion)) { // 本地有token时才比较
                    if (!TextUtils.equals(split1[1], yhtAccessTokenVersion)) {// 与UA中的值不一致，设置为本地的值
                        // Only the matched part is rewritten, e.g. "yht_access_token=old" becomes
                        // "yht_access_token=new" for local value "new", and the parts go to
                        // ListUtils.joint with the space divider to form the new UA.
                        split[i] = TOKEN_REPLAC_EKEY + yhtAccessTokenVersion;
                        userAgent = ListUtils.joint(split, USER_AGENT_DIVIDER);
                    }
                    // Stops at the first token pair once a local value exists, so any later
                    // duplicate pair is left as it is.
                    break;
                }
            }
        }

        // No.2 步骤二，如果没有找到yht_access_token这个key。要添加在user agent里面。
        if (!isHadToken) {
            String yhtAccessTokenVersion = UserInfoManager.getInstance().getYhtAccessTokenVersion();
            if (!TextUtils.isEmpty(yhtAccessTokenVersion)) {
                // Appended at the end, e.g. "UA" with local value "v2" becomes "UA
                // yht_access_token=v2".
                userAgent = new StringBuilder(userAgent).append(USER_AGENT_DIVIDER).append("yht_access_token").append(USER_AGENT_KEY_VALUE_DIVIDER).append(yhtAccessTokenVersion).toString();
            }
        }
        return userAgent;
    }

}
