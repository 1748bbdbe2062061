/*
 * Reduces a URL to its scheme, host and any explicit port, returning null when parsing throws.
 */
package com.galnovex.cysatec.base.esn.util;

import android.net.Uri;

/**
 * URI工具类
 */
public class UriUtil {

    /**
     * Scheme和Host相结合的方式，端口大于0时附加端口
     * @param url 要解析的地址
     */
	public static String getSchemeAndHost(String url) {
		try {
			Uri uri = Uri.parse(url);
			if (uri == null) {
                return null;
            }
			String host = String.format("%s://%s", uri.getScheme(), uri.getHost());
			int port = uri.getPort();
			return port > 0 ? String.format("%s:%s", host, port) : host;
		} catch (Exception e) {
            return null;
        }
	}
	
}
