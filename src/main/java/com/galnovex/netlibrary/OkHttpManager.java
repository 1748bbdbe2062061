/*
 * Holds one lazily created instance that stores the certificate config; HttpUtil.getDefaultConfig
 * reads it on each request until a default config has been built from it.
 */
package com.galnovex.netlibrary;

/**
 * Function：OkHttp的配置管理类
 */

public class OkHttpManager {
    private static OkHttpManager okHttpManager;
    private IHttpCertConfig httpCertConfig;

    private OkHttpManager() {
    }

    public static OkHttpManager getInstance() {
        if (okHttpManager == null) {
            okHttpManager = new OkHttpManager();
        }
        return okHttpManager;
    }

    public void setHttpCertConfig(IHttpCertConfig httpCertConfig) {
        this.httpCertConfig = httpCertConfig;
    }

    public IHttpCertConfig getHttpCertConfig() {
        return httpCertConfig;
    }
}
