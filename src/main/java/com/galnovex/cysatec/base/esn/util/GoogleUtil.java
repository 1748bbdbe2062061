/*
 * Hostname check for HTTPS that rejects empty names and any listed host, and otherwise defers to
 * the platform's default hostname verifier.
 */
package com.galnovex.cysatec.base.esn.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class GoogleUtil {

    public static boolean hostnameVerifierVerify(String hostname, SSLSession session) {
        if (TextUtils.isEmpty(hostname)) {
            return false;
        }
        // The list is empty here, so the result depends only on a non-null session and the default
        // verifier.
        String[] hostnames = new String[0];

        List<String> hostnameList = Arrays.asList(hostnames);
        // 列表中的域名一律拒绝, 其余域名按系统默认规则校验证书
        return !hostnameList.contains(hostname)
                && session != null
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
